/*
 * Runs a one-time migration on the frame connection, guarded by a TS_DM row with KIND 'WORKFLOW'
 * and CODE 'FYDM' whose MC of "1" marks it done. When that row is missing or holds another value,
 * FYDM is copied from LCSL into LCSL_JD and LCSL_ZJD rows that lack it and the marker is inserted
 * and committed. Then SQL Server insert triggers are created to fill FYDM the same way for later
 * rows. Any error is printed and swallowed.
 */
package tdh.frame.web.context;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import tdh.frame.common.DBUtils;
import tdh.frame.web.core.Console;

public class SysDbUpdate {

	public SysDbUpdate() {}
	
	/**
	 * Entry point; it runs only updateLcjdFydm.
	 */
	public void updateSys(){
		this.updateLcjdFydm ();
	}
	
	/** 更新流程实例表节点的法院代码 */
	public void updateLcjdFydm() {
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		boolean isUpdate =false;
		try {
			conn = WebAppContext.getFrameConn();
			st = conn.createStatement();
			rs = st.executeQuery("select MC from TS_DM where KIND='WORKFLOW' and  CODE='FYDM' " );
			if (rs.next()  ) {
				if("1".equals( rs.getString(1))){
					isUpdate = true;
				}
			}

			if (!isUpdate) {
				Console.print("服务器:更新流程实例表节点的FYDM为未初始化的问题");
				// Each node row takes FYDM from the LCSL row with the same LCH and SLH; only null
				// or empty FYDM values are overwritten.
				st.executeUpdate("update LCSL_JD  set  FYDM=(SELECT FYDM from LCSL where LCSL.LCH=LCSL_JD.LCH and LCSL.SLH=LCSL_JD.SLH ) where (FYDM is null or FYDM = '')"); 
				st.executeUpdate("update LCSL_ZJD set  FYDM=(SELECT FYDM from LCSL where LCSL.LCH=LCSL_ZJD.LCH and LCSL.SLH=LCSL_ZJD.SLH ) where (FYDM is null or FYDM = '')");

				st.executeUpdate("insert into TS_DM(KIND,CODE,MC) values('WORKFLOW','FYDM','1')");
				
				// The marker is committed together with the backfill before any trigger is
				// created, so if a CREATE TRIGGER then throws, later runs still see MC "1" and
				// skip this block.
				conn.commit();
				// Auto-commit is turned on only while the two CREATE TRIGGER statements run and is
				// turned off again afterwards, returning the connection to manual commit.
				conn.setAutoCommit(true);
			
				// On insert into LCSL_JD, when the inserted FYDM is null, the trigger sets it from
				// LCSL by matching LCH and SLH.
				String sql = "CREATE TRIGGER dbo.tr_lcsl_jd_insert ON dbo.LCSL_JD  " +
						"For INSERT AS  BEGIN   " +
						"declare @fydm varchar(6)  select @fydm = inserted.FYDM from inserted  " +
						"if (@fydm is null) " +
						" begin  update LCSL_JD set FYDM = LCSL.FYDM  from LCSL,inserted  " +
						"where LCSL.LCH = inserted.LCH  and LCSL.SLH = inserted.SLH  and LCSL_JD.LCH = inserted.LCH  and LCSL_JD.SLH = inserted.SLH " + 
						" end  END ";
				st.executeUpdate(sql);
				sql = "CREATE TRIGGER dbo.tr_lcsl_zjd_insert ON dbo.LCSL_ZJD " +
						" For INSERT AS  BEGIN   " +
						"declare @fydm varchar(6)  select @fydm = inserted.FYDM from inserted  " +
						"if (@fydm is null)  " +
						"begin  update LCSL_ZJD set FYDM = LCSL.FYDM  from LCSL,inserted  " +
						"where LCSL.LCH = inserted.LCH  and LCSL.SLH = inserted.SLH  and LCSL_ZJD.LCH = inserted.LCH  and LCSL_ZJD.SLH = inserted.SLH  " +
						"end  END ";
				st.executeUpdate(sql);
				conn.setAutoCommit(false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.close(conn, st, rs);
		}
	}
}
