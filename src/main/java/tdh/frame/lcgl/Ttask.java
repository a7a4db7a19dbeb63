/*
 * Runs on a timer: each run first marks open flow instances complete when none of their main or
 * sub nodes are still pending, then handles overdue node instances that have a timeout handling
 * mode. The completion pass in flow_sljc uses its own connection and commits once at the end. The
 * overdue pass uses the connection held in the instance fields. It builds a FlowWork per row,
 * picks a FlowWork call by handling mode and level, and commits after each call, so each row's
 * work is kept even if a later row fails.
 */
package tdh.frame.lcgl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.TimerTask;

import tdh.frame.common.DBUtils;
import tdh.frame.jdbc.DSUtils;
import tdh.frame.lcgl.lccl.FlowWork;

public class Ttask extends TimerTask{
	/**
	 * Held in fields so the finally block in run can close whatever was opened, whichever step
	 * failed; each run reassigns them.
	 */
	Connection conn1 = null;
	PreparedStatement ps = null;
	ResultSet rs = null;
	String sql = "";

	/*
	 * 每隔配置的时间刷新自动处理环节的流程
	 */
	public void run(){
		
		try{
			conn1 = getConnection();//获取连接			
			flow_sljc();
			
			// Main nodes (CLBZ 1 or 2) and sub nodes (CLBZ 2 only) are unioned, and the main
			// branch supplies '' as the sub-sequence column so both branches have eight columns.
			// Rows whose handling mode is null, '0' or '1' are excluded. An empty CLQX becomes
			// null through nullif and then 1900-01-01 through isnull, which is always before
			// getdate(), so a node with no deadline counts as overdue.
			sql = " select B.LCH,B.SLH,B.XH,'',B.JDBH,A.CSCLFS,A.CSCLJB ,A.FYDM"
				+ " from LC_JD A,LCSL_JD B where A.LCH = B.LCH "
				+ " and A.FYDM = B.FYDM "
				+ " and A.JDBH = B.JDBH "
				+ " and (B.CLBZ = '1' or B.CLBZ = '2') "
				+ " and isnull(A.CSCLFS,'0') <> '0' " 
				+ " and (isnull(CSCLFS,'0') <> '1') "
				+ " and isnull(nullif(B.CLQX,''),'1900-01-01') < getdate() "
				+ " union "
				+ " select B.LCH,B.SLH,B.XH,B.ZNXH,B.JDBH,A.CSCLFS,A.CSCLJB,A.FYDM "
				+ " from LC_ZJD A,LCSL_ZJD B where A.LCH = B.LCH "+" and A.FYDM = B.FYDM "+" and A.JDBH = B.JDBH "+" and (B.CLBZ = '2') "+" and isnull(A.CSCLFS,'0') <> '0' "+" and (isnull(CSCLFS,'0') <> '1') " + " and isnull(nullif(B.CLQX,''),'1900-01-01') < getdate() ";		
			ps = conn1.prepareStatement(sql);
			rs = ps.executeQuery();
			while(rs.next()){
				String lch = rs.getString(1);//流程全名
				String slh = rs.getString(2);//受理号
				String xh = rs.getString(3);//序号
				String znxh = rs.getString(4);//子序号
				String jdbh = rs.getString(5);//节点编号
				String clfs = rs.getString(6);//处理方式
				String cljb = rs.getString(7);//处理级别
				 String fydm=rs.getString(8);//法院代码
				 // The court code comes from the row, so each row gets a FlowWork bound to its own
				 // court on the shared connection.
				 FlowWork fw = new FlowWork(conn1,fydm);
				// Turns a null level into "" so the equals check below is reached without a null
				// receiver.
				if(cljb == null) cljb = "";
				// These are separate ifs, not an else chain: a row with mode "2" and a non-empty
				// level runs both flow_jdtj_common and flow_exec, each committed on its own.
				if(clfs.equals("2")){//进行批量流转处理
					fw.flow_jdtj_common(lch,slh,xh,znxh,jdbh,"自动","","1",true);
					conn1.commit();
				}
				if(clfs.equals("3")){//进行转执行环节处理
					fw.flow_zzsl(lch,slh);
					conn1.commit();
				}
				if(clfs.equals("4")){//进行自动回复缺省意见处理
					fw.flow_back_common(lch,slh,xh,jdbh,"自动",true,true);
					conn1.commit();
				}if(!cljb.equals("")){//进行执行处理
					fw.flow_exec(lch,slh,cljb);
					conn1.commit();
				}
			}
		
		}catch (SQLException e){
			e.printStackTrace();
			// Only work done since the last per-row commit is undone; rows already handled stay
			// committed.
			DBUtils.roolback(conn1);
		}finally{
			DBUtils.close(conn1,ps,rs);
		}
	}

	/**
	 * 获取数据库连接对象,请勿直接更改连接所指向的数据库
	 * @return Connection 连接对象
	 */
	private Connection getConnection(){
		//读取JDBC.properties文件中的信息
		return DSUtils.getConnByJdbcPropertiesFile("frame");
	}
	
	/**
	 * 判断司法没有绑定案件而工作任务已经完成的工作任务
	 */
	private void flow_sljc()
	{
		// These locals shadow the fields, so this pass runs on its own connection and statements,
		// separate from run's.
		Connection conn1 = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		PreparedStatement pst1 = null;
		PreparedStatement pst2 = null;
		PreparedStatement pst3 = null;
		ResultSet rst = null;
		
		String ls_lch = "", ls_slh = "";
		// Keys are "LCH,SLH" for instances whose SFWC is null or '0' and whose LCLX is '0'; the
		// map values are unused.
		HashMap<String, String> ht_sl = new HashMap<>();
		int p1 = 0;
		
		try{
			
			conn1 = getConnection();
			conn1.setAutoCommit(false);
			ps = conn1.prepareStatement("select LCH,SLH from LCSL where isnull(SFWC,'0') = '0' and LCLX='0' order by LCH,SLH");
			rs = ps.executeQuery();
			
			while(rs.next())
			{
				ls_lch = rs.getString(1);
				ls_slh = rs.getString(2);
				ht_sl.put(ls_lch + "," + ls_slh, "");
			}
			rs.close();
			
			//剔除还有待处理节点的受理号
			pst1 = conn1.prepareStatement(" select distinct LCH,SLH from LCSL_JD where CLBZ = '1' or CLBZ = '2' ");
			
			// Any instance with a main node still pending or accepted (CLBZ 1 or 2) is dropped
			// from the candidates.
			rs = pst1.executeQuery();
			while(rs.next())
			{
				ls_lch = rs.getString(1);
				ls_slh = rs.getString(2);
				if(ht_sl.get(ls_lch + "," + ls_slh)!=null)
				{
					ht_sl.remove(ls_lch + "," + ls_slh);
				}
			}
			rs.close();
			
			pst2 = conn1.prepareStatement(" select distinct LCH,SLH from LCSL_ZJD where CLBZ = '2' ");
			// Sub nodes only count as pending at CLBZ 2, matching the sub-node branch of the query
			// in run.
			rs = pst2.executeQuery();
			while(rs.next())
			{
				ls_lch = rs.getString(1);
				ls_slh = rs.getString(2);
				if(ht_sl.get(ls_lch + "," + ls_slh)!=null)
				{
					ht_sl.remove(ls_lch + "," + ls_slh);
				}
			}
			rs.close();
			
			pst3 = conn1.prepareStatement("update LCSL set SFWC = '1' where LCH = ? and SLH = ? and SFWC='0' ");
			for(String xh : ht_sl.keySet())
			{
				// The key is split at its first comma; for example "LC1,100" gives LCH "LC1" and
				// SLH "100".
				p1 = xh.indexOf(",");
				ls_lch = xh.substring(0, p1);
				ls_slh = xh.substring(p1+1);
				
				pst3.setString(1, ls_lch);
				pst3.setString(2, ls_slh);
				pst3.executeUpdate();
			}
			
			// All completion updates are committed together in one transaction, opened by
			// setAutoCommit(false) above.
			conn1.commit();
			
			DBUtils.closeResultSet(rst);
			DBUtils.closePStatement(pst1);
			DBUtils.closePStatement(pst2);
			DBUtils.closePStatement(pst3);
			
			
		}catch(SQLException e){
			e.printStackTrace();
		}finally{
			DBUtils.close(conn1,ps,rs);
		}
	}
}
