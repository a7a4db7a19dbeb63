/*
 * Runs the internal message service: it stores sent messages and their attachments, records who
 * received them, and handles read, flag, favourite, delete and restore actions on those records.
 * It also builds the HTML option lists, XML tree items and JSON arrays that the pages use to pick
 * senders and recipients. A message is keyed by a serial number (LSHM). SOA_WSXX_FJ holds its
 * attachment rows plus a body row with XH "00", SOA_WSXX_FJX holds one sender row, SOA_WSXX_SJX
 * holds one row per recipient keyed by LSHM and XH, and SOA_WSXX_SJX_CC holds the carbon-copy
 * text. The injected DAOs and pooled frame connections reach these tables, and remote courts are
 * reached over HTTP and through XML nodes.
 */
package tdh.frame.wsxx.service;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import org.apache.log4j.Logger;
import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.wsxx.SoaWsxxFj;
import tdh.frame.wsxx.SoaWsxxFjx;
import tdh.frame.wsxx.SoaWsxxSjx;
import tdh.frame.wsxx.SoaWsxxSjxId;
import tdh.frame.wsxx.SoaWsxxWjj;
import tdh.frame.wsxx.SoaWsxxWjjId;
import tdh.frame.wsxx.dao.SoaJdbcDAO;
import tdh.frame.wsxx.dao.SoaWsxxFjDAO;
import tdh.frame.wsxx.dao.SoaWsxxFjxDAO;
import tdh.frame.wsxx.dao.SoaWsxxSjxDAO;
import tdh.frame.wsxx.dao.SoaWsxxWjjDAO;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.servlet.http.HttpServletRequest;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import tdh.frame.web.util.WebUtils;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;
import javax.mail.internet.MimeUtility;
import javax.servlet.http.HttpSession;
import oracle.sql.BLOB;
import tdh.frame.common.UserBean;
import tdh.frame.message.MsgSendThread;
import tdh.frame.wsxx.face.MailPushOnceThread;
import tdh.frame.xtgl.TRole;
import tdh.frame.xtgl.dao.TRoleDAO;
import tdh.frame.xtgl.dao.TsDmDAO;
import tdh.frame.lcgl.LcglSession;
import tdh.frame.system.TUser;
import tdh.frame.system.dao.TUserDAO;
import tdh.frame.web.dao.jdbc.JdbcDao;
import tdh.frame.xtgl.TDepart;
import tdh.frame.xtgl.dao.TDepartDAO;
import java.io.IOException;
import java.sql.SQLException;
import org.apache.commons.io.FileUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCallback;
import tdh.frame.common.EasyHttpClient;
import tdh.frame.common.UUID;
import tdh.frame.common.ZipUtils;
import tdh.frame.system.TsFymc;
import tdh.frame.system.dao.TsFymcDao;
import tdh.frame.web.xml.XMLDocument;
import tdh.frame.web.xml.XMLNode;
import tdh.frame.wsxx.SoaWsxxFjId;
import tdh.security.encryption.Base64Helper;
import java.text.ParseException;
import java.util.Iterator;
import tdh.frame.common.Chinese2PyUtils;
import tdh.frame.system.service.TUserService;
import tdh.frame.wsxx.SoaDxxDfs;


/**
 * The only instance state is the five DAO references filled through the setters, so a method keeps
 * nothing between calls; everything else lives in locals, the session or the database.
 */
public class WsxxService {

	/**
	 * 日志对象
	 */
	private static final Logger logger = Logger.getLogger(WsxxService.class);

	// 司法信息附件dao
	private SoaWsxxFjDAO fjdao;

	// 司法信息附件信息dao
	private SoaWsxxFjxDAO fjxdao;

	// 司法信息信息dao
	private SoaWsxxSjxDAO sjxdao;

	// 文件交接信息dao
	private SoaWsxxWjjDAO wjjdao;

	/**
	 * Plain JDBC access for the raw SQL paths: favourites, physical deletes, counts, body text and
	 * its JdbcTemplate, which the cleanup deletes and tree queries use directly.
	 */
	private SoaJdbcDAO soajdbcdao;

	public SoaJdbcDAO getSoajdbcdao() {
		return soajdbcdao;
	}

	public void setSoajdbcdao(SoaJdbcDAO soajdbcdao) {
		this.soajdbcdao = soajdbcdao;
	}

	public SoaWsxxFjDAO getFjdao() {
		return fjdao;
	}

	public void setFjdao(SoaWsxxFjDAO fjdao) {
		this.fjdao = fjdao;
	}

	public SoaWsxxFjxDAO getFjxdao() {
		return fjxdao;
	}

	public void setFjxdao(SoaWsxxFjxDAO fjxdao) {
		this.fjxdao = fjxdao;
	}

	public SoaWsxxSjxDAO getSjxdao() {
		return sjxdao;
	}

	public void setSjxdao(SoaWsxxSjxDAO sjxdao) {
		this.sjxdao = sjxdao;
	}

	public SoaWsxxWjjDAO getWjjdao() {
		return wjjdao;
	}

	public void setWjjdao(SoaWsxxWjjDAO wjjdao) {
		this.wjjdao = wjjdao;
	}

	/**
	 * Recipient rows have a composite key: the message serial number plus the recipient's sequence
	 * number within that message.
	 */
	public SoaWsxxSjx findSjxById(SoaWsxxSjxId id){
		return sjxdao.findById(id);
	}
	
	
	/**
	 * 查询司法信息附件信息
	 * 
	 * @param id
	 *            附件信息主键
	 * @return
	 */
	public SoaWsxxFjx findFjxById(String id) {
		// The sender row is keyed by the serial number alone, so each message has at most one such
		// row.
		return fjxdao.findById(id);
	}

	/**
	 * 查询文件交接信息表
	 * 
	 * @param id
	 *            文件交接信息主键
	 * @return
	 */
	public SoaWsxxWjj findWjjById(SoaWsxxWjjId id) {
		return wjjdao.findById(id);
	}

	/**
	 * 更新司法信息信息表
	 * 
	 * @param sjx
	 *            SoaWsxxSjx信息表行
	 */
	public void updateSjx(SoaWsxxSjx sjx) {
		sjxdao.update(sjx);
	}
	
	/**
	 * 更新司法信息附件信息表
	 * 
	 * @param fjx
	 *            SoaWsxxFjx司法信息附件信息表
	 */
	public void updateFjx(SoaWsxxFjx fjx) {
		fjxdao.update(fjx);
	}

	/**
	 * 更新文件交接信息表
	 * 
	 * @param wjj
	 *            SoaWsxxWjj文件交接信息表
	 */
	public void updateWjj(SoaWsxxWjj wjj) {
		wjjdao.update(wjj);
	}

	/**
	 * The query string reaches the attachment DAO unchanged; the caller must write the whole HQL
	 * statement.
	 */
	public List<SoaWsxxFj> findByHql(String sql){
		return fjdao.findByHql(sql);
	}
	
	public List<SoaWsxxSjx> findSjxByHql(String queryString, final Object[] values) {
		return sjxdao.findByHql(queryString,values);
	}
	
	/**
	 * Builds an Ext-style JSON tree of the users who sent messages to yhdm, grouped under their
	 * departments; users with a blank code or no resolvable department are left out.
	 */
	public String getSjxExtTree(String yhdm){
		String query = new StringBuilder() 
				.append("select distinct sfrr from SoaWsxxSjx where isnull(sfrr,'0') <> '0' ")
				.append("and jsrr='").append(yhdm).append("' ").toString(); 
		List<String> list = sjxdao.findByHql(query);
		// btm maps a department code to its users in first-seen order, and blist holds each
		// department code once, so the department nodes and their children can be built in two
		// separate passes.
		Map<String,List<String>> btm = new HashMap<String,List<String>>();
		List<String> blist = new ArrayList<String>();
		for(String sfrr:list){
			if(UtilComm.isEmpty(sfrr)) continue;
			String bmdm = UtilComm.getYhbmdm(sfrr);
			if(UtilComm.isEmpty(bmdm)) continue;
			List<String> ulist = btm.get(bmdm);
			if(ulist==null) ulist = new ArrayList<String>();
			ulist.add(sfrr);
			btm.put(bmdm, ulist);
			// The user is added to the department's list before this check, so only the department
			// code is deduplicated, not the user.
			if(blist.contains(bmdm)) continue;
			blist.add(bmdm);
		}
		// Departments are ordered by plain String comparison of their codes, not by their display
		// names; the users inside a department keep query order.
		Collections.sort(blist,new Comparator<String>(){
			@Override
			public int compare(String bmdm1, String bmdm2) {
				return bmdm1.compareTo(bmdm2);
			} 
		});
		
		// Output shape, for one department holding two users: [{"id":"bm_<code>","text":<dept
		// name>,"children":[{"id":<user>,"text":<name>,"leaf":true},{...}]}].
		JSONArray arr = new JSONArray();
		for(String bmdm:blist){
			JSONObject json = new JSONObject();
			json.put("id", new StringBuilder("bm_").append(bmdm).toString());
			json.put("text", UtilComm.getBmmc(bmdm));
			List<String> ulist = btm.get(bmdm);
			JSONArray arr2 = new JSONArray();
			for(String userid:ulist){
				JSONObject json2 = new JSONObject();
				json2.put("id", userid);
				json2.put("text", UtilComm.getYhxm(userid));
				json2.put("leaf", true);
				arr2.add(json2);
			}
			json.put("children", arr2);
			arr.add(json);
		} 
		return arr.toString();
	}
	
	/**
	 * Same tree as getSjxExtTree, but the users are the recipients of messages that yhdm sent; the
	 * loop variable is named sfrr even though it holds recipient codes.
	 */
	public String getFjxExtTree(String yhdm){
		String query = new StringBuilder().append("select distinct jsrr from SoaWsxxSjx ")
				.append(" where ")
				.append("  sfrr ='").append(yhdm).append("'").toString();
		// No null filter in this query, so a blank recipient is dropped by the isEmpty check in
		// the loop instead.
		List<String> list = sjxdao.findByHql(query);
		Map<String,List<String>> btm = new HashMap<String,List<String>>();
		List<String> blist = new ArrayList<String>();
		for(String sfrr:list){
			if(UtilComm.isEmpty(sfrr)) continue;
			String bmdm = UtilComm.getYhbmdm(sfrr);
			if(UtilComm.isEmpty(bmdm)) continue;
			List<String> ulist = btm.get(bmdm);
			if(ulist==null) ulist = new ArrayList<String>();
			ulist.add(sfrr);
			btm.put(bmdm, ulist);
			if(blist.contains(bmdm)) continue;
			blist.add(bmdm);
		}
		Collections.sort(blist,new Comparator<String>(){
			@Override
			public int compare(String bmdm1, String bmdm2) {
				return bmdm1.compareTo(bmdm2);
			} 
		});
		
		JSONArray arr = new JSONArray();
		for(String bmdm:blist){
			JSONObject json = new JSONObject();
			json.put("id", new StringBuilder("bm_").append(bmdm).toString());
			json.put("text", UtilComm.getBmmc(bmdm));
			List<String> ulist = btm.get(bmdm);
			JSONArray arr2 = new JSONArray();
			for(String userid:ulist){
				JSONObject json2 = new JSONObject();
				json2.put("id", userid);
				json2.put("text", UtilComm.getYhxm(userid));
				json2.put("leaf", true);
				arr2.add(json2);
			}
			json.put("children", arr2);
			arr.add(json);
		} 
		return arr.toString();
	}

	/**
	 * The yhdm argument is not used in the query, so the tree lists every distinct sender in the
	 * file hand-over table, grouped by department exactly as in getSjxExtTree.
	 */
	public String getWjjExtTree(String yhdm){
		String query = new StringBuilder() 
				.append("select distinct sfrr from SoaWsxxWjj where isnull(sfrr,'0') <> '0' ")
				.toString();
		List<String> list = sjxdao.findByHql(query);
		Map<String,List<String>> btm = new HashMap<String,List<String>>();
		List<String> blist = new ArrayList<String>();
		for(String sfrr:list){
			if(UtilComm.isEmpty(sfrr)) continue;
			String bmdm = UtilComm.getYhbmdm(sfrr);
			if(UtilComm.isEmpty(bmdm)) continue;
			List<String> ulist = btm.get(bmdm);
			if(ulist==null) ulist = new ArrayList<String>();
			ulist.add(sfrr);
			btm.put(bmdm, ulist);
			if(blist.contains(bmdm)) continue;
			blist.add(bmdm);
		}
		Collections.sort(blist,new Comparator<String>(){
			@Override
			public int compare(String bmdm1, String bmdm2) {
				return bmdm1.compareTo(bmdm2);
			} 
		});
		
		JSONArray arr = new JSONArray();
		for(String bmdm:blist){
			JSONObject json = new JSONObject();
			json.put("id", new StringBuilder("bm_").append(bmdm).toString());
			json.put("text", UtilComm.getBmmc(bmdm));
			List<String> ulist = btm.get(bmdm);
			JSONArray arr2 = new JSONArray();
			for(String userid:ulist){
				JSONObject json2 = new JSONObject();
				json2.put("id", userid);
				json2.put("text", UtilComm.getYhxm(userid));
				json2.put("leaf", true);
				arr2.add(json2);
			}
			json.put("children", arr2);
			arr.add(json);
		} 
		return arr.toString();
	}
	
	/**
	 * Builds the department/user tree for the recycle-bin view: the senders of every record that
	 * has DELE = '1' and involves yhdm in any of the three record tables.
	 */
	public String getHszExtTree(String yhdm){
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<String> list = new ArrayList<String>();
		try{
			// UNION also removes duplicates, so a sender who appears in several tables yields one
			// row; each of the four placeholders is bound to yhdm below.
			String sql = new StringBuilder() 
					.append("SELECT SFRR from SOA_WSXX_FJX where DELE  = '1' ")
					.append("and SFRR = ?")
					.toString();
			sql += new StringBuilder()
					.append(" union select SFRR  from SOA_WSXX_SJX where DELE  = '1' ")
					.append(" and JSRR = ?")
					.toString();
			sql += new StringBuilder()
					.append(" union select SFRR from SOA_WSXX_WJJ where DELE  = '1' ")
					.append(" and (JSRR = ? or SFRR = ?)")
					.toString();
			con = WebAppContext.getFrameConn();
			pst = con.prepareStatement(sql);
			pst.setString(1, yhdm);
			pst.setString(2, yhdm);
			pst.setString(3, yhdm);
			pst.setString(4, yhdm);
			rs = pst.executeQuery();
			while(rs.next()){
				String userid = rs.getString(1);
				list.add(userid);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.closeConnection(con);
		}
		Map<String,List<String>> btm = new HashMap<String,List<String>>();
		List<String> blist = new ArrayList<String>();
		for(String sfrr:list){
			if(UtilComm.isEmpty(sfrr)) continue;
			String bmdm = UtilComm.getYhbmdm(sfrr);
			if(UtilComm.isEmpty(bmdm)) continue;
			List<String> ulist = btm.get(bmdm);
			if(ulist==null) ulist = new ArrayList<String>();
			ulist.add(sfrr);
			btm.put(bmdm, ulist);
			if(blist.contains(bmdm)) continue;
			blist.add(bmdm);
		}
		Collections.sort(blist,new Comparator<String>(){
			public int compare(String bmdm1, String bmdm2) {
				return bmdm1.compareTo(bmdm2);
			} 
		});
		
		JSONArray arr = new JSONArray();
		for(String bmdm:blist){
			JSONObject json = new JSONObject();
			json.put("id", new StringBuilder("bm_")
					.append(bmdm).toString());
			json.put("text", UtilComm.getBmmc(bmdm));
			List<String> ulist = btm.get(bmdm);
			JSONArray arr2 = new JSONArray();
			for(String userid:ulist){
				JSONObject json2 = new JSONObject();
				json2.put("id", userid);
				json2.put("text", UtilComm.getYhxm(userid));
				json2.put("leaf", true);
				arr2.add(json2);
			}
			json.put("children", arr2);
			arr.add(json);
		} 
		return arr.toString();
	}
	
	
	/**
	 * 查询发送人给当前登录人的信息发送人下拉列表
	 * 
	 * @param selected
	 *            选中的发送人用户代码
	 * @param yhdm
	 *            当前登录人用户代码
	 * @param empty
	 *            第一列为空
	 * @return
	 */
	public String getSjxFsrOption(String selected, String yhdm, boolean empty) {
		// The HQL selects two columns, so each row comes back as an Object[] of {sender code,
		// stored sender name}.
		StringBuilder sb = new StringBuilder();
		if (empty) {
			sb.append("<option></option>");
		}
		String query = new StringBuilder()
				.append("select distinct sfrr,fsrrxm from SoaWsxxSjx where isnull(sfrr,'0') <> '0' ")
				.append("and jsrr='").append(yhdm).append("' ").toString();

		List<Object> list = sjxdao.findByHql(query);

		// Rows are ordered by display name with a Chinese collator; a row whose stored name is
		// empty sorts by the user name looked up from its code, the same text that is later shown.
		Collections.sort(list, new Comparator<Object>() {

			@Override
			public int compare(Object ob1, Object ob2) {
				Object fsr1[] = (Object[]) ob1;
				Object fsr2[] = (Object[]) ob2;
				String name1 = "";
				String name2 = "";
				if (UtilComm.isEmpty((String) fsr1[1])) {
					name1 = UtilComm.getYhmc((String) fsr1[0]);
				} else {
					name1 = (String) fsr1[1];
				}
				if (UtilComm.isEmpty((String) fsr2[1])) {
					name2 = UtilComm.getYhmc((String) fsr2[0]);
				} else {
					name2 = (String) fsr2[1];
				}
				return Collator.getInstance(Locale.CHINESE).compare(name1,
						name2);
			}
		});

		// selected must not be null. DISTINCT covers the code and name pair, so a sender stored
		// under two different names yields two options with the same value.
		for (Object ob : list) {
			Object[] fsr = (Object[]) ob;
			if (selected.equals(fsr[0])) {
				sb.append("<option value='").append(fsr[0]).append("' selected>");
				if (UtilComm.isEmpty((String) fsr[1])) {
					sb.append(UtilComm.getYhmc((String) fsr[0]));
				} else {
					sb.append(fsr[1]);
				}
				sb.append("</option>");
			} else {
				sb.append("<option value='").append(fsr[0]).append("'>");
				if (UtilComm.isEmpty((String) fsr[1])) {
					sb.append(UtilComm.getYhmc((String) fsr[0]));
				} else {
					sb.append(fsr[1]);
				}
				sb.append("</option>");
			}

		}
		return sb.toString();
	}
	
	//根据法院代码取回连接
		public Connection getConnByFydm(String fydm) {
			Connection con = null;
			Connection conn2 = null;
			PreparedStatement pst = null;
			ResultSet rs = null;
			String xlh = "";
			String sjk = "";
			String pass = "";
			String userid = "";
			String dbname = "";

			con = WebAppContext.getFrameConn();

			String sql = new StringBuilder()
					.append("SELECT XLH,SJK,PASS,USERID,DBNAME FROM TU_DATABASE")
					.append(" where FYDM = ?").toString();
			try {
				pst = con.prepareStatement(sql);
				pst.setString(1, fydm);
				rs = pst.executeQuery();
				if (rs.next()) {
					xlh = rs.getString(1);
					sjk = rs.getString(2);
					pass = rs.getString(3);
					userid = rs.getString(4);
					dbname = rs.getString(5);
				}
				// The lookup statement is closed before the values are checked, because only the
				// five strings are needed from here on.
				rs.close();
				pst.close();

				if (xlh == null) {
					xlh = "";
				} else {
					xlh = xlh.trim();
				}
				if (sjk == null) {
					sjk = "";
				} else {
					sjk = sjk.trim();
				}
				if (pass == null) {
					pass = "";
				} else {
					pass = pass.trim();
				}
				if (userid == null) {
					userid = "";
				} else {
					userid = userid.trim();
				}
				if (dbname == null) {
					dbname = "";
				} else {
					dbname = dbname.trim();
				}
				// Blank user and database names fall back to fixed defaults, while a blank server
				// address has no default and ends the method with null.
				if ("".equals(userid))
					userid = "fymis";
				if ("".equals(dbname))
					dbname = "JUDGE";
				if ("".equals(sjk))
					return null;
				// SJK is stored with a comma between host and port, for example "host,5000", and
				// the jConnect URL needs "host:5000".
				sjk = sjk.replaceAll(",", ":");
				String driverName = "com.sybase.jdbc2.jdbc.SybDriver";
				Driver driver = (Driver) Class.forName(driverName).newInstance();
				Properties p = new Properties();
				p.put("inactivity-timeout", "300");
				p.put("user", userid);
				p.put("password", pass);
				// URL shape: jdbc:sybase:Tds:host:port/dbname with the cp936 charset option
				// appended.
				String dbURL = new StringBuilder("jdbc:sybase:Tds:").append(sjk)
						.append("/").append(dbname).append("?charset=cp936&jconnect_version=0").toString();
				conn2 = driver.connect(dbURL, p);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				try {
					con.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			return conn2;
		}
	
	/**
	 * 查询发送人给当前登录人的信息发送人下拉列表
	 * 
	 * @param conn2
	 *            数据库连接
	 * @param yhxm
	 *            当前登录人姓名
	 * @param empty
	 *            第一列为空
	 * @return
	 */
	public String getSjxFsrOption_his(Connection conn2, String yhxm, boolean empty) {
		// Reads from the legacy message tables on the caller's connection and leaves it open. Each
		// distinct author name serves as both option value and text, and the SQL ORDER BY sets the
		// order.
		StringBuilder sb = new StringBuilder();
		PreparedStatement pst = null;
		ResultSet rs = null;
		if (empty) {
			sb.append("<option></option>");
		}

		String query = new StringBuilder()
				.append("select distinct NIGAOREN from PUB_GW_XIAOXI where BIANHAO in (")
				.append("select BIANHAO from PUB_GW_XIAOXIFW where YWR = ?) ").toString();
		query += new StringBuilder().append(" order by NIGAOREN ").toString();
		try{
			pst = conn2.prepareStatement(query);
			pst.setString(1, yhxm);
			rs = pst.executeQuery();
			while(rs.next()){
				String fsr = rs.getString(1);
				sb.append("<option value='").append(fsr).append("'>");
				sb.append(fsr);
				sb.append("</option>");
			}
			rs.close();
			pst.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * 查询当前登录人所发信息的接收人下拉列表
	 * 
	 * @param conn2
	 *            数据库连接
	 * @param sfrr
	 *            发送人
	 * @param empty
	 *            第一列为空
	 * @return
	 */
	public String getFjxJsrOption_his(Connection conn2, String sfrr, boolean empty) {
		// Mirror of getSjxFsrOption_his: lists the distinct recipients of legacy messages authored
		// by sfrr, ordered by the SQL.
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder sb = new StringBuilder();
		if (empty) {
			sb.append("<option></option>");
		}
		String query = new StringBuilder()
				.append("select distinct YWR from PUB_GW_XIAOXIFW where BIANHAO in (")
				.append("select BIANHAO from PUB_GW_XIAOXI where NIGAOREN = ?)")
				.append(" order by YWR").toString();
		try{
			pst = conn2.prepareStatement(query);
			pst.setString(1, sfrr);
			rs = pst.executeQuery();
			while(rs.next()){
				String fsr = rs.getString(1);
				sb.append("<option value='").append(fsr).append("'>");
				sb.append(fsr);
				sb.append("</option>");
			}
			rs.close();
			pst.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	//司法信息信息表点击收藏更新入库
	public void sjxFav(String ids){
		// ids has the form "lshm~xh;lshm~xh". An entry without "~" or with a non-numeric xh throws
		// and stops the loop, but the entries before it stay marked as favourites.
		String[] record = ids.split(";");
		String lshm ="";
		String XH="";
		int xh=0;
		for(int i=0;i<record.length;i++){
			String[] id=record[i].split("~");
			lshm=id[0];
			XH=id[1];
			xh=Integer.parseInt(XH);
			soajdbcdao.sjxFav(lshm,xh);
		}
	}

	//司法信息附件信息表点击收藏更新入库
		public void fjxFav(String ids){
			// For the sender table the id is the serial number alone, so the entries are plain
			// ";"-separated LSHM values.
			String[] id = ids.split(";"); 
			for(int i=0;i<id.length;i++){
				soajdbcdao.fjxFav(id[i]);
			}
		}
	//信息标记更新	
	public String sjxBj(String lshm,int xh){
		// Toggles the recipient row's flag: "1" becomes "2" and any other value, null included,
		// becomes "1". The new value is returned so the page can redraw the marker. The row must
		// exist.
		SoaWsxxSjxId id = new SoaWsxxSjxId(lshm,xh);
		SoaWsxxSjx sjx = findSjxById(id);
		String xxbj = sjx.getXxbj();
		String rtn = "";
		if("1".equals(xxbj)){
			sjx.setXxbj("2");
			rtn = "2";
		}else{
			sjx.setXxbj("1");
			rtn = "1";
		}
		updateSjx(sjx);
		return rtn;
	}
	

	
	
	
	
	
	// 物理删除选中的记录(流水号~序号~类别)，并清理已无依附记录的主表及抄送记录
	public void hszdel(String ids){
		// Each entry is "lshm~xh~lb", where lb 1 deletes a sender row, 2 a recipient row and 3 a
		// hand-over row. xh is parsed before the branch, so it must be numeric even for lb 1. An
		// unknown lb deletes nothing but still puts its serial number into the cleanup list.
		String[] id = ids.split(";");
		StringBuilder lsarr = new StringBuilder();
		for(int i = 0; i < id.length; i ++){
			String lshm = id[i].split("~")[0];
			int xh = Integer.parseInt(id[i].split("~")[1]);
			String lb = id[i].split("~")[2];
			if("1".equals(lb)){
				soajdbcdao.fjxDel(lshm);
			}else if("2".equals(lb)){
				soajdbcdao.sjxDel(lshm, xh);
			}else if("3".equals(lb)){
				soajdbcdao.wjjDel(lshm, xh);
			}
			// Builds ",'A','B'" with quotes doubled; the leading comma is dropped below to give
			// the IN list 'A','B'.
			lsarr.append(",'" + lshm.replace("'", "''") + "'");
		}
		if(lsarr.length() > 0){
			String checks = lsarr.substring(1);
			// The attachment rows go only if no sender row and no hand-over row remain for any
			// listed serial number, and the recipient rows are either gone or none is left with
			// both FSZT and FYDM empty. The counts cover all listed numbers together, so one
			// message that still has rows keeps the attachments of every message in the batch.
			String sql = "delete from SOA_WSXX_FJ where LSHM in (" + checks + ")" + 
						" and (select count(*) from  SOA_WSXX_FJX where LSHM in  (" + checks + ") ) = 0" +
						" and ( (select count(*) from  SOA_WSXX_SJX where LSHM in  (" +  checks + ")) = 0" +
						"  or   ((select count(*) from  SOA_WSXX_SJX where LSHM in  (" +  checks + ")) > 0 and (select count(*) from SOA_WSXX_SJX where (FSZT is null or FSZT = '') and (FYDM is null or FYDM = '') and LSHM in (" + checks + ")) = 0 ))" +
						" and (select count(*) from  SOA_WSXX_WJJ where LSHM in  (" +  checks + ") ) = 0";
			String sql2 = "delete from SOA_WSXX_SJX_CC where LSHM in (" + checks + ")" + 
						" and (select count(*) from  SOA_WSXX_FJX where LSHM in  (" + checks + ") ) = 0" +
						" and ( (select count(*) from  SOA_WSXX_SJX where LSHM in  (" +  checks + ")) = 0" +
						"  or   ((select count(*) from  SOA_WSXX_SJX where LSHM in  (" +  checks + ")) > 0 and (select count(*) from SOA_WSXX_SJX where (FSZT is null or FSZT = '') and (FYDM is null or FYDM = '') and LSHM in (" + checks + ")) = 0 ))" +
						" and (select count(*) from  SOA_WSXX_WJJ where LSHM in  (" +  checks + ") ) = 0";	
			// Both statements test the same condition and neither touches FJX, SJX or WJJ, so the
			// attachment delete does not change the outcome of the carbon-copy delete.
			soajdbcdao.getJdbcTemplate().execute(sql);
			soajdbcdao.getJdbcTemplate().execute(sql2);
		}
	}
	// 批量恢复(清除删除标记)
	public void doRestore(String ids){
		// Same "lshm~xh~lb" format as hszdel. Restoring sets DELE back to "2", the value that new
		// records receive; each addressed row must exist.
		String[] id = ids.split(";");
		for(int i = 0; i < id.length; i ++){
			String lshm = id[i].split("~")[0];
			int xh = Integer.parseInt(id[i].split("~")[1]);
			String lb = id[i].split("~")[2];
			if("1".equals(lb)){
				SoaWsxxFjx fjx = this.findFjxById(lshm);
				fjx.setDele("2");
				this.updateFjx(fjx);
			}else if("2".equals(lb)){
				SoaWsxxSjx sjx = this.findSjxById(new SoaWsxxSjxId(lshm, xh));
				sjx.setDele("2");
				this.updateSjx(sjx);
			}else if("3".equals(lb)){
				SoaWsxxWjj wjj = this.findWjjById(new SoaWsxxWjjId(lshm, xh));
				wjj.setDele("2");
				this.updateWjj(wjj);
			}
		}
	}
	//主表记录已无依附记录时，物理删除主表及抄送记录；lshms为以逗号开头的带引号流水号列表
	public void checkFjDel(String lshms){
		// Expects the ",'A','B'" form built by the delete methods and does nothing for an empty
		// string. The condition is identical to the one in hszdel and is evaluated over the whole
		// list at once.
		if(lshms.length() > 0){
			String checks = lshms.substring(1);
			String sql = "delete from SOA_WSXX_FJ where LSHM in (" + checks + ")" + 
						" and (select count(*) from  SOA_WSXX_FJX where LSHM in  (" + checks + ") ) = 0" +
						" and ( (select count(*) from  SOA_WSXX_SJX where LSHM in  (" +  checks + ")) = 0" +
						" or ((select count(*) from  SOA_WSXX_SJX where LSHM in  (" +  checks + ")) > 0 and (select count(*) from SOA_WSXX_SJX where (FSZT is null or FSZT = '') and (FYDM is null or FYDM = '') and LSHM in (" + checks + ")) = 0 ))" +
						" and (select count(*) from  SOA_WSXX_WJJ where LSHM in  (" +  checks + ") ) = 0";
			String sql2 = "delete from SOA_WSXX_SJX_CC where LSHM in (" + checks + ")" + 
						" and (select count(*) from  SOA_WSXX_FJX where LSHM in  (" + checks + ") ) = 0" +
						" and ( (select count(*) from  SOA_WSXX_SJX where LSHM in  (" +  checks + ")) = 0" +
						"  or   ((select count(*) from  SOA_WSXX_SJX where LSHM in  (" +  checks + ")) > 0 and (select count(*) from SOA_WSXX_SJX where (FSZT is null or FSZT = '') and (FYDM is null or FYDM = '') and LSHM in (" + checks + ")) = 0 ))" +
						" and (select count(*) from  SOA_WSXX_WJJ where LSHM in  (" +  checks + ") ) = 0";
			soajdbcdao.getJdbcTemplate().execute(sql);
			soajdbcdao.getJdbcTemplate().execute(sql2);
		}	
	}
	/**
	 * 根据流水号和序号删除或标记删除记录
	 * @param ids      流水号~序号，多条以;分隔
	 * @param opttype  1、物理删除;其他、打删除标记
	 */
	public void sjxDel(String ids,String opttype){
		// opttype "1" deletes each addressed row and queues its serial number for cleanup; any
		// other value only sets DELE to "1" so the row moves to the recycle bin.
		String[] record = ids.split(";");
		String lshm = "";
		String XH = "";
		int xh = 0;
		StringBuilder delarr = new StringBuilder();
		for(int i = 0; i < record.length; i ++){
			String[] id = record[i].split("~");
			lshm = id[0];
			XH = id[1];
			xh = Integer.parseInt(XH);
			SoaWsxxSjxId Id = new SoaWsxxSjxId(lshm,xh);
			SoaWsxxSjx sjx = this.findSjxById(Id);
			if("1".equals(opttype)){
				sjxdao.delete(sjx);
				delarr.append(",'" + lshm.replace("'", "''") + "'");
			}else{
				sjx.setDele("1");
				sjxdao.update(sjx);
			}
		}
		// The flush makes Hibernate issue the pending deletes as SQL before checkFjDel counts the
		// remaining rows through JDBC.
		if("1".equals(opttype)){
			sjxdao.getHibernateTemplate().flush();
			this.checkFjDel(delarr.toString());
		}
	}	
	/**
	 * Sender rows are addressed by plain ";"-separated serial numbers; the rest of the flow, flush
	 * included, matches sjxDel.
	 */
	public void fjxDel(String ids,String opttype){
		String[] id = ids.split(";");
		StringBuilder delarr = new StringBuilder();
		for(int i = 0; i < id.length ; i ++){
			SoaWsxxFjx fjx = this.findFjxById(id[i]);
			if("1".equals(opttype)){
				fjxdao.delete(fjx);		
				delarr.append(",'" + id[i].replace("'", "''") + "'");
			}else{
				fjx.setDele("1");
				this.updateFjx(fjx);
			}
		}
		if("1".equals(opttype)){
			// The flush goes through the recipient DAO's template even though the deleted rows
			// belong to the sender DAO.
			sjxdao.getHibernateTemplate().flush();
			this.checkFjDel(delarr.toString());
		}
	}	
	/**
	 * Hand-over rows use the same "lshm~xh;..." ids and the same opttype rule as sjxDel.
	 */
	public void wjjDel(String ids, String opttype){
		String[] arr = ids.split(";");
		int len = arr.length;
		StringBuilder delarr = new StringBuilder();
		for(int i = 0; i < len; i ++){
			String[] id = arr[i].split("~");
			String lshm = id[0];
			int xh = Integer.parseInt(id[1]);
			SoaWsxxWjjId Id = new SoaWsxxWjjId(lshm, xh);
			SoaWsxxWjj wjj = this.findWjjById(Id);
			if("1".equals(opttype)){
				wjjdao.delete(wjj);
				delarr.append(",'" + lshm.replace("'", "''") + "'");
			}else{
				wjj.setDele("1");
				wjjdao.update(wjj);
			}
		}
		if("1".equals(opttype)){
			sjxdao.getHibernateTemplate().flush();
			this.checkFjDel(delarr.toString());
		}
	}
	
	/**
	 * Deletes every row of the listed messages from all five tables, with no checks. ids is
	 * comma-separated, and "A,B" becomes the IN list 'A','B' with inner quotes doubled.
	 */
	public void allDelFromFjx(String ids){
		String[] idsArr = ids.split(",");
		List<String> idsA = new ArrayList<String>();
		for(String id:idsArr){
			idsA.add("'"+id.replace("'", "''")+"'");
		}
		String ids_ext = StringUtils.join(idsA,",");
		String sjxSql = "delete from SOA_WSXX_SJX where LSHM in (" + ids_ext + ")";
		String fjxSql = "delete from SOA_WSXX_FJX where LSHM in (" + ids_ext + ")";
		String wjjSql = "delete from SOA_WSXX_WJJ where LSHM in (" + ids_ext + ")";
		String fjSql = "delete from SOA_WSXX_FJ where LSHM in (" + ids_ext + ")";
		String sjxccSql = "delete from SOA_WSXX_SJX_CC where LSHM in (" + ids_ext + ")";
		this.getSoajdbcdao().getJdbcTemplate().execute(sjxSql);
		this.getSoajdbcdao().getJdbcTemplate().execute(fjxSql);
		this.getSoajdbcdao().getJdbcTemplate().execute(wjjSql);
		this.getSoajdbcdao().getJdbcTemplate().execute(fjSql);
		this.getSoajdbcdao().getJdbcTemplate().execute(sjxccSql);
	}
	
	/**
	 * 设置文件的阅读状态
	 */
	public String sjxRead(String lshm,int xh){
	    // Marks one recipient row as read and returns "1" if it was already read, "2" if this call
	    // marked it. Only on first reading does it stamp the receive date and time on the
	    // recipient row and copy them, date converted and time appended after a space, onto the
	    // sender row.
	    SoaWsxxSjxId id = new SoaWsxxSjxId(lshm,xh);
		SoaWsxxSjx sjx = this.findSjxById(id);
		
		SoaWsxxFjx fjx = this.findFjxById(lshm);
		
		String jsbz =sjx.getJsbz();
		String rtn = "";
		String jsrq = "";
		String jssj = "";
		if("1".equals(jsbz)){
			rtn="1";//表示已读
		}
		else{
			sjx.setJsbz("1");
			jsrq = formatDate();
			jssj = formatTime();
			sjx.setJsrq(jsrq);
			sjx.setJssj(jssj);
			this.updateSjx(sjx);
			// The flush comes before the sender row changes so the recipient update has been
			// issued even if the later sender update fails.
			sjxdao.getHibernateTemplate().flush();
			if(fjx!=null){
				jsrq=UtilComm.convertRq2(jsrq)+" "+jssj;
				fjx.setJsrq(jsrq);
				this.updateFjx(fjx);
				fjxdao.getHibernateTemplate().flush();
			}
		    rtn="2";//表示未读
		}
		return rtn;
	}
	
	/**
	 * 文件接收表里面的标记信息切换
	 */
	public String fjxBj(String lshm){
		// Same "1"/"2" toggle as sjxBj, applied to the sender row addressed by serial number
		// alone.
		SoaWsxxFjx fjx = this.findFjxById(lshm);
		String xxbj = fjx.getXxbj();
		String rtn = "";
		if("1".equals(xxbj)){
			fjx.setXxbj("2");
			rtn ="2";
		}else{
			fjx.setXxbj("1");
			rtn ="1";
		}
		this.updateFjx(fjx);
		return rtn;
	}
	
	/**
	 * 传递文件接收表里面的标记信息切换
	 */
	public String wjjBj(String lshm,int xh){
		// Same toggle for a hand-over row addressed by serial number and sequence number.
		SoaWsxxWjjId id = new SoaWsxxWjjId(lshm,xh);
		SoaWsxxWjj wjj = this.findWjjById(id);
		String xxbj = wjj.getXxbj();
		String rtn = "";
		if("1".equals(xxbj)){
			wjj.setXxbj("2");
			rtn ="2";
		}else{
			wjj.setXxbj("1");
			rtn ="1";
		}
		this.updateWjj(wjj);
		return rtn;
	}

	/*
	 * 当前时间 HH:mm:ss
	 */
	public String formatTime(){		
		// A new SimpleDateFormat is built on every call, so the method has no shared formatter
		// state across threads.
		SimpleDateFormat sd =new SimpleDateFormat("HH:mm:ss");
		Date date=new Date();
		String tp=sd.format(date);
		return tp;
	}
	/**
	 * Eight-digit year, month and day with no separators, the form stored in the date columns.
	 */
	public String formatDate(){		
		SimpleDateFormat sd =new SimpleDateFormat("yyyyMMdd");
		Date date=new Date();
		String tp=sd.format(date);
		return tp;
	}
	
	/**
	 * Renders one clickable icon per attachment row. fileExt must hold at least ten icon names in
	 * this order: Word, Excel, PDF, archive, image, slide, text, web page, executable, other. Rows
	 * with a blank XH are skipped; a null or empty serial number or list gives "".
	 */
	public static String fjShow(HttpServletRequest request,String lshm,List<Map<String,String>> fjxx,String[] fileExt ){
		if(lshm==null||fjxx==null||"".equals(lshm)||fjxx.size()==0){
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("&nbsp;&nbsp;");
		String xh = "";
		String name = "";
		String ext = "";
		String path = WebUtils.getContextPath(request)+"/frame/images/ext/";
		for(Map<String,String> row:fjxx){
			xh= UtilComm.trim(row.get("XH"));
			name = row.get("XFJM");
			if(UtilComm.isEmpty(xh)){	
				continue;
			}
			ext = getFileExt(name);
			// The "lshm~xh" id is escaped for a JavaScript string first and then for the HTML
			// attribute, because it ends up inside a quoted JS argument within an onclick
			// attribute.
			String fjId = escapeAttr(StringEscapeUtils.escapeJavaScript(lshm+"~"+xh));
			String alt = escapeAttr(name);
			if(".doc".equals(ext)||".docx".equals(ext)){
				sb.append("<img class='fj' onclick=\"downFj('"+fjId+"');\" ").append("' alt='"+alt+"' ");
				sb.append(" src='"+path+fileExt[0]+"' />&nbsp");
			}else if(".xls".equals(ext)||".xlsx".equals(ext)){
				sb.append("<img class='fj' onclick=\"downFj('"+fjId+"');\" ").append("' alt='"+alt+"' ");
				sb.append(" src='"+path+fileExt[1]+"' />&nbsp");
			}else if(".rar".equals(ext)||".zip".equals(ext)){
				sb.append("<img class='fj' onclick=\"downFj('"+fjId+"');\" ").append("' alt='"+alt+"' ");
				sb.append(" src='"+path+fileExt[3]+"' />&nbsp");
			}else if(".pdf".equals(ext)){
				sb.append("<img class='fj' onclick=\"downFj('"+fjId+"');\" ").append("' alt='"+alt+"' ");
				sb.append(" src='"+path+fileExt[2]+"' />&nbsp");
			}else if(".jpg".equals(ext)||".jpeg".equals(ext)||".gif".equals(ext)||".png".equals(ext)||".bmp".equals(ext)){
				sb.append("<img class='fj' onclick=\"downFj('"+fjId+"');\" ").append("' alt='"+alt+"' ");
				sb.append(" src='"+path+fileExt[4]+"' />&nbsp");
			}else if(".ppt".equals(ext)||".pptx".contentEquals(ext)||".pps".equals(ext)){
				sb.append("<img class='fj' onclick=\"downFj('"+fjId+"');\" ").append("' alt='"+alt+"' ");
				sb.append(" src='"+path+fileExt[5]+"' />&nbsp");
			}else if(".txt".equals(ext)||".log".equals(ext)||".jsp".equals(ext)||".java".equals(ext)||".xml".equals(ext)){
				sb.append("<img class='fj' onclick=\"downFj('"+fjId+"');\" ").append("' alt='"+alt+"' ");
				sb.append(" src='"+path+fileExt[6]+"' />&nbsp");
			}else if(".html".equals(ext)||".htm".equals(ext)||".htmlx".equals(ext)||".mht".equals(ext)){
				sb.append("<img class='fj' onclick=\"downFj('"+fjId+"');\" ").append("' alt='"+alt+"' ");
				sb.append(" src='"+path+fileExt[7]+"' />&nbsp");
			}else if(".exe".equals(ext)||".msi".equals(ext)){
				sb.append("<img class='fj' onclick=\"downFj('"+fjId+"');\" ").append("' alt='"+alt+"' ");
				sb.append(" src='"+path+fileExt[8]+"' />&nbsp");
			}else{
				sb.append("<img class='fj' onclick=\"downFj('"+fjId+"');\" ").append("' alt='"+alt+"' ");
				sb.append(" src='"+path+fileExt[9]+"' />&nbsp");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns the lowercased text from the last dot on: "Report.PDF" gives ".pdf" and "a.tar.gz"
	 * gives ".gz"; a name with no dot, an empty name or null gives "".
	 */
	public static String getFileExt(String filename) {
		if(filename==null||"".equals(filename)){
			return "";
		}
		String str = "";
		int index = filename.lastIndexOf(".");
		if (index < 0) {
			return "";
		}
		str=filename.substring(index);
		return str.toLowerCase(); 
	}

	/**
	 * String.valueOf turns null into the text "null" rather than failing. Single quotes become
	 * &#39; because the attributes built here are single-quoted.
	 */
	private static String escapeAttr(String value) {
		return StringEscapeUtils.escapeHtml(String.valueOf(value)).replace("'", "&#39;");
	}

	private static String escapeText(String value) {
		// "&" is replaced first so the entities added by the later replacements are not escaped a
		// second time.
		return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * 获取内容
	 * @param lshm  流水号
	 * @return 内容
	 */
	public String getNr(String lshm) {
		if(lshm == null || "".equals(lshm)){
			return "";
		}
		return soajdbcdao.getNr(lshm);
	}

	
	
	/**
	 * fjxx uses the "xh,name;xh,name;" form that getFjxx produces. split drops the trailing empty
	 * piece. Links are numbered by position (i + 1), not by XH, and an entry without a comma
	 * throws.
	 */
	public String getFjList(String lshm, String fjxx) {
		if("".equals(UtilComm.trim(fjxx))){
			return "";
		}
		StringBuffer sb = new StringBuffer();
		String[] fj = fjxx.split(";");
		int len = fj.length;
		for (int i = 0; i < len; i++) {
			String xh = fj[i].split(",")[0];
			String fjm = fj[i].split(",")[1];
			int XH = i + 1;
			sb.append("&nbsp;&nbsp;<a href='../getFj.jsp?fjbh=" + lshm + "&xh=" + xh + "' target='_blank' >附件" + XH + ":" + escapeText(fjm) + "</a><br>");
		}
		return sb.toString();
	}

	/**
	 * Same links as getFjList, but read straight from the attachment table through getFjxx2, so
	 * they follow XH order and leave out the body row "00".
	 */
	public String getFjList2(String lshm) {
		List<Map<String, String>> list = getFjxx2(lshm);
		StringBuffer sb = new StringBuffer();
		if(list!=null && list.size()>0){
			int i = 1;
			for (Map<String, String> row : list) {
				String xh = UtilComm.trim(row.get("XH"));
				String fjm = UtilComm.trim(row.get("XFJM"));
				sb.append("&nbsp;&nbsp;<a href='../getFj.jsp?fjbh=" + lshm + "&xh=" + xh + "' target='_blank' >附件" + i + ":" + escapeText(fjm) + "</a><br>");
				i++;
			}
		}
		return sb.toString();
	}
	
	public String getJssj(String lshm) {
		String Jssj = "";
		// jsrq sorts ascending and jssj descending, so the first row is the earliest receive date
		// and, within that date, its latest time.
		String hql = "from SoaWsxxSjx where id.lshm = '"+lshm+"' and jsbz = '1' order by jsrq ,jssj desc";
		List<SoaWsxxSjx> list = sjxdao.findByHql(hql);
		if (list.size() > 0) {
			String jsrq = UtilComm.convertRq2(list.get(0).getJsrq());
			String jssj = UtilComm.trim(list.get(0).getJssj());
			if(!"".equals(jssj)){
				// Only hours and minutes are kept: "14:32:07" shows as "14:32"; a stored time
				// shorter than five characters would throw here.
				Jssj = jsrq + "&nbsp;" + jssj.substring(0,5);
			}
		}
		return Jssj;
	}
	
	/**
	 * Option list of the recipients of messages sfrr sent. The HQL ORDER BY is replaced by the
	 * collator sort below, and selected must not be null.
	 */
	public String getFjxJsrOption(String sfrr,String selected,boolean empty) {
		StringBuilder sb = new StringBuilder();
		if(empty){
			sb.append("<option></option>");
		}
		String query = "select distinct jsrr,jsrrxm from SoaWsxxSjx  where   sfrr ='"+sfrr+"'"
		+" order by jsrrxm desc ";
		List<Object> list = sjxdao.findByHql(query);
		// 按接收人姓名（为空时取用户名称）以中文排序
		Collections.sort(list,new Comparator<Object>(){    
	        @Override    
	        public int compare(Object ob1,Object ob2) {    
	            Object[] fsr1 = (Object[])ob1;
	            Object[] fsr2 = (Object[])ob2;
	            String name1="";
	            String name2="";
	            if(UtilComm.isEmpty((String)fsr1[1])){
	            	name1=UtilComm.getYhmc((String)fsr1[0]);
	            }else{
	            	name1=(String)fsr1[1];
	            }
	            if(UtilComm.isEmpty((String)fsr2[1])){
	            	name2=UtilComm.getYhmc((String)fsr2[0]);
	            }else{
	            	name2=(String)fsr2[1];
	            }
	            return Collator.getInstance(Locale.CHINESE).compare(name1,name2);
	        }    
	    } ); 
		for (Object ob : list) {
			Object[] fsr = (Object[])ob;
			if(selected.equals(fsr[0])){
				sb.append("<option value='"+fsr[0]+"' selected>");
				if(UtilComm.isEmpty((String)fsr[1])){
					sb.append(UtilComm.getYhmc((String)fsr[0]));
				}else{
					sb.append(fsr[1]);
				}
				sb.append("</option>");
			}else{
				sb.append("<option value='"+fsr[0]+"'>");
				if(UtilComm.isEmpty((String)fsr[1])){
					sb.append(UtilComm.getYhmc((String)fsr[0]));
				}else{
					sb.append(fsr[1]);
				}
				sb.append("</option>");
			}
		}
		return sb.toString();
	}

	/**
	 * 截取时间的前5位
	 * @param time
	 * @return
	 */
	public static String cutTime(String time){
		// "14:32:07" gives "14:32". Anything null or shorter than six characters, including an
		// already cut "14:32", gives "".
		if(time == null || time.length() < 6){
			return "";
		}
		return time.substring(0,5);
	}
	/**
	 * 得到最新的编号
	 * @param con
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	public String getLatestBh(Connection con,String sql) throws Exception {
		// Returns the first column of the first row on the caller's connection and leaves the
		// connection open. A MAX over no matching rows still returns one row holding NULL, so the
		// result is null in that case and "" only when the query throws.
		String bh = "";
		Statement st = null;
		ResultSet rs = null;
		try {
			st = con.createStatement();
			rs = st.executeQuery(sql);
			if (rs.next()) bh = rs.getString(1);
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			DBUtils.close(null, st, null,rs);
		}
		return bh;
	}
	/**
	 * 得到最新编号
	 * @param con
	 * @param fydm 法院代码
	 * @return
	 * @throws Exception
	 */
	public String newLshm(Connection con,String fydm) throws Exception{
		// Serial number format: court code, yyMMdd, then a six-digit sequence. The method takes
		// the highest number already used today across the sender, recipient, hand-over and
		// attachment tables and builds the next one; any exception leaves the result "".
		String bh = "";
		String fjx = "";
		String sjx = "";
		String wjj = "";
		String tp = "";
		String fj = "";
		String sql = "";
		SimpleDateFormat sd = new SimpleDateFormat("yyMMdd");
		Date date = new Date();
		String dt2 = sd.format(date).toString();
		try {
			
			// 获取各表中当天编号的最大值
			sql = "SELECT MAX(LSHM) FROM SOA_WSXX_FJX WHERE LSHM LIKE '"+fydm+dt2+"%'  ";
			fjx = this.getLatestBh(con,sql);
			sql = "SELECT MAX(LSHM) FROM SOA_WSXX_SJX WHERE LSHM LIKE '"+fydm+dt2+"%'";
			sjx = this.getLatestBh(con,sql);
			sql = "SELECT MAX(LSHM) FROM SOA_WSXX_WJJ WHERE LSHM LIKE '"+fydm+dt2+"%'";
			wjj = this.getLatestBh(con,sql);
			// 从附件表取值判断
			sql = "select MAX(LSHM) FROM SOA_WSXX_FJ WHERE LSHM LIKE '"+fydm+dt2+"%'";
			fj = this.getLatestBh(con,sql);
			// This chain picks the greatest of the non-null sender, recipient and hand-over maxima
			// by string comparison; for example, with only the recipient and hand-over values
			// present the larger of the two is taken, and all null gives "".
			if(fjx==null&&sjx!=null&&wjj!=null){
				if(sjx.compareTo(wjj)<=0){
					tp = wjj;
				}else{
					tp = sjx;
				}
			}else if(fjx==null&&sjx!=null&&wjj==null){
				tp = sjx;
			}else if(fjx==null&&sjx==null&&wjj!=null){
				tp = wjj;
			}else if(fjx==null&&sjx==null&&wjj==null){
				tp = "";
			}else if(fjx!=null&&sjx!=null&&wjj!=null){
				//比大小
				if(fjx.compareTo(sjx)<=0){
					if(wjj.compareTo(sjx)<=0){
						tp = sjx;
					}else{
						tp = wjj;
					}
				}else{
					if(wjj.compareTo(sjx)<=0){
						tp = fjx;
					}else if(fjx.compareTo(wjj)<=0){
						tp = wjj;
					}else{
						tp = fjx;
					}
				}
				
			}else if(fjx!=null&&sjx!=null&&wjj==null){
				if(fjx.compareTo(sjx)<=0){
					tp = sjx;
				}else{
					tp = fjx;
				}
			}else if(fjx!=null&&sjx==null&&wjj!=null){
				if(fjx.compareTo(wjj)<=0){
					tp = wjj;
				}else{
					tp = fjx;
				}
			}else if(fjx!=null&&sjx==null&&wjj==null){
				tp = fjx;
			}
			// 从附件表取值判断
			if(fj!=null &&!"".equals(fj)){
				if(!"".equals(tp)){
					if(Long.parseLong(tp)<Long.parseLong(fj)){
						tp = fj;
					}
				}else{
					tp = fj;
				}
			}
			if(!"".equals(tp)){
				// Characters 6 to 11 are read as the date, which matches the prefix only when the
				// court code is six characters long.
				String dt = tp.substring(6,12);
				//新的日期大，从1开始
				if(dt.compareTo(dt2)<0){
					bh = fydm+dt2+this.to6bit(1);
				}else if(dt.compareTo(dt2)==0){
					int xx = Integer.parseInt(tp.substring(13));
					bh = fydm+dt2+this.to6bit(xx+1);
				}
			}else{
				// Nothing used yet today: the number ends in "000001".
				bh = fydm+dt2+this.to6bit(1);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bh;
	}
	/**
	 * 文件包中共多少附件
	 * @param con
	 * @param fjbh
	 * @return
	 * @throws Exception
	 */
	public int fjCount(Connection con,String fjbh) throws Exception{
		return soajdbcdao.fjCount(con, fjbh);
	}
	
	/**
	 * Pads to at least two digits: 1 gives "01", 12 gives "12", 123 stays "123".
	 */
	public String to2bit(int num){
		String txt = "";
		DecimalFormat def = new DecimalFormat("00");
		txt = def.format(num);
		return txt;
	}
	
	/**
	 * Pads to at least six digits: 42 gives "000042".
	 */
	public String to6bit(int num){
		String txt = "";
		DecimalFormat def = new DecimalFormat("000000");
		txt = def.format(num);
		return txt;
	}
	
	public String getSjxfjxx(Connection con, String lshm){
		return soajdbcdao.getSjxfjxx(con, lshm);
	}
	 
	/**
	 * A save failure is only printed, so the caller cannot tell whether the attachment was stored.
	 */
	public void saveFj(String lshm, String xh,String xfjm,String path){
		try{
			soajdbcdao.saveFj(lshm, xh, xfjm, path);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void sendMail(HttpServletRequest request,String lshm, String fjxx,boolean forward,boolean hasupload,HashMap<String, String> map){
		try{
			soajdbcdao.sendMail(request,lshm,fjxx,forward,hasupload,map);
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Saves a message send: stores the attachments, the body and the
	 * recipient rows, then notifies the recipients.
	 */
	public boolean sendMail_new(HttpServletRequest request,
			Map<String, String> map, String[] path) throws Exception {
		// jsr holds the prefixed recipient tokens and jsrtxt the matching display names, both
		// comma-separated and in the same order; saveSjxCc pairs them by position.
		String jsr = UtilComm.trim((String) map.get("jsr"));// 集合接收人主键值
		String jsrtxt = (String) map.get("jsrtxt");// 集合接收人姓名
		String act = UtilComm.trim((String) map.get("act"));
		String oldlshm = UtilComm.trim((String) map.get("oldlshm"));
		String zhut = UtilComm.trim((String) map.get("zhut"));
		String nr = UtilComm.trim((String) map.get("nr"));
		String dxnr = nr;
		// dxnr keeps the plain text for the SMS copy. The stored body is MIME-encoded as GBK in
		// base64 ("B"); MimeUtility leaves all-ASCII text unchanged.
		nr = MimeUtility.encodeText(nr, "gbk", "B");

		// The subject is later spliced into quoted SQL literals in the recipient inserts, so
		// single quotes are stripped here.
		zhut = zhut.replaceAll("'", "");
		String sfzf = UtilComm.trim((String) map.get("forward"));
		String sffsdx = UtilComm.trim((String) map.get("sffsdx"));
		String dxfssj = UtilComm.trim((String) map.get("rq"));// 定时发送时间
		String sfftdhmess = UtilComm.trim((String) map.get("sfftdhmess"));// 是否同时发送消息
		String sql = "";
		Connection con = null;
		PreparedStatement pst = null;
		Statement stmt = null;
		Statement stmt1 = null;

		ResultSet rs = null;

		boolean rtn = true;
		Set<String> dxjsrSet = new HashSet<String>();
		String dbtype = WebAppContext.getWebConfig().getDbType();
		try {
			con = WebAppContext.getFrameConn();
			HttpSession session = request.getSession();
			// The session must hold a UserBean under "user"; without one the exception reaches the
			// catch and the method returns false.
			UserBean user = (UserBean) session.getAttribute("user");
			String yhdm = user.getYhdm();
			String userFydm = user.getFydm();
			String fsrrxm = new StringBuilder(String.valueOf(user.getFy()
					.getFydc())).append(".").append(user.getYhxm()).toString();

			String lshm = newLshm(con, user.getFydm());// 得到流水号码

			Timestamp ts = new Timestamp(System.currentTimeMillis());
			String fsrq = formatDate();// 发送日期
			String fssj = formatTime();// 发送时间

			// The carbon-copy row is written first and swallows its own errors, so a failure there
			// never stops the send.
			saveSjxCc(con, lshm, jsr, jsrtxt, yhdm);
			int fjxh = 0;
			int k = 1;
			String fjxx = "";// 附件信息
			StringBuilder sb = new StringBuilder();

			// On a forward, every attachment of the old message except its body row "00" is copied
			// under the new serial number. fjxh starts at the old attachment count so new uploads
			// continue the numbering. Only the DB2 branch writes the values into the SQL text; the
			// others bind them.
			if (("forward".equals(act))
					&& ("1".equals(sfzf))) {
				fjxx = getSjxfjxx(con, oldlshm);// 转发
				sb.append(fjxx);
				fjxh = fjCount(con, oldlshm);

				if (dbtype.equals("db2")) {
					sql = new StringBuilder("INSERT INTO SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) SELECT '").append(lshm).append("',XH,XFJM,XXFJ,'").append(ts).append("' FROM SOA_WSXX_FJ WHERE LSHM='").append(String.valueOf(oldlshm).replace("'", "''")).append("' and XH<>'00'").toString();
					pst = con.prepareStatement(sql);
				} else {
					sql = "INSERT INTO SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) SELECT ?,XH,XFJM,XXFJ,? FROM SOA_WSXX_FJ WHERE LSHM=? and XH<>'00'";
					pst = con.prepareStatement(sql);
					pst.setString(1, lshm);// LSHM
					pst.setTimestamp(2, ts);
					pst.setString(3, oldlshm);
				}
				pst.executeUpdate();
				pst.close();
			}

			// With no forward this makes the first new attachment "01"; after forwarding three
			// attachments it makes it "04".
			fjxh++;
			// 备份附件文件夹
			String savedir = new StringBuilder(String
					.valueOf(((HttpServletRequest) request).getSession()
							.getServletContext().getRealPath("/")))
					.append("wsxxBackUp/").toString();

			// Backups go to wsxxBackUp under the web root. mkdirs runs only when the folder is
			// missing, and a failed mkdirs is not reported.
			File d = new File(savedir);
			if ((!d.exists()) && (d.mkdirs())) {
				logger.info(" create success ");
			}

			String filename = "";
			String filepath = "";
			String fjxhs = "";
			if (path != null) {
				for (int i = 0; i < path.length; i++) {
					// Each entry is "display name|server file path"; null, "" and "null" entries
					// are skipped, and an entry without "|" throws and rolls back the send.
					if ((path[i] == null) || ("".equals(path[i]))
							|| ("null".equals(path[i]))) {
						continue;
					}
					filename = path[i].split("\\|")[0];
					filepath = path[i].split("\\|")[1];

					fjxhs = to2bit(fjxh);

					sb.append(to2bit(fjxh)).append(",").append(filename)
							.append(";");

					File file = new File(filepath);
					FileInputStream fis = new FileInputStream(file);
					if ((dbtype.equals("sybase"))
							|| (dbtype.equals("db2")) || dbtype.equals("mysql")) {
						sql = "INSERT INTO SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) VALUES(?,?,?,?,?)";
						pst = con.prepareStatement(sql);
						k = 1;
						pst.setString(k++, lshm);// LSHM
						pst.setString(k++, fjxhs);// XH
						pst.setString(k++, filename);// XFJM
						// The byte count passed to the driver is fis.available(), read from the
						// freshly opened file stream.
						pst.setBinaryStream(k++, fis, fis.available());// XXFJ
						pst.setTimestamp(k++, ts);// FJRQ
						pst.executeUpdate();
						pst.close();
					} else if (dbtype.equals("oracle")) {
						// For Oracle the row is inserted with empty_blob() and then reselected FOR
						// UPDATE so the file can be written through the oracle.sql.BLOB output
						// stream; the select must follow the insert on the same connection.
						PreparedStatement st = con
								.prepareStatement("insert into SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) values (?,?,?,empty_blob(),?)");
						k = 1;
						st.setString(k++, lshm);
						st.setString(k++, fjxhs);
						st.setString(k++, filename);
						st.setTimestamp(k++, ts);
						st.executeUpdate();
						st.close();
						st = con.prepareStatement(
								"select XXFJ from SOA_WSXX_FJ where LSHM = ? and XH = ? for update");
						st.setString(1, lshm);
						st.setString(2, fjxhs);
						rs = st.executeQuery();
						if (rs.next()) {
							BLOB blob = (BLOB) rs.getBlob("XXFJ");
							OutputStream outStream = blob
									.getBinaryOutputStream();
							byte[] data = new byte[fis.available()];
							fis.read(data);

							outStream.write(data, 0, data.length);
							outStream.flush();
							outStream.close();
						}
						rs.close();
						st.close();
					}
					// 备份附件
					String bakUpPath = new StringBuilder(String
							.valueOf(savedir)).append(lshm).append("_")
							.append(fjxhs).append(getFileExt(filename))
							.toString();
					File newFile = new File(bakUpPath);
					FileInputStream input = new FileInputStream(file);
					FileOutputStream out = new FileOutputStream(newFile);
					byte[] buffer = new byte[2048];
					int size = 0;
					while ((size = input.read(buffer)) != -1) {
						out.write(buffer, 0, size);
					}
					out.flush();

					input.close();
					out.close();
					if (fis != null) {
						fis.close();
					}
					fjxh++;
				}
			}
			fjxx = sb.toString();

			// The body is stored as an attachment row with XH "00" and a fixed label, which is why
			// the attachment queries elsewhere filter out XH "00".
			if ((dbtype.equals("sybase")) || (dbtype.equals("db2")) || dbtype.equals("mysql")) {
				sql = "INSERT INTO SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) VALUES(?,?,?,?,?)";
				k = 1;
				pst = con.prepareStatement(sql);
				pst.setString(k++, lshm);
				pst.setString(k++, "00");
				pst.setString(k++, "本条记录存放邮件正文信息,编号00");
				pst.setBytes(k++, nr.getBytes());
				pst.setTimestamp(k++, ts);
				pst.executeUpdate();
				pst.close();
			} else if (dbtype.equals("oracle")) {
				PreparedStatement st = con
						.prepareStatement("insert into SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) values (?,?,?,empty_blob(),?)");
				k = 1;
				st.setString(k++, lshm);
				st.setString(k++, "00");
				st.setString(k++, "本条记录存放邮件正文信息,编号00");
				st.setTimestamp(k++, ts);
				st.executeUpdate();
				st.close();
				st = con.prepareStatement(
						"select XXFJ from SOA_WSXX_FJ where LSHM = ? and XH = '00' for update");
				st.setString(1, lshm);
				rs = st.executeQuery();
				if (rs.next()) {
					BLOB blob = (BLOB) rs.getBlob("XXFJ");
					OutputStream outStream = blob.getBinaryOutputStream();
					byte[] data = nr.getBytes();
					outStream.write(data, 0, data.length);
					outStream.flush();
					outStream.close();
				}
				rs.close();
				st.close();
			}
			// Five or more names shrink to the first four plus "等": "A,B,C,D,E" becomes
			// "A,B,C,D等". Otherwise a trailing comma is cut, so "A,B," becomes "A,B".
			String[] jarr = jsrtxt.split(",");
			if (jarr.length >= 5) {
				jsrtxt = new StringBuilder(String.valueOf(jarr[0])).append(",")
						.append(jarr[1]).append(",").append(jarr[2])
						.append(",").append(jarr[3]).append("等").toString();
			}

			if (jsrtxt.endsWith(",")) {
				jsrtxt = jsrtxt.substring(0, jsrtxt.length() - 1);
			}

			// The sender row stores the display-name text in JSRR and starts with DELE "2" and
			// XXBJ "2", the same values restore and the flag toggles use for the normal state.
			sql = "INSERT INTO SOA_WSXX_FJX(LSHM,SFRR,FSRQ,FSSJ,ZHUT,JSRR,DELE,XXBJ) VALUES(?,?,?,?,?,?,?,?)";
			pst = con.prepareStatement(sql);
			k = 1;
			pst.setString(k++, lshm);// LSHM
			pst.setString(k++, yhdm);// SFRR
			pst.setString(k++, fsrq);// FSRQ
			pst.setString(k++, fssj);// FSSJ
			pst.setString(k++, zhut);// ZHUT
			pst.setString(k++, jsrtxt);// JSRR
			pst.setString(k++, "2");// DELE
			pst.setString(k++, "2");// XXBJ
			pst.executeUpdate();
			pst.close();

			// 重新分析查询的接收人
			String arr[] = jsr.split(",");
			StringBuilder sqlbf = new StringBuilder();

			StringBuilder sqlbfFZT = new StringBuilder();

			StringBuilder sqlbfFJY = new StringBuilder();
			StringBuilder sqlbfMbry = new StringBuilder();
			List<String> notLoginsList = new ArrayList<String>();
			for (String s : arr) {
				if (s.startsWith("fy_")) {
					String dwdm = s.substring(3).replace("'", "''");
					if (sqlbf.length() > 0) {
						sqlbf.append(" or ");
					}
					sqlbf.append(new StringBuilder(" DWDM='").append(dwdm)
							.append("'").toString());
				}
				// bm_ matches by prefix (YHBM like '<code>%'), so users of every department whose
				// code starts with the chosen one are included.
				if (s.startsWith("bm_")) {
					String bmdm = s.substring(3).replace("'", "''");
					if (sqlbf.length() > 0) {
						sqlbf.append(" or ");
					}
					sqlbf.append(new StringBuilder("  YHBM like '")
							.append(bmdm).append("%'").toString());
				}
				// The bare "xz_" token means all of the sender's groups: members of groups the
				// sender owns, users the owner's groups are shared with, and the members and
				// shared users of other groups shared to the sender, all limited to groups with
				// SFGX '1' and SFJY not '1'.
				if (s.equals("xz_")) {
					if (sqlbf.length() > 0) {
						sqlbf.append(" or ");
					}
					sqlbf.append(new StringBuilder(
							"   YHDM in (select b.RYDM from  SOA_WSXX_XZ a,SOA_WSXX_XZRY b where isnull(b.LX,'0')<>'1' and  a.YHDM='")
									.append(yhdm).append("' AND a.XZH=b.XZH )")
									.toString());
					sqlbf.append(" or ");
					sqlbf.append(new StringBuilder(
							"   YHDM in (select c.GXYHDM from SOA_WSXX_XZGX c,SOA_WSXX_XZ d where c.XZH=d.XZH and isnull(d.SFGX,'')='1' and isnull(d.SFJY,'')<>'1' and d.YHDM='")
									.append(yhdm).append("')").toString());
					sqlbf.append(" or ");
					sqlbf.append(new StringBuilder(
							"   YHDM in (select c.GXYHDM from SOA_WSXX_XZGX c,SOA_WSXX_XZ d where c.XZH=d.XZH and isnull(d.SFGX,'')='1' and isnull(d.SFJY,'')<>'1' and  c.XZH IN (SELECT XZH FROM SOA_WSXX_XZGX WHERE GXYHDM='")
									.append(yhdm).append("') )").toString());
					sqlbf.append(" or ");
					sqlbf.append(new StringBuilder(
							"   YHDM in (select d.RYDM from SOA_WSXX_XZGX c,SOA_WSXX_XZRY d,SOA_WSXX_XZ e where isnull(d.LX,'0')<>'1' and c.XZH=d.XZH and c.XZH=e.XZH and isnull(e.SFGX,'')='1' and isnull(e.SFJY,'')<>'1' and  c.XZH IN (SELECT XZH FROM SOA_WSXX_XZGX WHERE GXYHDM='")
									.append(yhdm).append("') )").toString());
					// For the sender's own groups, members with LX '1' are taken through sqlbfFZT
					// instead, because they are not local T_USER rows.
					if (sqlbfFZT.length() > 0) {
						sqlbfFZT.append(" or ");
					}
					sqlbfFZT
							.append(new StringBuilder(
									"   (a.LX = '1' and b.YHDM='").append(yhdm)
									.append("') ").toString());
				}
				// A specific group "xz_<id>" adds only that group's members, when the sender owns
				// it, and its shared users.
				if (s.startsWith("xz_") && s.length() > 3) {
					String xzh = s.substring(3).replace("'", "''");
					if (sqlbf.length() > 0) {
						sqlbf.append(" or ");
					}
					sqlbf.append(new StringBuilder(
							"   YHDM in (select b.RYDM from  SOA_WSXX_XZ a,SOA_WSXX_XZRY b where isnull(b.LX,'0')<>'1' and a.XZH='")
									.append(xzh).append("' and a.YHDM='")
									.append(yhdm).append("' AND a.XZH=b.XZH )")
									.toString());
					sqlbf.append(" or ");
					sqlbf.append(new StringBuilder(
							"   YHDM in (select c.GXYHDM from SOA_WSXX_XZGX c,SOA_WSXX_XZ d where c.XZH=d.XZH and isnull(d.SFGX,'')='1' and isnull(d.SFJY,'')<>'1' and d.XZH='")
									.append(xzh).append("')").toString());
					if (sqlbfFZT.length() > 0) {
						sqlbfFZT.append(" or ");
					}
					sqlbfFZT.append(
							new StringBuilder("  ( a.LX = '1' and a.XZH='")
									.append(xzh).append("' and  b.YHDM='")
									.append(yhdm).append("' )").toString());
				}
				// "xr1_<code>" picks one external member of one of the sender's groups.
				if (s.startsWith("xr1_")) {
					String yhid = s.substring(4).replace("'", "''");
					if (sqlbfFZT.length() > 0) {
						sqlbfFZT.append(" or ");
					}
					sqlbfFZT
							.append(new StringBuilder(
									"  ( a.LX = '1' and  b.YHDM='").append(yhdm)
									.append("' and a.RYDM='").append(yhid)
									.append("' )").toString());
				}
				if ((s.startsWith("ry_")) || (s.startsWith("xr_"))) {
					String yhid = s.substring(3).replace("'", "''");
					if (sqlbfFJY.length() > 0) {
						sqlbfFJY.append(" or ");
					}
					sqlbfFJY.append(
							new StringBuilder(" YHDM='").append(yhid)
									.append("' ").toString());
				}
				if (s.startsWith("mbry0_")) {
					String yhid = s.substring(6).replace("'", "''");
					if (sqlbfMbry.length() > 0) {
						sqlbfMbry.append(" or ");
					}
					sqlbfMbry.append(
							new StringBuilder(" YHDM='").append(yhid)
									.append("' ").toString());
				}
				// A mbry1_ token has the form "mbry1_<code>_<name>_<court>", built by
				// getTreeRemoteRy; none of the parts may contain "_" because they are split apart
				// on it below.
				if (s.startsWith("mbry1_")) {
					notLoginsList.add(s);
				}
			}

			// Disabled users (SFJY '1') and users with WSXXBGK '1' are never selected as local
			// recipients.
			String cxsql = "select YHDM from T_USER where isnull(SFJY,'0')<>'1' and isnull(WSXXBGK,'0')<>'1' ";

			if (sqlbfFJY.length() > 0) {
				sqlbfFJY.insert(0, " ( ");
				sqlbfFJY.append(" )");
				if (sqlbf.length() > 0) {
					sqlbf.append(" or ");
				}
				sqlbf.append(sqlbfFJY.toString());
			}

			// The codes of explicitly chosen remote users, so external group members already
			// picked by hand are not added a second time.
			Map<String, String> tempcheckMap = new HashMap<String, String>();
			for (String str : notLoginsList) {
				String[] data = str.split("\\_");
				String jsrr = data[1];

				tempcheckMap.put(jsrr, jsrr);
			}

			stmt = con.createStatement();
			if (sqlbfFZT.length() > 0) {
				// Adds each external member from the selected groups as a synthetic mbry1_ token;
				// its court comes from the member row.
				String xzFwsql = new StringBuilder("select a.RYDM,a.FYDM,a.RYXM from SOA_WSXX_XZ b,SOA_WSXX_XZRY a where a.XZH=b.XZH and ( ")
						.append(sqlbfFZT).append(")").toString();
				rs = stmt.executeQuery(xzFwsql);
				while (rs.next()) {
					String _rydm = rs.getString("RYDM");
					String _fydm = rs.getString("FYDM");
					String _ryxm = rs.getString("RYXM");
					if (!tempcheckMap.containsKey(_rydm)) {
						notLoginsList.add(
								new StringBuilder("mbry1_").append(_rydm)
										.append("_").append(_ryxm).append("_")
										.append(_fydm).toString());
					}
				}
				rs.close();
			}
			tempcheckMap.clear();
			tempcheckMap = null;
			// i is the XH counter shared by all three insert groups, so numbering is continuous: 3
			// local, 2 remote-type-0 and 1 remote user give XH 1–3, 4–5 and 6.
			int i = 1;
			if (sqlbf.length() > 0) {
				cxsql = new StringBuilder(String.valueOf(cxsql)).append("and (")
						.append(sqlbf.toString()).append(" )").toString();
				rs = stmt.executeQuery(cxsql);
				List<String> rylist = new ArrayList<String>();
				while (rs.next()) {
					rylist.add(rs.getString(1));
					dxjsrSet.add(rs.getString(1));
				}
				// All reads on stmt are finished before any statement is added to its batch.
				stmt.clearBatch();
				for (String jsrr : rylist) {
					sql = new StringBuilder(
							"insert into SOA_WSXX_SJX(LSHM,XH,SFRR,FSRQ,FSSJ,ZHUT,JSRR,JSBZ,DELE,XXBJ)values('")
									.append(lshm).append("',").append(i)
									.append(",'").append(yhdm).append("','")
									.append(fsrq).append("','").append(fssj)
									.append("','").append(zhut).append("','")
									.append(jsrr)
									.append("','2','2','2' )").toString();

					stmt.addBatch(sql);
					i++;
				}
			}

			if (sqlbfMbry.length() > 0) {
				// Remote-type-0 users are looked up in the local T_USER table and stored with FSZT
				// '0', the sender's "court short name.name" and the sender's court code.
				String cxsql2 = "select YHDM from T_USER where isnull(SFJY,'0')<>'1' and isnull(WSXXBGK,'0')<>'1'  ";

				cxsql2 = new StringBuilder(String.valueOf(cxsql2)).append("and (")
						.append(sqlbfMbry.toString()).append(" )").toString();
				stmt1 = con.createStatement();
				rs = stmt1.executeQuery(cxsql2);
				List<String> rylist2 = new ArrayList<String>();
				while (rs.next()) {
					rylist2.add(rs.getString(1));
					dxjsrSet.add(rs.getString(1));
				}
				for (String jsrr : rylist2) {
					String jsrxm = UtilComm.getYhmc(jsrr);

					sql = new StringBuilder(
							"insert into SOA_WSXX_SJX(LSHM,XH,SFRR,FSRQ,FSSJ,ZHUT,JSRR,JSBZ,DELE,XXBJ,FSZT,JSRRXM,FSRRXM,FYDM)values('")
									.append(lshm).append("',").append(i)
									.append(",'").append(yhdm).append("','")
									.append(fsrq).append("','").append(fssj)
									.append("','").append(zhut).append("','")
									.append(jsrr)
									.append("','2','2','2','0','")
									.append(jsrxm).append("','")
									.append(fsrrxm).append("','")
									.append(userFydm).append("')").toString();

					stmt.addBatch(sql);
					i++;
				}
			}

			// Remote users are stored with their target court in MBFY and the name carried in the
			// token, and MailPushOnceThread is started later for them.
			for (String str : notLoginsList) {
				String[] data = str.split("\\_");
				String jsrr = data[1];
				String yhxm = data[2];
				String mbfy = data[3];
				dxjsrSet.add(jsrr);
				sql = new StringBuilder(
						"insert into SOA_WSXX_SJX(LSHM,XH,SFRR,FSRQ,FSSJ,ZHUT,JSRR,JSBZ,DELE,XXBJ,FSZT,MBFY,JSRRXM,FSRRXM,FYDM)values('")
								.append(lshm).append("',").append(i)
								.append(",'").append(yhdm).append("','")
								.append(fsrq).append("','").append(fssj)
								.append("','").append(zhut).append("','")
								.append(jsrr.replace("'", "''")).append("','2','2','2','0','")
								.append(mbfy.replace("'", "''")).append("','").append(yhxm.replace("'", "''"))
								.append("','").append(fsrrxm).append("','")
								.append(userFydm).append("' )").toString();
				stmt.addBatch(sql);
				i++;
			}

			// Every recipient insert is issued in one batch. The commit here and the rollback in
			// the catch are the only transaction calls in the method.
			stmt.executeBatch();
			con.commit();
			// SMS, instant message and remote push all run after the commit, and each uses
			// dxjsrSet, the deduplicated codes of every recipient group.
			if ("1".equals(sffsdx)) {
				sendMailToMessage(yhdm, user.getYhxm(), dxjsrSet, dxnr,
						dxfssj, zhut);
			}

			if ("1".equals(sfftdhmess)) {
				MsgSendThread textSendThread = new MsgSendThread(user.getYhxm(),
						zhut, dxjsrSet);
				textSendThread.start();
			}

			if (!notLoginsList.isEmpty()) {
				MailPushOnceThread mailPushOnceThread = new MailPushOnceThread(
						lshm);
				mailPushOnceThread.start();
			}
		} catch (Exception e) {
			try {
				if (con != null) {
					con.rollback();
				}
			} catch (Exception ef) {
				ef.printStackTrace();
			}

			rtn = false;
			e.printStackTrace();
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closePStatement(pst);
			DBUtils.closeStatement(stmt);
			DBUtils.closeStatement(stmt1);
			DBUtils.closeConnection(con);
		}
		return rtn;
	}

	
	
	/**
	 * 保存消息抄送信息
	 * @param con
	 * @param lshm
	 * @param jsr
	 * @param jsrtxt
	 * @param yhdm
	 * @throws Exception
	 */
	private void saveSjxCc(Connection con, String lshm, String jsr, String jsrtxt,String yhdm) throws Exception{
		// Writes one SOA_WSXX_SJX_CC row holding the comma-joined names of every recipient, with
		// the group tokens expanded into their members. Errors are printed and not rethrown, so a
		// failed carbon copy does not stop the send.
		String sql = "";
        PreparedStatement pst = null;
        StringBuilder allJsr = new StringBuilder();
		try {
			// 处理接收人id信息 去掉前后的','
			jsr = jsr.trim();
			// Leading and trailing commas are cut so the two lists line up: ",ry_U1,xz_," becomes
			// "ry_U1,xz_". jsrtxt must have at least as many entries as jsr, or the pairing below
			// throws.
			if(jsr.startsWith(",")) {
				jsr = jsr.substring(1);
			}
			if(jsr.endsWith(",")) {
				jsr = jsr.substring(0 , jsr.length()-1);
			}
			jsrtxt = jsrtxt.trim();
			if(jsrtxt.startsWith(",")) {
				jsrtxt = jsrtxt.substring(1);
			}
			if(jsrtxt.endsWith(",")) {
				jsrtxt = jsrtxt.substring(0 , jsrtxt.length()-1);
			}
			String[] jsrArr = jsr.split(",");
			String[] jsrtxtArr = jsrtxt.split(",");
			Map<String , String> map = new HashMap<String, String>();
			Map<String , String> jsrMap = new HashMap<String , String>();
			Map<String , String> filterMap = new HashMap<String , String>();
			for(int i=0 ; i<jsrArr.length ; i++) {
				if(!UtilComm.isEmpty(jsrArr[i])) {
					map.put(jsrArr[i], jsrtxtArr[i]);
				}
			}
			//遍历接收人 将小组展开为其中的人员
			for(Map.Entry<String,String> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				// The bare "xz_" token expands with the same four-way union used by sendMail_new.
				// Members are keyed "xzry_<code>" so the prefix strip below yields the plain user
				// code.
				if("xz_".equals(key)) {
					String xz_ = "select b.RYDM , c.YHXM "
							+ "FROM SOA_WSXX_XZ a , SOA_WSXX_XZRY b , T_USER c "
							+ "where isnull(b.LX , '0') <> '1' "
							+ "AND a.YHDM = ? "
							+ "AND a.XZH = b.XZH "
							+ "AND b.RYDM = c.YHDM "
							+" union "
							+"select b.GXYHDM , c.YHXM FROM SOA_WSXX_XZ a , SOA_WSXX_XZGX b , T_USER c where a.XZH=b.XZH  and b.GXYHDM= c.YHDM "
							+ "and isnull(a.SFGX,'')='1' and isnull(a.SFJY,'')<>'1' and a.YHDM=? "
							+" union "
							+"select a.GXYHDM,c.YHXM from SOA_WSXX_XZGX a,SOA_WSXX_XZ b, T_USER c  where a.XZH=b.XZH and a.GXYHDM=c.YHDM "
							+"and isnull(b.SFGX,'')='1' and isnull(b.SFJY,'')<>'1' and  a.XZH IN (SELECT XZH FROM SOA_WSXX_XZGX WHERE GXYHDM=?) "
							+"union "
							+"select b.RYDM,d.YHXM from SOA_WSXX_XZGX a,SOA_WSXX_XZRY b,SOA_WSXX_XZ c, T_USER d where isnull(b.LX,'0')<>'1' and  "
							+"a.XZH=b.XZH and a.XZH=c.XZH and b.RYDM=d.YHDM and isnull(c.SFGX,'')='1' and isnull(c.SFJY,'')<>'1' and  "
							+"a.XZH IN (SELECT XZH FROM SOA_WSXX_XZGX WHERE GXYHDM=?)";
					List<Map> xz_list = (List) soajdbcdao.getJdbcTemplate().queryForList(xz_, new Object[] {yhdm, yhdm, yhdm, yhdm});
					for(Map<String,String> map_xz : xz_list) {
						jsrMap.put("xzry_" + map_xz.get("RYDM") , map_xz.get("YHXM"));
					}
				}else if(key.startsWith("xz_") && key.length() > 3) {
					String xz_id = key.substring(3);
					String xz_sp = "select b.RYDM , c.YHXM from "
							+ " SOA_WSXX_XZ a,SOA_WSXX_XZRY b , T_USER c "
							+ " where isnull(b.LX,'')<>'1' and a.XZH= ? and a.YHDM =? "
							+ "AND a.XZH=b.XZH AND b.RYDM = c.YHDM"
							+" UNION "
							+"select d.GXYHDM,f.YHXM from SOA_WSXX_XZGX d,SOA_WSXX_XZ e,T_USER f where d.XZH=e.XZH and d.GXYHDM = f.YHDM "
							+ "and isnull(e.SFGX,'')='1' and isnull(e.SFJY,'')<>'1' and e.XZH=?";
					List<Map> xz_list_sp = (List) soajdbcdao.getJdbcTemplate().queryForList(xz_sp, new Object[] {xz_id, yhdm, xz_id});
					for(Map<String,String> map_xz : xz_list_sp) {
						jsrMap.put("xzry_" + map_xz.get("RYDM") , map_xz.get("YHXM"));
					}
				}else {
					jsrMap.put(key, value);
				}
			}
			//将处理过的放进新的滤掉前缀
			for(Map.Entry<String,String> entry : jsrMap.entrySet()) {
				// The part after the first "_" becomes the key: "ry_U1" gives "U1" and
				// "mbry1_U9_Name_X" gives "U9". A user chosen both directly and through a group
				// therefore appears once.
				filterMap.put(entry.getKey().split("_")[1] , entry.getValue());
			}
			// The names follow HashMap iteration order, not the selection order, and every name is
			// followed by a comma.
			for(Map.Entry<String,String> entry : filterMap.entrySet()) {
				allJsr.append(entry.getValue()).append(",");
			}
			String ajjJsrStr = allJsr.toString();
			// Text over 250 characters is cut to 250 and "..." is appended.
			if(ajjJsrStr.length() > 250) {
				ajjJsrStr = ajjJsrStr.substring(0 , 250) + "...";
			}
			sql = "insert into SOA_WSXX_SJX_CC (LSHM , CCXX) values "
					+ "(?,?)";
			pst = con.prepareStatement(sql);
			pst.setString(1, lshm);
			pst.setString(2, ajjJsrStr);
			pst.execute();
        } catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.closePStatement(pst);
		}
	}

	/**
	 * 获取收件箱抄送信息
	 * @param lshm
	 * @return 抄送信息数组
	 */
	public String[] getSjxCc(String lshm){
		// Returns the stored names as an array, or null when no row exists, when the column is
		// null or when anything throws. The early returns inside try still pass through finally,
		// so the connection and statement are closed.
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
        //抄送信息
        String ccxx = "";
        String[] ccxxArray = null;
		try {
			con = WebAppContext.getFrameConn();
			sql = "select CCXX from SOA_WSXX_SJX_CC where LSHM = ?";
			pst = con.prepareStatement(sql);
			pst.setString(1, lshm);
			rs = pst.executeQuery();
			if(rs.next()) {
				ccxx = rs.getString(1);
				if(ccxx == null) {
					return null;
				}
				ccxx = ccxx.trim();
				// The last character is dropped because saveSjxCc ends the text with a comma. An
				// empty stored text makes substring throw, and the catch then leaves the result
				// null.
				ccxx = ccxx.substring(0 , ccxx.length()-1);
				ccxxArray = ccxx.split(",");
			}else {
				return null;
			}
        } catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closePStatement(pst);
			DBUtils.closeConnection(con);
		}
		return ccxxArray;
	}


	/**
	 * 根据所传接收人对抄送地址数组进行筛选 达到效果为自己选择那条消息,那么抄送中会移除此信息的接收人地址,如果全部占一行长度太长,截取部分加上"等"
	 * @param ccxxArray 此消息的抄送信息数组
	 * @param jsr 进行筛选原条件
	 * @return 处理完返回抄送信息 
	 */
	public String setSjxCcTd(String[] ccxxArray , String jsr ){
		//过滤掉当前接收人 超过60个字符时截断并加上"等"
		String ret = "";
		// Drops every entry equal to jsr and joins the rest with commas. Once the text passes 60
		// characters it stops and appends "等", so the result can exceed 60 by one entry. ccxxArray
		// must not be null, although getSjxCc can return null. Example: {"A","B"} with jsr "A"
		// gives "B".
		boolean flag = false;
		for(String s:ccxxArray) {
			if(!jsr.equals(s)) {
				ret = ret + s + ",";
			}
			if(ret.length()>60) {
				flag = true;
				break;
			}
		}
		if(UtilComm.isEmpty(ret)) {
			return "";
		}
		ret = ret.substring(0 , ret.length() - 1);
		if(flag) {
			ret = ret + "等";
		}
		return ret;
	}

	/**
	 * Simpler send path: no recipient expansion, no carbon-copy row and no Oracle BLOB branch. The
	 * body is encoded as gb2312, uploaded source files are deleted after backup, and the
	 * attachment list is stored on the sender and recipient rows.
	 */
	public boolean sendMail(HttpServletRequest request,	Map<String, String> map, String[] path) throws Exception {
		// 接受人编码字符串
		String jsr = UtilComm.trim(map.get("jsr"));
		// 接受人名称字符串
		String jsrtxt = map.get("jsrtxt");
		// 操作动作(forward转发)
		String act = UtilComm.trim(map.get("act"));
		// 原流水号
		String oldlshm = UtilComm.trim(map.get("oldlshm"));
		// 主题
		String zhut = UtilComm.trim(map.get("zhut"));
		// 内容
		String nr = UtilComm.trim(map.get("nr"));
		nr = MimeUtility.encodeText(nr, "gb2312", "B");// base64编码处理
		// 是否转发原文件信息
		String sfzf = UtilComm.trim(map.get("forward"));
		// 发送人用户代码
		String yhdm = UtilComm.trim(map.get("yhdm"));
		// 法院代码
		String fydm = UtilComm.trim(map.get("fydm"));
		String sql = "";
		Connection con = null;
		PreparedStatement pst = null;
		int k = 1;// 记录指针位置

		boolean rtn = true;
		try {
			con = WebAppContext.getFrameConn();
			// The session user is used only when the map lacks either the sender code or the court
			// code, and then both values are replaced.
			if (UtilComm.isEmpty(yhdm) || UtilComm.isEmpty(fydm)) {
				HttpSession session = request.getSession();
				UserBean user = (UserBean) session.getAttribute("user");
				yhdm = user.getYhdm();
				fydm = user.getFydm();
			}
			// 获取流水号
			String lshm = this.newLshm(con, fydm);

			Timestamp ts = new Timestamp(System.currentTimeMillis());
			// 发送日期
			String fsrq = this.formatDate();
			// 发送时间
			String fssj = this.formatTime();

			String fjxx = "";

			StringBuilder sb = new StringBuilder();
			int fjxh = 0;
			// 转发时处理原业务信息的附件
			if ("forward".equals(act) && "1".equals(sfzf)) {
				fjxx = getSjxfjxx(con, oldlshm);
				sb.append(fjxx);// 目录
				// 新附件的序号接在原附件之后
				fjxh = fjCount(con, oldlshm);

				// Forwarded attachments are copied with a subselect, body row "00" excluded, and
				// new uploads continue numbering after the old count.
				sql = "INSERT INTO SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) "
						+ "(SELECT ?,XH,XFJM,XXFJ,? FROM SOA_WSXX_FJ WHERE LSHM=? and XH<>'00')";

				pst = con.prepareStatement(sql);
				// 把旧 附件 加入新的附件表中
				pst.setString(1, lshm);
				pst.setTimestamp(2, ts);
				pst.setString(3, oldlshm);
				pst.executeUpdate();
				pst.close();
			}
			// 文件下标
			fjxh = fjxh + 1;
			//创建备份文件夹
			String savedir = WebAppContext.getServletContextEx().getRealPath("/") + "wsxxBackUp/";
			File d = new File(savedir);
			if (!d.exists() && d.mkdirs()) {
				logger.info(" create success ");
			}

			String filename = "";
			String filepath = "";
			// 上传附件
			String fjxhs = "";
			// 循环处理所有附件
			if (path != null) {
				for (int i = 0; i < path.length; i++) {
					if (path[i] == null || "".equals(path[i]) || "null".equals(path[i])) {
						continue;
					} else {
						filename = path[i].split("\\|")[0];
						filepath = path[i].split("\\|")[1];

						fjxhs = to2bit(fjxh);
						sb.append(to2bit(fjxh)).append(",").append(filename).append(";");// 附件目录
						sql = "INSERT INTO SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) VALUES(?,?,?,?,?)";
						pst = con.prepareStatement(sql);
						k = 1;
						pst.setString(k++, lshm);
						pst.setString(k++, fjxhs);
						pst.setString(k++, filename);
						File file = new File(filepath);
						FileInputStream fis = new FileInputStream(file);
						pst.setBinaryStream(k++, fis, fis.available());
						pst.setTimestamp(k++, ts);

						pst.executeUpdate();
						pst.close();
						 
						 /*#######消息备份######*/
                        String bakUpPath = savedir + lshm + "_" + fjxhs + getFileExt(filename);
                        
                        File newFile = new File(bakUpPath);
                        FileInputStream input = new FileInputStream(file);
                        
                        FileOutputStream out = new FileOutputStream(newFile);
                        byte[] buffer = new byte[2048];
                        int len;
                        while ((len = input.read(buffer)) != -1) {
                             out.write(buffer, 0, len);
                        }
                        out.flush();
                        input.close();
                        out.close();
						 /*#######消息备份######*/

						if (fis != null) {
							fis.close();
							// The uploaded source file is deleted only after its database row and
							// backup copy are written.
							if (file.exists() && file.delete()) {
								logger.info("delete success");
							}
						}
						fjxh = fjxh + 1;
					}
				}
			}
			fjxx = sb.toString();
			sql = "INSERT INTO SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) VALUES(?,?,?,?,?)";
			k = 1;
			pst = con.prepareStatement(sql);
			pst.setString(k++, lshm);
			pst.setString(k++, "00");
			pst.setString(k++, "本条记录存放邮件正文信息,编号00");
			pst.setBytes(k++, nr.getBytes());// 存储内容
			pst.setTimestamp(k++, ts);
			pst.executeUpdate();
			pst.close();

			// 保存消息主信息
			sql = "INSERT INTO SOA_WSXX_FJX(LSHM,SFRR,FSRQ,FSSJ,ZHUT,JSRR,JSRRTXT,DELE,XXBJ,FJXX) VALUES(?,?,?,?,?,?,?,?,?,?)";
			pst = con.prepareStatement(sql);
			k = 1;
			pst.setString(k++, lshm);
			pst.setString(k++, yhdm);
			pst.setString(k++, fsrq);
			pst.setString(k++, fssj);
			pst.setString(k++, zhut);
			pst.setString(k++, jsrtxt);
			pst.setString(k++, jsr);
			pst.setString(k++, "2");// DELE标志
			pst.setString(k++, "2");// 修改标志
			pst.setString(k++, fjxx);// 附件信息
			pst.executeUpdate();
			pst.close();

			// 保存到收件箱表
			sql = "INSERT INTO SOA_WSXX_SJX(LSHM,XH,SFRR,FSRQ,FSSJ,ZHUT,JSRR,JSRQ,JSSJ,JSBZ,DELE,XXBJ,FJXX) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// jsr is expected to start with a comma, so index 0 is empty and the loop starts at 1.
			// For ",U1,U2", U1 gets XH 1 and U2 gets XH 2, and each token is stored as JSRR
			// unchanged.
			String[] jsrs = jsr.split(",");

			for (int i = 1; i < jsrs.length; i++) {
				pst = con.prepareStatement(sql);
				k = 1;
				pst.setString(k++, lshm);
				pst.setInt(k++, i);
				pst.setString(k++, yhdm);
				pst.setString(k++, fsrq);
				pst.setString(k++, fssj);
				pst.setString(k++, zhut);
				pst.setString(k++, jsrs[i]);

				pst.setString(k++, "");
				pst.setString(k++, "");
				pst.setString(k++, "2");// 接收标志
				pst.setString(k++, "2");// DELE标志
				pst.setString(k++, "2");// 修改标志
				pst.setString(k++, fjxx);// 附件目录
				pst.executeUpdate();
				pst.close();
			}
			
			con.commit();

		} catch (Exception e) {
			try {
				if (con != null) {
					con.rollback();
				}
			} catch (Exception ef) {
				ef.printStackTrace();
			}
			rtn = false;
			e.printStackTrace();
		} finally {
			DBUtils.closeConnection(con);
		}
		return rtn;
	}

	/**
	 * 发送邮件的基本方法：此方法为简化版
	 * 
	 * @param request
	 * @param jsrs
	 * @param zhut
	 * @param nr
	 */
	public void sendMail(HttpServletRequest request, String jsrs, String zhut, String nr) {
		try {
			// getRy builds the display names from the same comma-led list. The send result is
			// dropped and exceptions are printed, so the caller gets no failure signal.
			String jsrtxt = getRy(jsrs);
			Map<String, String> map = new HashMap<String, String>();
			map.put("jsr", jsrs);
			map.put("jsrtxt", jsrtxt);
			map.put("zhut", zhut);
			map.put("nr", nr);
			this.sendMail(request, map, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 发送邮件的基本方法：此方法为简化版 
	 * @param request
	 * @param fydm
	 * @param fsr
	 * @param jsrs
	 * @param zhut
	 * @param nr
	 */
	public void sendMail(HttpServletRequest request, String fydm, String fsr, String jsrs,
			String zhut, String nr) {
		try {
			String jsrtxt = getRy(jsrs);
			Map<String, String> map = new HashMap<String, String>();
			// Passing the court and sender through the map avoids the session lookup in sendMail,
			// as long as both are non-empty.
			map.put("fydm", fydm);
			map.put("yhdm", fsr);
			map.put("jsr", jsrs);
			map.put("jsrtxt", jsrtxt);
			map.put("zhut", zhut);
			map.put("nr", nr);
			this.sendMail(request, map, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送邮件的基本方法：此方法为简化版
	 * 
	 * @param request
	 * @param map
	 */
	public void sendMail(HttpServletRequest request, Map<String, String> map) {
		try {
			// The map must provide jsr, jsrtxt, zhut and nr at least; attachments are not
			// supported here because the path array is null.
			this.sendMail(request, map, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取法院选择列表
	 * @param selected
	 * @param empty
	 */
	public String getFyOption(String selected, boolean empty){
		StringBuilder sb = new StringBuilder();
		if(empty){
			sb.append("<option></option>");
		}
		
		TsDmDAO tsDmDAO = (TsDmDAO)WebAppContext.getBeanEx("FrameTsDmDao");
		// Unlike the tree methods, this query does not skip disabled (SFJY '1') courts. selected
		// must not be null.
		String sql = "select distinct RTRIM(CODE) FYDM from TS_DM where KIND = '法院客户'";
		List<Object> list = tsDmDAO.findBySql(sql);
		if(list.size()>0){
			int len = list.size();
			for(int i=0;i<len;i++){
				String fydm = list.get(i).toString();
				if(selected.equals(fydm)){
					sb.append("<option value='").append(fydm).append("' selected>").
					append(UtilComm.getFymc(fydm)).append("</option>");
				}else{
					sb.append("<option value='").append(fydm).append("'>").
					append(UtilComm.getFymc(fydm)).append("</option>");
				}
			}
		}
		return sb.toString();
	}
	/**
	 * 获取角色选择列表
	 * @param selected
	 * @param empty
	 */
	public String getJsOption(String selected,boolean empty){
		StringBuilder sb = new StringBuilder();
		if(empty){
			sb.append("<option></option>");
		}
		// Lists every role, showing names looked up by role code rather than a name column of the
		// role row.
		TRoleDAO tRoleDAO = (TRoleDAO)WebAppContext.getBeanEx("TRoleDAO");
		List<TRole> list = tRoleDAO.findAll();
		for(TRole tl:list){
			String jsdm = tl.getJsdm();
			String jsmc = UtilComm.getJsmc(jsdm);
			if(selected.equals(jsdm)){
				sb.append("<option value='").append(jsdm).append("' selected>").
				append(jsmc).append("</option>");
			}else{
				sb.append("<option value='").append(jsdm).append("'>").
				append(jsmc).append("</option>");
			}
		}
		return sb.toString();
	}


	/**
	 * 
	 * @Title: getbmTreeItem
	 * @Description: 生成树形结构的部门生成方法
	 * @param @param dwdm
	 * @param @param bmmc
	 * @param @param spzw
	 * @param @param jsdm
	 * @param @return  
	 * @return String    返回类型
	 * @throws
	 */
	public String getbmTreeItem(String dwdm, String bmmc, String spzw,String jsdm) {
		// Emits XML tree items for the departments of court dwdm that match the name filter and
		// hold matching users. With a name filter, a matching sub-department makes its parent
		// department appear with a recursive subtree, once for each match. Without a filter, only
		// top-level departments appear, and the else branch excludes sub-departments.
		StringBuilder sb = new StringBuilder();
		TDepartDAO tDepartDAO = (TDepartDAO) WebAppContext.getBeanEx("TDepartDAO");
		String hql = "from TDepart where dwdm = ? ";
		List<Object> params = new ArrayList<Object>();
		params.add(dwdm);
		// An empty bmmc means no name filter; a null bmmc would instead add a LIKE condition.
		if (!"".equals(bmmc)) {
			hql += " and bmmc like ?";
			params.add("%" + bmmc + "%");
		}
		hql += new StringBuilder(" and isnull(sfjy, '0') <> '1' order by pxh, bmmc ").toString();
		List<TDepart> list = tDepartDAO.findByHql(hql, params.toArray());
		for (TDepart tdepart : list) {
			String fbmdm = UtilComm.trim(tdepart.getFbmdm());
			String bmdm = UtilComm.trim(tdepart.getBmdm());
			String Bmmc = UtilComm.trim(tdepart.getBmmc());
			if (!"".equals(fbmdm) && !"".equals(bmmc)) {
				if (this.existBm(bmdm, bmmc, spzw,jsdm, "fbm")	|| this.existRy(bmdm, spzw,jsdm)) {
					String BMMC = UtilComm.getBmmc(fbmdm);
					sb.append(
						new StringBuilder("<item text='").append(BMMC).append("' id='bm_").append(fbmdm).append("' child='1' >\n")
								.toString());
					sb.append(getryTreeItem(fbmdm, bmmc, spzw, jsdm));
					sb.append("</item>\n");
				}
			} else {
				if ("".equals(fbmdm)
						&& (this.existBm(bmdm, bmmc, spzw, jsdm, "fbm") || this.existRy(bmdm, spzw,jsdm))) {
					sb.append(
							new StringBuilder("<item text='").append(Bmmc).append("' id='bm_").append(bmdm).append("' child='1' >\n")
									.toString());
					sb.append(getryTreeItem(bmdm, bmmc, spzw, jsdm));
					sb.append("</item>\n");
				}
			}
		}
		return sb.toString();
	}
	 /**
     * 生成法院客户总节点内容
     * @Title: getFyTree
     * @Description:
     * @param fydm
     * @param bmmc
     * @param spzw
     * @param jsdm
     * @return  
     * @return String  
     *
     */
	public String getFyTree(String fydm, String bmmc, String spzw,String jsdm) {
		StringBuilder sb = new StringBuilder();

		// With a court code the tree holds that court when it has a matching department; otherwise
		// it falls back to the plain list of all courts from generateRyTree.
		if (!"".equals(fydm)){
			if (this.existBm(fydm, bmmc, spzw, jsdm, "dw")) {
				String fymc = UtilComm.getFymc(fydm);
				sb.append(new StringBuilder(
						"<item text='").append(fymc).append("' id='fy_").append(fydm).append("' child='1' open='1'>").toString());
				sb.append(getbmTreeItem(fydm, bmmc, spzw, jsdm));
				sb.append("</item>\n");
			}else{
				sb.append(this.generateRyTree());
			}
		}else {
			// With no court code every enabled court that passes existBm is emitted, opened, with
			// its departments. If none pass, the plain court list is used instead.
			StringBuilder sql = new StringBuilder(
					"select distinct RTRIM(CODE) FYDM from TS_DM where KIND = '法院客户' and isnull(SFJY,'0') <> '1'");
			TsDmDAO tsDmDAO = (TsDmDAO) WebAppContext.getBeanEx("FrameTsDmDao");
			List<Object> list = tsDmDAO.findBySql(sql.toString());
			if(list.size()>0){
				int len = list.size();
				for (int i = 0; i < len; i++) {
					String Fydm = list.get(i).toString();
					String fymc = UtilComm.getFymc(Fydm);
					if (this.existBm(Fydm, bmmc, spzw, jsdm, "dw")) {
						sb.append(new StringBuilder(
								"<item text='").append(fymc).append("' id='fy_").append(Fydm)
								.append("' child='1' open='1'>")
								.toString());
						sb.append(this.getbmTreeItem(Fydm, bmmc, spzw, jsdm));
						sb.append("</item>\n");
					}
				}
				if("".equals(sb.toString())){
					sb.append(this.generateRyTree());
				}
			}
		}
		return sb.toString();
	}

			/**
			 * 
			 * @Title: getTreeRy
			 * @Description: 生成本部门的下级部门的树
			 * @param @param bmdm
			 * @param @return  
			 * @return String    返回类型
			 * @throws
			 */
			public String getTreeRy(String bmdm) {
				// Returns one level below department bmdm: its enabled sub-departments as empty
				// nodes with child='1', then its enabled users as ry_ leaves; anything with
				// WSXXBGK '1' is hidden.
				TUserDAO tUserDAO = (TUserDAO) WebAppContext.getBeanEx("TUserDAO");
				TDepartDAO tDepartDAO = (TDepartDAO) WebAppContext.getBeanEx("TDepartDAO");
				String hql = "from TUser where yhbm = ? and isnull(sfjy,'0')<>'1' order by pxh,yhdm ";
				StringBuilder sb = new StringBuilder();
				List<TUser> list = tUserDAO.findByHql(hql, new Object[]{ bmdm });
				List<TDepart> list1 = tDepartDAO.findByHql("from TDepart where fbmdm =? and isnull(sfjy,'0')<>'1'  order by pxh,bmdm " , new Object[]{ bmdm });
				for (TDepart part : list1) {
					if ("1".equals(part.getWsxxbgk())) {
						continue;
					}
					sb.append(new StringBuilder("<item text='").append(part.getBmmc())
							.append("' id='bm_").append(part.getBmdm()).append("' child='1' >\n").toString());
					sb.append("</item>\n");
				}
				for (TUser user : list) {
					if ("1".equals(user.getWsxxbgk())) {
						continue;
					}
					String yhdm = UtilComm.trim(user.getYhdm());
					String yhmc = UtilComm.trim(user.getYhxm());
					sb.append(new StringBuilder("<item text='").append(yhmc).append("' id='ry_").append(yhdm).append("' child='0' />\n").toString());
				}
				return sb.toString();
			}

	public String getTreeFy(String type) {
		
		// The current user's court code must have at least two characters; codes beginning "51"
		// are handled by getTreeFyForSC.
		String fydm=WebAppContext.getCurrentUser().getFydm();
		//代码以51开头的法院单独处理。
		if("51".equals(fydm.substring(0,2))){
			return getTreeFyForSC(type, fydm);
		}
		StringBuilder sb = new StringBuilder();
		String sql="select distinct RTRIM(CODE) FYDM,(select count(*) from T_DEPART where DWDM=TS_DM.CODE)AS CNT  from TS_DM where KIND = '法院客户' and isnull(SFJY,'0') <> '1'";
		sql+= " and CODE='"+fydm+"'";
		List<Map> list = (List) soajdbcdao.getJdbcTemplate().queryForList(sql);
		List<Map> mbfylist =  (List) soajdbcdao.getJdbcTemplate().queryForList("select FYDM,MBFY,LX,WEBADDR from SOA_WSXX_REMOTE where FYDM=? ORDER BY PXH",new Object[]{fydm});
		
		if(list!=null && list.size()>0){
			String Fydm =(String) list.get(0).get("FYDM");
			int cnt = Integer.parseInt(String.valueOf(list.get(0).get("CNT")));
			String fymc = UtilComm.getFymc(Fydm);
			
			//这里判断下如果存在本地法院的话，则 加载本地法院的数据
			if(cnt>0){
				sb.append("<item text='");
				sb.append(fymc);
				sb.append("' id='fy_");
				sb.append(Fydm);
				sb.append("' child='1'");
				sb.append(" open='1'> \n");
				sb.append(getBmTreeItem(Fydm));
				sb.append("</item>\n");
			}
		}

		// Remote courts are added only for the "remote" and "xz" types, in PXH order, with ids
		// "mbfy<LX>_<code>". Type-1 entries without a web address are skipped because the remote
		// lookups need that address.
		if (("remote".equals(type)&&mbfylist!=null && mbfylist.size()>0)||("xz".equals(type)&&mbfylist!=null && mbfylist.size()>0)) {
			int len = mbfylist.size();
			for (int i = 0; i < len; i++) {
				String mbfy =  (String)mbfylist.get(i).get("MBFY");
				String lx =  (String)mbfylist.get(i).get("LX");
				String fymc = UtilComm.getFymc(mbfy);
				String webaddr = (String)mbfylist.get(i).get("WEBADDR");
				
				if("1".equals(lx) && UtilComm.isEmpty(webaddr)){
					continue;
				}
				sb.append("<item text='").append(fymc).append("' id='mbfy").append(lx).append("_").append(mbfy).append("' child='1' >");
				sb.append("</item>\n");
			}
		}
		
		return sb.toString();
	}
	/**
	 * 生成代码以51开头的法院的远程法院树，下级法院按市分组
	 * @param type
	 * @param fydm
	 * @return
	 */
	public  String  getTreeFyForSC(String type,String fydm){
		// Same as getTreeFy, except that remote courts are ordered by code and grouped under city
		// nodes keyed by the first four characters of the code; codes ending in "0000" stay at the
		// top level.
		StringBuilder scStr = new StringBuilder();
		
		String sql="select distinct RTRIM(CODE) FYDM,(select count(*) from T_DEPART where DWDM=TS_DM.CODE)AS CNT  from TS_DM where KIND = '法院客户' and isnull(SFJY,'0') <> '1'";
		sql+= " and CODE='"+fydm+"'";
		List<Map> list = (List) soajdbcdao.getJdbcTemplate().queryForList(sql);
		List<Map> mbfylist =  (List) soajdbcdao.getJdbcTemplate().queryForList("select FYDM,MBFY,LX,WEBADDR from SOA_WSXX_REMOTE where FYDM=? ORDER BY MBFY",new Object[]{fydm});
		if(list!=null && list.size()>0){
			String Fydm =(String) list.get(0).get("FYDM");
			int cnt = Integer.parseInt(String.valueOf(list.get(0).get("CNT")));
			String fymc = UtilComm.getFymc(Fydm);
			if(cnt>0){
				scStr.append("<item text='");
				scStr.append(fymc);
				scStr.append("' id='fy_");
				scStr.append(Fydm);
				scStr.append("' child='1' open='1' ");
				scStr.append("> \n");
				scStr.append(getBmTreeItem(Fydm));
				scStr.append("</item>\n");
			}
		}
		String _citydm = "";
		if (("remote".equals(type)&&mbfylist!=null && mbfylist.size()>0)||("xz".equals(type)&&mbfylist!=null && mbfylist.size()>0)) {
			for (Map map : mbfylist) {
				String mbfy =  (String)map.get("MBFY");
				String lx =  (String)map.get("LX");
				String fymc = UtilComm.getFymc(mbfy);
				String webaddr = (String)map.get("WEBADDR");
				if("1".equals(lx) && UtilComm.isEmpty(webaddr)){
					continue;
				}
				// The grouping relies on the ORDER BY MBFY, which keeps courts of the same city
				// next to each other. A city node opens when the four-character prefix changes and
				// closes when the next city starts or after the loop.
				if(mbfy.endsWith("0000")){
					scStr.append("<item text='").append(fymc).append("' id='mbfy").append(lx).append("_").append(mbfy).append("' child='1' >");
					scStr.append("</item>\n");
				}else{
					String citydm=mbfy.substring(0, 4);//法院代号的前4位
					if(!UtilComm.isEmpty(_citydm) && !_citydm.equals(citydm)){
						scStr.append("</item>\n");
					}
					if(UtilComm.isEmpty(_citydm) ||  !_citydm.equals(citydm) ){
						_citydm=citydm;
						// The city label comes from the court named by prefix + "00": text up to
						// and including the first "市", else the text before the first "中", else an
						// empty label.
						String _fymc=UtilComm.getFymc(_citydm+"00");
						String cityname="";
						int ps=_fymc.indexOf("市");//看是 市  或 中 为限制
						if(ps>-1){
							cityname=_fymc.substring(0,ps+1);
						}else{
							ps=_fymc.indexOf("中");//看是不是 中
							if(ps>-1){
								cityname=_fymc.substring(0,ps);
							}
						}
						scStr.append("<item text='").append(cityname).append("' id='mbfy").append(lx).append("_").append(_citydm).append("' child='1' >\n");
					}
					scStr.append("<item text='").append(fymc).append("' id='mbfy").append(lx).append("_").append(mbfy).append("' child='1' >");
					scStr.append("</item>\n");
				}
			}
		}
		if(!UtilComm.isEmpty(_citydm)){
			scStr.append("</item>\n");
		}
		return scStr.toString();
		
	}
	/**
	 * 我的通讯录这里比较特殊，需要显示
	 * 全省法院，然后是市的法院，然后是区县级的法院
	 * @return
	 */
	public String getTreeFyForWdTxl(){
		// The address book lists every enabled court sharing a code prefix with the user's court,
		// and its top-level departments. A code ending "0000" uses its first two characters and
		// any other code its first four; only courts with departments appear, in code order.
		String fydm=WebAppContext.getCurrentUser().getFydm();
		String fydm_cx = "";
		//法院代码以0000结尾的按前2位查询，否则按前4位查询
		if(fydm.endsWith("0000")){
			fydm_cx = fydm.substring(0,2);
		}else{
			fydm_cx = fydm.substring(0,4);
		}
		StringBuilder sb = new StringBuilder();
		String sql="select distinct RTRIM(CODE) FYDM,(select count(*) from T_DEPART where DWDM=TS_DM.CODE)AS CNT  from TS_DM where KIND = '法院客户' and isnull(SFJY,'0') <> '1'";
		sql+= " and CODE like'"+fydm_cx+"%' order by FYDM asc";
		List<Map> list = (List) soajdbcdao.getJdbcTemplate().queryForList(sql);
		for (Map map : list) {
			String Fydm =(String) map.get("FYDM");
			int cnt = Integer.parseInt(String.valueOf(map.get("CNT")));
			String fymc = UtilComm.getFymc(Fydm);
			
			if(cnt>0){
				sb.append("<item text='");
				sb.append(fymc);
				sb.append("' id='fy_");
				sb.append(Fydm);
				sb.append("' child='1'");
				sb.append("> \n");
				sb.append(getBmTreeItem(Fydm));
				sb.append("</item>\n");
			}
		}
		return sb.toString();
	}

	/**
	 * 
	 * @Title: getbmTreeItem
	 * @Description: 生成部门树形结构的返回字符串
	 * @param @param list
	 * @param @param fbmdmVal
	 * @param @return  
	 * @return String    返回类型
	 * @throws
	 */
	public String getbmTreeItem(List<TDepart> list, String fbmdmVal) {
		 // Sorts the caller's list in place by PXH, with null as 0, then emits the direct children
		 // of fbmdmVal. Departments with WSXXBGK '1' are hidden, and every item gets child='1',
		 // self-closing when SFLAST is "1" and as an empty open/close pair otherwise.
		 Collections.sort(list,new Comparator<TDepart>() {
	            public int compare(TDepart t1, TDepart t2) {
	            	Integer pxh1 = t1.getPxh()==null?0:t1.getPxh().intValue();
	    			Integer pxh2 = t2.getPxh()==null?0:t2.getPxh().intValue();
	                return pxh1 - pxh2;
	            }
	        });
		StringBuilder sb = new StringBuilder();
		List<TDepart> listChild =null;
		String bmdm = null;
		String bmmc = null;
		String sflast = null;
		String hasChild = null;
		listChild = this.getChildBM(list, fbmdmVal);
		for (TDepart tdepart : listChild) {
			bmdm = UtilComm.trim(tdepart.getBmdm());
			bmmc = UtilComm.trim(tdepart.getBmmc());
			sflast = UtilComm.trim(tdepart.getSflast());
			if ("1".equals(tdepart.getWsxxbgk())) {
				continue;
			}
			if ("1".equals(sflast)) {
				hasChild = "0";
			} else {
				hasChild = "1";
			}
			if ("0".equals(hasChild)) {
				sb.append(new StringBuilder("<item text='")
						.append(bmmc).append("' id='bm_").append(bmdm).append("' child='1' />\n").toString());
				continue;
			}
			sb.append(new StringBuilder("<item text='")
					.append(bmmc).append("' id='bm_").append(bmdm).append("' child='1' >\n").toString());
			sb.append("</item>\n");
		}
		return sb.toString();
	}

	/**
	 * Keeps the departments whose trimmed parent code equals fbmdmVal exactly; getBmTreeItem
	 * passes "" to select top-level rows.
	 */
	public List<TDepart> getChildBM(List<TDepart> list, String fbmdmVal) {
		List<TDepart> listChild = new ArrayList<TDepart>();
		String fbmdm = null;
		for (TDepart tdepart : list) {
			fbmdm = UtilComm.trim(tdepart.getFbmdm());
			if (fbmdm.equals(fbmdmVal)) {
				listChild.add(tdepart);
			}
		}
		return listChild;
	}
	

    /**
     * The query already returns only top-level departments, so the getChildBM filter with "" keeps
     * all of them.
     */
    public String getBmTreeItem(String fydm){
		TDepartDAO tDepartDAO = (TDepartDAO)WebAppContext.getBeanEx("TDepartDAO");
		String hql = "from TDepart where dwdm = ? ";
		hql += new StringBuilder(" and isnull(sfjy, '0') <> '1' and  (fbmdm is null or fbmdm='') ").toString();
		hql += ( new StringBuilder(" order by pxh, bmdm ").toString());
		List<TDepart> list = tDepartDAO.findByHql(hql, new Object[]{ fydm });		
		return this.getbmTreeItem(list, "");
	}

	/**
	 * Lists the session user's groups with their member counts, plus groups others share with the
	 * user (counted as 1). Groups with a count of 0 are left out. The "我的小组" root is emitted
	 * whenever the query returns a row, even if every group is then skipped.
	 */
	public String getXzItem() {
		String yhdm = LcglSession.getSessionAttribute("yhdm");
		JdbcDao jdbc = (JdbcDao) WebAppContext.getBeanEx("FrameJdbcDao");
		String sql = "select XZH,XZMC,PXH,((select count(*) from  SOA_WSXX_XZRY  WHERE  SOA_WSXX_XZRY.XZH=SOA_WSXX_XZ.XZH)+(select count(*) from SOA_WSXX_XZGX  WHERE SOA_WSXX_XZGX.XZH=SOA_WSXX_XZ.XZH  AND isnull(SOA_WSXX_XZ.SFJY,'')<>'1'  AND isnull(SOA_WSXX_XZ.SFGX,'')='1')) AS  CNT  from SOA_WSXX_XZ where YHDM='"+yhdm+"' AND isnull(SFJY,'0')<>'1' union " +
				"SELECT XZ.XZH, XZMC, GX.PXH , 1 AS CNT FROM " +
				"SOA_WSXX_XZ XZ,SOA_WSXX_XZGX GX WHERE XZ.XZH=GX.XZH AND GX.GXYHDM='"+yhdm+"' AND XZ.YHDM<>'"+yhdm+
						"'AND isnull(XZ.SFGX,'')='1' AND isnull(XZ.SFJY,'')<>'1' ORDER BY PXH ASC";
		List<Map<String,Object>> list2 = jdbc.getList(sql);
		StringBuilder sb2 = new StringBuilder();
		if (list2.size() > 0) {
			sb2.append("<item text='我的小组' id='xz_' child='1'>");
			for (Map<String,Object> row:list2) {
				String xzh = (String)row.get("XZH");
				String mc = (String)row.get("XZMC");
				int cnt = Integer.parseInt(String.valueOf(row.get("CNT")));
				if (cnt > 0) {
					sb2.append(new StringBuilder("<item text='").append(mc).append("' id='xz_").append(xzh).append("' child='1'>").toString());
					sb2.append(this.generateXzItem(xzh));
					sb2.append("</item>\n");
				}
			}
			sb2.append("</item>\n");
		}
		return sb2.toString();
	}

	
	
	
/**
 * Emits one leaf per group member, then one per shared user who is neither the owner nor already a
 * member. LX "1" members show their stored name with an xr1_ id. LX "0" members show "court short
 * name.user name", with the court taken from the first six characters of the code, which must
 * exist. Everyone else shows the user name with an xr_ id.
 */
public String generateXzItem(String xzh){
		
		StringBuilder sb=new StringBuilder();
		JdbcDao jdbc=(JdbcDao)WebAppContext.getBeanEx("FrameJdbcDao");		
		List<Map<String,String>> list=jdbc.getList("select RYDM,RYXM,FYDM,LX from SOA_WSXX_XZRY where XZH=? ", new Object[]{xzh});
		List<Map<String,String>> list2=jdbc.getList("select GXYHDM from SOA_WSXX_XZGX GX,SOA_WSXX_XZ XZ where  GX.XZH=XZ.XZH AND isnull(XZ.SFGX,'')='1' AND GX.GXYHDM<>XZ.YHDM AND XZ.XZH=? and GXYHDM NOT IN (select RYDM from SOA_WSXX_XZRY where XZH=? ) ", new Object[]{xzh,xzh});
		for(Map<String,String> row:list){
			String yhdm=row.get("RYDM");
			String lx=row.get("LX");
			sb.append("<item text='");
			if("1".equals(lx)){
				sb.append(row.get("RYXM"));
				sb.append("' id='xr1_");
			}
			else if("0".equals(lx)){
				sb.append(UtilComm.getFydc(yhdm.substring(0,6))+"."+UtilComm.getYhmc(yhdm));
				sb.append("' id='xr_");
			}else{
				sb.append(UtilComm.getYhmc(yhdm));
				sb.append("' id='xr_");
			}
			sb.append(yhdm);
			sb.append("'>");
			sb.append("</item>\n");
		}
		for(Map<String,String> row:list2){
				String yhdm=row.get("GXYHDM");
				sb.append("<item text='");
				sb.append(UtilComm.getYhmc(yhdm));
				sb.append("' id='xr_");
				sb.append(yhdm);
				sb.append("'>");
				sb.append("</item>\n");
			}
		return sb.toString();
	}
	
	//生成人员树（整个法院）
	public String generateRyTree(){
		StringBuilder sb=new StringBuilder();
		String sql = "select distinct RTRIM(CODE) FYDM from TS_DM where KIND = '法院客户' and isnull(SFJY,'0') <> '1'";
		TsDmDAO tsDmDAO=(TsDmDAO)WebAppContext.getBeanEx("FrameTsDmDao");
		List<Object> list = tsDmDAO.findBySql(sql);
		if(list.size()>0){
			int len = list.size();
			for(int i=0;i<len;i++){
				String Fydm = list.get(i).toString();
				String fymc = UtilComm.getFymc(Fydm);
				if(existBm(Fydm,"","","","dw")){
					sb.append("<item text='"+fymc+"' id='fy_"+Fydm+"' child='1'>");
					sb.append("</item>\n");
				}
			}
		}
		return sb.toString();
	}
	
	//生成人员树（单位、部门）
	public String getryTreeItem(String bmdm,String bmmc,String spzw,String jsdm){
		
		// Recursive: each sub-department of bmdm is emitted only if it has matching
		// sub-departments or users, and its own subtree follows; then the department's users that
		// match the duty (FLZW) and role (QSJS) filters. The parent links must form a tree, or the
		// recursion does not end.
		StringBuilder sb=new StringBuilder();
			
		//得到当前部门下的部门
		TDepartDAO tDepartDAO=(TDepartDAO)WebAppContext.getBeanEx("TDepartDAO");
		List<TDepart> list=tDepartDAO.findByFbmdm(bmdm);
		for(TDepart tdepart:list){
			String fbmdm=UtilComm.trim(tdepart.getFbmdm());
			String Bmdm=UtilComm.trim(tdepart.getBmdm());
			String Bmmc=UtilComm.trim(tdepart.getBmmc());
			//判断是否为顶级单位
			if("".equals(fbmdm)){//顶级单位
				if(existBm(Bmdm,bmmc,spzw,jsdm,"fbm")||existRy(Bmdm,spzw,jsdm)){
					sb.append("<item text='"+Bmmc+"' id='bm_"+Bmdm+"' child='1' >\n");
					//递归查找本部门下的下级部门
					sb.append(getryTreeItem(Bmdm,Bmmc,spzw,jsdm));
					sb.append("</item>\n");
				}
			}else{//非顶级单位
				if(existBm(Bmdm,bmmc,spzw,jsdm,"fbm")||existRy(Bmdm,spzw,jsdm)){
					String BMMC = UtilComm.getBmmc(Bmdm);
					sb.append("<item text='"+BMMC+"' id='bm_"+Bmdm+"' child='1' >\n");
					//递归查找本部门下的下级部门
					sb.append(getryTreeItem(Bmdm,BMMC,spzw,jsdm));
					sb.append("</item>\n");
				}
			}
		}
		//得到当前部门下的人员
		TUserDAO tUserDAO=(TUserDAO)WebAppContext.getBeanEx("TUserDAO");
		List<Object> params=new ArrayList<Object>();
		String hql="from TUser where yhbm = ? and isnull(sfjy,'0')<>'1' ";
		params.add(bmdm);
		// An empty spzw or jsdm turns its filter off; null is not treated as empty and adds an
		// equality test against null.
		if(!"".equals(spzw)){//职务特征不为空时，需加入查询条件
			hql=hql+" and flzw = ? ";
			params.add(spzw);
		}
		if(!"".equals(jsdm)){//角色不为空时，需加入查询条件
			hql=hql+" and qsjs = ? ";
			params.add(jsdm);
		}
		List<TUser> list1=tUserDAO.findByHql(hql, params.toArray());
		for(TUser user:list1){
			String yhdm=UtilComm.trim(user.getYhdm());
			String yhmc=UtilComm.trim(user.getYhxm());
			sb.append("<item text='"+yhmc+"' id='ry_"+yhdm+"' />\n");
		}
		return sb.toString();
	}
	
	//是否存在人员信息
	public boolean existRy(String bmdm,String spzw,String jsdm){
		// True when department bmdm has at least one enabled user passing the optional duty and
		// role filters.
		boolean flag = true;
		//得到当前部门下的人员
		TUserDAO tUserDAO=(TUserDAO)WebAppContext.getBeanEx("TUserDAO");
		List<Object> params=new ArrayList<Object>();
		String hql="from TUser where yhbm = ? and isnull(sfjy,'0')<>'1' ";
		params.add(bmdm);
		if(!"".equals(spzw)){//职务特征不为空时，需加入查询条件
			hql=hql+" and flzw = ? ";
			params.add(spzw);
		}
		if(!"".equals(jsdm)){//角色不为空时，需加入查询条件
			hql=hql+" and qsjs = ? ";
			params.add(jsdm);
		}
		List<TUser> list=tUserDAO.findByHql(hql, params.toArray());
		if(list.size()==0){
			flag = false;
		}
		return flag;
	}
	
	//是否存在包含人员信息的单位（部门）
	public boolean existBm(String bm,String bmmc,String spzw,String jsdm,String lb){
		// lb "dw" checks all departments of a court and "fbm" only the direct children of a
		// department. The result is true when one of them, after the optional name filter, has a
		// user passing existRy. No departments means false.
		boolean flag = true;
		TDepartDAO tDepartDAO=(TDepartDAO)WebAppContext.getBeanEx("TDepartDAO");
		String hql="";
		List<Object> params=new ArrayList<Object>();
		if("dw".equals(lb)){
			hql="from TDepart where dwdm = ? ";
			params.add(bm);
		}else if("fbm".equals(lb)){
			hql="from TDepart where fbmdm = ? ";
			params.add(bm);
		}
		if(!"".equals(bmmc)){//部门名称不为空
			hql=hql+" and bmmc like ? ";
			params.add("%"+bmmc+"%");
		}
		List<TDepart> list=tDepartDAO.findByHql(hql, params.toArray());
		if(list.size()!=0){
			flag = false;
			String bmdm = "";
			for(int i=0;i<list.size();i++){//循环查询本单位（部门）下是否存在人员
				bmdm = list.get(i).getBmdm();
				if(existRy(bmdm,spzw,jsdm)){
					flag = true;
					break;
				}
			}
		}else{//里面没有部门
			flag = false;
		}
		return flag;
	}
	
	//判断法院是否存在符合条件的职务或角色
	public String yz(String fydm,String bmmc,String spzw,String jsdm){
		String flag = "0";
		if("".equals(fydm)){
			//得到全部法院
			String sql = "select distinct RTRIM(CODE) FYDM from TS_DM where KIND = '法院客户' and isnull(SFJY,'0') <> '1'";
			TsDmDAO tsDmDAO=(TsDmDAO)WebAppContext.getBeanEx("FrameTsDmDao");
			List<Object> list = tsDmDAO.findBySql(sql);
			if(list.size()>0){
				int len = list.size();
				for(int i=0;i<len;i++){
					String Fydm = list.get(i).toString();
					if(existBm(Fydm,bmmc,spzw,jsdm,"dw")){
						flag = "1";
						break;
					}
				}
			}
		}else{
			if(existBm(fydm,bmmc,spzw,jsdm,"dw")){
				flag = "1";
			}
		}
		return flag;
	}
	
	//拼接用户信息（复选框;单位;部门;姓名;职务;用户代码;手机号码）
	public String getTUserStr(String yhdm){
		// Returns "checkbox;unit;department;name;duty;code;mobile" for one user, or "" if the user
		// does not exist.
		String str="";
		TUserDAO tUserDAO=(TUserDAO)WebAppContext.getBeanEx("TUserDAO");
		TUser tUser=tUserDAO.findById(yhdm);
		if(tUser!=null){
			String dwmc = UtilComm.getFymc(tUser.getDwdm());
			String bmmc = UtilComm.getBmmc(tUser.getYhbm());
			String spzw = UtilComm.convertBzdm(tUser.getFlzw());
			String yhxm=UtilComm.getYhmc(yhdm);
			String checkbox = "<input type=\"checkbox\" name=\"chk\" value=\""+yhdm+"\">";
			String sjhm = UtilComm.getUserSjhm(tUser);
			str=checkbox+";"+dwmc+";"+bmmc+";"+yhxm+";"+spzw+";"+yhdm+";"+sjhm;
		}
		return str;
	}
	
	//根据收件人代码串（以‘,’分隔，首项跳过）返回收件人名称，超过两人时只显示前两人加“等”
	public String getRy(String ids){
		String rystr="";
		StringBuffer sb = new StringBuffer();
		String[] id = ids.split(",");
		int len =id.length;
		if(len<=3){
			for(int i=1;i<len;i++){
				String yhmc = UtilComm.getYhmc(id[i]);
				sb.append(yhmc+",");
			}
			rystr = sb.toString();
		}else{
			rystr = UtilComm.getYhmc(id[1])+","+UtilComm.getYhmc(id[2])+"等";
		}
		return rystr;
	}
	
	//获取文件接发送人选项
	public String getWjjFsrOption(String selected, boolean empty) {
		StringBuilder sb = new StringBuilder();
		if (empty) {
			sb.append("<option></option>");
		}

		// Lists every sender in the hand-over table; there is no user filter.
		String query = "select distinct sfrr,fsrrxm from SoaWsxxWjj where isnull(sfrr,'0') <> '0' ";

		List<Object> list = sjxdao.findByHql(query);

		Collections.sort(list, new Comparator<Object>() {
			@Override
			public int compare(Object ob1, Object ob2) {
				Object[] fsr1 = (Object[]) ob1;
				Object[] fsr2 = (Object[]) ob2;
				String name1 = "";
				String name2 = "";
				if (UtilComm.isEmpty((String) fsr1[1])) {
					name1 = UtilComm.getYhmc((String) fsr1[0]);
				} else {
					name1 = (String) fsr1[1];
				}
				if (UtilComm.isEmpty((String) fsr2[1])) {
					name2 = UtilComm.getYhmc((String) fsr2[0]);
				} else {
					name2 = (String) fsr2[1];
				}
				return Collator.getInstance(Locale.CHINESE).compare(name1, name2);
			}
		});

		for (Object ob : list) {
			Object[] fsr = (Object[]) ob;
			if (selected.equals(fsr[0])) {
				sb.append("<option value='").append(fsr[0]).append("' selected>");
				if (UtilComm.isEmpty((String) fsr[1])) {
					sb.append(UtilComm.getYhmc((String) fsr[0]));
				} else {
					sb.append(fsr[1]);
				}
				sb.append("</option>");
			} else {
				sb.append("<option value='").append(fsr[0]).append("'>");
				if (UtilComm.isEmpty((String) fsr[1])) {
					sb.append(UtilComm.getYhmc((String) fsr[0]));
				} else {
					sb.append(fsr[1]);
				}
				sb.append("</option>");
			}
		}
		return sb.toString();
	}
	
	//获取发送人选项(含文件接)
		public String getHszFsrOption(String selected,String yhdm,boolean empty){
			StringBuilder sb=new StringBuilder();
			if(empty)
				sb.append("<option></option>");
			// The sender-table part supplies a one-space name, so the stored name of the recipient
			// and hand-over rows wins only when the same code and name pair is absent; the four
			// placeholders are all bound to yhdm.
			String sql = "SELECT SFRR,' ' AS FSRRXM from SOA_WSXX_FJX where DELE  = '1' and SFRR = ?";//查找已发送附件
			sql = sql + " union select SFRR,FSRRXM from SOA_WSXX_SJX where DELE  = '1'  and JSRR = ?";//查询已接收送达
			sql = sql + " union select SFRR,FSRRXM from SOA_WSXX_WJJ where DELE  = '1'  and (JSRR = ? or SFRR = ?)";//查询文件接已接收
			Connection con=null;
			PreparedStatement pst=null;
			ResultSet rs=null;
			try {
				con=WebAppContext.getFrameConn();
				pst=con.prepareStatement(sql);
				pst.setString(1, yhdm);
				pst.setString(2, yhdm);
				pst.setString(3, yhdm);
				pst.setString(4, yhdm);
				rs=pst.executeQuery();
				List<Object[]> list = new ArrayList<Object[]>();
				while(rs.next()){
					String fsr="";
					String fsrrxm="";
					fsr=rs.getString(1);
					fsrrxm=rs.getString(2);
					Object[] data = new Object[2];
					data[0] = fsr;
					data[1] = fsrrxm;
					list.add(data);
				}
				Collections.sort(list, new Comparator<Object>() {
					@Override
					public int compare(Object ob1, Object ob2) {
						Object[] fsr1=(Object[])ob1;
						Object[] fsr2=(Object[])ob2;
						String name1="";
						String name2="";
						if(UtilComm.isEmpty((String)fsr1[1])){
							name1=UtilComm.getYhmc((String)fsr1[0]);
						}else{
							name1=(String)fsr1[1];
						}
						if(UtilComm.isEmpty((String)fsr2[1])){
							name2=UtilComm.getYhmc((String)fsr2[0]);
						}else{
							name2=(String)fsr2[1];
						}
						return Collator.getInstance(Locale.CHINESE).compare(name1, name2);
					}
				});
				for(Object[] data:list){
					String fsr=(String)data[0];
					String fsrrxm=(String)data[1];
					if(selected.equals(fsr)){
						sb.append("<option value='").append(fsr).append("' selected>");
						
						if(UtilComm.isEmpty(fsrrxm)){
							sb.append(UtilComm.getYhmc(fsr)).append("</option>");
						}else{
							sb.append(fsrrxm).append("</option>");
						}
					}
					else{
						sb.append("<option value='").append(fsr).append("'>");
						if(UtilComm.isEmpty(fsrrxm)){
							sb.append(UtilComm.getYhmc(fsr)).append("</option>");
						}else{
							sb.append(fsrrxm).append("</option>");
						}
					}
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				DBUtils.close(con, null, pst, rs);
			}
			return sb.toString();
		}
		
		//按union拆分统计语句，去掉order部分后分别计数并累加
		public int getTotalRows(String counthql){
			int total = 0;
			String[] sqls=counthql.split("union");
			for(String sql:sqls){
				if(sql.indexOf("order")!=-1)
					sql = sql.substring(0, sql.indexOf("order"));
				total = total+soajdbcdao.tj(sql);
			}
			return total;
		}
	
	// 获取附件信息
	public String getFjxx(String lshm) {
		// Produces the "xh,name;" string that getFjList parses, in XH order and without the body
		// row "00".
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String fjxx = "";
		try {
			con = WebAppContext.getFrameConn();
			st = con.prepareStatement("select LSHM,XH,XFJM from SOA_WSXX_FJ where LSHM = ? and  XH<>'00' order by XH ");
			st.setString(1, lshm);
			rs = st.executeQuery();
			while (rs.next()) {
				String xh = rs.getString("XH");
				String xfjm = rs.getString("XFJM");
				fjxx += xh + "," + xfjm + ";";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.close(con, st, rs);
		}
		return fjxx;
	}

	// 获取附件信息（列表形式）
	public List<Map<String, String>> getFjxx2(String lshm) {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			con = WebAppContext.getFrameConn();
			st = con.prepareStatement("select LSHM,XH,XFJM from SOA_WSXX_FJ where LSHM = ? and  XH<>'00' order by XH ");
			st.setString(1, lshm);
			rs = st.executeQuery();
			while (rs.next()) {
				Map<String, String> data = new HashMap<String, String>();
				data.put("LSHM", rs.getString("LSHM"));
				data.put("XH", rs.getString("XH"));
				data.put("XFJM", rs.getString("XFJM"));
				list.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.close(con, st, rs);
		}
		return list;
	}
		



    /**
     * 批量获取附件数据
     * @param list SOA_WSXX列表
     */
	public Map<String,List<Map<String,String>>> pageFjData(List list) {
		// One query loads the attachments of every message on a page. Each list element must be a
		// Map with "LSHM", and messages without attachments get no key. An empty list returns
		// before any connection is opened.
		Map<String,List<Map<String,String>>> fjdata = new HashMap<String,List<Map<String,String>>>();
		StringBuilder lshms = new StringBuilder();
		List<String> params = new ArrayList<String>();
		int size = list.size();
		if( list.size() == 0) return fjdata;
		for( int i = 0 ; i < size ; i++ ){
			Map map = (Map)list.get(i);
			String lshm = (String)map.get("LSHM");
			if( lshms.length() > 0 ) lshms.append(",");
			lshms.append("?");
			params.add(lshm);
		}
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		try{
			con = WebAppContext.getFrameConn();
			PreparedStatement ps = con.prepareStatement( new StringBuilder().append("select LSHM,XH,XFJM from SOA_WSXX_FJ where LSHM in ( ")
						.append(lshms.toString()).append(") and XH<>'00' order by LSHM,XH ").toString() );
			// Assigning the prepared statement to st lets the shared close in finally release it.
			st = ps;
			for( int i = 0 ; i < params.size() ; i++ ){
				ps.setString( i + 1 , params.get(i) );
			}
			rs = ps.executeQuery();
			while( rs.next() ){
				String lshm = rs.getString("LSHM");
				String xh = rs.getString("XH");
				String xfjm = UtilComm.trim(rs.getString("XFJM"));
				List<Map<String,String>> _temp = (List<Map<String,String>>)fjdata.get(lshm);
				if( _temp == null ) _temp = new ArrayList<Map<String,String>>();
				Map<String,String> data = new HashMap<String,String>();
				data.put("XH", xh);
				data.put("XFJM", xfjm);
				_temp.add(data);
				fjdata.put(lshm, _temp);
			}
		}catch( Exception e ){
			e.printStackTrace();
		}finally{
			DBUtils.close( con, st, rs );
		}
		return fjdata;
	}
	
	/**
	 * 获取网发机构
	 * @param fydm
	 * @return
	 */
	public String getTreeWFBm( String fydm , String lx ){
		// Top-level enabled departments of court fydm, with ids "mbbm<lx>_<code>", for picking
		// local users of another court; WSXXBGK '1' departments are hidden.
		StringBuilder sb = new StringBuilder();
		TDepartDAO tDepartDAO = (TDepartDAO)WebAppContext.getBeanEx("TDepartDAO");
		String hql = "from TDepart where dwdm = ? ";
		hql += " and isnull(sfjy,'0') <> '1' and (fbmdm is null or fbmdm = '') order by pxh, bmdm ";
		List<TDepart> list = tDepartDAO.findByHql( hql, new Object[]{ fydm } );
		for( TDepart depart : list ){
			if ("1".equals(depart.getWsxxbgk())) {
				continue;
			}
			sb.append("<item text='");
			sb.append(depart.getBmmc());
			sb.append("' id='mbbm");
			sb.append(lx).append("_");
			sb.append(depart.getBmdm());
			sb.append("' child='1' />\n");
		}
		return sb.toString();
	}
	
	/**
	 * 获取机构下的人员
	 * @param bmdm
	 * @return
	 */
	public String getTreeWFRy( String bmdm , String lx ){
		// Matches users whose department code begins with bmdm. Ids are "mbry<lx>_<code>", which
		// sendMail_new reads as a plain code for lx "0".
		TUserDAO tUserDAO = (TUserDAO)WebAppContext.getBeanEx("TUserDAO");
		String hql = "from TUser where yhbm like ? "
					+" and isnull(sfjy,'0')<>'1' order by pxh,yhdm ";
		StringBuilder sb = new StringBuilder();
		List<TUser> list1 = (List<TUser>)tUserDAO.findByHql( hql, new Object[]{ new StringBuilder().append(bmdm).append("%").toString() } );
		for( TUser user : list1 ){
			String yhdm = UtilComm.trim( user.getYhdm() );
			String yhmc = UtilComm.trim( user.getYhxm() );
			if ("1".equals(user.getWsxxbgk())) {
				continue;
			}
			sb.append("<item text='");
			sb.append(yhmc);
			sb.append("' id='mbry");
			sb.append(lx).append("_");
			sb.append(yhdm);
			sb.append("' child='0' />\n");
		}
		return sb.toString();
	}
	
	/**
	 *  获取远程机构
	 * @param mbfy
	 * @return
	 */
	public String getTreeRemoteBm( String mbfy , String lx ){
		// Asks the remote system of target court mbfy for its departments: posts infoType "bm" to
		// <WEBADDR>/TDHSysInfoSupportService. A "404" reply yields nothing, and a parse error is
		// logged together with the reply.
		String fydm = WebAppContext.getCurrentFydm();
		List<Map> list = (List) soajdbcdao.getJdbcTemplate().queryForList(
				"select WEBADDR from SOA_WSXX_REMOTE where FYDM=? and MBFY=? and LX='1' ",
				new Object[]{ fydm , mbfy });
		StringBuilder sb = new StringBuilder();
		if( list!= null && list.size() > 0 ){
			String webaddr = (String)list.get(0).get("WEBADDR");
			if( webaddr != null && !"".equals(webaddr.trim() )){
				Map<String,String> argsMap = new HashMap<String,String>();
				argsMap.put("caKey", "YOUR_CA_KEY");
				argsMap.put("infoType", "bm");
				argsMap.put("queryKey", mbfy );
				String xml = EasyHttpClient.post( new StringBuilder(webaddr).append("/TDHSysInfoSupportService").toString() , argsMap , 15000);
				if( !"404".equals(xml) ){
					XMLDocument doc = new XMLDocument();
					try{
						doc.loadFromString(xml);
						XMLNode root = doc.getRoot();
						XMLNode[] childs = root.getAllChildNode();
						for( XMLNode node : childs ){
							// Each child node carries Base64-encoded BMDM and BMMC. The item id
							// "mbbm<lx>_<dept>_<court>" keeps the court so the user lookup can
							// reach the right remote system.
							String bmdm = Base64Helper.decode( node.getChildNode("BMDM").getNodeValue());
							String bmmc = Base64Helper.decode( node.getChildNode("BMMC").getNodeValue());
							sb.append("<item text='");
							sb.append(bmmc);
							sb.append("' id='mbbm");
							sb.append(lx).append("_");
							sb.append(bmdm).append("_").append(mbfy);
							sb.append("' child='1' />\n");
						}
					}catch(Exception e ){
						logger.error( new StringBuilder().append("getTreeRemoteBm:").append(xml).toString() , e );
					}
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 *  获取远程人员
	 * @param mbfy
	 * @param mbbm
	 * @return
	 */
	public String getTreeRemoteRy( String mbfy , String mbbm ,  String lx){
		// Asks the remote system for the users of remote department mbbm. The target court must
		// exist in TS_FYMC, because its short name goes into the ids; otherwise the method returns
		// "".
		String fydm = WebAppContext.getCurrentFydm();
		List<Map> list = (List) soajdbcdao.getJdbcTemplate().queryForList(
				"select WEBADDR from SOA_WSXX_REMOTE where FYDM=? and MBFY=? and LX='1' ",
				new Object[]{ fydm , mbfy });
		TsFymcDao fydao = (TsFymcDao)WebAppContext.getBeanEx("TsFymcDao");
		TsFymc fy = fydao.findById( mbfy );
		if( fy == null ){
			logger.error(new StringBuilder().append("mbfy:")
					.append(mbfy).append(" 在TS_FYMC无法获取对应的代码").toString() );
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if( list!= null && list.size() > 0 ){
			String webaddr = (String)list.get(0).get("WEBADDR");
			if( webaddr != null && !"".equals(webaddr.trim() )){
				Map<String,String> argsMap = new HashMap<String,String>();
				argsMap.put("caKey", "YOUR_CA_KEY");
				argsMap.put("infoType", "user");
				argsMap.put("queryKey", mbbm );
				String xml = EasyHttpClient.post( new StringBuilder(webaddr).append("/TDHSysInfoSupportService").toString() , argsMap , 15000);
				if( !"404".equals(xml) ){
					XMLDocument doc = new XMLDocument();
					try{
						doc.loadFromString(xml);
						XMLNode root = doc.getRoot();
						XMLNode[] childs = root.getAllChildNode();
						for( XMLNode node : childs ){
							String yhdm = Base64Helper.decode( node.getChildNode("YHDM").getNodeValue());
							String yhxm = Base64Helper.decode( node.getChildNode("YHXM").getNodeValue());
							sb.append("<item text='");
							sb.append(yhxm);
							sb.append("' id='mbry");
							sb.append(lx).append("_");
							// Builds "mbry<lx>_<code>_<short name>.<name>_<court>", the four-part
							// token that sendMail_new splits on "_" into code, name and court.
							sb.append(yhdm).append("_").append( new StringBuilder().append(fy.getFydc()).append(".").append(yhxm).toString())
											.append("_").append( mbfy );
							sb.append("' child='0' />\n");
						}
					}catch(Exception e ){
						e.printStackTrace();
					}
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * 更新收件箱记录的接收标记
	 * @param nodes
	 */
	public void updateRemoteFeedBack( XMLNode[] nodes ){
		// Feedback nodes carry plain LSHM, XH, JSRQ and JSSJ values, not Base64. Missing rows are
		// skipped, while a non-numeric XH throws and stops the loop.
		if( nodes == null ) return;
		logger.debug( new StringBuilder().append("接收到反馈的RemoteFeedBack 数量:").append(nodes.length).toString() );
		for( XMLNode n : nodes ){
			String lshm = n.getChildNode("LSHM").getNodeValue();
			String xh = n.getChildNode("XH").getNodeValue();
			String jsrq = n.getChildNode("JSRQ").getNodeValue();
			String jssj = n.getChildNode("JSSJ").getNodeValue();
			SoaWsxxSjx sjx = (SoaWsxxSjx)sjxdao.findById( new SoaWsxxSjxId(lshm,Integer.valueOf(Integer.parseInt(xh))) );
			if( sjx != null ){
				sjx.setJsbz("1");
				sjx.setJsrq( jsrq );
				sjx.setJssj( jssj );
				sjxdao.update(sjx);
			}
		}
	}

	/**
	 * 收取远程邮件
	 * @param mbfy
	 * @param fydm
	 */
	public void RevcRemoteMail( String mbfy , String fydm , XMLNode fjxnode , XMLNode[] fjnodes , XMLNode[] sjxnodes ){
		// Saves a message received from a remote court: one attachment row per fjnode, then one
		// recipient row per sjxnode. Any exception stops the processing, is printed, and leaves
		// the rows saved before it in place.
		try{
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			for( XMLNode n : fjnodes ){
				SoaWsxxFj fj = new SoaWsxxFj();
				String lshm = Base64Helper.decode(n.getChildNode("LSHM").getNodeValue());
				String xh = Base64Helper.decode(n.getChildNode("XH").getNodeValue());
				String xfjm = Base64Helper.decode(n.getChildNode("XFJM").getNodeValue());
				String fjrq = Base64Helper.decode(n.getChildNode("FJRQ").getNodeValue());
				// XXFJ is not decoded: it names a zipped temp file in the upload folder, to which
				// ".tmp" is added.
				String fjnr = n.getChildNode("XXFJ").getNodeValue();
				// 保存附件内容
				
				String dbtype = WebAppContext.getWebConfig().getDbType();
				// On Oracle the row is created with an empty BLOB and the current database time,
				// so the sent FJRQ is ignored there; other databases save the entity with the
				// parsed date.
				if( dbtype.equals("oracle")){
					soajdbcdao.getJdbcTemplate().execute(
					      "insert into SOA_WSXX_FJ(LSHM,XH,XFJM,XXFJ,FJRQ) values (?,?,?,empty_blob(),sysdate) ",
					      new PreparedStatementCallback() {
					        public Object doInPreparedStatement( PreparedStatement pstm)
					                throws SQLException, DataAccessException {
					          pstm.setString( 1 , lshm );
					          pstm.setString( 2 , xh );
					          pstm.setString( 3 , xfjm );
					          return pstm.executeUpdate();
					        }
					      });
				}else{
					fj.setId( new SoaWsxxFjId( lshm, xh ));
					fj.setXfjm( xfjm );
					fj.setFjrq(f.parse(fjrq));
					fjdao.save( fj );
					fjdao.getHibernateTemplate().flush();
				}
				System.out.println( new StringBuilder().append("附件:").append(fjnr).toString());
				if( fjnr == null || "".equals(fjnr)) 
					continue;
				File file = null;
				File file2 = null;
				try{
					String localdir = new StringBuilder().append(WebAppContext.getServletContextEx().getRealPath("/")).append("upload").toString();
					String filename = new StringBuilder().append(localdir).append("/").append(fjnr).append(".tmp").toString();
					System.out.println(new StringBuilder().append("temp:").append(filename).toString());
					String filename2 = new StringBuilder().append(localdir).append("/").append(UUID.genUuid()).append(".unzip").toString();
					System.out.println(new StringBuilder().append("unzip:").append(filename2).toString());
					file = new File(filename);
					file2 = new File(filename2);
					// The temp file is unzipped into a new ".unzip" file whose bytes are then
					// written into XXFJ. Without the temp file only the empty row remains.
					if( file.exists() ){
						byte[] nr = FileUtils.readFileToByteArray(file);
						FileUtils.writeByteArrayToFile(new File(filename2), ZipUtils.unZip(nr));
						FileInputStream fis = new FileInputStream( file2 );
						final int len = fis.available();
						try{
							if( dbtype.equals("oracle")){
								soajdbcdao.getJdbcTemplate().execute(
									      "select XXFJ from SOA_WSXX_FJ where LSHM = ? and XH = ? for update ",
									      new PreparedStatementCallback() {
									        public Object doInPreparedStatement( PreparedStatement pstm)
									        		throws SQLException, DataAccessException {
									        	ResultSet rs = null;
									        	OutputStream outStream = null;
									        	try{
									        		pstm.setString( 1 , lshm );
									        		pstm.setString( 2 , xh );
									        		rs=pstm.executeQuery();
									        		if(rs.next()){
									        			BLOB blob = (BLOB)rs.getBlob("XXFJ");
									            		outStream = blob.getBinaryOutputStream();
									                  	// 注意这里是第二次获得 fis.available(),可能不能获得准确的长度
									                  	byte[] data = new byte[ fis.available() ];
									                  	fis.read(data);
									                  	outStream.write(data, 0, data.length);
									                  	outStream.flush();
									        		}
									        	}catch( Exception e ){
									        		e.printStackTrace();
									        	}finally{
									        		DBUtils.closeResultSet( rs );
									        		if( outStream != null ){
									        			try {
															outStream.close();
														} catch (IOException e) {
															e.printStackTrace();
														}
									        		}
									        	}
									          return null;
									        }
									      });
							}else{
								soajdbcdao.getJdbcTemplate().execute( 
									      "update SOA_WSXX_FJ set XXFJ=? where LSHM=? and XH=? ",
									      new PreparedStatementCallback() {
							        public Object doInPreparedStatement( PreparedStatement pstm)
							                throws SQLException, DataAccessException {
							        	pstm.setBinaryStream(1, fis, len );
							        	pstm.setString( 2 , lshm );
							        	pstm.setString( 3 , xh );
							          	return pstm.executeUpdate();
							        }
							      });
							}
						}catch( Exception e ){
							throw e;
						}finally{
							if( fis != null )
								fis.close();
						}
					}
				}catch( Exception e ){
					throw e;
				}finally{
					// Both temp files are deleted whether or not the write succeeded.
					try{
						if( file != null ) file.delete();
					}catch(Exception e){e.printStackTrace();}
					try{
						if( file2 != null ) file2.delete();
					}catch( Exception e ){e.printStackTrace();}
				}
			}
			TUserDAO dao = (TUserDAO)WebAppContext.getBeanEx("TUserDAO");
			for( XMLNode n : sjxnodes ){
				SoaWsxxSjx sjx = new SoaWsxxSjx();
				String lshm = Base64Helper.decode(n.getChildNode("LSHM").getNodeValue());
				String xh = Base64Helper.decode(n.getChildNode("XH").getNodeValue());
				sjx.setId( new SoaWsxxSjxId( lshm , Integer.valueOf(Integer.parseInt(xh))));
				sjx.setSfrr( Base64Helper.decode(n.getChildNode("SFRR").getNodeValue()));
				sjx.setFsrq( Base64Helper.decode(n.getChildNode("FSRQ").getNodeValue()));
				sjx.setFssj( Base64Helper.decode(n.getChildNode("FSSJ").getNodeValue()));
				sjx.setZhut( Base64Helper.decode(n.getChildNode("ZHUT").getNodeValue()));
				sjx.setJsrr( Base64Helper.decode(n.getChildNode("JSRR").getNodeValue()));
				sjx.setJsrq( Base64Helper.decode(n.getChildNode("JSRQ").getNodeValue()));
				sjx.setJssj( Base64Helper.decode(n.getChildNode("JSSJ").getNodeValue()));
				sjx.setJsbz( Base64Helper.decode(n.getChildNode("JSBZ").getNodeValue()));
				sjx.setDele( Base64Helper.decode( n.getChildNode( "DELE" ).getNodeValue() ) );
				sjx.setXxbj( Base64Helper.decode( n.getChildNode( "XXBJ" ).getNodeValue() ) );
				sjx.setFjxx( Base64Helper.decode( n.getChildNode( "FJXX" ).getNodeValue() ) );
				sjx.setJsrrxm( Base64Helper.decode( n.getChildNode( "JSRRXM" ).getNodeValue() ) );
				sjx.setFsrrxm( Base64Helper.decode( n.getChildNode( "FSRRXM" ).getNodeValue() ) );
				// The two court codes trade places, so FYDM holds the sending court and MBFY this
				// court. FSZT "5" marks the row as received from outside.
				sjx.setFydm( mbfy );
				sjx.setMbfy( fydm );
				sjx.setFszt("5");
				// A row is saved only when its recipient exists locally and is not hidden through
				// WSXXBGK.
				TUser user = (TUser)dao.findById(sjx.getJsrr());
				if (user != null && !"1".equals(user.getWsxxbgk())) {
					sjxdao.save(sjx);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}


      
      

	/**
	 * 根据法院代码查找用户
	 * @param fydm
	 * @return
	 */
	public String getTUserStrByFydm(String fydm){
		// Each user becomes "checkbox;unit;department;name;duty;code;mobile||", with "||" after
		// every record including the last.
		String str = ""; //复选框;单位名称;部门名称;用户姓名;职务名称;用户代码;手机号码||...
		List<TUser> list = null;
		TUserDAO dao = (TUserDAO) WebAppContext.getBeanEx("TUserDAO");
		list = dao.findByHql("from TUser where dwdm = ? "+ " and isnull(sfjy,'0')<> '1' order by pxh,yhdm ",new Object[]{ fydm });
		for (TUser user : list) {
			String yhdm = user.getYhdm(); //用户代码
			String yhxm = user.getYhxm(); //用户姓名
			String dwmc = UtilComm.getFymc(user.getDwdm()); //单位名称
			String bmmc = UtilComm.getBmmc(user.getYhbm()); //部门名称
			String spzw = UtilComm.convertBzdm(user.getFlzw());  //审判职务
			String sjhm = UtilComm.getUserSjhm(user); //手机号码
			String checkbox = "<input type=\"checkbox\" name=\"chk\" value=\"" + yhdm + "\">" ;
			str += checkbox+";"+dwmc+";"+bmmc+";"+yhxm+";"+spzw+";"+yhdm+";"+sjhm + "||";
		}
		return str;
	}
	/**
	 * 根据部门代码查找用户
	 * @param bmdm
	 * @return
	 */
	public String getTUserStrByBmdm(String bmdm) {
		String str = ""; //复选框;单位名称;部门名称;用户姓名;职务名称;用户代码;手机号码||...
		List<TUser> list = null;
		TUserDAO dao = (TUserDAO) WebAppContext.getBeanEx("TUserDAO");
		list = dao.findByHql("from TUser where yhbm = ? "+ " and isnull(sfjy,'0')<> '1' order by pxh,yhdm ",new Object[]{ bmdm });
		for (TUser user : list) {
			String yhdm = user.getYhdm(); //用户代码
			String yhxm = user.getYhxm(); //用户姓名
			String dwmc = UtilComm.getFymc(user.getDwdm()); //单位名称
			String bmmc = UtilComm.getBmmc(user.getYhbm()); //部门名称
			String spzw = UtilComm.convertBzdm(user.getFlzw());  //审判职务
			String sjhm = UtilComm.getUserSjhm(user); //手机号码
			String checkbox = "<input type=\"checkbox\" name=\"chk\" value=\"" + yhdm + "\">" ;
			str += checkbox+";"+dwmc+";"+bmmc+";"+yhxm+";"+spzw+";"+yhdm+";"+sjhm + "||";
		}
		return str;
	}
	
	
	/**
	 * 更改接收箱状态(标记为已阅)
	 * LSHM~XH,LSHM~XH,LSHM~XH
	 * @param lshms
	 */
	public void updateSjxMarkRead(String lshms)
	{
		// Unlike the other batch methods, entries are comma-separated "lshm~xh". The recipient row
		// and the sender's receive time are updated only when the rows exist.
		String[] arr = lshms.split(",");
		for(String data : arr){
			if(UtilComm.isEmpty(data) == false){
				String[] key = data.split("~");
				SoaWsxxSjx sjx = sjxdao.findById(new SoaWsxxSjxId(key[0],Integer.parseInt(key[1])));
				SoaWsxxFjx fjx = fjxdao.findById(key[0]); 
				String fsrq = UtilComm.dateFormat(new Date(), "yyyyMMdd");
				String fssj = UtilComm.dateFormat(new Date(), "HH:mm:ss");
				if(sjx != null){
					sjx.setJsbz("1"); //接收标志
				    sjx.setJsrq(fsrq); //接收日期
					sjx.setJssj(fssj); //接收时间
					sjxdao.update(sjx);

				}
				if(fjx != null){
				    fjx.setJsrq(UtilComm.convertRq2(fsrq)+" "+fssj);
					fjxdao.update(fjx);
				}
			} 
		}			
 	}
	
	  /**
		 * 更改接收箱状态(全部标记为已阅)
		 * @param yhdm
		 */
		public void updateSjxAllMarkRead(String yhdm)
		{
			// Every unread row of the user gets the same date and time, and each matching sender
			// row is updated to that time.
			String hql   = "from SoaWsxxSjx where jsrr = ? and isnull(jsbz,'0') <> '1' ";
			List<SoaWsxxSjx> sjxList =   sjxdao.findByHql(hql, new Object[]{ yhdm });
					String fsrq = UtilComm.dateFormat(new Date(), "yyyyMMdd");
					String fssj = UtilComm.dateFormat(new Date(), "HH:mm:ss");
	 			    if(sjxList!=null&&sjxList.size()>0){
	 			    	for (SoaWsxxSjx soaWsxxSjx : sjxList) {
							if(soaWsxxSjx != null){
								soaWsxxSjx.setJsbz("1"); //接收标志
						        soaWsxxSjx.setJsrq(fsrq); //接收日期
								soaWsxxSjx.setJssj(fssj); //接收时间
								sjxdao.update(soaWsxxSjx); 
							    String lshm= soaWsxxSjx.getId().getLshm();
							    SoaWsxxFjx fjx = fjxdao.findById(lshm); 
		 						if(fjx != null){
									    fjx.setJsrq(UtilComm.convertRq2(fsrq)+" "+fssj);
										fjxdao.update(fjx);
								}
			                 }
						}	 	    	
	 			    } 
		   }
	  
 
	/**
	 * 把信息内容转为短信，保存到待发送短信表
	 */
	public void sendMailToMessage(String fsr,String fsrxm,Set<String> dxjsrSet,String dxnr,String dxfssj,String zhut){

			// Turns a sent message into one pending SMS row per recipient with a mobile number.
			// Serial numbers are yyMMdd plus four digits counting up from the service's current
			// maximum; recipients with no user or no number are skipped.
			DxxDfsService service = (DxxDfsService) WebAppContext.getBeanEx("DxxDfsService");
			TUserService servicet = (TUserService) WebAppContext.getBeanEx("TUserService");
			if(!UtilComm.isEmpty(dxnr)){
				// Tags and &nbsp; are removed, then every whitespace character, so words separated
				// only by spaces run together.
				dxnr = dxnr.replaceAll("</?[^>]+>", ""); //剔出<html>的标签
				dxnr = dxnr.replaceAll("&nbsp;", "");
				dxnr=dxnr.replaceAll("\\s*|\t|\r|\n", ""); 
			}

			String lsh1 = new SimpleDateFormat("yyMMdd").format(new Date());
			int maxXh = service.getMaxXh();
			int lsh2 = maxXh+1;
			String lsh3 = "";

			String dxfsnr = "";
			Date fsDate = new Date();

			// The scheduled time must be "yyyy-MM-dd HH:mm:ss"; text that does not parse means
			// send now.
			try {
				fsDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dxfssj);
			} catch (ParseException e1) {
				fsDate = new Date();
			}
			// Content is "subject:body", cut to 300 characters plus "..." when longer, and then
			// followed by " [sender name]".
			dxfsnr += zhut+":"+dxnr; //发送内容
			if(dxfsnr.length() > 300){
				dxfsnr = dxfsnr.substring(0, 300) + "..."; //发送内容
			}
			dxfsnr += " ["+fsrxm+"]"; //发送人姓名

			Iterator<String> it = dxjsrSet.iterator();
			while(it.hasNext()){
				String sjrhm = it.next();
 				lsh3 = buildLsh(lsh2, lsh3);
				String lsh = UtilComm.trim(lsh1+lsh3);
				TUser t = servicet.findTUserById(sjrhm);
				if(t == null) continue;
				String tel = UtilComm.getUserSjhm(t);
				if(UtilComm.isEmpty(tel)) continue;
				SoaDxxDfs sdf = new SoaDxxDfs();
				sdf.setLshm(lsh); //流水号码
				sdf.setFsrr(fsrxm); //发送人名称
				sdf.setJsrr(t.getYhxm()); //接收人名称
				sdf.setJshm(tel); //接收人手机号码
				sdf.setNeir(dxfsnr); //信息内容
				sdf.setFssj(fsDate); //发送时间
				sdf.setFsrdm(fsr); //发送人代码
				sdf.setZt("0"); //状态 (0/1)
 				try {
					service.saveSDF(sdf);
				} catch (Exception e) {
 					e.printStackTrace();
				}
 				// The counter advances after each saved or failed save. A skipped recipient does
 				// not advance it, because buildLsh recomputes the same number.
 				lsh2++;
			}
	}
	/**
	 * Pads to four digits: 7 gives "0007", 42 gives "0042". A value of five or more digits matches
	 * no branch, and the previous suffix is returned unchanged.
	 */
	private String buildLsh(int lsh2, String lsh3) {
		// 序号补零到4位
		if(Integer.toString(lsh2).length()==1){
			lsh3 = "000"+Integer.toString(lsh2);
		}else if(Integer.toString(lsh2).length()==2){
			lsh3 = "00"+Integer.toString(lsh2);
		}else if(Integer.toString(lsh2).length()==3){
			lsh3 = "0"+Integer.toString(lsh2);
		}else if(Integer.toString(lsh2).length()==4){
			lsh3 = Integer.toString(lsh2);
		}
		return lsh3;
	}
	
 
	public String getZjSjr(String yhdm){
		String dbtype = WebAppContext.getWebConfig().getDbType();
		StringBuilder sb = new StringBuilder();
		String sql = "";
		// The last-twenty-rows query differs by database type; the default branch uses TOP for
		// Sybase-style SQL.
		if(dbtype.equals("mysql")) {
			  sql = "select  distinct JSRR,FSZT,LSHM,JSRRXM from SOA_WSXX_SJX where SFRR = ? order by FSRQ desc limit 0,20";
		}else if(dbtype.equals("oracle")){
			  sql = "select  distinct JSRR,FSZT,LSHM,JSRRXM,max(FSRQ) as b from SOA_WSXX_SJX where SFRR = ? and  rownum <20  group by JSRR,FSZT,LSHM,JSRRXM order by b desc";
		}else{
			  sql = "select  top 20 JSRR,FSZT,LSHM,JSRRXM from SOA_WSXX_SJX where SFRR = ? order by FSRQ desc ";
		}
		 String fydm =  WebAppContext.getCurrentFydm();
	        List<Map> list = (List) soajdbcdao.getJdbcTemplate().queryForList(sql, new Object[]{ yhdm });
	        if(list != null&&list.size() > 0) {
	    		Map<String, String> rymap = new HashMap<String, String>();	
	        	for(Map map:list){
	        		String bmmc = "";
	        		String yhmc = "";
	        		String jsr = UtilComm.trim((String) map.get("JSRR"));  //接收人代码 
	        		String fszt = UtilComm.trim((String) map.get("FSZT"));  //发送状态
	        		String jsrrxm = UtilComm.trim((String) map.get("JSRRXM"));  //接收人姓名
	        		String _lshm = UtilComm.trim((String) map.get("LSHM"));  //流水号码
	        		if(UtilComm.isEmpty(jsr)){
	        			continue;
	        		}
	        		// The first six characters of the serial number are the court code, so a local
	        		// message shows the recipient's department and another court's message shows
	        		// that court's name.
	        		String _fydm = _lshm.substring(0,6);
	        		if(rymap.get(jsr)==null){
	        			rymap.put(jsr, jsr);
		        		if(fydm.equals(_fydm)){
		        			bmmc = UtilComm.getYhbmmc(jsr);
		        		}else{
		        			bmmc = UtilComm.getFymc(_fydm);
		        		}
		        		
		        		// Rows with a send status belong to the cross-court paths. For them, a
		        		// recipient of this court is named from the user table and anyone else by
		        		// the stored name.
		        		if(UtilComm.isEmpty(fszt) == false){
		        			
		        			if(jsr.startsWith(WebAppContext.getCurrentFydm())){
		        				yhmc = UtilComm.getYhmc(jsr);
		        			}else{
		        				yhmc = jsrrxm;
		        			}
		        		}else{
		        			yhmc = UtilComm.getYhmc(jsr);
		        		}
		        		String _jsr = "ry_"+jsr;
		        		// Each recent recipient appears once, as a div whose link passes
		        		// "ry_<code>" and the name to get_value.
		        		sb.append("<div class=\"lis\"><a href=\"#\" onClick=\"get_value('" +_jsr+"','"+yhmc+"')"+"\">"+yhmc+"●"+bmmc+"</a></div>");
	        		}
	        	}
	        }
		
		return sb.toString();
	}
	public String getZjZt(String yhdm){
		String dbtype = WebAppContext.getWebConfig().getDbType();
		StringBuilder sb = new StringBuilder();
		String sql = "";
		if(dbtype.equals("mysql")){
			 sql = "select distinct SFRR,FSZT,ZHUT,LSHM,FSRRXM from SOA_WSXX_SJX where JSRR = ? order by FSRQ desc limit 0,20";
		}else if(dbtype.equals("oracle")){
			 sql = "select distinct SFRR,FSZT,ZHUT,LSHM,FSRRXM,max(FSRQ) as b from SOA_WSXX_SJX where JSRR = ? and  rownum <20  group by  SFRR,FSZT,ZHUT,LSHM,FSRRXM order by b desc ";
		}else{
			 sql = "select top 20 SFRR,FSZT,ZHUT,LSHM,FSRRXM from SOA_WSXX_SJX where JSRR = ? order by FSRQ desc ";
		}
		 String fydm =  WebAppContext.getCurrentFydm();
	        List<Map> list = (List) soajdbcdao.getJdbcTemplate().queryForList(sql, new Object[]{ yhdm });
	        if(list != null&&list.size() > 0) {
 	        	Map<String, String> ztmap = new HashMap<String, String>();	
 	        	int _count=0;
	        	for(Map map:list){
	        		String bmmc = "";
	        		String yhmc = "";
	        		String fsr = UtilComm.trim((String) map.get("SFRR"));  //发送人
	        		String fszt = UtilComm.trim((String) map.get("FSZT"));  //发送状态
	        		String fsrrxm = UtilComm.trim((String) map.get("FSRRXM"));  //发送人姓名
	        		String zhut = UtilComm.trim((String) map.get("ZHUT"));  //主题
	        		String _lshm = UtilComm.trim((String) map.get("LSHM"));  //流水号码
	        		String _fydm = _lshm.substring(0,6);
	        		// Recent subjects are deduplicated by text; other courts are labeled by their
	        		// short names here.
	        		if(ztmap.get(zhut)==null){
	        			ztmap.put(zhut, zhut);
		        		if(fydm.equals(_fydm)){
		        			bmmc = UtilComm.getYhbmmc(fsr);
		        		}else{
		        			bmmc = UtilComm.getFydc(_fydm);
		        		}
		        		
		        		if(UtilComm.isEmpty(fszt) == false){
		        			
		        			if(fsr.startsWith(WebAppContext.getCurrentFydm())){
		        				yhmc = UtilComm.getYhmc(fsr);
		        			}else{
		        				yhmc = fsrrxm;
		        			}
		        		}else{
		        			yhmc = UtilComm.getYhmc(fsr);
		        		}
		        		_count++;
		        		// The escaped subject goes into a hidden div, and the link passes only
		        		// that div's id, so get_ztValue reads the subject from the page.
		        		sb.append("<div class=\"lis\"><div id=\"hideDiv_"+_count+"\" style=\"display:none\">"+escapeText(zhut)+"</div>"+"<a href=\"#\" onClick=\"get_ztValue('hideDiv_"+_count+"')"+"\">回复："+escapeText(zhut)+"  ("+yhmc+"●"+bmmc+")"+"</a></div>");
	        		}
	        	}
	        }
		
		return sb.toString();
	}
	
	
	/**
	 * lx picks the query: "sjx" senders to the user, "fjx" recipients of the user, "wjj" hand-over
	 * partners, "hsz" the recycle bin. paramCount is how many placeholders get yhdm, and any other
	 * lx returns an empty array.
	 */
	public JSONArray getRyOptArray(String lx, String yhdm) {
	 	 JSONArray json = new  JSONArray();
	     String sql = "";
	     int paramCount = 0; // SQL中用户代码参数的个数
		 if("sjx".equals(lx)){
			 sql = "SELECT DISTINCT SFRR,FSRRXM FROM SOA_WSXX_SJX WHERE ISNULL(SFRR,'0') <> '0' AND JSRR=? ";
			 paramCount = 1;
	 	 }else if("fjx".equals(lx)){
			 sql = "SELECT DISTINCT JSRR,JSRRXM FROM SOA_WSXX_SJX  WHERE   SFRR =? ORDER BY JSRRXM DESC ";
			 paramCount = 1;
	 	 }else if("wjj".equals(lx)){
			 sql = "SELECT DISTINCT SFRR,FSRRXM FROM SOA_WSXX_WJJ WHERE ISNULL(SFRR,'0') <> '0' and (JSRR = ? or SFRR = ?)";
			 paramCount = 2;
	 	 }else if("hsz".equals(lx)){
	 		sql="SELECT SFRR,' ' AS FSRRXM from  SOA_WSXX_FJX where DELE  = '1' and  SFRR = ?";
	 		sql = sql +" union select SFRR,FSRRXM from SOA_WSXX_SJX where DELE  = '1'  and JSRR = ?";
	 		sql = sql +" union select SFRR,FSRRXM from SOA_WSXX_WJJ where DELE  = '1'  and (JSRR = ? or SFRR = ?)";
	 		paramCount = 4;
 		 }else{
			 return json;
		 }
		 
		 
		 Connection con = null ;
		 PreparedStatement pst = null ;
		 ResultSet rs = null ;
		 try{
			 con = WebAppContext.getFrameConn();
			 pst = con.prepareStatement(sql);
			 for(int i = 1; i <= paramCount; i++){
				 pst.setString(i, yhdm);
			 }
			 rs = pst.executeQuery();
			 String fsr;
			 String fsrrxm;
			 List<Object[]> list = new ArrayList<Object[]>();
			 while(rs.next()){
 				 fsr = "";
				 fsrrxm = "";					
				 fsr = rs.getString(1);
				 fsrrxm =rs.getString(2);		 
				 Object[] row = new Object[2];
				 row[0] = fsr;
				 row[1] = fsrrxm;
				 list.add(row);
			 }
			 // 按姓名的中文顺序排序，姓名为空时取用户名称
  			 Collections.sort(list, new Comparator<Object>() {
				public int compare(Object ob1, Object ob2) {
					Object[] fsr1 = (Object[])ob1;
					Object[] fsr2 = (Object[])ob2;
					 String name1 = "",name2 = "";
					 if(UtilComm.isEmpty((String)fsr1[1])){
						 name1 = UtilComm.getYhmc((String)fsr1[0]);
					 }else{
						 name1 = (String)fsr1[1];
					 }
					 if(UtilComm.isEmpty((String)fsr2[1])){
						 name2 = UtilComm.getYhmc((String)fsr2[0]);
					 }else{
						 name2 = (String)fsr2[1];
					 }
						java.util.Comparator<Object> c = Collator.getInstance(Locale.CHINESE); 
						return c.compare(name1, name2); 
 				}
 			 });  
 		
  			 // Each entry is {dm: code, mc: name, py: first-letter pinyin of the name}. An empty
  			 // stored name falls back to the user name before the pinyin is taken.
  			 for(Object[] data : list){
 				 fsr = (String)data[0];
				 fsrrxm = (String)data[1];					
 				 if(UtilComm.isEmpty(fsrrxm)){
					 fsrrxm = UtilComm.getYhmc(fsr);
				 }
				 JSONObject obj = new JSONObject();
				 obj.put("dm", fsr);
				 obj.put("mc", fsrrxm);
				 obj.put("py", Chinese2PyUtils.getFirstCharPinyin(fsrrxm));
				 
				 json.add(obj);
			 }
		 }catch(Exception e){
			 e.printStackTrace();
		 }finally{
			 DBUtils.close(con, null, pst, rs);
		 }
		
		return json;
}

}
