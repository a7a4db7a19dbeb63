/*
 * Timer task that removes expired online messages. It acts only when the current hour equals the
 * configured clear hour. It deletes attachment and CC rows before the three message tables that
 * their subqueries read from, then commits once. A static flag skips a firing that starts while an
 * earlier run is still active.
 */
package tdh.frame.web.context;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Calendar;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.web.core.Console;

/**
 * 网上消息清理
 * 
 */
public class MailClearTimer extends TimerTask {
	
	/**
	 * Static, so it is shared by every instance. It is set before the cleanup and reset after it,
	 * including when the cleanup fails.
	 */
	private static boolean RUN_STATE = false;
	private static final Log log = LogFactory.getLog(MailClearTimer.class);
	
	public MailClearTimer(){
		
	}

	@Override
	public void run() {
		if(RUN_STATE) return;
		//---判断当前是否是清理的时候
		WebConfig conf = WebAppContext.getWebConfig();
		Calendar calendar = Calendar.getInstance();
		// Example: with mailClearTime 2, each firing between 02:00 and 02:59 runs the cleanup, and
		// firings at any other hour return at once.
		if(conf.getMailClearTime()!= calendar.get(Calendar.HOUR_OF_DAY)){
			return;
		}
		Console.print("开始清理历史网上消息信息");
		RUN_STATE = true;
		Connection conn = null;
		Statement st = null;
		try {
			// Each fragment begins with "from" so it can serve both as a subquery source and as a
			// delete target. With 30 expiry days, a message dated 31 days ago is removed and one
			// dated 30 days ago stays.
			String sqlfjx = "from SOA_WSXX_FJX where datediff(day,FSRQ,getdate())> "+conf.getMailExpireDays();
			String sqlsjx =   "from SOA_WSXX_SJX where datediff(day,FSRQ,getdate())> "+conf.getMailExpireDays();
			String sqlwjx = "from SOA_WSXX_WJJ where datediff(day,FSRQ,getdate())> "+conf.getMailExpireDays();
			sqlfjx = UtilComm.convertSql(sqlfjx);
			sqlsjx = UtilComm.convertSql(sqlsjx);
			sqlwjx = UtilComm.convertSql(sqlwjx);
			conn = WebAppContext.getFrameConn();
			st = conn.createStatement();				
			// Attachments are deleted while their parent rows still exist, because each subquery
			// finds LSHM values in the parent tables. Deleting the parents first would leave the
			// attachment rows unmatched.
			st.executeUpdate("delete from SOA_WSXX_FJ where LSHM in(select LSHM "+sqlfjx+")");
			st.executeUpdate("delete from SOA_WSXX_FJ where LSHM in(select LSHM "+sqlsjx+")");
			st.executeUpdate("delete from SOA_WSXX_FJ where LSHM in(select LSHM "+sqlwjx+")");
			st.executeUpdate("delete from SOA_WSXX_SJX_CC where LSHM in(select LSHM "+sqlfjx+")");
			st.executeUpdate("delete "+sqlsjx);
			st.executeUpdate("delete "+sqlwjx);
			st.executeUpdate("delete "+sqlfjx);
			// All seven deletes commit together. On an exception the error is logged and no commit
			// is made.
			conn.commit();
		} catch (Exception e) {
			log.error("清理网上消息发生异常",e);
		}finally{
			DBUtils.close(conn, st, null);
		}
		Console.print("结束清理历史网上消息信息");
		RUN_STATE = false;
	}

}
