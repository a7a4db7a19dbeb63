/*
 * Static helpers that read and write framework tables through a connection from
 * WebAppContext.getFrameConn, taking one connection per call and closing it in a finally block.
 * Readers pull flags, URLs and version data from TS_DM, TS_VERSION and T_DLTS. The URL helpers
 * append a ukey parameter built from the current user's code and a timestamp. Errors are printed
 * or logged, not thrown, and the caller gets a default or partial result.
 */
package tdh.frame.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UUID;
import tdh.frame.common.UserBean;
import tdh.frame.common.UtilComm;
import tdh.frame.system.TApp;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.log.Logger;
import tdh.frame.web.util.StringUtils;

public class SysUtils {

	/**
	 * 是否支持CA认证
	 * 	TS_DM 表中 KIND='LOGINCA' and CODE='999999' 的 MC 为1时，支持CA认证，其他表示不支持
	 */
	public static boolean isLoginSupportCA(){
		Connection conn = null;
		Statement st = null;
		ResultSet rs  = null;
		
		boolean bSupport = false;
		
		try{
			conn = WebAppContext.getFrameConn();
			st = conn.createStatement();
			rs = st.executeQuery("select MC from TS_DM where KIND='LOGINCA' and CODE='999999' ");
			// Only the first row is read; CA is supported only when its MC is exactly 1, and a
			// missing row or any error leaves false.
			if(rs.next()){
				if("1".equals(rs.getString("MC"))){
					bSupport = true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.close(conn, st, rs);
		}
		return bSupport;
	}
	
	/**
	 * 取得 TS_DM 中 KIND='WTFKURL' 配置的URL，并附加当前用户的 ukey 参数
	 * @return
	 */
	public static String getWtfkUrl(){
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		String url = "";
		try{
		    conn = WebAppContext.getFrameConn();
		    st = conn.createStatement();
		    rs = st.executeQuery("select MC from TS_DM where KIND='WTFKURL' AND CODE='999999' ");
		    if(rs.next()){
		        url = rs.getString("MC");
		    }
		    if(!UtilComm.isEmpty(url)){
				// ukey is the JSON of yhdm and timestamp, Base64-encoded and then URI-encoded
				// twice; with no current user it encodes an empty object.
				JSONObject json = new JSONObject(); 
				UserBean user = WebAppContext.getCurrentUser(); 
				if(user!=null){
					json.put("yhdm",user.getYhdm()); 
					json.put("timestamp",UtilComm.dateFormat(new Date(),"yyyyMMdd HH:mm:ss"));
				} 
				// The parameter is always joined with ?, and if an error occurs after the row is
				// read, the URL is returned without a ukey.
				url +="?ukey="+UtilComm.encodeURI(UtilComm.encodeURI(StringUtils.encodeBase64(json.toString())));
			}
		}catch(Exception e){
		    e.printStackTrace();
		}finally{
		    DBUtils.close(conn, st, rs);
		}
		// No row gives an empty string; the result is trimmed.
		return  UtilComm.trim(url);
	}
	
	
	
	
	/**
	 * 取得 TS_DM 中 KIND='WTFKLOGIN' 配置的URL，并附加当前用户的 ukey 参数
	 * @return
	 */
	public static String getWtfkLoginURL(){
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		String url = "";
		try{
		    conn = WebAppContext.getFrameConn();
		    st = conn.createStatement();
		    // Same flow as getWtfkUrl, reading the WTFKLOGIN setting instead.
		    rs = st.executeQuery("select MC from TS_DM where KIND='WTFKLOGIN' AND CODE='999999' ");
		    if(rs.next()){
		        url = rs.getString("MC");
		    }
		    if(!UtilComm.isEmpty(url)){
				JSONObject json = new JSONObject(); 
				UserBean user = WebAppContext.getCurrentUser(); 
				if(user!=null){
					json.put("yhdm",user.getYhdm());
					json.put("timestamp",UtilComm.dateFormat(new Date(),"yyyyMMdd HH:mm:ss"));
				} 
				url +="?ukey="+UtilComm.encodeURI(UtilComm.encodeURI(StringUtils.encodeBase64(json.toString())));
			}
		}catch(Exception e){
		    e.printStackTrace();
		}finally{
		    DBUtils.close(conn, st, rs);
		}
		return  UtilComm.trim(url);
	}
	
	
	
	
	/**
	 * 取得系统版本信息
	 */
	public static Map<String, String> getTsVersion(){
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		String sql = "";
		// In frame mode each configured application id is quoted into an IN list, e.g. apps A and
		// B give 'A','B'; otherwise only the current application's id is matched.
		if(WebAppContext.isFrame()){
			List<TApp> list = WebAppContext.getWebConfig().getApplist();
			StringBuilder cond = new StringBuilder();
			for (TApp app : list) {
				if(cond.length()>0){
					cond.append(",");
				}
				cond.append("'");
				cond.append(app.getAppid());
				cond.append("'");
			}
			// Ordering by FBRQ descending makes the first row the latest release, the only one
			// read.
			sql = new StringBuilder("select CPID,CPMC,BBH,FBRQ FROM TS_VERSION where CPID in ( ").append(cond.toString()).append(")  order by FBRQ desc").toString();
		}else{
			sql = new StringBuilder("select CPID,CPMC,BBH,FBRQ FROM TS_VERSION where CPID ='")
					.append(WebAppContext.getYydm()).append("'  order by FBRQ desc").toString();
		}
		try{
		    conn = WebAppContext.getFrameConn();
		    st = conn.createStatement();
		    rs = st.executeQuery(sql);
		    // No matching row returns null, as does any exception.
		    if (!rs.next()) {
				return null;
		    }
		    Map<String,String> data = new HashMap<String,String>();
		    data.put("CPID",rs.getString("CPID"));
		    data.put("CPMC",rs.getString("CPMC"));
		    data.put("BBH",rs.getString("BBH"));
		    String fbrq = rs.getString("FBRQ");
		    if(fbrq == null){
		    	fbrq = "";
		    }
		    // An eight-character yyyyMMdd value becomes yyyy.MM.dd; other lengths are kept as
		    // stored, and null becomes empty.
		    if(!UtilComm.isEmpty(fbrq) && fbrq.length() == 8){
		    	fbrq = new StringBuilder(fbrq.substring(0,4)).append(".").append(fbrq.substring(4,6)).append(".").append(fbrq.substring(6)).toString();
		    }
		    data.put("FBRQ",fbrq);
		    return data;
		}catch(Exception e){
		    e.printStackTrace();
		}finally{
		    DBUtils.close(conn, st, rs);
		}
		return null;
	}
	
	/**
	 * 取得用户自定义跳转url
	 * <pre>
	 *  根据系统权限来过滤
	 * </pre>
	 * @return
	 */
	public static List<Map<String, Object>> getUserDltsInfo() {
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		// 查询出的相关数据
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String fydm = WebAppContext.getCurrentFydm();
		List<TApp> applist = WebAppContext.getUserHasApp();
		try {
			conn = WebAppContext.getFrameConn();
			st = conn.createStatement();
			// Rows for the current court code with SFJY='0', in PXH order; the court code is
			// placed into the SQL text as a literal.
			rs = st.executeQuery(new StringBuilder("select FYDM,YYDM,XH,JKDZ,KD,GD from T_DLTS where FYDM='").append(fydm).append("' and SFJY='0' ORDER BY PXH  ").toString());
			while (rs.next()) {
				// 判断是否在应用列表中
		
					boolean isHas = false;
					String yydm = rs.getString("YYDM");
					// A row is kept only if its YYDM equals the app id of one of the user's
					// applications.
					for (TApp app : applist) {
						if(app.getAppid().equals(yydm)){
							isHas = true;
							break;
						}
					}
					if(isHas){
						Map<String, Object> row = new HashMap<String, Object>();
						row.put("FYDM", rs.getString("FYDM"));
						row.put("YYDM", rs.getString("YYDM"));
						row.put("XH", rs.getString("XH"));
						row.put("JKDZ", rs.getString("JKDZ"));
						// KD and GD are read as ints, so SQL NULL becomes 0.
						row.put("KD", rs.getInt("KD"));
						row.put("GD", rs.getInt("GD"));
						list.add(row);
					}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.close(conn, st, rs);
		}
		// Empty when nothing matches; after a mid-loop error the rows collected so far are
		// returned.
		return list;
	}
	
	/**
	 * 取得用户可单点登录的应用URL列表，每个URL附加 ukey 参数
	 * @param user
	 * @return
	 */
	public static List<String> getAppSsoURLS(UserBean user){
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		List<String> list = new ArrayList<String>();
		try{
			conn = WebAppContext.getFrameConn();
			st = conn.createStatement();
			// Reads both SSOLOGIN and WTFKLOGIN rows, with CODE as the application code and MC as
			// the URL; there is no ORDER BY, so list order follows the database.
			rs = st.executeQuery("select CODE,MC from TS_DM where KIND='SSOLOGIN' or KIND='WTFKLOGIN' ");
			while(rs.next()){
				String yydm = UtilComm.trim(rs.getString(1));
				String url = UtilComm.trim(rs.getString(2));
				if(UtilComm.isEmpty(url)) continue;
				// Code 999999 is a common address kept for every user; other codes need the app in
				// the user's map, configured in the web config, and different from the current
				// application.
				if("999999".equals(yydm)){
					// 通用地址，不按应用过滤
				}else{
					if(!user.getMyAppMap().containsKey(yydm)){
						continue;
					}
					if(!WebAppContext.getWebConfig().hasApp(yydm)){
						continue;
					}
					if(WebAppContext.getYydm().equals(yydm)){
						continue;
					}
				}
					JSONObject json = new JSONObject(); 
					if(user!=null){
						json.put("yhdm",user.getYhdm());
						json.put("timestamp",UtilComm.dateFormat(new Date(),"yyyyMMdd HH:mm:ss"));
					} 
					// ukey is appended with & when the URL already has a query string, otherwise
					// with ?.
					if(url.indexOf("?")>-1){
						url +="&ukey="+UtilComm.encodeURI(UtilComm.encodeURI(StringUtils.encodeBase64(json.toString())));
					}else{
						url +="?ukey="+UtilComm.encodeURI(UtilComm.encodeURI(StringUtils.encodeBase64(json.toString())));
					}	
					list.add(url);
			}
			return list;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.close(conn, st, rs);
		}
		// Reached only after an exception, returning the URLs gathered before it.
		return list;
	}
	
	/**
	 * 增加应用消息提示
	 * @param yydm
	 * @param fydm
	 * @param yhdm
	 * @param xxnr
	 * @param cldz
	 */
	public static void insertIntoPrompts(String yydm , String fydm,String yhdm , String xxnr,String cldz){
		Connection conn = null;
		PreparedStatement pst = null;
		String sql = "";
		try{
			conn = WebAppContext.getFrameConn();
			sql = "insert into T_MSG_PROMPTS(LSH,YYDM,FYDM,YHDM,XXNR,CLDZ,CLBZ,LASTUPDATE)values(?,?,?,?,?,?,?,getdate())";
			sql = UtilComm.convertSql(sql);
			pst = conn.prepareStatement(sql);
			// Each prompt gets a fresh UUID as LSH and CLBZ '0', and LASTUPDATE comes from the
			// database clock.
			pst.setString(1, UUID.genUuid());
			pst.setString(2, yydm);
			pst.setString(3, fydm);
			pst.setString(4, yhdm);
			pst.setString(5, xxnr);
			pst.setString(6, cldz);
			pst.setString(7, "0");
			pst.execute();
			conn.commit();
		}catch(Exception e){
			// Failures are logged and swallowed, so the caller cannot tell whether the prompt was
			// stored.
			Logger.error("SysUtils:insert into T_MSG_PROMPTS failed",e);
		}finally{
			DBUtils.closePStatement(pst);
			DBUtils.closeConnection(conn);
		}
	}
}
