/*
 * Static helpers over the message tables. Queries return a list, a count or a paged JSON string,
 * and each update or delete opens a frame connection, runs one statement, commits and closes it.
 * Nearly every method narrows its SQL to the applications in WebAppContext's web config by
 * appending an IN clause of quoted app ids. With an empty app list no clause is added and every
 * application's rows qualify. Write methods catch every exception, roll back and return normally,
 * so callers get no signal of failure.
 */
package tdh.frame.web.context;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.system.TApp;
import tdh.frame.web.dao.PageBean;
import tdh.frame.web.dao.jdbc.PaginateJdbc;
import tdh.frame.xtgl.service.LogService;
import tdh.framework.dao.springjdbc.JdbcTemplateExt;

/**
 * 消息提示辅助服务类
 */
public class MsgPromptService {
	public static int SECOND = 1000;
	
	/**
	 * Private constructor, so the class is used only through its static members.
	 */
	private MsgPromptService() {}

	private static final Log log = LogFactory.getLog(MsgPromptService.class);

	/**
	 * 获得日志服务
	 * @return 日志服务
	 */
	public static LogService getService(){
		return (LogService)WebAppContext.getBeanEx("LogService");		 
	}
	
	/**
	 * 获得系统消息信息列表
	 * @param yhdm 用户代码
	 * @return 消息提示列表
	 */
	public static List<Map<String,Object>> getSysPromptsInfo(String yhdm){
		 //获得系统消息
		 String sql = "select LSHM,APPID,XXLX,JSRR,XXNR,CLDZ,TSLX from T_SYS_PROMPTS where JSRR=?";
		 //限定为当前配置的应用系统
		 List<TApp> app_list = WebAppContext.getWebConfig().getApplist();
		 // With configured app ids A and B the loop builds 'A','B' and the query gains " and APPID
		 // IN ('A','B')"; this table is filtered on APPID, while T_MSG_PROMPTS below is filtered
		 // on YYDM.
		 StringBuilder sb = new StringBuilder();
		 for(TApp app:app_list){
			 if(sb.length()>0) sb.append(",");
			 sb.append("'").append(app.getAppid()).append("'");
		 }
		 if(sb.length()>0) sql += " and APPID IN (" + sb.toString() + ")";

		 //JDBCTemplate实现
		 JdbcTemplateExt jdbc = (JdbcTemplateExt)WebAppContext.getBeanEx("FramejdbcTemplate");
		 // yhdm binds the single JSRR placeholder; the appended IN list holds its values inline
		 // and adds no parameters.
		 return jdbc.queryForList(sql, new Object[]{yhdm});
	}
	
	/**
	 * 获得消息提示信息个数
	 * @param fydm 法院代码
	 * @param yhdm 用户代码
	 * @return 消息个数
	 */
	public static int getMsgPromptsCount(String fydm, String yhdm){
		 //获得新消息，从服务端直接获得本用户未处理的消息个数
		 String sql = "select count(*) from T_MSG_PROMPTS where FYDM=? AND YHDM=? AND CLBZ='0'";
		 //限定为当前配置的应用系统
		 List<TApp> app_list = WebAppContext.getWebConfig().getApplist();
		 StringBuilder sb = new StringBuilder();
		 for(TApp app:app_list){
			 if(sb.length()>0) sb.append(",");
			 sb.append("'").append(app.getAppid()).append("'");
		 }
		 if(sb.length()>0) sql += " and YYDM IN (" + sb.toString() + ")";
		 //JDBCTemplate实现
		 JdbcTemplateExt jdbc = (JdbcTemplateExt)WebAppContext.getBeanEx("FramejdbcTemplate");
		 // Counts only rows with CLBZ '0'; this number is what MsgPromptRequestServlet prints for
		 // opt=check.
		 return jdbc.queryForInt(sql, new Object[]{fydm, yhdm});
	}
	
	/**
	 * 获得消息提示信息
	 * @param fydm 法院代码
	 * @param yhdm 用户代码	
	 * @param type 未阅0与已阅1类别
	 * @param start 起始行
	 * @param limit 每页记录数
	 * @return 消息提示信息
	 */
	@SuppressWarnings("unchecked")
	public static String getMsgPromptsGrid(String fydm, String yhdm , String type , int start , int limit){
		JSONArray jsonArr = new JSONArray();

		String sql = "select LSH,YYDM,FYDM,YHDM,XXNR,CLDZ,CLBZ,LASTUPDATE from T_MSG_PROMPTS where FYDM='" + fydm + "' AND YHDM='" + yhdm + "' AND CLBZ='" + type + "'";
		//限定为当前配置的应用系统
		List<TApp> app_list = WebAppContext.getWebConfig().getApplist();
		StringBuilder sb = new StringBuilder();
		Map<String,String> jcMap = new HashMap<String,String>();
		for(TApp app:app_list){
			 if(sb.length()>0) sb.append(",");
			 sb.append("'").append(app.getAppid()).append("'");
			 jcMap.put(app.getAppid(), app.getAppjc());
		}
		if(sb.length()>0) 
			sql += " and YYDM IN (" + sb.toString() + ")";
		// Newest LASTUPDATE comes first, so the first page always holds the most recent messages.
		sql += " order by LASTUPDATE DESC";
		PaginateJdbc jdbc = (PaginateJdbc)WebAppContext.getBeanEx("FramePaginateJdbc");		 
		PageBean pb = new PageBean();
		// start and limit are handed to the page bean unchanged as its start row and length.
		pb.setStartRow(start);
		pb.setLen(limit);
		pb.setHql(sql);
		List<Map<String, Object>> list = jdbc.getList(pb).getResult();

		// Each row map is changed in place: text columns are trimmed and a DATE string in
		// yyyy/MM/dd HH:mm form is added beside the raw LASTUPDATE, whose value must be a
		// java.util.Date for the cast to succeed.
		for (Map<String, Object> row : list) {
			row.put("XXNR", UtilComm.trim((String)row.get("XXNR")));
			row.put("CLDZ", UtilComm.trim((String)row.get("CLDZ")));
			row.put("LSH", UtilComm.trim((String)row.get("LSH")));
			row.put("YYDM", UtilComm.trim((String)row.get("YYDM")));
			row.put("CLBZ", UtilComm.trim((String)row.get("CLBZ")));
			row.put("DATE", UtilComm.dateFormat((Date)row.get("LASTUPDATE"),"yyyy/MM/dd HH:mm"));
			jsonArr.add(row);
		} //end for
		
		JSONObject json = new JSONObject();
		// The JSON is built from list itself after the loop has changed its maps, so it carries
		// the trimmed fields and DATE.
		json.put("root", JSONArray.fromObject(list));
		// totalCount is read from pb only after getList has run on it.
		json.put("totalCount", pb.getTotalRows());
		return json.toString();		
	}
	
	/**
	 * 把所有的未阅读修改成已阅类别
	 * @param yhdm 用户代码
	 */
	public static void updateAllMsgPromptsInfo(String yhdm){
		//更新符合条件的消息
		Connection conn = null;
		PreparedStatement st = null;
		try {
			conn = WebAppContext.getFrameConn();
			// Only YHDM is bound, so the user's rows are marked with CLBZ '1' across every FYDM,
			// limited just by the app list.
			String sql = "update T_MSG_PROMPTS SET CLBZ='1' WHERE YHDM=?";
			//限定为当前配置的应用系统
			List<TApp> app_list = WebAppContext.getWebConfig().getApplist();
			StringBuilder sb = new StringBuilder();
			for(TApp app:app_list){
				if(sb.length()>0) sb.append(",");
				sb.append("'").append(app.getAppid()).append("'");
			}
			if(sb.length()>0)
			sql += " and YYDM IN (" + sb.toString() + ")";			
			st = conn.prepareStatement(sql);
			st.setString(1, yhdm);
			st.executeUpdate();
			// On success the update is committed here; any exception skips the commit, is logged
			// and triggers a rollback, and nothing reaches the caller.
			conn.commit();				
		} catch (Exception e) {
			log.error("update T_MSG_PROMPTS failed", e);
			if(conn!=null) 
				try {
					conn.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
		}finally{
			// Statement and connection are closed on success and failure alike.
			DBUtils.closeStatement(st);
			DBUtils.closeConnection(conn);
		}
	}
	
	/**
	 * 修改成已阅类别
	 * @param lsh 消息主键
	 */
	public static void updateMsgPromptsInfo(String lsh){
		//更新符合条件的消息
		Connection conn = null;
		PreparedStatement st = null;
		try {
			conn = WebAppContext.getFrameConn();
			// Matches one row by LSH alone, with no FYDM or YHDM condition;
			// MsgPromptRequestServlet checks ownership before calling.
			st = conn.prepareStatement("update T_MSG_PROMPTS SET CLBZ='1' WHERE LSH=?");
			st.setString(1, lsh);
			st.executeUpdate();
			conn.commit();
		} catch (Exception e) {
			log.error("update T_MSG_PROMPTS failed", e);
			if(conn!=null) 
				try {
					conn.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
		}finally{
			DBUtils.closeStatement(st);
			DBUtils.closeConnection(conn);
		}
	}
	
	/**
	 * 删除指定消息
	 * @param lsh 消息主键
	 */
	public static void deleteMsgPromptsInfo(String lsh){
		//删除符合条件的消息
		Connection conn = null;
		PreparedStatement st = null;
		try {
			conn = WebAppContext.getFrameConn();
			st = conn.prepareStatement("delete from T_MSG_PROMPTS  WHERE LSH=?");
			st.setString(1, lsh);
			st.executeUpdate();
			conn.commit();
		} catch (Exception e) {
			// Unlike the two update methods, this catch writes no log entry; only the rollback
			// happens.
			if(conn!=null) 
				try {
					conn.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
		}finally{
			DBUtils.closeStatement(st);
			DBUtils.closeConnection(conn);
		}
	}
	
	/**
	 * 删除所有已阅消息
	 * @param fydm 法院代码
	 * @param yhdm 用户代码
	 */
	public static void deleteAllMsgPromptsInfo(String fydm, String yhdm){
		//删除符合条件的消息
		Connection conn = null;
		PreparedStatement st = null;
		try {			
			conn = WebAppContext.getFrameConn();
			// Only rows with CLBZ '1' are removed; rows still at '0' are kept.
			String sql = "delete from T_MSG_PROMPTS  WHERE FYDM=? and YHDM=? and CLBZ='1'";
			//限定为当前配置的应用系统
			List<TApp> app_list = WebAppContext.getWebConfig().getApplist();
			StringBuilder sb = new StringBuilder();
			for(TApp app:app_list){
				if(sb.length()>0) sb.append(",");
				sb.append("'").append(app.getAppid()).append("'");
			}
			if(sb.length()>0)
			sql += " and YYDM IN (" + sb.toString() + ")";			
			st = conn.prepareStatement(sql);
			// fydm and yhdm fill placeholders 1 and 2; the IN list appended after them is inline
			// text, so these indices do not shift.
			st.setString(1, fydm);
			st.setString(2, yhdm);
			st.executeUpdate();
			conn.commit();
		} catch (Exception e) {
			if(conn!=null) 
				try {
					conn.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
		}finally{
			DBUtils.closeStatement(st);
			DBUtils.closeConnection(conn);
		}
	}
	
	
}
