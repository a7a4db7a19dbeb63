/*
 * Scheduled job that counts unread, undeleted rows in SOA_WSXX_SJX per recipient and sends each
 * recipient one notice with that count. getDywsxxCnt supplies the counts, and run turns them into
 * two index-aligned lists for MsgFunc.sendMsg2.
 */
package tdh.frame.message;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tdh.frame.common.DBUtils;
import tdh.frame.task.ExecuteJob;
import tdh.frame.task.TaskException;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.core.Console;

public class MsgTask implements ExecuteJob{

	public void run(String fydm, String yydm, Map<String, String> params)
			throws TaskException {
		Console.print("开始统计网上消息的待阅数量...");
		Map<String, Integer> datamap=getDywsxxCnt(fydm);
		// Both lists are filled from the same map entry, so index i of each stays paired as
		// sendMsg2 requires; a recipient with 3 unread rows gets "您有3封邮件未读，请及时查阅。".
		List<String> yhdmlist=new ArrayList<String>();
		List<String> nrlist=new ArrayList<String>();
		Set<Map.Entry<String, Integer>> ents=datamap.entrySet();
		for (Map.Entry<String, Integer> ent : ents) {
			yhdmlist.add(ent.getKey());
			nrlist.add("您有"+ent.getValue()+"封邮件未读，请及时查阅。");
		}
		MsgFunc func=new MsgFunc();
		try {
			func.sendMsg2(MsgDBConnection.FROM_USER,yhdmlist,nrlist);
		} catch (Exception e) {
			// A send failure is only printed; run still prints its end message and throws no
			// TaskException.
			e.printStackTrace();
		}
		Console.print("发送网上消息的待阅通知结束");
	}
	
	public Map<String,Integer> getDywsxxCnt(String fydm){
		Connection conn=null;
		Statement st=null;
		ResultSet rs=null;
		Map<String,Integer> data=new HashMap<String, Integer>();
		try{
			conn=WebAppContext.getFrameConn();
			st=conn.createStatement();
			// Under SQL comparison rules a NULL DELE or JSBZ fails <>, so such rows are not
			// counted.
			rs=st.executeQuery("select JSRR,COUNT(*) FROM SOA_WSXX_SJX where DELE<>'1' and JSBZ<>'1' group by JSRR");
			while(rs.next()){
				data.put(rs.getString(1), rs.getInt(2));
			}
		}catch(Exception ex){
			// On a query failure the map keeps whatever rows were read before it, possibly none,
			// and is still returned.
			ex.printStackTrace();
		}finally{
			DBUtils.close(conn, st, rs);
		}
		return data;
	}

}
