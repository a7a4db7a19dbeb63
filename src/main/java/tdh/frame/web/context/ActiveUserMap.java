/*
 * Static helpers that track online sessions, login-IP records and system prompts. Online sessions
 * are read and written through the LogService bean, which is looked up again on each call.
 * Login-IP rows in TU_LOGININFO are written with plain JDBC, scoped to the current YYDM and
 * DEPLOYID, and each write commits or rolls back on its own connection. Most operations return at
 * once, or return 0, when the config flag isOnlineShow or isIPWarn is off. The timer's
 * checkActiveUser drops sessions idle longer than TIMEOUT and then prunes IP rows idle longer than
 * IPTIMEOUT, and the heartbeat servlet refreshes both kinds of record.
 */
package tdh.frame.web.context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UserBean;
import tdh.frame.common.UtilComm;
import tdh.frame.system.TApp;
import tdh.frame.xtgl.TuLogin;
import tdh.frame.xtgl.service.LogService;
import tdh.framework.dao.springjdbc.JdbcTemplateExt;
import tdh.framework.util.CalendarUtil;

public class ActiveUserMap {
	
	/**
	 * Milliseconds per second. TIMEOUT and IPTIMEOUT are computed from this value once, when the
	 * class initialises, so assigning it later does not change them.
	 */
	public static int SECOND = 1000;
	
	//在线用户超时的时间限制
	private static long TIMEOUT = 60 * SECOND * 5;
	
	//登录IP记录的超时时间限制(30分钟)
	private static long IPTIMEOUT = 60 * SECOND * 30;
	
	/**
	 * 单例模式
	 */
	private ActiveUserMap(){
		
	}
	
	private static final Log log = LogFactory.getLog(ActiveUserMap.class);
	
	/**
	 * No caching: every delegating method below fetches the bean from the context again before
	 * calling it.
	 */
	public static LogService getService(){
		return (LogService) WebAppContext.getBeanEx("LogService");
	}
	
	/**
	 * A null user is ignored silently, while sessionId is passed on unchecked.
	 */
	public static void put(String sessionId , UserBean user){
		if(user == null){
			return;
		}
		log.debug("在线用户增加:["+sessionId+"]");
		getService().insertLoginUser(sessionId, user);

	}
	
	/**
	 * Unlike updateTime and checkActiveUser, removal does not depend on isOnlineShow.
	 */
	public static void remove(String sessionId){
		log.debug("在线用户移除:["+sessionId+"]");
		getService().deleteLoginUser(sessionId);
	}
	
	public static void deleteAllOnlineUserByYYdm(){
		getService().deleteAllOnlineUserByYYdm();
	}
	
	public static void destory(){
	}
	
	//-------------------------------------------------------------------
	public static void updateTime(String sessionId , UserBean newUser){
		// Once the flag is on, newUser must be non-null, because the debug message reads its
		// fields.
		if(!WebAppContext.getWebConfig().isOnlineShow()){
			return;
		}
		
		log.debug("更新在线用户的时间:["+sessionId+"] &用户:"+newUser.getYhdm()+"-"+newUser.getYhxm());
		getService().updateActiveTime(sessionId, newUser);
	}
	
	//-------------------------------------------------------------------
	/**
	 * 检查在线活动的用户
	 */
	public static void checkActiveUser(){
		// This early return also skips deleteTimeoutLoginInfo at the end of the method, so IP
		// records are pruned here only while online display is enabled.
		if(!WebAppContext.getWebConfig().isOnlineShow()){
			return;
		}
		
		List<TuLogin> loginList = getService().getAllOnlineUser();
		List<String> timeoutlist = new ArrayList<String>();
		
		for (TuLogin bean : loginList) {
			// The gap is strict, measured in CalendarUtil.getNowLong() units. For example, with
			// now = 1,000,000 and lastactive = 650,000 the gap is 350,000, which is over 300,000,
			// so the session times out. A gap of exactly 300,000 is kept.
			if (CalendarUtil.getNowLong() - bean.getLastactive() > TIMEOUT) {
				log.debug("在线超期用户:["+bean.getSessionid()+"] "+bean.getYhdm()+"-"+bean.getYhxm());

				timeoutlist.add(bean.getSessionid());
			}
		}
		
		for (String sessionId : timeoutlist) {
			// Each expired session is deleted through the service with its own call.
			getService().deleteLoginUser(sessionId);
		}
		
		//清理过期的IP记录
		deleteTimeoutLoginInfo();
	}

	

	//-------------------------------------------------------------------
	/**
	 * 返回在线用户列表(所有在线用户)
	 * @return
	 */
	public static  List<UserBean> getActiveUser(){
		return getService().getUserBeanListAll();
	}
	/**
	 * Filtering by fydm is left to the service. This overload has no isOnlineShow check.
	 */
	public static  List<UserBean> getActiveUser(String fydm){
		return getService().getUserBeanListByFydm(fydm);
	}
	
	/**
	 * 根据法院代码获取在线用户数量
	 * @param fydm
	 * @return
	 */
	public static int getActiveUserCount(String fydm){
		// When online display is off the count is reported as 0. The no-argument overload below
		// has no such check and always queries.
		if(!WebAppContext.getWebConfig().isOnlineShow()){
			return 0;
		}
		return getService().getOnlineUserCount(fydm);
	}
	
	/**
	 * 返回所有分院的在线用户
	 * @return
	 */
	public static int getActiveUserCount(){
		return  getService().getAllOnlineUserCount();
	}
	
	//----------------------------------------------------------
	/**
	 * 应用模块内部注销
	 * @param sessionid		待注销的sessionid
	 */
	public static void loginOut(String sessionid) {
		// Asks the application to log out a session by opening a URL made from the context's real
		// path plus "/loginout". The JSESSIONID cookie makes the request run as the given session.
		// Timeouts are 2 s for connect and 2 s for read. IOException is printed and swallowed.
		HttpURLConnection conn = null;
		try {
			URL url = new URL(WebAppContext.getServletContext().getRealPath("")+"/loginout");
			conn = (HttpURLConnection)url.openConnection();      
			conn.setConnectTimeout(2000);
			conn.setReadTimeout(2000);
			conn.setRequestProperty("Cookie","JSESSIONID="+sessionid);
			// getInputStream is what actually sends the request. The response body is never read.
			conn.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(conn != null){
				conn.disconnect();
			}
		}
	}
	
	/**
	 * 获取各应用的接收地址(URL/FWADDR)列表
	 * @return
	 */
	public static List<String> getRecvClients(){
		// The returned list is empty if nothing matches, and partly filled if an exception stops
		// the loop.
		List<String> list = new ArrayList<String>();
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			String appid = WebAppContext.getAppIDEx();
			// isnull maps a null FWADDR to '0', so only apps with a non-null address that sorts
			// above '0' are selected.
			String sql = "select APPID,URL,FWADDR from T_APP where isnull(FWADDR,'0')>'0' ";
			// The frame product gathers addresses for every configured application code. Any other
			// app gathers only its own.
			if(WebAppContext.License_FRAME_Product.equals(appid)){
				String yydms = WebAppContext.getWebConfig().getYydm();
				StringBuilder cond = new StringBuilder();
				// Example: yydm "A,B" becomes APPID in ('A','B').
				for(String d :yydms.split("\\,")){
					if(cond.length()>0){
						cond.append(",");
					}
					cond.append("'"+d+"'");
				}
				if(cond.length()>0){
					sql += " and  APPID in ("+ cond.toString()+")";
				}else{
					sql += " and  1 = 2";
				}
			}else{
				sql += " and APPID='"+appid+"'";
			}
			conn = WebAppContext.getFrameConn();
			st = conn.createStatement();
			rs = st.executeQuery(sql);
			while(rs.next()){
				String yydm = rs.getString(1);
				String url = rs.getString(2);
				// For balanced apps the base URL comes from getTAppUrl, not the URL column.
				if(WebAppContext.isBalanceApp(yydm)){
					url = WebAppContext.getTAppUrl(yydm);
				}
				String fwaddr = rs.getString(3);
				if(url.endsWith("/")){
					url = url.substring(0,url.length()-1);
				}
				if(fwaddr.endsWith("/")){
					fwaddr = fwaddr.substring(0,fwaddr.length()-1);
				}
				list.add(url+"/"+fwaddr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			DBUtils.close(conn, st, rs);
		}
		return list;
	}

	
	/**
	 * 获取消息提示信息
	 * 
	 * @param yhdm
	 * @return
	 */
	public static List<Map<String,Object>> getSysPromptsInfo(String yhdm){
		// Prompts for recipient JSRR. When the configured app list is non-empty they are limited
		// to those APPIDs; when it is empty there is no APPID filter.
		String sql = "select LSHM,APPID,XXLX,JSRR,XXNR,CLDZ,TSLX from T_SYS_PROMPTS where JSRR=?";
		
		List<TApp> app_list = WebAppContext.getWebConfig().getApplist();
		//查找全部应用权限
		StringBuilder sb = new StringBuilder();
		for(TApp app : app_list){
			if (sb.length()>0) sb.append(",");
			// Example: apps X and Y give "'X','Y'", and therefore APPID IN ('X','Y').
			sb.append("'"+app.getAppid()+"'");
			
		}
		if (sb.length()>0){
			sql = sql+" and APPID IN ("+sb.toString()+")" ; 
		}
		
		JdbcTemplateExt jdbc = (JdbcTemplateExt)WebAppContext.getBeanEx("FramejdbcTemplate");
		return jdbc.queryForList(sql, new Object[]{yhdm});
	}
	
	/**
	 * 获取消息提示数量
	 * 
	 * @param yhdm
	 * @return
	 */
	public static int getSysPromptsCount(String yhdm){
		String sql = "select count(*) from T_SYS_PROMPTS where JSRR=?";
		
		
		List<TApp> app_list = WebAppContext.getWebConfig().getApplist();
		//查找全部应用权限
		StringBuilder sb = new StringBuilder();
		for(TApp app : app_list){
			if (sb.length()>0) sb.append(",");
			sb.append("'"+app.getAppid()+"'");
			
		}
		if (sb.length()>0){
			sql = sql+" and APPID IN ("+sb.toString()+")" ; 
		}
		
		JdbcTemplateExt jdbc = (JdbcTemplateExt)WebAppContext.getBeanEx("FramejdbcTemplate");
		// Counts with the same filter as getSysPromptsInfo, so the number matches that list's
		// size.
		return jdbc.queryForInt(sql, new Object[]{yhdm});
	}
	
	/**
	 * 获取消息提示信息，以表格JSON形式返回
	 * @param yhdm
	 * @return
	 */
	public static String getSysPromptsGrid(String yhdm){
		JSONArray jsonArr = new JSONArray();
		String sql = "select LSHM,APPID,XXLX,JSRR,XXNR,CLDZ,TSLX from T_SYS_PROMPTS where JSRR=?";
		
		List<TApp> app_list = WebAppContext.getWebConfig().getApplist();
		//查找全部应用权限
		StringBuilder sb = new StringBuilder();
		// Maps each app ID to its short name, which is added to each row as APPMC.
		Map<String,String> jcMap = new HashMap<String,String>();
		for(TApp app : app_list){
			if (sb.length()>0) sb.append(",");
			sb.append("'"+app.getAppid()+"'");
			jcMap.put(app.getAppid(), app.getAppjc());
		}
		if (sb.length()>0){
			sql = sql+" and APPID IN ("+sb.toString()+")" ; 
		}
		
		JdbcTemplateExt jdbc = (JdbcTemplateExt)WebAppContext.getBeanEx("FramejdbcTemplate");
		List<Map<String, Object>> list = jdbc.queryForList(sql, new Object[]{yhdm});
		for (Map<String, Object> row : list) {
			// Because of the APPID filter, each row's APPID is in jcMap when the app list is
			// non-empty. With an empty list, APPMC can be null.
			row.put("APPMC", jcMap.get((String)row.get("APPID")));
			row.put("CLDZ", UtilComm.trim((String)row.get("CLDZ")));
			jsonArr.add(row);
		}
		// The result takes the form {root:[...]} with an unquoted key. With no rows it is
		// {root:[]}.
		return "{root:"+jsonArr.toString()+"}";
	}
	
	/**
	 * 清空提示框内容
	 * @param yhdm
	 */
	public static void deleteSysPromptsInfo(String yhdm){
		 
		Connection conn = null;
		PreparedStatement pst = null;
		try {
			conn = WebAppContext.getFrameConn();
			// Only prompts with TSLX '1' are removed; other prompt types stay. On failure the
			// connection is rolled back, and the original exception is neither logged nor
			// rethrown.
			pst = conn.prepareStatement("delete from T_SYS_PROMPTS where JSRR=? and TSLX='1' ");
			pst.setString(1, yhdm);
			pst.executeUpdate();
			conn.commit();
		} catch (Exception e) {
			if (conn != null) {
				try {
					conn.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}

		} finally {
			DBUtils.closeStatement(pst);
			DBUtils.closeConnection(conn);
		}
		
	}
	
	/**
	 * 记录用户登录IP信息
	 */
	public static void insertLoginInfo(UserBean user){
		if(!WebAppContext.getWebConfig().isIPWarn()){
			return;
		}
		
		Connection conn = null;
		PreparedStatement pst = null;
		try {
			conn = WebAppContext.getFrameConn();
			// The delete and the insert run in one transaction, so a repeat login from the same
			// user, IP, app and deployment replaces that row, with a fresh LOGINTIME, rather than
			// adding another.
			pst = conn.prepareStatement("delete from TU_LOGININFO where YHDM=? and LOGINIP=? and YYDM=? and  DEPLOYID = ?");
			pst.setString(1, user.getYhdm());
			pst.setString(2, user.getLoginIp());
			pst.setString(3, WebAppContext.getYydm());
			pst.setString(4, WebAppContext.getWebConfig().getDeployid());
			pst.executeUpdate();			
			
			// LOGINTIME comes from the database clock (getdate()), while LASTACTIVE comes from
			// CalendarUtil.getNowLong() on the application side. Timeout pruning compares only
			// LASTACTIVE.
			pst = conn.prepareStatement("insert into TU_LOGININFO(YHDM,LOGINIP,YYDM,DEPLOYID,LOGINTIME,LASTACTIVE) values(? , ?, ?, ?, getdate(), ?)");
			pst.setString(1, user.getYhdm());
			pst.setString(2, user.getLoginIp());
			pst.setString(3, WebAppContext.getYydm());
			pst.setString(4, WebAppContext.getWebConfig().getDeployid());
			pst.setLong(5, CalendarUtil.getNowLong());
			pst.executeUpdate();
			conn.commit();
		} catch (Exception e) {
			if (conn != null) {
				try {
					conn.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}

		} finally {
			DBUtils.closeStatement(pst);
			DBUtils.closeConnection(conn);
		}		
	}
	/**
	 * 记录或更新用户登录IP信息
	 */
	public static void updateLoginInfo(UserBean user){
		if(!WebAppContext.getWebConfig().isIPWarn()){
			return;
		}
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = WebAppContext.getFrameConn();
			// Acts as an upsert. A count of 0 inserts a new row with LOGINTIME. Otherwise only
			// LASTACTIVE is refreshed, and the original LOGINTIME is kept.
			pst = conn.prepareStatement("select count(*) from TU_LOGININFO where YHDM=? and LOGINIP=? and YYDM=? and  DEPLOYID = ?");
			pst.setString(1, user.getYhdm());
			pst.setString(2, user.getLoginIp());
			pst.setString(3, WebAppContext.getYydm());
			pst.setString(4, WebAppContext.getWebConfig().getDeployid());
			int count = 0;
			rs = pst.executeQuery();
			if(rs.next()){
				count = rs.getInt(1);
			}
			if(count == 0){
				pst = conn.prepareStatement("insert into TU_LOGININFO(YHDM,LOGINIP,YYDM,DEPLOYID,LOGINTIME,LASTACTIVE) values(? , ?, ?, ?, getdate(),?)");
				pst.setString(1, user.getYhdm());
				pst.setString(2, user.getLoginIp());
				pst.setString(3, WebAppContext.getYydm());
				pst.setString(4, WebAppContext.getWebConfig().getDeployid());
				pst.setLong(5, CalendarUtil.getNowLong());
			}else{
				pst = conn.prepareStatement("update  TU_LOGININFO set  LASTACTIVE = ?  where  YHDM=? and  LOGINIP=? and YYDM=? and DEPLOYID=?");
				pst.setLong(1, CalendarUtil.getNowLong());
				pst.setString(2, user.getYhdm());
				pst.setString(3, user.getLoginIp());
				pst.setString(4, WebAppContext.getYydm());
				pst.setString(5, WebAppContext.getWebConfig().getDeployid());
						
			}			
			// A single executeUpdate runs whichever statement the branch above prepared.
			pst.executeUpdate();
			conn.commit();
		} catch (Exception e) {
			if (conn != null) {
				try {
					conn.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}

		} finally {
			DBUtils.closeStatement(pst);
			DBUtils.closeConnection(conn);
		}		
	}
	
	/**
	 * 删除用户登录IP信息
	 */
	public static void deleteLoginInfo(UserBean user){
		if(!WebAppContext.getWebConfig().isIPWarn()){
			return;
		}		
		
		// Removes only this user's row for the current IP, application and deployment.
		String sql = "delete from TU_LOGININFO  where YHDM=? and LOGINIP=? and YYDM=? ";
		sql += "  and DEPLOYID=?";
		
		Connection conn = null;
		PreparedStatement pst = null;
		try {
			conn = WebAppContext.getFrameConn();
			pst = conn.prepareStatement(sql);
			pst.setString(1, user.getYhdm());
			pst.setString(2, user.getLoginIp());
			pst.setString(3, WebAppContext.getYydm());
			pst.setString(4, WebAppContext.getWebConfig().getDeployid());
			pst.executeUpdate();
			conn.commit();
		} catch (Exception e) {
			e.printStackTrace();
			if (conn != null) {
				try {
					conn.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}

		} finally {
			DBUtils.closeStatement(pst);
			DBUtils.closeConnection(conn);
		}		
	}
	/**
	 * 删除超时的用户登录IP信息
	 */
	public static void deleteTimeoutLoginInfo(){
		if(!WebAppContext.getWebConfig().isIPWarn()){
			return;
		}		
		
		String sql = "delete from TU_LOGININFO  where  YYDM='"+WebAppContext.getYydm()+"' ";
		sql += "  and DEPLOYID='"+WebAppContext.getWebConfig().getDeployid()+"'";
		// Example: now = 10,000,000 gives a cutoff of 10,000,000 − 1,800,000 = 8,200,000. Rows
		// with LASTACTIVE below 8,200,000 are deleted for this application and deployment only.
		sql += "  and LASTACTIVE  < "+(CalendarUtil.getNowLong()-IPTIMEOUT);
		
		Connection conn = null;
		Statement st = null;
		try {
			conn = WebAppContext.getFrameConn();
			st = conn.createStatement();			
			st.executeUpdate(sql);
			conn.commit();
		} catch (Exception e) {
			e.printStackTrace();
			if (conn != null) {
				try {
					conn.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}

		} finally {
			DBUtils.closeStatement(st);
			DBUtils.closeConnection(conn);
		}		
	}
	/**
	 * 删除当前应用的全部用户登录IP信息
	 */
	public static void deleteLoginInfoAllByYYdm(){
		if(!WebAppContext.getWebConfig().isIPWarn()){
			return;
		}		
		
		// Clears every IP record of the current application and deployment, whatever its age or
		// user.
		String sql = "delete from TU_LOGININFO  where YYDM='"+WebAppContext.getYydm()+"' "; 
		sql += " and DEPLOYID='"+WebAppContext.getWebConfig().getDeployid()+"'";
		
		Connection conn = null;
		Statement st = null;
		try {
			conn = WebAppContext.getFrameConn();
			st = conn.createStatement();			
			st.executeUpdate(sql);
			conn.commit();
		} catch (Exception e) {
			e.printStackTrace();
			if (conn != null) {
				try {
					conn.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}

		} finally {
			DBUtils.closeStatement(st);
			DBUtils.closeConnection(conn);
		}		
	}
	
	/**
	 * Counts this user's records from other IPs in the same application and deployment. The result
	 * is 0 when the flag is off, when a query fails, or when no row comes back. The finally block
	 * still closes resources after the early return inside try.
	 */
	public static int getIpAddrCount(UserBean user){
		if(!WebAppContext.getWebConfig().isIPWarn()){
			return 0;
		}			
		String sql = "select count(*) from TU_LOGININFO  where YHDM=? and LOGINIP <>? and YYDM=? ";
		sql +=  " and DEPLOYID=?";
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = WebAppContext.getFrameConn();
			pst = conn.prepareStatement(sql);
			pst.setString(1, user.getYhdm());
			pst.setString(2, user.getLoginIp());
			pst.setString(3, WebAppContext.getYydm());
			pst.setString(4, WebAppContext.getWebConfig().getDeployid());
			rs = pst.executeQuery();
			if(rs.next()){
				return rs.getInt(1);
			}
		} catch (Exception e) {
			e.printStackTrace();			
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(pst);
			DBUtils.closeConnection(conn);
		}	
		return 0;
	}
	
}
