/*
 * Writes one access-log row per call, recording the user's court, department and user code, the
 * day, the database time, and the function and application codes.
 */
package tdh.frame.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UserBean;
import tdh.frame.common.UtilComm;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.log.Logger;

public class SysLogUtils {

	/**
	 * 记录用户日志
	 * @param user
	 * @param gndm 功能代码
	 * @param yydm 应用代码
	 */
	public static void logResouceAccess(UserBean user,String gndm,String yydm){
		// A null user writes nothing.
		if(user == null){
			return ;
		}
		Connection conn = null;
		PreparedStatement pst = null;
		String sql = "";
		try{
			// The day is stored as yyyyMMdd text from the server clock, while FWSJ takes the
			// database's getdate().
			String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			conn = WebAppContext.getFrameConn();
			sql = "insert into T_ACCESS_LOG(FYDM,BMDM,YHDM,FWRQ,FWSJ,GNDM,YYDM)values(?,?,?,?,getdate(),?,?)";
			sql = UtilComm.convertSql(sql);
			pst = conn.prepareStatement(sql);
			pst.setString(1, user.getFydm());
			// Users without a department are logged with an empty department code.
			if(user.getDepart() != null){
				pst.setString(2, user.getDepart().getBmdm());
			}else{
				pst.setString(2, "");
			}
			pst.setString(3, user.getYhdm());
			pst.setString(4, today);
			pst.setString(5, gndm);
			pst.setString(6, yydm);
			pst.execute();
			conn.commit();
		}catch (Exception e) {
			// Any failure is logged and swallowed, so callers never learn that the row was not
			// written.
			Logger.error("SysLogUtils:insert into T_ACCESS_LOG failed", e);
		}finally{
			// pst and conn may still be null here when the failure came before they were assigned.
			DBUtils.closePStatement(pst);
			DBUtils.closeConnection(conn);
		}
	}
}
