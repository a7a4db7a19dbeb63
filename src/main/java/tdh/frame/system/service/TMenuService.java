/*
 * Service for the menu tree and related lookups. Save, update and delete of single menus go
 * through the injected TMenuDAO and report "success" or "error" instead of throwing. The remaining
 * lookups open their own connection from WebAppContext.getFrameConn() and close it in finally.
 * Several of them also depend on the current user from WebAppContext: the YYDM_GNDM list and new
 * menu IDs are both scoped to that user's FYDM.
 */
package tdh.frame.system.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.common.DBUtils;
import tdh.frame.common.JdbcCore;
import tdh.frame.common.UserBean;
import tdh.frame.common.UtilComm;
import tdh.frame.system.TApp;
import tdh.frame.system.TMenu;
import tdh.frame.system.dao.TMenuDAO;
import tdh.frame.web.context.WebAppContext;

/**
 * 系统菜单,树形结构
 *
 */
public class TMenuService {
	private static final Log log = LogFactory.getLog(TMenuService.class);
	/**
	 * Injected through setTmenuDAO; it must be set before any method that calls the DAO.
	 */
	private TMenuDAO tmenuDAO;
	
	/**
	 * 取得TMenuDAO
	 */
	public TMenuDAO getTmenuDAO(){
		return this.tmenuDAO;
	}
	
	/**
	 * 注入TMenuDAO
	 */
	public void setTmenuDAO(TMenuDAO tmenuDAO){
		this.tmenuDAO = tmenuDAO;
	}
	
	public TMenu findTMenuById(String id) {
		return tmenuDAO.findById(id);
	}
	
	/**
	 * 保存菜单信息
	 */
	public String insertTMenu(TMenu tm){
		// Any exception is swallowed, so callers only see the "success" or "error" string.
		try{
			tmenuDAO.save(tm);
			return "success";
		}
		catch(Exception e){
			return "error";
		}
	}
	
	/**
	 * 修改TMenu的实体对象
	 */
	public String updateTMenu(TMenu tm){
		try{
			tmenuDAO.update(tm);
			return "success";
		}
		catch(Exception e){
			return "error";
		}
	}

	/**
	 * 根据id,删除实体对象
	 */
	public String deleteTMenu(String id) {
		try {
			tmenuDAO.deleteTMenu(id);
			return "success";
		} catch (Exception e) {
			return "error";
		}
	}
	
	/**
	 * 取得应用代码下拉框数据
	 */
	public String getYydmComboxData() {
		// Builds a JSON-style array of [appid, appmc] pairs, e.g. [["A1","App one"],["A2","App
		// two"]]; with no apps the result is "[]".
		StringBuilder data = new StringBuilder();
		List<TApp> applist = getApps();
		for (TApp app : applist) {
			// Comma goes before every entry except the first, so there is no trailing comma.
			if (data.length() > 0) {
				data.append(",");
			}
			data.append("[\"").append(app.getAppid()).append("\",");
			data.append("\"").append(app.getAppmc()).append("\"]");
		}
		return new StringBuilder("[").append(data.toString()).append("]")
				.toString();
	}
	
	/**
	 * 读取框架库的T_APP
	 */
	public List<TApp> getApps(){
		List<TApp> applist = new ArrayList<TApp>();
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		// On failure the error is logged and whatever rows were read so far are returned, possibly
		// an empty list.
		try {
			conn = WebAppContext.getFrameConn();
			st = conn.createStatement();
			rs = st.executeQuery("select APPID,APPMC from T_APP");
			while (rs.next()) {
				TApp app = new TApp();
				app.setAppid(rs.getString(1));
				app.setAppmc(rs.getString(2));
				applist.add(app);
			}
		} catch (Exception e) {
			log.error("读取框架库的T_APP", e);
		} finally {
			DBUtils.close(conn, st, rs);
		}
		return applist;
	}
	
	
	/**
	 * Turns a comma list of role codes into a comma list of role names from T_ROLE, e.g. "R1, ,R9"
	 * with R1 named Admin and R9 unknown gives "Admin,R9".
	 */
	public String convertJsmc(String jsdmS){
		String sql = "select JSDM, MC from T_ROLE";
		Connection conn = null;
		List<Map<String, Object>> list = null;
		try {
			conn = WebAppContext.getFrameConn();
			list = JdbcCore.queryForList(sql, conn);
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
			DBUtils.closeConnection(conn);
		}
		
		Map<String, String> map_js = new HashMap<String, String>();
		Map<String, Object> map_t;
		String dm, mc;
		// If the role query failed the list is null, so the map stays empty and every code is
		// returned as itself.
		int size = list == null ? 0: list.size();
		for (int i = 0; i < size; i++) {
			map_t = list.get(i);
			dm = (String)map_t.get("JSDM");
			mc = (String)map_t.get("MC");
			map_js.put(dm, mc);
		}
		
		StringBuilder s_mc = new StringBuilder();
		
		jsdmS = UtilComm.trim(jsdmS);
		String[] arr = jsdmS.split(",");
		if (arr != null) {
			for (String s:arr) {
				s = UtilComm.trim(s);
				
				// Blank entries from repeated or trailing commas are skipped.
				if (s.length() == 0) {
					continue;
				}
				mc = UtilComm.trim(map_js.get(s));
				// Codes with no matching or blank name fall back to the code itself.
				if (mc.length() == 0) {
					mc = s;
				}
				s_mc.append(",").append(mc);
			}
		}
		
		
	    if (s_mc.length()>0) {
	    	s_mc.deleteCharAt(0);  //去除第一个逗号
	    }
		
		return s_mc.toString();
	}
	

	
	/**
	 * 获得YYDM， GNDM（即  YYDM_GNDM）列表
	 */
	public List<String> getYydmGndmList() {
   		List<String> list = new ArrayList<String>();
   		// Uses the FYDM from the current user's getFy(), so a current user must be present.
   		String _fydm = WebAppContext.getCurrentUser().getFy().getFydm();
   		
    	String sql = "select distinct YYDM, GNDM ";
    	sql += " from TU_MENU where FYDM=?";
    	// Keeps only rows whose YYDM is non-null and sorts above a single space, i.e. not blank.
    	sql += " and  isnull(YYDM, ' ') > ' '";
    	sql += " order by YYDM, GNDM";
       
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = WebAppContext.getFrameConn();
			pst = conn.prepareStatement(sql);
			pst.setString(1, _fydm);
			rs = pst.executeQuery();	
			String yydm, gndm;
			while (rs.next()) {
				yydm = UtilComm.trim(rs.getString("YYDM"));
				gndm = UtilComm.trim(rs.getString("GNDM"));
				// Each entry is "YYDM_GNDM" with both parts trimmed, in YYDM then GNDM order.
				list.add(yydm + "_" + gndm);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.closeConnection(conn);
		}

		
		return list;
		
	}
	
	/**
	 * 取菜单 ID
	 */
	public String getMenuId() {
		UserBean user = WebAppContext.getCurrentUser();
		String _fydm = user.getFydm();
		String id_new = "";
		//ID，自动生成，FYDM + TDH + 自动6位
		
		String id_pre = _fydm + "TDH";
		// IDs have the form FYDM + "TDH" + six digits; this finds the largest existing one for the
		// user's FYDM.
		String sql = "select max(ID) MAXID from TU_MENU where FYDM=?"
				+ " and ID like ?";
		String maxid = "0"; //记录其中自动位的最大值
		
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = WebAppContext.getFrameConn();
			pst = conn.prepareStatement(sql);
			pst.setString(1, _fydm);
			pst.setString(2, id_pre + "%");
			rs = pst.executeQuery();
			if (rs.next()) {
				maxid = UtilComm.trim(rs.getString("MAXID"));
				if (maxid.length() == 0) {
					maxid = "0";
				}
				// Strips the prefix to leave the digits, e.g. "F1TDH000041" becomes "000041",
				// which parses to 41 and yields "F1TDH000042"; with no rows it yields
				// "F1TDH000001".
				maxid = maxid.replace(id_pre, "");
			}
			id_new = id_pre + numToStrP(Integer.parseInt(maxid) + 1, 6); 
			
			
		} catch (Exception e) {
			// On any failure, including a suffix that does not parse as an int, id_new stays "".
			e.printStackTrace();
		} finally {
			DBUtils.closeConnection(conn);
		}
		
		return id_new;
	}
	
	
	/**
	 * Left-pads with zeros and keeps only the last cnt characters, e.g. (42, 6) gives "000000" +
	 * "42" then "000042"; longer values lose their leading characters.
	 */
	public static String numToStrP(Object ob, int cnt)
	{
		StringBuilder formatStr = new StringBuilder();
		for (int i = 0; i < cnt; i++ ){
			formatStr.append("0");
		}
		String tt = formatStr.toString() + String.valueOf(ob);
		int len = tt.length();
		return tt.substring(len - cnt, len);
	}

	public String getMenumaxPxh(String pid) {
		// Single quotes are doubled before pid is placed inside the SQL literal; a null pid
		// becomes the text "null".
		String sql = "select max(PXH) AS MAXXH from TU_MENU where PID='"+String.valueOf(pid).replace("'", "''")+"'";
		return tmenuDAO.getMaxPXh(sql);
	}

}
