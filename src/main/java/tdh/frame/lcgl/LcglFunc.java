/*
 * Runs the workflow data access for a case-handling system. Most public methods open their own
 * connection from DBConnection or WebAppContext and close it in finally; a few helpers use a
 * connection the caller passes in and leave it open. The SQL covers process definitions (LC_DY,
 * LC_JD, LC_ZJD, LC_JDSX), running instances and their nodes (LCSL, LCSL_JD, LCSL_ZJD), and the
 * case, business and attachment rows tied to an instance (AJ_LC, AJ_LCYW, AJ_LCFJ). Write paths
 * such as tylcLz, tyspcl, lcfqSave, flowJDTJ and backWork call FlowWork and FlowFunction on a
 * manual-commit connection, then commit or roll back depending on whether the engine's result text
 * starts with "err". List methods build SQL text from session values (fydm, yydm, yhbm), a
 * fixed-width filter string and escaped user input, then pass it to UtilComm.getResultListRs for
 * paging. Participants are kept in CYZ as comma-wrapped codes like ",u01,", which the queries
 * match with like, charindex or plain equality.
 */
package tdh.frame.lcgl;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.lcgl.lccl.FlowFunction;
import tdh.frame.lcgl.lccl.FlowWork;
import tdh.frame.lcgl.pub.DBConnection;
import tdh.frame.web.context.WebAppContext;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.servlet.http.HttpServletRequest;
import oracle.sql.BLOB;
import tdh.frame.lcgl.lccl.FlowVariant;
import tdh.frame.lcgl.lccl.GlobalValue;
import tdh.framework.util.StringUtils;
import java.util.List;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import tdh.frame.lcgl.lccl.LcglCompete;
import java.sql.Statement;
import java.util.Iterator;
import tdh.frame.common.UserBean;
import tdh.frame.system.TApp;
import tdh.frame.system.service.CommonService;
import tdh.frame.web.util.SpringBeanUtils;
import tdh.frame.workflow.model.LcJdsx;
import net.sf.json.JSONObject;



/**
 * Database helpers for workflow operations, attachment lookup, and case and step queries.
 */
public class LcglFunc {
	
	private static final Log log = LogFactory.getLog(LcglFunc.class);
	/**
	 * Number of leading characters that getLcfqSj and getLcjsSj keep from the CLSJ or CJSJ text.
	 * The cut is done in SQL with substring(col,1,16), so the database returns the shortened value
	 * directly.
	 */
	private static final int FLEN = 16;
	private static final int NUM3 = 3;
	private static final int NUM4 = 4;
	private static final int NUM6 = 6;
	private static final int NUM8 = 8;
	
	/**
	 * Loads one AJ_LCFJ attachment, keyed by lch, slh, znxh, xh and fydm, into MC (title), WJGS
	 * (format) and NR (content as byte[]). The map is empty when lch or slh is null, when no row
	 * matches, or when any exception occurs, because the catch only prints the stack trace.
	 * Callers should therefore test for the NR key instead of waiting for an exception.
	 */
	public Map<String, Object> getFjxx(String lch, String slh, String znxh, String xh,
			String fydm) throws Exception{
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		Map<String,Object> map = new HashMap<String,Object>();
		InputStream is = null;
		try{
			if(lch == null || slh == null){
				return map;
			}

			conn = DBConnection.getConnection();
			String sql = "select FJBT as MC,FJGS as WJGS,FJNR as NR FROM AJ_LCFJ WHERE LCH=?"+
					" and SLH=? and ZNXH = ? and XH = ?" +
					" and FYDM = ?";
			st = conn.prepareStatement(sql);
			st.setString(1, lch);
			st.setString(2, slh);
			st.setString(3, znxh);
			st.setString(4, xh);
			st.setString(5, fydm);
			rs = st.executeQuery();
			if(rs.next()){
				map.put("MC",UtilComm.convertString(rs.getString("MC")));
				map.put("WJGS",UtilComm.convertString(rs.getString("WJGS")));
				// With the "sybase" db type the column is read directly as bytes. With any other
				// type it is read as a binary stream and buffered fully by IOUtils. Either way the
				// map holds a byte[] under NR.
				if("sybase".equals(WebAppContext.getWebConfig().getDbType())){
					map.put("NR",rs.getBytes("NR"));			
				}else{
					is = rs.getBinaryStream("NR");
					map.put("NR", IOUtils.toByteArray(is));				
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.close(conn, st, rs);
			// The stream is non-null only on the non-sybase branch after a row was found, so this
			// close runs only in that case.
			if(is != null) is.close();
		}
		return map;
	}
	/*
	 * flag:error success 
	 */
	public String lcDel(String lch, String slh){
		Connection conn = null;
		String flag = "error";
		try{
			if(lch == null || slh == null){
				return flag;
			}
			conn = DBConnection.getConnection();
			conn.setAutoCommit(false);
			FlowFunction ff = new FlowFunction();
			if (ff.delLCSL(lch, slh, conn, true) != 1) {
				return flag;
			}
			
			conn.commit();
			// The audit row is written after the delete is committed, and Log2DB commits it
			// separately. A failure while logging is only printed and cannot undo the deletion.
			// The user code comes from the session attribute yhdm.
			Log2DB(conn, LcglSession.getSessionAttribute("yhdm"),
					"删除流程：LCH:" + lch + ",SLH:" + slh);
			flag = "success";
		}catch(Exception e){
			e.printStackTrace();
			flag = "error";
		}finally{
			DBUtils.close(conn, null, null);
		}
		return flag;
	}
	/*
	 * flag:true(可删除)  false(不可删除)  p_0(最后节点为发起节点)
	 */
	public String lcCanDel(String lch, String slh){
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String flag = "false";
		String sql = "", xh = "", jdbh = "";
		try{
			conn = DBConnection.getConnection();
			// Counts nodes other than the first (XH '001') whose CLBZ is '3' or above. CLBZ is
			// compared as text, so one such node is enough to keep the answer "false".
			sql = "select count(*) from LCSL_JD where LCH=?" +
				" and SLH=? and XH<>'001' and CLBZ>='3' ";
			st = conn.prepareStatement(sql);
			st.setString(1, lch);
			st.setString(2, slh);
			rs = st.executeQuery();
			if(rs.next()&&rs.getInt(1)==0){
				flag="true";
			}
			// Only the statement and result set are closed here, so the same connection can run
			// the second query.
			DBUtils.close(null, st, rs);
			
			// XH is ordered as text, so the first row is the node with the largest fixed-width
			// sequence number.
			sql = "select XH,JDBH from LCSL_JD where LCH = ? and SLH = ? order by XH desc";
			st = conn.prepareStatement(sql);
			st.setString(1, lch);
			st.setString(2, slh);
			rs = st.executeQuery();
			// The newest node can override the count check. If the newest node is 001, the
			// instance has a single node and the answer is "true". If the newest node has JDBH
			// 'p_0', the answer becomes "p_0" even when the count gave "true". Example: rows
			// 001/p_0, 002/p_3, 003/p_0 with no CLBZ of '3' or higher yield "p_0".
			if(rs.next()){
				xh = rs.getString(1);jdbh = rs.getString(2);
				if( xh.equals("001")){
					flag="true";
				}else if( jdbh.equals("p_0") ){//最后节点为发起节点
					flag="p_0";
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.close(conn, st, rs);
		}
		return flag;
	}
	/*
	 * 中止流程
	 * flag: FlowWork.flow_zzsl的返回值，异常时为 err -异常
	 */
	public String lcZz(String lch, String slh, String zzr){
		String flag = "";
		Connection conn = null;
		try{
			conn = DBConnection.getConnection();
			conn.setAutoCommit(false);
			FlowWork fw = new FlowWork(conn);
			flag = fw.flow_zzsl(lch, slh, zzr);
			if (flag.startsWith("err")) {
				conn.rollback();
				return flag;
			}
			conn.commit();
			// The audit insert runs after the commit, on the same connection. Log2DB commits its
			// own row.
			Log2DB(conn, zzr,
					"中止流程：LCH:" + lch + ",SLH:" + slh);
		}catch(Exception e){
			e.printStackTrace();
			flag = "err -异常";
		}finally{
			DBUtils.close(conn, null, null);
		}
		return flag;
	}
	
/**
 * Builds an HTML option list from the EAJ_JZ rows of one case code (ahdm): the trimmed XH is the
 * value and the trimmed MC is the label, ordered by XH. The list starts with an empty option. Rows
 * whose code or name is empty are skipped. Any exception returns "" rather than a partial list.
 */
public String getJzOption(String ahdm) {
		
		String sql = null;
		StringBuilder bf = new StringBuilder();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String code = "";
		String mc = "";
		// The session must hold yydm. DBConnection.getConn uses it to choose which database to
		// open.
		String yydm = (String)WebAppContext.getCurrentSession().getAttribute("yydm");
		try {
			
			//获取连接
			conn = DBConnection.getConn(yydm);
			//执行sql语句
			sql	= "SELECT rtrim(XH) as CODE, rtrim(MC) AS MC " +
				  "FROM EAJ_JZ " +
				   "  where AHDM = ? order by 1 ";
			//创建会话
			st = conn.prepareStatement(sql);
			st.setString(1, ahdm);
			//获取结果集
			rs = st.executeQuery();					
			//遍历
			bf.append("<option></option>");
			while (rs.next()) {
				//获取CODE和NAME
				code = UtilComm.convertString(rs.getString(1));			
				mc	= UtilComm.convertString(rs.getString(2));
				// Both fields are required. A row missing either the code or the name would
				// produce an unusable option, so it is not emitted.
				if(!"".equals(code)&&!"".equals(mc)) {
					bf.append("<option value=\"").append(code).append("\"")
					.append("").append(">").append(mc)
					.append("</option>");
				}
			}
		}catch (Exception e) {			
			log.error(e.getMessage(), e);
			return "";
		}finally {
			//释放资源
			DBUtils.close(conn, st, rs);
		}
		return bf.toString();

		
	}

/**
 * Returns the case number for ahdm from EAJ. When AH is null, ISNULL falls back to LSAH. Returns
 * "" when no row matches or on any exception. The connection comes from the session's yydm, as in
 * getJzOption.
 */
public String getAhByAhdm(String ahdm) {
	
	Connection conn	= null;
	PreparedStatement st 	= null;
	ResultSet rs 	= null;
	String sql 		= "";
	String yydm = (String)WebAppContext.getCurrentSession().getAttribute("yydm");
	String ah = "";
	try {
		conn = DBConnection.getConn(yydm);
		// If both AH and LSAH are null, ISNULL yields null, and null is what the method returns.
		sql = "SELECT ISNULL(AH, LSAH) FROM EAJ where AHDM = ?";
		//创建执行sql语句对象
		st = conn.prepareStatement(sql);
		st.setString(1, ahdm);
		rs = st.executeQuery();
		if (rs.next()) {
			ah = rs.getString(1);
		}
	} catch (Exception e) {
		log.error(e.getMessage(), e);
		return "";
	} finally {
		//释放资源
		DBUtils.close(conn, st, rs);
	}
	return ah;
}
/**
 * Reads summary fields of one EAJ case into the keys AH, AYMS, LARQ, DSR, CBBM and CBRR. CBBM and
 * CBRR are the department name and the user name, looked up in subqueries against V_DEPART and
 * V_USER. The map is empty when no row matches or an error occurs.
 */
public Map<String, String> getAjxxByAhdm(String ahdm) {
	
	Connection conn	= null;
	PreparedStatement st 	= null;
	ResultSet rs 	= null;
	String sql 		= "";
	Map<String, String> data = new HashMap<String, String>();
	try {
		// When the running application id is "SPXT", the local CourtDataSource is used. Any other
		// application reaches the same database through DBConnection.getConn("SPXT").
		String yydm = WebAppContext.getAppIDEx();
		if ("SPXT".equals(yydm)) {
			conn = WebAppContext.getNewConn("CourtDataSource");
		} else {
			conn = DBConnection.getConn("SPXT");
		}
		sql = "SELECT AH,AYMS,LARQ,DSR,(SELECT BMMC FROM V_DEPART WHERE EAJ.CBBM1=V_DEPART.BMDM),(SELECT YHXM from V_USER WHERE YHDM= EAJ.CBR) from EAJ " +
			 " where AHDM = ?";
		//创建执行sql语句对象
		st = conn.prepareStatement(sql);
		st.setString(1, ahdm);
		rs = st.executeQuery();
		if (rs.next()) {
			data.put("AH", rs.getString(1));
			data.put("AYMS", rs.getString(2));
			data.put("LARQ", rs.getString(3));
			data.put("DSR", rs.getString(4));
			data.put("CBBM", rs.getString(5));
			data.put("CBRR", rs.getString(6));
		}
	} catch (Exception e) {
		log.error(e.getMessage(), e);
		return data;
	} finally {
		//释放资源
		DBUtils.close(conn, st, rs);
	}
	return data;
}

	/**
	 * Returns LC_DY.LCBT for a process number within one court. Returns "" for a null lch, a
	 * missing row or an exception. A null title column is returned as null, unlike getCurrentJdbt,
	 * which maps null to "".
	 */
	public String getLcbt(String lch, String fydm) throws Exception{
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String lcbt = "";
		try {
			if(lch == null){
				return "";
			}
			
			conn = DBConnection.getConnection();
			String sql = "select LCBT from LC_DY where LCH = ?" +
					" and FYDM = ?";
			st = conn.prepareStatement(sql);
			st.setString(1, lch);
			st.setString(2, fydm);
			rs = st.executeQuery();
			if(rs.next()){
				lcbt = rs.getString(1);
			}
		}catch(Exception e){			
			e.printStackTrace();
		}finally{
			DBUtils.close(conn, st, rs);
		}
		return lcbt;
	}
	
	/**
	 * Returns the name of the instance's newest node, using the caller's connection and leaving it
	 * open. XH = MAX(XH) picks the newest node, and the extra text test JDBH > 'p_0' drops start
	 * nodes. Example: for rows 001/p_0 and 002/p_3 it returns node 002's name; for 001/p_0 alone
	 * no row qualifies, so it returns "".
	 */
	public String getCurrentJdbt(String lch, String slh, Connection conn)
			throws Exception {
		PreparedStatement st = null;
		ResultSet rs = null;
		String jdbt = "";
		try {
			if (lch == null) {
				return "";
			}

			String sql = "select  JDMC from LCSL_JD where LCH = ?" +
					" and SLH = ?";
			// The subquery repeats lch and slh, so four parameters are bound in total.
			sql += " and JDBH > 'p_0' and XH = (select MAX(XH) from LCSL_JD ";
			sql += " where LCH = ? and SLH = ? )";
			st = conn.prepareStatement(sql);
			st.setString(1, lch);
			st.setString(2, slh);
			st.setString(3, lch);
			st.setString(4, slh);
			rs = st.executeQuery();
			if (rs.next()) {
				jdbt = rs.getString(1);
			}
			
			if (jdbt == null) {
				jdbt = "";
			}
		} catch (Exception e) {			
			e.printStackTrace();
		} finally {
			// Only the statement and result set are closed. The connection belongs to the caller.
			DBUtils.close(null, st, rs);
		}
		return jdbt;
	}

	/**
	 * Returns the first FLEN characters of CLSJ on the instance's p_0 start node. Returns "" when
	 * there is no such node, the value is null, or an error occurs. Uses the caller's connection
	 * and leaves it open.
	 */
	public String getLcfqSj(String lch, String slh,
			Connection conn) throws Exception {
		PreparedStatement st = null;
		ResultSet rs = null;
		String sj = "";
		try {
			if (lch == null) {
				return "";
			}
			
			// FLEN is concatenated into the SQL as a number; only lch and slh are bound as
			// parameters.
			String sql = "select  substring(CLSJ,1," + FLEN + ") from LCSL_JD ";
			sql += " where LCH = ? and SLH = ?" +
					" and JDBH = 'p_0' ";
			st = conn.prepareStatement(sql);
			st.setString(1, lch);
			st.setString(2, slh);
			rs = st.executeQuery();
			if (rs.next()) {
				sj = rs.getString(1);
			}
			
			if (sj == null) { sj = ""; }
		} catch (Exception e) {			
			e.printStackTrace();
		} finally {
			DBUtils.close(null, st, rs);
		}
		return sj;
	}

	/**
	 * Returns the first FLEN characters of CJSJ on the instance's p_255 node. Returns "" if that
	 * node does not exist yet, its value is null, or the query fails. Uses the caller's connection
	 * and leaves it open.
	 */
	public String getLcjsSj(String lch, String slh,
			Connection conn) throws Exception {
		PreparedStatement st = null;
		ResultSet rs = null;
		String sj = "";
		try {
			if (lch == null) {
				return "";
			}
			
			String sql = "select  substring(CJSJ,1," + FLEN + ") from LCSL_JD ";
			sql += " where LCH = ? and SLH = ?" +
					" and JDBH = 'p_255' ";
			st = conn.prepareStatement(sql);
			st.setString(1, lch);
			st.setString(2, slh);
			rs = st.executeQuery();
			if (rs.next()) {
				sj = rs.getString(1);
			}
			
			if (sj == null) { sj = ""; }
		} catch (Exception e) {			
			e.printStackTrace();
		} finally {
			DBUtils.close(null, st, rs);
		}
		return sj;
	}



	
	/**
	 * 通用执法流程流转函数
	 * @param params
	 * @return
	 */
	public String tylcLz(String params){
		Map<String,String> map = new HashMap<String,String>();
		// Splits on every & and then on the first =, with no URL decoding. A piece without =, or
		// starting with =, is dropped, and a repeated key keeps its last value. Example:
		// "opt=new&lch=X&beiz=a=b" gives opt=new, lch=X and beiz=a=b.
		String[] param = params.split("&");
		int ind = -1;
		for(String str : param){
			ind = str.indexOf("=");
			if(ind > 0){
				map.put(str.substring(0,ind),str.substring(ind+1));
			}
		}
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		String opt = UtilComm.trim(map.get("opt"));
		String lch = UtilComm.trim(map.get("lch"));
		String slh = UtilComm.trim(map.get("slh"));
		String xh = UtilComm.trim(map.get("xh"));
		String jdbh = UtilComm.trim(map.get("jdbh"));
		String ahdm = UtilComm.trim(map.get("ahdm"));
		String ah = StringUtils.trim(map.get("ah"));
		String fjbt = UtilComm.trim(map.get("fjbt"));
		String fjgs = UtilComm.trim(map.get("fjgs"));
		String fjname = UtilComm.trim(map.get("fjname"));
		String cljg = UtilComm.trim(map.get("cljg"));
		String beiz = UtilComm.trim(map.get("beiz"));
		String spr = UtilComm.trim(map.get("spr"));
		
		// sdf formats the creation and modification times of attachment rows. sdf2 produces the
		// compact yyyyMMdd day stored in AJ_LCYW.ZFZD1.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
		// User, department and court codes come from the session rather than from params, so this
		// method must run inside a request that has them.
		String yhdm = LcglSession.getSessionAttribute("yhdm");
		String yhbm = LcglSession.getSessionAttribute("yhbm");
		String fydm = LcglSession.getSessionAttribute("fydm");
		String fileName = "";
		
		byte[] newFile = null;
		try {
			conn = DBConnection.getConnection();
			// Manual commit makes instance creation, node submission, the business rows and the
			// attachment a single unit, closed by the commit near the end.
			conn.setAutoCommit(false);
			//初始化流程
			if("new".equals(opt)){
				log.debug("通用业务生成流程实例,LCH:"+lch);
				//生成流程
				FlowWork fw = new FlowWork(conn);
				// On success instant returns the new instance number, and slh takes that value for
				// every later insert. A result starting with "err" is returned to the caller
				// unchanged.
				String re = fw.instant(lch,yhdm,beiz,false);
				slh = re;
				log.debug("流程提起结果："+re);
				if(re.startsWith("err")){
					return re;
				}
				//插入AJ_LC表
				ps = conn.prepareStatement("insert into AJ_LC(LCH,SLH,AHDM,AH,TJBM,FL,FLXH1,FYDM,FLDM2) values (?,?,?,?,?,'',null,?,?)");
				// Links the new instance to the case. TJBM is the user's department, FLDM2 is the
				// user code, FL is empty and FLXH1 is null.
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, ahdm);
				ps.setString(4, ah);
				ps.setString(5, yhbm);
				ps.setString(6, fydm);
				ps.setString(7, yhdm);
				int cnt = ps.executeUpdate();
				if(cnt!=1){
					conn.rollback();
					return "err AJ_LC插入数据失败";
				}else{
					ps.close();
				}
				//插入AJ_LCYW表
				ps = conn.prepareStatement("insert into  AJ_LCYW(LCH,SLH,XH,ZNXH,TJRR,ZFZD1,ZFZD2,ZFZD31)  values (?,?,'001','00',?,?,?,?)");
				// The start node's business row uses XH '001' and ZNXH '00'. ZFZD1 holds today as
				// yyyyMMdd, ZFZD2 the approver spr and ZFZD31 the remark. getTylcYwxx reads these
				// back as TJRQ, SPR and BEIZ.
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, yhdm);
				ps.setString(4, sdf2.format(new Date()));
				ps.setString(5, spr);
				ps.setString(6, beiz);
				int cnt1 = ps.executeUpdate();
				if(cnt1!=1){
					conn.rollback();
					return "err AJ_LCYW插入数据失败";
				}else{
					ps.close();
				}
				
				//开始节点变量和流程变量设置
		    	FlowVariant flowva  = new FlowVariant(conn,lch,slh,"001","p_0",ahdm); 				
 				// Node variables for 001/p_0 are written on the same connection before flow_jdtj
 				// runs, so the engine call sees them inside the uncommitted transaction.
 				flowva.setVariant();
  			  //公用变量到程序中初始化程序中
		    	if(!StringUtils.isEmpty(ahdm)){
			    	// The global s_ahdm holds the case code and n_cljg the handling result. Each
			    	// is written only when its input is non-empty.
			    	GlobalValue gv1 = new GlobalValue(conn,lch,slh,"s_ahdm",ahdm);
			    	gv1.setglobal();
		    	}
 				if(!StringUtils.isEmpty(cljg)){
 					GlobalValue gv = new GlobalValue(conn,lch,slh,"n_cljg", cljg);
 					gv.setglobal();
 				}
 			    
 				//开始节点自动提交
			    FlowWork floww=new FlowWork(conn); 
			    // Auto-submits start node 001 for the session user with status "3" and the final
			    // flag true. xh is then set to "001", so an attachment is stored against the start
			    // node.
			    String re1 = floww.flow_jdtj(lch, slh, "001", "", "p_0", yhdm, beiz, "3",true); 
			    xh = "001";
				log.info("流程开始节点提交结果："+re1);

				// nextxh is the largest XH after submission. When spr is given,
				// FlowFunction.setCyz makes spr that node's participant, and any result other than
				// 1 aborts with an error text.
				String nextxh = getLastLSHXh(conn,lch,slh);
				
				//获得指定处理人处理人，直接提交，设置下个节点处理人
				if(!StringUtils.isEmpty(spr)){
					int rtn = new FlowFunction().setCyz(lch,slh,nextxh,spr,conn);
					if(rtn != 1) {
						return "err 下个节点的处理人设置失败";
					}
				}	    

				// re1 is checked only after the participant step. A failed start submission still
				// rolls back the instance, the business rows and the participant setting together.
				if(!re1.equals("1")){	
					conn.rollback();
					return re1;
				}
			}else{
				//非开始节点的其它节点	
				String znxh = "";
				//非开始节点时候先设置变量
				if(!StringUtils.isEmpty(ahdm)){
					// For later nodes, variables are refreshed only when ahdm is given, using that
					// node's own xh and jdbh instead of 001/p_0.
					FlowVariant flowva  = new FlowVariant(conn,lch,slh,xh,jdbh,ahdm); 				
	 				flowva.setVariant();   
	 				GlobalValue gv1 = new GlobalValue(conn,lch,slh,"s_ahdm",ahdm);
			    	gv1.setglobal();
				}
				if(!StringUtils.isEmpty(cljg)){
				   GlobalValue gv = new GlobalValue(conn,lch,slh,"n_cljg", cljg);
				   gv.setglobal();
				}
 				
 				FlowWork fw = new  FlowWork(conn); 
 				//非开始节点时，自动提交
				String	exec=fw.flow_jdtj(lch, slh, xh,znxh, jdbh, yhdm, beiz,"1",false);
				log.info("节点提交结果:"+exec);
				if(exec.startsWith("err")){
					conn.rollback();
					// substring(4) drops the four-character "err " prefix. The rest is wrapped as
					// "err=...;", a form the other error returns here do not use.
					String err = "提交失败："+exec.substring(4);
					return "err="+err+";";
				}else{
					//判断流程是否结束
					boolean isFinish = false;
					// isnull maps a missing completion flag to '0'. Only SFWC '1' sets isFinish.
					ps = conn.prepareStatement("select isnull(SFWC,'0') from LCSL where LCH=? and SLH=?");
					ps.setString(1, lch);
					ps.setString(2, slh);
					rs = ps.executeQuery();
					if(rs.next()){
						if(rs.getString(1).equals("1")){
							isFinish = true;
						}
					}
					rs.close();ps.close();
					//插入AJ_LCYW表
					try{
						// Adds this node's business row, including ZFZD3 = cljg. If the insert
						// fails, the whole submission is rolled back.
						ps = conn.prepareStatement("insert into AJ_LCYW(LCH,SLH,XH,ZNXH,TJRR,ZFZD1,ZFZD2,ZFZD31,ZFZD3)  values (?,?,?,'00',?,?,?,?,?)");
						ps.setString(1, lch);
						ps.setString(2, slh);
						ps.setString(3, xh);
						ps.setString(4, yhdm);
						ps.setString(5, sdf2.format(new Date()));
						ps.setString(6, spr);
						ps.setString(7, beiz);
						ps.setString(8, cljg);
						ps.executeUpdate();	
					}catch (Exception e) {
						e.printStackTrace();
						conn.rollback();
						return "err AJ_LCYW插入数据失败";
					}
					ps.close();
					
					String nextxh = getLastLSHXh(conn,lch,slh);
		
					//获得指定处理人处理人，直接提交，设置下个节点处理人
					if(!isFinish && !StringUtils.isEmpty(spr)){
						// Runs only while isFinish is false, so no participant is assigned once
						// SFWC reports the instance complete.
						int rtn = new FlowFunction().setCyz(lch,slh,nextxh,spr,conn);
						if(rtn != 1) {
							return "err 下个节点的处理人设置失败";
						}
					}	    
				}
			}

			//保存流程附件
			if(!fjbt.equals("") && !"".equals(fjname)){

				// The upload directory is the web application's real root path plus upload/.
				// fjname is resolved relative to it.
				HttpServletRequest request = WebAppContext.getCurrentRequest();
				String basePath = request.getSession().getServletContext().getRealPath("/")+"upload/";
				log.info("上传文件之：文件路径："+basePath+";文件名："+fjname);
				
				fileName = basePath+fjname;
				File filefj = new File(fileName);
				// isInsideFolder compares canonical paths, so a name such as ../x that resolves
				// outside upload/ is handled like a missing file: it is only logged and no
				// attachment is stored.
				if(!filefj.exists() || !isInsideFolder(new File(basePath), filefj))
				{
					log.info("流程提起引入附件：FileNotFoundException");
				}else{
					FileInputStream fstream = null;
					try {
						fstream = new FileInputStream(filefj);
						//把文件读取到字节数组
						newFile = new byte[(int)filefj.length()];
						// The array is sized from File.length cast to int and filled by a single
						// read call. The uploaded file is then deleted, before the database write
						// and the commit.
						fstream.read(newFile);
						if(filefj.exists() && filefj.delete()){
							log.info("delete success");
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally{
						if(fstream!=null){fstream.close();}
					}
				}
			}
						
			//保存附件
			if(newFile!=null && newFile.length>0){
				// Runs only when bytes were read. Any earlier attachment for this node is deleted
				// first, so each lch/slh/xh keeps the row written here.
				log.debug("保存附件信息到AJ_LCFJ Lch:"+lch+" SLH:"+slh+" XH:"+xh);
				String rq = sdf.format(new Timestamp(System.currentTimeMillis()));
				
				//删除附件
				ps = conn.prepareStatement("delete from AJ_LCFJ where LCH=? AND SLH=? and XH=?");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, xh);
				ps.executeUpdate();
				//sybase数据库
				if("sybase".equals(WebAppContext.getWebConfig().getDbType())){
					// With the "sybase" db type the bytes are bound directly as a stream. The
					// branch below handles "oracle". For any other db type the delete above still
					// runs but no new row is inserted.
					ps = conn.prepareStatement("insert into AJ_LCFJ(LCH,SLH,XH,ZNXH,CJRQ,XGRQ,FJGS,FJBT,FJNR,FYDM)values(?,?,?,'00',?,?,?,?,?,?)");
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, xh);
					ps.setString(4, rq);
					ps.setString(5, rq);
					ps.setString(6, fjgs);
					ps.setString(7, fjbt);
					if(newFile != null && newFile.length > 0){
						ps.setBinaryStream(8, new ByteArrayInputStream(newFile),newFile.length);
					}else{
						ps.setNull(8, Types.BINARY);
					}
					ps.setString(9, fydm);
					ps.executeUpdate();	
				}else if("oracle".equals(WebAppContext.getWebConfig().getDbType())){
					// The Oracle path first inserts an empty_blob(), then selects the row FOR
					// UPDATE to get a writable BLOB locator, and finally streams the bytes into
					// it.
					ps = conn.prepareStatement("insert into AJ_LCFJ(LCH,SLH,XH,ZNXH,CJRQ,XGRQ,FJGS,FJBT,FJNR,FYDM)values(?,?,?,'00',?,?,?,?,empty_blob(),?)");
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, xh);
					ps.setString(4, rq);
					ps.setString(5, rq);
					ps.setString(6, fjgs);
					ps.setString(7, fjbt);
					ps.setString(8, fydm);
					ps.executeUpdate();	
					//更新blob字段
					if(newFile!=null && newFile.length>0){
						// FOR UPDATE locks the row that was just inserted so that its BLOB can be
						// written in place through the driver's output stream.
						ps = conn.prepareStatement("select FJNR from AJ_LCFJ where LCH = ? and SLH=? and XH = ? for update");
						ps.setString(1, lch);
						ps.setString(2, slh);
						ps.setString(3, xh);
						rs = ps.executeQuery();
						if(rs.next()){
							BLOB blob = (BLOB)rs.getBlob("FJNR");
							OutputStream outStream = blob.getBinaryOutputStream();
							outStream.write(newFile, 0, newFile.length);
							outStream.flush();
							outStream.close();
						}
					}
				}				
			}

			//提交事务
			conn.commit();
		} catch (Exception e) {
			// Any exception ends the call with plain "err". The detail is printed, not returned.
			e.printStackTrace();
			return "err";
		}finally{
			DBUtils.close(conn,null,ps,null);
		}
		return "succ";
	}
	
	
	/**
	 * 执法流程回退
	 * @param yhdm
	 * @param lch
	 * @param slh
	 * @param xh
	 * @param mbxh
	 * @param beiz
	 * @return
	 * @throws Exception
	 */
	public String tylcBackWork(String yhdm,String lch,String slh,String xh,String mbxh,String beiz) throws Exception{
		String err = "";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = DBConnection.getConnection();
			conn.setAutoCommit(false);
			FlowWork fw = new FlowWork(conn);
			err = fw.flow_historyback(lch,slh,xh,mbxh,yhdm,beiz);
			if (err.startsWith("err")) {
				conn.rollback();
			}
		} catch (Exception e) {
			conn.rollback();
			log.error(e.getMessage(),e);
			err = "err 回退失败！";
			return err;
		} finally{
			DBUtils.close(conn,null,ps,rs);
		}
		return err;
	}
	
	
	/**
	 * Returns true only when file's canonical path lies under base's canonical path.
	 * Canonicalisation resolves ".." and symbolic links first.
	 */
	private static boolean isInsideFolder(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator stops a sibling such as upload2/x from passing the prefix test
		// for upload/.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}
	
	/**
	 * Returns the largest XH of the instance's main nodes through the caller's connection, which
	 * therefore sees that transaction's uncommitted nodes. Returns null when the instance has no
	 * nodes and "" on error. XH is compared as text, so the order matches numeric order only while
	 * all values have the same width.
	 */
	public String getLastLSHXh(Connection conn,String lch,String slh){
		PreparedStatement st = null;
		ResultSet rs = null;
		String xh="";
		
		try {
			st = conn.prepareStatement("select max(XH) from LCSL_JD where LCH=? and SLH=?");
			st.setString(1, lch);
			st.setString(2, slh);
			rs = st.executeQuery();
			if(rs.next()){
				xh = rs.getString(1);
			}
 		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(st);
		}
		return xh;
	}

	//流程发起后保存流程附件
	public String lcfqSave(String params) throws SQLException, IOException {

		// Starts an instance of lch for the session user and stores an attachment for its first
		// node, XH '001'. Unlike tylcLz it commits twice: once after the start node is submitted
		// and again after the attachment rows. A failure in the attachment step therefore leaves
		// the started instance in place. Returns the engine's error text, "err" on SQLException,
		// or "success".
		Map<String,String> map = new HashMap<String,String>();
		String[] param = params.split("&");
		int ind = -1;
		for(String str : param){
			ind = str.indexOf("=");
			if(ind > 0){
				map.put(str.substring(0,ind),str.substring(ind+1));
			}
		}
		Connection conn = null;
		PreparedStatement ps = null; 
		ResultSet rs = null;

		String slh = "";
		String fjbt = UtilComm.trim(map.get("fjbt"));
		String fileName = "";
		String lch = UtilComm.trim(map.get("lch"));
		String beiz = UtilComm.trim(map.get("beiz"));
		String flxh1 = "0";
		String fl = "";
		String fjgs = UtilComm.trim(map.get("fjgs"));
		String cljg = "0";
		String ahdm = UtilComm.trim(map.get("ahdm"));
		// The case number is fetched through getAhByAhdm, which opens its own connection on the
		// session's yydm.
		String ah = getAhByAhdm(ahdm);
		String fjname = UtilComm.trim(map.get("fjname"));
		// FL is set to "jz" when no file name is sent and is left empty otherwise.
		if(fjname.equals("")) {
			fl = "jz";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		byte[] newFile = null;
		String yhdm = LcglSession.getSessionAttribute("yhdm");
		String yhbm = LcglSession.getSessionAttribute("yhbm");
		String fydm = LcglSession.getSessionAttribute("fydm");
		try {
			conn = DBConnection.getConnection();
			conn.setAutoCommit(false);	
			if(!fjbt.equals("")) {
				conn.commit();
			}
			System.out.println("生成流程实例，且暂不提交 "+lch);
			//生成流程
			FlowWork fw = new FlowWork(conn);
			String re = fw.instant(lch,yhdm,beiz,false);
			slh = re;
			log.info("流程提起结果："+re);
			if(re.startsWith("err")){
				return re;
			}
			//插入AJ_LC表
			ps = conn.prepareStatement("insert into  AJ_LC(LCH,SLH,AHDM,AH,TJBM,FL,FLXH1,FYDM) values (?,?,?,?,?,?,"+flxh1+", ?)");
			// FLXH1 is written into the SQL text as the literal 0 from flxh1. The other seven
			// columns are bound as parameters.
			ps.setString(1, lch);
			ps.setString(2, slh);
			ps.setString(3, ahdm);
			ps.setString(4, ah);
			ps.setString(5, yhbm);
			ps.setString(6, fl);
			ps.setString(7, fydm);
			int cnt = ps.executeUpdate();
			if(cnt!=1){
				conn.rollback();
				return "err";
			}
			//开始节点变量和流程变量设置
			FlowVariant flowva  = new FlowVariant(conn,lch,slh,"001","p_0",ahdm); 				
			// Start-node variables are set unconditionally here, and s_ahdm is set even when ahdm
			// is empty, unlike the checks in tylcLz.
			flowva.setVariant();
			//公用变量到程序中初始化程序中
			GlobalValue gv1 = new GlobalValue(conn,lch,slh,"s_ahdm",ahdm);
			gv1.setglobal();
			
			// cljg is assigned "1" just before the test, so the test passes and the global n_cljg
			// is stored as 1 on every start.
			cljg = "1";
			if(cljg!=null && !cljg.trim().equals("") && !cljg.trim().equals("0")){
				GlobalValue gv = new GlobalValue(conn,lch,slh,"n_cljg", cljg);
				gv.setglobal();
			}
			//开始节点自动提交
			FlowWork floww=new FlowWork(conn); 
			// The start node is submitted with status "3". Any result other than "1" rolls back
			// and is returned as the answer.
			re = floww.flow_jdtj(lch, slh, "001", "", "p_0", yhdm, beiz, "3",true); 
			log.info("流程开始节点提交结果："+re);
			
			if(!re.equals("1")){	
				conn.rollback();
				return re;
			}
			// First commit: the instance and its started node become durable before any file is
			// read.
			conn.commit();
			//保存流程附件
			if(!fjbt.equals("") && !"".equals(fjname)){

				HttpServletRequest request = WebAppContext.getCurrentRequest();
				String basePath = request.getSession().getServletContext().getRealPath("/")+"upload/";
				log.info("上传文件之：文件路径："+basePath+"；文件名："+fjname);
				
				fileName = basePath+fjname;
				File filefj = new File(fileName);
				// Same containment check as tylcLz. A name that resolves outside upload/ is logged
				// and treated as missing.
				if(!filefj.exists() || !isInsideFolder(new File(basePath), filefj))
				{
					log.info("流程提起引入附件：FileNotFoundException");
				}else{
					FileInputStream fstream = null;//读取文件
					try {
						fstream = new FileInputStream(filefj);
						//把文件读取到字节数组
						newFile = new byte[(int)filefj.length()];
						fstream.read(newFile);
						if(filefj.exists() && filefj.delete()){
							log.info("delete success");
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally{
						if(fstream!=null){fstream.close();}
					}
				}
			}
			
			//保存附件
			String rq = sdf.format(new Timestamp(System.currentTimeMillis()));
			//删除附件
			ps = conn.prepareStatement("delete from AJ_LCFJ where LCH=? AND SLH=?");
			// The delete has no XH filter, so every attachment of the instance is removed before
			// the '001' row is written, even when no file was read.
			ps.setString(1, lch);
			ps.setString(2, slh);
			ps.executeUpdate();
			//sybase数据库
			if("sybase".equals(WebAppContext.getWebConfig().getDbType())){
					// With the "sybase" db type a missing file is stored as a NULL FJNR. Every
					// other db type inserts empty_blob() and fills it only when bytes were read.
					ps = conn.prepareStatement("insert into AJ_LCFJ(LCH,SLH,XH,ZNXH,CJRQ,XGRQ,FJGS,FJBT,FJNR,FYDM)values(?,?,'001','00',?,?,?,?,?,?)");
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, rq);
					ps.setString(4, rq);
					ps.setString(5, fjgs);
					ps.setString(6, fjbt);
					if(newFile != null && newFile.length > 0){
						ps.setBinaryStream(7, new ByteArrayInputStream(newFile),newFile.length);
					}else{
						ps.setNull(7, Types.BINARY);
					}
					ps.setString(8, fydm);
					ps.executeUpdate();	
			}else{
					ps = conn.prepareStatement("insert into AJ_LCFJ(LCH,SLH,XH,ZNXH,CJRQ,XGRQ,FJGS,FJBT,FJNR,FYDM)values(?,?,'001','00',?,?,?,?,empty_blob(),?)");
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, rq);
					ps.setString(4, rq);
					ps.setString(5, fjgs);
					ps.setString(6, fjbt);
					ps.setString(7, fydm);
					ps.executeUpdate();	
					//更新blob字段
					if(newFile!=null && newFile.length>0){
						ps = conn.prepareStatement("select FJNR from AJ_LCFJ where LCH = ? and SLH=? and XH = ? for update");
						ps.setString(1, lch);
						ps.setString(2, slh);
						ps.setString(3, "001");
						rs = ps.executeQuery();
						if(rs.next()){
							BLOB blob = (BLOB)rs.getBlob("FJNR");
							OutputStream outStream = blob.getBinaryOutputStream();
							outStream.write(newFile, 0, newFile.length);
							outStream.flush();
							outStream.close();
						}
					}
			}				
			//提交事务
			conn.commit();
			
		} catch (SQLException e) {
			// Only SQLException is caught here. An IOException from reading or closing the upload
			// propagates to the caller, as the throws clause declares.
			e.printStackTrace();
			return "err";
		}finally{
			DBUtils.close(conn,null,ps,null);
		}
		
			return "success";
	}

	//获取附件大小
	public String getFjdx(String lch,String slh,String znxh,String xh) throws Exception {
		
		// Returns the byte size of one attachment's FJNR as text. Returns "0" when lch or slh is
		// null, when no row matches, or on error. datalength is swapped for bloblength only for
		// "oracle"; getLcslDetail also swaps it for "mysql".
		Connection conn = null;
		PreparedStatement st = null; 
		ResultSet rs = null;
		String fjdx = "0";
		try {
			if(lch == null || slh == null) {
				return fjdx;
			}
			conn = DBConnection.getConnection();
			String dbtype = WebAppContext.getWebConfig().getDbType();
			String sql = "select datalength(FJNR) as FJDX FROM AJ_LCFJ WHERE LCH=? and SLH=? and ZNXH = ? and XH = ? ";
			if(dbtype.equals("oracle")) {
				sql = sql.replace("datalength(FJNR)", "bloblength(FJNR)");
			}
			st = conn.prepareStatement(sql);
			st.setString(1, lch);
			st.setString(2, slh);
			st.setString(3, znxh);
			st.setString(4, xh);
			rs = st.executeQuery();
			if(rs.next()) {
				fjdx = UtilComm.convertString(rs.getString("FJDX"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			DBUtils.close(conn,st,rs);
		}
		return fjdx;
	}



	/**
	 * 取结点标题
	 */
	public String getJdbt(String lch, String jdbh) throws Exception {
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String jdbt = "";
		String fydm = LcglSession.getSessionAttribute("fydm");

		try {
			if (lch == null)
				return "";

			conn = DBConnection.getConnection();
			// The court code comes from the session. A definition is identified by lch, fydm and
			// jdbh together.
			String sql = "select JDMC from LC_JD where LCH = ? ";
			sql += " and FYDM = ? and JDBH = ? ";
			st = conn.prepareStatement(sql);
			st.setString(1, lch);
			st.setString(2, fydm);
			st.setString(3, jdbh);
			rs = st.executeQuery();
			if (rs.next()) {
				jdbt = rs.getString(1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			DBUtils.close(conn, st, rs);
		}

		return jdbt;
	}

	/**
	 * Returns true only when LCSL.SFWC is exactly "1". A missing instance, a null or different
	 * flag, or an SQLException all give false.
	 */
	public boolean isFinished(String lch, String slh) {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String rtn = "";

		String sql = " where LCH=? and SLH=?";
		sql = "select SFWC from LCSL " + sql;
		try {
			conn = DBConnection.getConnection();
			ps = conn.prepareStatement(sql);
			ps.setString(1, lch);
			ps.setString(2, slh);

			rs = ps.executeQuery();
			if (rs.next()) {
				rtn = rs.getString("SFWC");
			}
			if (rtn == null || !rtn.equals("1")) {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			DBUtils.close(conn, null, ps, rs);
		}
		return true;
	}

	/**
	 * Same check as the two-argument version, but on the caller's connection, which stays open. It
	 * therefore sees uncommitted changes made on that connection.
	 */
	public boolean isFinished(String lch, String slh, Connection conn) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		String rtn = "";

		String sql = " where LCH=? and SLH=?";
		sql = "select SFWC from LCSL " + sql;
		try {
			ps = conn.prepareStatement(sql);
			ps.setString(1, lch);
			ps.setString(2, slh);

			rs = ps.executeQuery();
			if (rs.next()) {
				rtn = rs.getString("SFWC");
			}
			if (rtn == null || !rtn.equals("1")) {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			DBUtils.close(null, null, ps, rs);
		}
		return true;
	}

	public String getLcdyOption(String ahdm, String fydm) {
		// Lists the court's process definitions that are neither disabled (SFJY) nor system (SYST)
		// and whose BJ is at most '1'. A null value in any of these flags is treated as '0'.
		// UtilComm.getCommOptions renders the code/title rows as options.
		String sql = "SELECT rtrim(LCH) as CODE, rtrim(LCBT)AS MC "
				+ "  FROM LC_DY where isnull(SFJY,'0')  <> '1' and isnull(SYST,'0') <> '1'"
				+ "and isnull(BJ,'0') <='1' and FYDM = '" + fydm + "' "
				+ "order by LCH ";

		return UtilComm.getCommOptions(sql, "", true);
	}

	/**
	 * 取我的流程列表
	 */
	public String getMylchList(String yhdm) {
		String yydm = UtilComm.trim(LcglSession
				.getSessionAttribute("yydm"));
		String cond = getYydmCond(yydm);

		String sql = "";
		// Definitions in which yhdm takes part: main nodes other than p_0 and p_255 whose CYZ
		// contains ",yhdm,", unioned with sub-nodes whose CYZ equals ",yhdm,". The getYydmCond
		// prefix condition limits both halves, and union removes duplicate codes.
		sql += "SELECT distinct LCSL.LCH CODE,LC_DY.LCBT MC from LCSL_JD,LC_DY,LCSL  WHERE  LC_DY.LCH = LCSL_JD.LCH "
				+ "AND LCSL.LCH = LCSL_JD.LCH AND LCSL.SLH = LCSL_JD.SLH "
				+ "and LCSL_JD.JDBH<>'p_0' and LCSL_JD.JDBH<>'p_255' "
				+ "and LCSL_JD.CYZ like '%," + yhdm + ",%'" + cond;

		sql += " union SELECT distinct LCSL.LCH CODE,LC_DY.LCBT MC"
				+ " from LCSL_ZJD,LC_DY,LCSL "
				+ " WHERE  LC_DY.LCH = LCSL_ZJD.LCH AND LCSL.LCH = LCSL_ZJD.LCH AND LCSL.SLH = LCSL_ZJD.SLH"
				+ "  and LCSL_ZJD.CYZ=',"
				+ yhdm
				+ ",' "
				+ cond
				+ "  order by CODE";

		return UtilComm.getCommOptions(sql, "", true);
	}

	/**
	 * 取我创建的流程列表
	 */
	public String getMytjlcList(String yhdm) {
		String sql = "";
		// Definitions of which yhdm created at least one instance, matched through LCSL.CJZ.
		// distinct keeps one option per definition.
		sql += "SELECT distinct LC_DY.LCH CODE,LC_DY.LCBT MC from LC_DY,LCSL "
				+ "WHERE LCSL.LCH = LC_DY.LCH " + " and LCSL.CJZ='" + yhdm
				+ "' " + " order by LC_DY.LCH ";

		return UtilComm.getCommOptions(sql, "", true);
	}

	/**
	 * 取我管理的流程列表
	 */
	public String getMylcglList(String yhdm) {
		// Definitions of the session court whose administrator list GLZ contains ",yhdm,". The
		// commas stop a code from matching inside a longer code.
		String fydm = LcglSession.getSessionAttribute("fydm");
		return UtilComm.getCommOptions(
				"select LCH,LCBT from LC_DY where GLZ LIKE '%," + yhdm
						+ ",%' and FYDM='" + fydm + "' order by LCH", "", true);
	}

	/**
	 * 获取我的流程查询条件，分别追加到结点查询和子结点查询语句中
	 * 
	 * @param yhdm
	 *            用户代码
	 * @param lch
	 *            流程号
	 * @param jdbh
	 *            结点编号
	 * @param ah
	 *            案号
	 * @param filter
	 *            过滤条件：2位处理标志、2位是否完成标志、2位日期标志，
	 *            其后为备案日期和处理日期的起止日期（各16位）
	 * @param sql
	 *            结点查询语句
	 * @param sqlzjd
	 *            子结点查询语句
	 */
	private void getCond(String yhdm, String lch, String jdbh, String ah,
			String filter, StringBuilder sql, StringBuilder sqlzjd) {
		// Conditions are appended to both the node query and the sub-node query, with the column
		// prefix switched between LCSL_JD and LCSL_ZJD. Text values are passed through
		// escapeLiteral before they are quoted.
		lch = escapeLiteral(UtilComm.convertString(lch));
		if (!"".equals(lch)) {
			sql.append(" and (LCSL_JD.LCH = '" + lch + "' )");
			sqlzjd.append(" and (LCSL_ZJD.LCH = '" + lch + "' )");
		}
		ah = escapeLiteral(UtilComm.convertString(ah));
		if (!"".equals(ah)) {
			sql.append(" and (AJ_LC.AH like '%" + ah + "%' or "
					+ "LCSL_JD.JDMC like '%" + ah + "%' or LCSL.SLBT like '%"
					+ ah + "%'" + ")");
			sqlzjd.append(" and (AJ_LC.AH like '%" + ah + "%' or "
					+ "LCSL_ZJD.JDMC like '%" + ah + "%' or LCSL.SLBT like '%"
					+ ah + "%'" + ")");
		}
		jdbh = escapeLiteral(UtilComm.convertString(jdbh));
		if (!"".equals(jdbh)) {
			sql.append(" and (LCSL_JD.JDBH = '" + jdbh + "')");
			sqlzjd.append(" and (LCSL_ZJD.JDBH = '" + jdbh + "')");
		}
		// Default filter: status pair "10", completion pair "10", both date switches off, and 32
		// zero digits. Its 38 characters are the length every later substring expects.
		if (filter == null || filter.equals("") || filter.equals("null")) {
			filter = "10100000000000000000000000000000000000";
		}
		String temp = "";
		String rq1 = "";
		String rq2 = "";
		String rqstr1 = "";
		String rqstr2 = "";
		String ks = "";
		String js = "";

		// 处理期限标志1
		temp = filter.substring(0, 2);
		filter = filter.substring(2);
		// Status pair: "00" or "11" means all, with main CLBZ of '1' or above and sub CLBZ of '2'
		// or above. "10" keeps main CLBZ '1' or '2' and sub CLBZ '2'. Any other value keeps CLBZ
		// '3' only.
		if (temp.equals("00") || temp.equals("11")) {
			sql.append(" and LCSL_JD.CLBZ>='1'");
			sqlzjd.append(" and LCSL_ZJD.CLBZ>='2'");
		} else if (temp.equals("10")) {
			sql.append(" and (LCSL_JD.CLBZ='2' or LCSL_JD.CLBZ='1')");
			sqlzjd.append(" and LCSL_ZJD.CLBZ='2'");
		} else {
			sql.append(" and LCSL_JD.CLBZ='3'");
			sqlzjd.append(" and LCSL_ZJD.CLBZ='3'");
		}

		// 判断是否完成
		temp = filter.substring(0, 2);
		filter = filter.substring(2);
		// Completion pair: "10" keeps SFWC '0', "01" keeps SFWC '1', and any other value adds no
		// condition.
		if (temp.equals("10")) { // "10":0代表未完成
			sql.append(" and LCSL.SFWC='0'");
			sqlzjd.append(" and LCSL.SFWC='0'");
		} else if (temp.equals("01")) {
			sql.append(" and LCSL.SFWC='1'");
			sqlzjd.append(" and LCSL.SFWC='1'");
		}

		// 获取时间
		rq1 = filter.substring(0, 1);
		// After the two date switches are read, filter holds two 16-digit ranges, each a YYYYMMDD
		// start followed by a YYYYMMDD end.
		rq2 = filter.substring(1, 2);
		filter = filter.substring(2);

		// 备案日期（结点创建日期）
		if (rq1.equals("1")) {
			// First range, node creation time CJSJ: ks is its first eight digits and js its last
			// eight. A half of 00000000 leaves that side open. Otherwise YYYYMMDD is rewritten as
			// YYYY-MM-DD.
			rqstr1 = filter.substring(0, 16);

			ks = rqstr1.substring(0, 8);
			js = rqstr1.substring(8);

			if (!ks.equals("00000000")) {
				ks = ks.substring(0, 4) + "-" + ks.substring(4, 6) + "-"
						+ ks.substring(6);
				sql.append(" and LCSL_JD.CJSJ >= '" + ks + "'");
				sqlzjd.append(" and LCSL_ZJD.CJSJ >= '" + ks + "'");
			}
			if (!js.equals("00000000")) {
				js = js.substring(0, 4) + "-" + js.substring(4, 6) + "-"
						+ js.substring(6);
				// The end bound gets 23:59:59 appended, so text timestamps on the end day itself
				// still compare as less than or equal.
				sql.append(" and LCSL_JD.CJSJ <= '" + js + " 23:59:59'");
				sqlzjd.append(" and LCSL_ZJD.CJSJ <= '" + js + " 23:59:59'");
			}
		}
		// 处理时间
		if (rq2.equals("1")) {
			// substring(16) skips the first range even when rq1 is '0', so the handling-time range
			// CLSJ sits at a fixed offset. A filter shorter than 38 characters throws here.
			rqstr2 = filter.substring(16);

			ks = rqstr2.substring(0, 8);
			js = rqstr2.substring(8);

			if (!ks.equals("00000000")) {
				ks = ks.substring(0, 4) + "-" + ks.substring(4, 6) + "-"
						+ ks.substring(6);
				sql.append(" and LCSL_JD.CLSJ >= '" + ks + "' ");
				sqlzjd.append(" and LCSL_ZJD.CLSJ >= '" + ks + "' ");
			}
			if (!js.equals("00000000")) {

				js = js.substring(0, 4) + "-" + js.substring(4, 6) + "-"
						+ js.substring(6);
				sql.append(" and LCSL_JD.CLSJ <= '" + js + " 23:59:59' ");
				sqlzjd.append(" and LCSL_ZJD.CLSJ <= '" + js + " 23:59:59' ");
			}

		}

	}

	/**
	 * Pages through the session court's process definitions with optional filters. rwfl matches
	 * the first four characters of LCH, lcbt is a LIKE on the title, and ajzt must lie within
	 * FWF..FWT, where an empty FWT leaves the top open. Each row also carries the start node's JSP
	 * and the configured size column taken from LC_JD. Returns null when ajzt is not an integer or
	 * when the query fails.
	 */
	public List<Map<String, Object>> getAllLcList(int start, int limit,
			String rwfl, String lcbt, String ajzt) {
		String fydm = LcglSession.getSessionAttribute("fydm");
		String yydm = UtilComm.trim(LcglSession
				.getSessionAttribute("yydm"));
		String cond = getYydmCond(yydm);
		String sql_rwfl = "";
		String sql_lcbt = "";
		String sql_ajzt = "";

		if (!"".equals(rwfl)) {
			sql_rwfl = "and substring(LCH,1,4)='" + escapeLiteral(rwfl) + "' ";
		}

		if (!"".equals(lcbt)) {
			sql_lcbt = "and LCBT like '%" + escapeLiteral(lcbt) + "%' ";
		}

		if (!"".equals(ajzt)) {
			int ajztNum;
			// ajzt must parse as an int. A non-numeric value returns null rather than an empty
			// list, and only the parsed number is placed in the SQL.
			try { ajztNum = Integer.parseInt(ajzt.trim()); } catch (Exception e) { return null; }
			sql_ajzt = "and(convert(int,(isnull(FWF,'0'))) <= " + ajztNum
					+ ") and ((FWT is null or FWT='') or convert(int, FWT)>= "
					+ ajztNum + ")";
		}
		// jdSize is a column name read from the web configuration. It is used both as the column
		// in the start-node subquery and as that column's alias.
		String jdSize = WebAppContext.getWebConfig().getJdSize();

		StringBuilder sql = new StringBuilder();
		sql.append("select LCH,LCBT,LCXSTP,LCMS,XGRQ,CJRQ,GLZ ");
		sql.append(" , (select JSP from LC_JD where JDBH = 'p_0' and FYDM = '"
				+ fydm + "' and LC_JD.LCH = LC_DY.LCH) JSP ");
		sql.append(" , (select " + jdSize
				+ " from LC_JD where JDBH = 'p_0' and FYDM = '" + fydm
				+ "' and LC_JD.LCH = LC_DY.LCH) as " + jdSize);
		sql.append(" from LC_DY ");
		sql.append(" where FYDM = '" + fydm + "' " + cond + sql_rwfl + sql_lcbt
				+ sql_ajzt + " and isnull(SFJY,'0') <> '1'");
		sql.append(" order by DISPLAY");

		try {
			return UtilComm.getResultListRs(UtilComm.convertSql(sql.toString()),
					start, limit);
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * Pages every instance linked to case ahdm in the session court, with the definition title,
	 * creator, creation and end dates and the completion flag, oldest CJRQ first.
	 */
	public List<Map<String, Object>> getMyTjlcList(String yhdm, String ahdm,
			int start, int limit) {
		String fydm = LcglSession.getSessionAttribute("fydm");
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT AJ_LC.LCH, ");
		sql.append("(select LCBT from LC_DY where LCH = AJ_LC.LCH and FYDM = '"
				+ fydm + "') LCBT,");
		sql.append("AJ_LC.SLH,");
		sql.append("AJ_LC.AHDM,");
		sql.append("AJ_LC.AH,");
		sql.append("AJ_LC.TJBM,");
		sql.append("AJ_LC.FL,");
		sql.append("RTRIM(LCSL.CJZ) CJZ,");
		sql.append("LCSL.CJRQ,");
		sql.append("LCSL.SFWC,");
		sql.append("LCSL.JSRQ,");
		sql.append("LCSL.SFWC ");
		sql.append("FROM AJ_LC,LCSL");
		sql.append(" WHERE (AJ_LC.LCH = LCSL.LCH) and");
		sql.append(" (AJ_LC.SLH = LCSL.SLH ) and");
		sql.append(" (AJ_LC.AHDM= '" + escapeLiteral(ahdm) + "') and AJ_LC.FYDM = '" + fydm
				+ "'");
		sql.append(" order by LCSL.CJRQ");

		try {
			return UtilComm.getResultListRs(sql.toString(), start, limit);
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * 我的流程列表查询
	 */
	public List<Map<String, Object>> getMylcList(String yhdm, String lch,
			String jdbh, String ah, String fqbm, String fqr, String filter,
			int start, int limit, String sfbg) {
		// Pages a user's work list. sqlCond (main nodes) and sqlzjdCond (sub-nodes) are limited to
		// the session court and to getYydmCond2's LCSL.YYDM values, then optionally to an
		// originating department and a creator. Two or three variants, chosen by the first filter
		// pair, are joined with union all, and getCond2 appends the remaining filters to each
		// variant.
		String fydm = LcglSession.getSessionAttribute("fydm");
		String yydm = UtilComm.trim(LcglSession
				.getSessionAttribute("yydm"));
		String cond = getYydmCond2(yydm);
		StringBuilder sql = new StringBuilder();
		StringBuilder sqlCond = new StringBuilder();
		// JDMS joins the node name and the case number with ||, the string concatenation these
		// queries use throughout.
		sqlCond.append("SELECT distinct rtrim(LCSL_JD.LCH)LCH,rtrim(LCSL_JD.SLH)SLH,rtrim(AJ_LC.AHDM)AHDM, LCSL_JD.XH,LCSL_JD.JDBH,'00' as ZNXH,AJ_LC.FLXH1,LCSL_JD.CLBZ, LCSL_JD.JDMC,LCSL_JD.JDMC || ' ' || rtrim(AJ_LC.AH) as JDMS,rtrim(AJ_LC.AH) AS AH, LCSL.CJZ,LCSL_JD.CJSJ,LCSL_JD.CLQX,LCSL.FQBM,LCSL_JD.CLSJ as CLSJ,LCSL_JD.YWCL,(select LCBT from LC_DY where LCH = LCSL.LCH and FYDM = LCSL.FYDM) as LCBT,(select LLWJ from LC_DY where LCH = LCSL.LCH and FYDM = LCSL.FYDM) as LLWJ,(select LLDX from LC_DY where LCH = LCSL.LCH and FYDM = LCSL.FYDM) as LLDX, LCSL.SFHT,LCSL.SLBT from AJ_LC, LCSL, LCSL_JD WHERE LCSL.FYDM='"
				+ fydm + "' " + cond
				+ " and ( LCSL_JD.LCH = LCSL.LCH ) and LCSL.SLH=LCSL_JD.SLH "
				+ " and ( AJ_LC.LCH = LCSL_JD.LCH ) and AJ_LC.SLH= LCSL_JD.SLH "
				+ " and  LCSL_JD.JDBH<>'p_255' ");

		StringBuilder sqlzjdCond = new StringBuilder();
		sqlzjdCond.append("SELECT distinct LCSL_ZJD.LCH,LCSL_ZJD.SLH,AJ_LC.AHDM, LCSL_ZJD.XH,LCSL_ZJD.JDBH,LCSL_ZJD.ZNXH,AJ_LC.FLXH1,LCSL_ZJD.CLBZ, LCSL_ZJD.JDMC,rtrim(AJ_LC.AH) as JDMS,rtrim(AJ_LC.AH) AS AH, LCSL.CJZ,LCSL_ZJD.CJSJ,LCSL_ZJD.CLQX,LCSL.FQBM,LCSL_ZJD.CLSJ AS CLSJ,LCSL_ZJD.YWCL,(select LCBT from LC_DY where LCH = LCSL.LCH and FYDM = LCSL.FYDM) as LCBT,(select LLWJ from LC_DY where LCH = LCSL.LCH and FYDM = LCSL.FYDM) as LLWJ,(select LLDX from LC_DY where LCH = LCSL.LCH and FYDM = LCSL.FYDM) as LLDX, LCSL.SFHT,LCSL.SLBT FROM AJ_LC,LCSL,LCSL_ZJD WHERE LCSL.FYDM='"
				+ fydm
				+ "' "
				+ cond
				+ " and ( LCSL_ZJD.LCH = LCSL.LCH ) and LCSL.SLH=LCSL_ZJD.SLH "
				+ " and ( AJ_LC.LCH = LCSL_ZJD.LCH ) and AJ_LC.SLH= LCSL_ZJD.SLH "
				+ " and LCSL_ZJD.JDBH<>'p_255' ");

		// 添加提请方限定
		if (fqbm != null && !fqbm.trim().equals("")) {
			sqlCond.append(" and LCSL.FQBM ='" + fqbm + "'");
			sqlzjdCond.append(" and LCSL.FQBM ='" + fqbm + "'");
		}

		// 添加提请人限定
		if (fqr != null && !fqr.trim().equals("")) {
			sqlCond.append(" and LCSL.CJZ='" + fqr + "'");
			sqlzjdCond.append(" and LCSL.CJZ='" + fqr + "'");
		}

		// An empty filter, or the literal "null" sent from a page, falls back to the default.
		if (filter == null || filter.equals("") || filter.equals("null")) {
			// 默认查询所有待办流程
			filter = "10100000000000000000000000000000000000";
		}
		String temp = "";
		// _filter keeps the untouched string because getCond2 parses it again from its first
		// character.
		String _filter = filter;
		// 处理期限标志1
		temp = filter.substring(0, 2);
		filter = filter.substring(2);
		// All: main nodes with CLBZ '1' where yhdm is one of the participants (charindex), main
		// nodes with CLBZ '2' or above held by yhdm alone (CYZ equals ",yhdm,"), and sub-nodes
		// held by yhdm alone. Example: CYZ ",a,b," matches user b only in the CLBZ '1' part.
		if (temp.equals("00") || temp.equals("11")) {
			StringBuilder sql2 = new StringBuilder();
			sql2.append(sqlCond.toString());
			sql2.append(" and  LCSL_JD.CLBZ ='1' and charindex(',"
					+ yhdm + ",', LCSL_JD.CYZ) >0 ");
			getCond2(yhdm, lch, jdbh, ah, _filter, sql2, false);

			StringBuilder sql3 = new StringBuilder();
			sql3.append(sqlCond.toString());
			sql3.append(" and  LCSL_JD.CLBZ>='2' and  LCSL_JD.CYZ=',"
					+ yhdm + ",'");
			getCond2(yhdm, lch, jdbh, ah, _filter, sql3, false);

			StringBuilder sql4 = new StringBuilder();
			sql4.append(sqlzjdCond.toString());
			sql4.append(" and  LCSL_ZJD.CLBZ>='2' and  LCSL_ZJD.CYZ=',"
					+ yhdm + ",'");
			getCond2(yhdm, lch, jdbh, ah, _filter, sql4, true);

			sql.append(sql2).append(" union all ");
			sql.append(sql3).append(" union all ");
			sql.append(sql4);
		} else if (temp.equals("10")) {
			StringBuilder sql2 = new StringBuilder();
			sql2.append(sqlCond.toString());
			sql2
					.append(" and  LCSL_JD.CLBZ='2' and  LCSL_JD.CYZ=',"
							+ yhdm + ",'");
			getCond2(yhdm, lch, jdbh, ah, _filter, sql2, false);

			StringBuilder sql3 = new StringBuilder();
			sql3.append(sqlCond.toString());
			sql3
					.append(" and  LCSL_JD.CLBZ='1' and charindex(',"
							+ yhdm
							+ ",', LCSL_JD.CYZ) >0  ");
			getCond2(yhdm, lch, jdbh, ah, _filter, sql3, false);

			StringBuilder sql4 = new StringBuilder();
			sql4.append(sqlzjdCond.toString());
			sql4.append(" and LCSL_ZJD.CLBZ='2' and  LCSL_ZJD.CYZ=',"
					+ yhdm + ",'");
			getCond2(yhdm, lch, jdbh, ah, _filter, sql4, true);

			sql.append(sql2).append(" union all ");
			sql.append(sql3).append(" union all ");
			sql.append(sql4);
		} else {
			StringBuilder sql2 = new StringBuilder();
			sql2.append(sqlCond.toString());
			sql2
					.append(" and  LCSL_JD.CLBZ='3' and  LCSL_JD.CYZ=',"
							+ yhdm + ",'");
			getCond2(yhdm, lch, jdbh, ah, _filter, sql2, false);
			StringBuilder sql3 = new StringBuilder();
			sql3.append(sqlzjdCond.toString());
			sql3
					.append(" and  LCSL_ZJD.CLBZ='3' and  LCSL_ZJD.CYZ=',"
							+ yhdm + ",'");
			getCond2(yhdm, lch, jdbh, ah, _filter, sql3, true);
			sql.append(sql2).append(" union all ");
			sql.append(sql3);
		}

		try {
			// The order by applies to the whole union and therefore uses the output aliases LCH,
			// AHDM and FLXH1.
			sql.append("  order by LCH, AHDM, FLXH1");

			// sfbg "1" adds handling time descending as the last sort key.
			if ("1".equals(sfbg)) {
				sql.append(",CLSJ desc");
			}
			return UtilComm.getResultListRs(sql.toString(), start, limit);
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}
		return null;
	}



	/**
	 * Variant of getMylcList. It filters on the handling court LCSL_JD.CLFY instead of LCSL.FYDM,
	 * can limit the originating court to fqfy, returns LCSL.FYDM, and queries main nodes only,
	 * without a sub-node union.
	 */
	public List<Map<String, Object>> getMylcWyList(String yhdm, String lch, String jdbh, String ah, String fqfy,
			String filter, int start, int limit, String sfbg) {
		//取得当前会话中的法院代码
		String fydm = LcglSession.getSessionAttribute("fydm");
		//当前登录用户所在的院校的代码	
		String yydm = UtilComm.trim(LcglSession.getSessionAttribute("yydm"));
		String cond = getYydmCond2(yydm);
		StringBuilder sql = new StringBuilder();
		StringBuilder sqlCond = new StringBuilder(new StringBuilder(
				"SELECT distinct rtrim(LCSL_JD.LCH)LCH,rtrim(LCSL_JD.SLH)SLH,rtrim(AJ_LC.AHDM)AHDM, LCSL_JD.XH,LCSL_JD.JDBH,'00' as ZNXH,"
						+ "AJ_LC.FLXH1,LCSL_JD.CLBZ, LCSL_JD.JDMC,LCSL_JD.JDMC || ' ' || rtrim(AJ_LC.AH) as JDMS,"
						+ "rtrim(AJ_LC.AH) AS AH, LCSL.CJZ,LCSL_JD.CJSJ,LCSL_JD.CLQX,LCSL.FQBM,"
						+ "LCSL_JD.CLSJ as CLSJ,LCSL_JD.YWCL,"
						+ "(select LCBT from LC_DY where LCH = LCSL.LCH and FYDM = LCSL.FYDM) as LCBT,"
						+ "(select LLWJ from LC_DY where LCH = LCSL.LCH and FYDM = LCSL.FYDM) as LLWJ,"
						+ "(select LLDX from LC_DY where LCH = LCSL.LCH and FYDM = LCSL.FYDM) as LLDX,"
						+ " LCSL.SFHT,LCSL.SLBT,LCSL.FYDM " + " from AJ_LC, LCSL, LCSL_JD "
						+ "WHERE LCSL_JD.CLFY='" + fydm + "' " + cond + " and ( LCSL_JD.LCH = LCSL.LCH ) "
						+ "and LCSL.SLH=LCSL_JD.SLH " + " and ( AJ_LC.LCH = LCSL_JD.LCH ) "
						+ "and AJ_LC.SLH= LCSL_JD.SLH " + " and  LCSL_JD.JDBH<>'p_255' ").toString());

		//处理分前法院
		if (fqfy != null && !fqfy.trim().equals("")) {
			sqlCond.append(new StringBuilder(" and LCSL.FYDM ='").append(fqfy).append("'").toString());
		}

		//处理条件过滤
		if (filter == null || filter.equals("") || filter.equals("null")) {
			filter = "10100000000000000000000000000000000000";
		}

		String _filter = filter;
		String temp = "";

		temp = filter.substring(0, 2);
		// 前两位的判断
		filter = filter.substring(2);
		// All: CLBZ '1' nodes shared with yhdm plus CLBZ '2'-or-above nodes held by yhdm alone.
		// "10" swaps the order, and any other pair keeps CLBZ '3'.
		if (temp.equals("00") || temp.equals("11")) {// 全部

			// 处理未处理（CLBZ='1'）的数据
			StringBuilder sql2 = new StringBuilder();
			sql2.append(sqlCond.toString());
			sql2.append(
					new StringBuilder(" and  LCSL_JD.CLBZ ='1' and charindex(',").append(yhdm).append(",', LCSL_JD.CYZ) >0 ").toString());
			getCond2(yhdm, lch, jdbh, ah, _filter, sql2, false);

			StringBuilder sql3 = new StringBuilder();
			sql3.append(sqlCond.toString());
			sql3.append(new StringBuilder(" and  LCSL_JD.CLBZ>='2' and  LCSL_JD.CYZ=',").append(yhdm).append(",'").toString());
			getCond2(yhdm, lch, jdbh, ah, _filter, sql3, false);
			sql.append(sql2).append(" union all ");
			sql.append(sql3);
		} else if (temp.equals("10")) {
			StringBuilder sql2 = new StringBuilder();
			sql2.append(sqlCond.toString());
			sql2.append(new StringBuilder(" and  LCSL_JD.CLBZ='2' and  LCSL_JD.CYZ=',").append(yhdm).append(",'").toString());

			//处理完成的数据
			getCond2(yhdm, lch, jdbh, ah, _filter, sql2, false);

			//处理未处理（CLBZ='1'）的数据

			StringBuilder sql3 = new StringBuilder();
			sql3.append(sqlCond.toString());
			sql3.append(new StringBuilder(" and  LCSL_JD.CLBZ='1' and charindex(',").append(yhdm).append(",', LCSL_JD.CYZ) >0  ").toString());
			getCond2(yhdm, lch, jdbh, ah, _filter, sql3, false);
			sql.append(sql2).append(" union all ");
			sql.append(sql3);
		} else {
			StringBuilder sql2 = new StringBuilder();
			sql2.append(sqlCond.toString());
			sql2.append(new StringBuilder(" and  LCSL_JD.CLBZ='3' and  LCSL_JD.CYZ=',").append(yhdm).append(",'").toString());

			//处理完成的数据
			getCond2(yhdm, lch, jdbh, ah, _filter, sql2, false);
			sql.append(sql2);
		}

		try {
			// 增加前段传过来 按照处理时间排序的条件
			sql.append("  order by LCH, AHDM, FLXH1");
			if ("1".equals(sfbg)) {
				sql.append(",CLSJ desc"); // 将处理时间倒序排序
			}
			return UtilComm.getResultListRs(sql.toString(), start, limit);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 获取我的代理中流程
	 * @param yhdm
	 * @param lch
	 * @param ah
	 * @param filter
	 * @param start
	 * @param limit
	 * @return
	 */
	public List<Map<String, Object>> getMyDlzlcList(String yhdm, String lch, String ah, String filter, int start,
			int limit) {
		//取得当前会话中的法院代码
		String fydm = LcglSession.getSessionAttribute("fydm");
		//当前登录用户所在的院校的代码		
		String yydm = UtilComm.trim(LcglSession.getSessionAttribute("yydm"));
		//根据院校或者部门代码，加入流程过滤条件
		String cond1 = getYydmCond(yydm);
		// Instances created by yhdm with LCSL.LCLX '1' and SFACT '1', limited by the application
		// prefixes and the court of the definition. The filter layout here differs from getCond's,
		// as the steps below show.
		StringBuilder sql = new StringBuilder(new StringBuilder(
				"SELECT distinct AJ_LC.LCH,AJ_LC.SLH,AJ_LC.AHDM,AJ_LC.AH,AJ_LC.TJBM,AJ_LC.FL, LCSL.CJZ, "
						+ "LCSL.SFWC, LCSL.CJRQ,LCSL.DQJDMC,LCSL.DQCLR,LCSL.JSRQ,LC_DY.LCBT, isnull(LC_DY.LCMS,' ') || ' ' as LCMS,"
						+ "SLBT,AJ_LC.AH,LCSL.FQBM " + " from AJ_LC,LCSL,LC_DY WHERE LCSL.LCLX='1' and LCSL.SFACT='1' AND AJ_LC.LCH = LCSL.LCH ")
						.append(cond1).append(" and LCSL.LCH =LC_DY.LCH and LC_DY.FYDM='").append(fydm).append("'")
						.append(" and AJ_LC.SLH = LCSL.SLH and LCSL.CJZ='").toString()).append(yhdm).append("'");
		try {
			// An optional process filter, compared exactly against AJ_LC.LCH after escaping.
			lch = escapeLiteral(UtilComm.convertString(lch));
			if (!"".equals(lch)) {
				sql.append(" and (AJ_LC.LCH='").append(lch).append("')");
			}
			if (filter == null || filter.equals("") || filter.equals("null")) {
				// The default keeps SFWC '0' only and leaves both date switches off.
				filter = "10000000000000000000000000000000000000";
			}

			// 处理前4位
			String cond = "";
			String rq1 = "";
			String rq2 = "";
			String rqstr1 = "";
			String rqstr2 = "";
			String ks = "";
			String js = "";

			// 前4位的处理结果
			if (filter.substring(0, 1).equals("1")) {
				// The first four characters each switch one SFWC value on: '0', '1', '2' and '4',
				// in that order.
				cond += " or LCSL.SFWC='0' ";
			}

			if (filter.substring(1, 2).equals("1")) {
				cond += " or LCSL.SFWC='1' ";
			}

			if (filter.substring(2, 3).equals("1")) {
				cond += " or LCSL.SFWC='2' ";
			}

			if (filter.substring(3, 4).equals("1")) {
				cond += " or LCSL.SFWC='4' ";
			}

			// cond begins with " or", which substring(3) removes. Example: switches "1100" produce
			// and ( LCSL.SFWC='0'  or LCSL.SFWC='1' ).
			if (!cond.equals("")) {
				sql.append(new StringBuilder(" and (").append(cond.substring(3)).append(")").toString());
			}

			// The next two characters switch the creation-date range (CJRQ) and the receive-date
			// range (JSRQ). Two 16-digit ranges follow, as in getCond.
			filter = filter.substring(4);
			rq1 = filter.substring(0, 1);
			rq2 = filter.substring(1, 2);
			filter = filter.substring(2);

			// 处理创建日期
			if (rq1.equals("1")) {
				rqstr1 = filter.substring(0, 16);
				ks = rqstr1.substring(0, 8);
				js = rqstr1.substring(8);

				if (!ks.equals("00000000")) {
					ks = new StringBuilder(String.valueOf(ks.substring(0, 4))).append("-").append(ks.substring(4, 6)).append("-")
							.append(ks.substring(6)).toString();
					sql.append(new StringBuilder(" and LCSL.CJRQ >= '").append(ks).append("'").toString());
				}

				if (!js.equals("00000000")) {
					js = new StringBuilder(String.valueOf(js.substring(0, 4))).append("-").append(js.substring(4, 6)).append("-")
							.append(js.substring(6)).toString();
					sql.append(new StringBuilder(" and LCSL.CJRQ <= '").append(js).append(" 23:59:59'").toString());
				}
			}

			// 处理接收日期
			if (rq2.equals("1")) {
				// The receive range is read from offset 16 of the remaining text whether or not
				// rq1 was on.
				rqstr2 = filter.substring(16);

				ks = rqstr2.substring(0, 8);
				js = rqstr2.substring(8);

				// 如果开始时间不是 ‘00000000’
				if (!ks.equals("00000000")) {
					ks = new StringBuilder(String.valueOf(ks.substring(0, 4))).append("-").append(ks.substring(4, 6)).append("-")
							.append(ks.substring(6)).toString();
					sql.append(new StringBuilder(" and LCSL.JSRQ >= '").append(ks).append("'").toString());
				}

				if (!js.equals("00000000")) {
					js = new StringBuilder(String.valueOf(js.substring(0, 4))).append("-").append(js.substring(4, 6)).append("-")
							.append(js.substring(6)).toString();
					sql.append(new StringBuilder(" and LCSL.JSRQ <= '").append(js).append(" 23:59:59'").toString());
				}
			}

			//处理流程标题
			ah = escapeLiteral(UtilComm.convertString(ah));
			// ah is matched as a substring of the case number, the instance title or the process
			// description.
			if (!"".equals(ah)) {
				sql.append(" and (AJ_LC.AH like '%").append(ah).append("%' or LCSL.SLBT like '%").append(ah)
						.append("%' or LC_DY.LCMS like '%").append(ah).append("%')");
			}
			return UtilComm.getResultListRs(sql.toString(), start, limit);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 获取部门待办任务列表
	 * @param bmdm
	 * @param lch
	 * @param ah
	 * @param filter
	 * @param start
	 * @param limit
	 * @return
	 */
	public List<Map<String, Object>> getMyBmrwList(String bmdm, String lch, String ah, String filter, int start,
			int limit) {
		//取得当前会话中的法院代码
		String fydm = LcglSession.getSessionAttribute("fydm");
		//当前登录用户所在的院校的代码		
		String yydm = UtilComm.trim(LcglSession.getSessionAttribute("yydm"));
		//根据院校或者部门代码，加入流程过滤条件
		String cond1 = getYydmCond(yydm);
		// jdSize is a configured LC_JD column name, selected by name alongside JSP.
		String jdSize = WebAppContext.getWebConfig().getJdSize();
		// Department task list: main nodes with CLBZ '2' whose CYZ equals ",dept<bmdm>,", other
		// than p_255, joined with their LC_JD definition. The same four-switch SFWC filter and
		// date filters as getMyDlzlcList are then appended.
		StringBuilder sql = new StringBuilder(
				new StringBuilder("SELECT distinct rtrim(LCSL_JD.LCH)LCH,rtrim(LCSL_JD.SLH)SLH,")
						.append("rtrim(AJ_LC.AHDM)AHDM, LCSL_JD.XH,LCSL_JD.JDBH,'00' as ZNXH,AJ_LC.FLXH1,")
						.append("LCSL_JD.CLBZ, LCSL_JD.JDMC,rtrim(AJ_LC.AH) as JDMS,LCSL.SLBT,")
						.append("LCSL.FQBM, LCSL.CJZ,LCSL_JD.CJSJ,LCSL_JD.CLQX,AJ_LC.TJBM,LCSL_JD.CLSJ,")
						.append("LCSL_JD.YWCL,LC_DY.LCBT,JSP,").append(jdSize).append(",LCSL.SFWC,")
						.append("LCSL_JD.CJSJ").append(" from AJ_LC, LCSL, LCSL_JD,LC_JD ,LC_DY ")
						.append(" WHERE  (LC_DY.LCH = LCSL_JD.LCH) and LC_DY.FYDM='").append(fydm).append("' ")
						.append(cond1).append(" and ( LCSL_JD.LCH = LCSL.LCH ) ").append("and LCSL.SLH=LCSL_JD.SLH ")
						.append(" and ( AJ_LC.LCH = LCSL_JD.LCH ) ").append("and AJ_LC.SLH= LCSL_JD.SLH ")
						.append(" and LCSL_JD.JDBH=LC_JD.JDBH and LC_JD.LCH=LCSL_JD.LCH and LC_JD.FYDM='").append(fydm)
						.append("' and LCSL_JD.CLBZ='2' ").append(" and  LCSL_JD.JDBH<>'p_255' ")
						.append(" and  LCSL_JD.CYZ=',dept").append(bmdm).append(",'").toString());
		try {
			lch = escapeLiteral(UtilComm.convertString(lch));
			if (!"".equals(lch)) {
				sql.append(" and (AJ_LC.LCH='").append(lch).append("')");
			}

			if (filter == null || filter.equals("") || filter.equals("null")) {
				filter = "10000000000000000000000000000000000000";
			}

			// 处理前4位
			String cond = "";
			String rq1 = "";
			String rq2 = "";
			String rqstr1 = "";
			String rqstr2 = "";
			String ks = "";
			String js = "";

			// 前4位的处理结果
			if (filter.substring(0, 1).equals("1")) {
				cond += " or LCSL.SFWC='0' ";
			}

			if (filter.substring(1, 2).equals("1")) {
				cond += " or LCSL.SFWC='1' ";
			}

			if (filter.substring(2, 3).equals("1")) {
				cond += " or LCSL.SFWC='2' ";
			}

			if (filter.substring(3, 4).equals("1")) {
				cond += " or LCSL.SFWC='4' ";
			}

			if (!cond.equals("")) {
				sql.append(new StringBuilder(" and (").append(cond.substring(3)).append(")").toString());
			}

			filter = filter.substring(4);
			rq1 = filter.substring(0, 1);
			rq2 = filter.substring(1, 2);
			filter = filter.substring(2);

			//处理创建日期
			if (rq1.equals("1")) {
				rqstr1 = filter.substring(0, 16);
				ks = rqstr1.substring(0, 8);
				js = rqstr1.substring(8);

				if (!ks.equals("00000000")) {
					ks = new StringBuilder(String.valueOf(ks.substring(0, 4))).append("-").append(ks.substring(4, 6)).append("-")
							.append(ks.substring(6)).toString();
					sql.append(new StringBuilder(" and LCSL.CJRQ >= '").append(ks).append("'").toString());
				}

				if (!js.equals("00000000")) {
					js = new StringBuilder(String.valueOf(js.substring(0, 4))).append("-").append(js.substring(4, 6)).append("-")
							.append(js.substring(6)).toString();
					sql.append(new StringBuilder(" and LCSL.CJRQ <= '").append(js).append(" 23:59:59'").toString());
				}
			}

			//处理接收日期
			if (rq2.equals("1")) {
				rqstr2 = filter.substring(16);

				ks = rqstr2.substring(0, 8);
				js = rqstr2.substring(8);

				if (!ks.equals("00000000")) {
					ks = new StringBuilder(String.valueOf(ks.substring(0, 4))).append("-").append(ks.substring(4, 6)).append("-")
							.append(ks.substring(6)).toString();
					sql.append(new StringBuilder(" and LCSL.JSRQ >= '").append(ks).append("'").toString());
				}

				if (!js.equals("00000000")) {
					js = new StringBuilder(String.valueOf(js.substring(0, 4))).append("-").append(js.substring(4, 6)).append("-")
							.append(js.substring(6)).toString();
					sql.append(new StringBuilder(" and LCSL.JSRQ <= '").append(js).append(" 23:59:59'").toString());
				}
			}

			//处理流程条件
			ah = escapeLiteral(UtilComm.convertString(ah));
			if (!"".equals(ah)) {
				sql.append(" and (AJ_LC.AH like '%").append(ah).append("%' or LCSL.SLBT like '%").append(ah)
						.append("%' or LC_DY.LCMS like '%").append(ah).append("%')");
			}

			return UtilComm.getResultListRs(sql.toString(), start, limit);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 条件过滤查询
	 * @param yhdm
	 * @param lch
	 * @param jdbh
	 * @param ah
	 * @param filter
	 * @param start
	 * @param limit
	 * @return
	 */
	public List<Map<String, Object>> getPllcList(String yhdm, String lch, String jdbh, String ah, String filter,
			int start, int limit) {
		//取得当前会话中的法院代码
		String fydm = LcglSession.getSessionAttribute("fydm");
		//当前登录用户所在的院校的代码		
		String yydm = UtilComm.trim(LcglSession.getSessionAttribute("yydm"));
		//根据院校或者部门代码，加入流程过滤条件
		String cond = getYydmCond(yydm);
		// Nodes with number jdbh in the session court's definitions where yhdm is the sole
		// participant, or shares a CLBZ '1' node. The matching sub-nodes from LCSL_ZJD are unioned
		// below.
		StringBuilder sql = new StringBuilder(
				new StringBuilder("SELECT distinct rtrim(LCSL_JD.LCH)LCH,rtrim(LCSL_JD.SLH)SLH,")
						.append("rtrim(AJ_LC.AHDM)AHDM, LCSL_JD.XH,LCSL_JD.JDBH,'00' as ZNXH,AJ_LC.FLXH1,")
						.append("LCSL_JD.CLBZ, LCSL_JD.JDMC,rtrim(isnull(LC_JD.JDMS,' ') || ' ' || AJ_LC.AH) as JDMS, ")
						.append("LCSL.CJZ,LCSL_JD.CJSJ,LCSL_JD.CLQX,AJ_LC.TJBM,LCSL_JD.CLSJ,LCSL_JD.YWCL,LC_DY.LCBT ")
						.append("from AJ_LC, LCSL, LCSL_JD,LC_JD ,LC_DY  ")
						.append("WHERE  (LC_DY.LCH = LCSL_JD.LCH) and LC_DY.FYDM='").append(fydm).append("' ")
						.append(cond).append(" and ( LCSL_JD.LCH = LCSL.LCH ) ").append("and LCSL.SLH=LCSL_JD.SLH ")
						.append(" and ( AJ_LC.LCH = LCSL_JD.LCH ) ").append("and AJ_LC.SLH= LCSL_JD.SLH ")
						.append(" and LCSL_JD.JDBH=LC_JD.JDBH and LC_JD.LCH=LCSL_JD.LCH and LC_JD.FYDM='")
						.append(fydm).append("'").append(" and LCSL_JD.JDBH='").append(jdbh).append("' ")
						.append(" and ( LCSL_JD.CYZ=',").append(yhdm)
						.append(",' or ( LCSL_JD.CLBZ='1'  and charindex(',").append(yhdm)
						.append(",', LCSL_JD.CYZ)>0 )) ").toString());
		// Sub-node half: it joins LC_ZJD for the description and uses the same participant rule on
		// LCSL_ZJD.CYZ.
		StringBuilder sqlzjd = new StringBuilder(
				new StringBuilder("SELECT distinct LCSL_ZJD.LCH,LCSL_ZJD.SLH,AJ_LC.AHDM, LCSL_ZJD.XH,LCSL_ZJD.JDBH,")
						.append("LCSL_ZJD.ZNXH,AJ_LC.FLXH1,LCSL_ZJD.CLBZ, LCSL_ZJD.JDMC,rtrim(isnull(LC_ZJD.JDMS,' ') || ' ' || AJ_LC.AH) as JDMS, ")
						.append("LCSL.CJZ,LCSL_ZJD.CJSJ,LCSL_ZJD.CLQX,AJ_LC.TJBM,LCSL_ZJD.CLSJ,LCSL_ZJD.YWCL,LC_DY.LCBT ")
						.append("FROM AJ_LC,LCSL,LCSL_ZJD,LC_ZJD ,LC_DY ")
						.append("WHERE  (LC_DY.LCH = LCSL_ZJD.LCH) and LC_DY.FYDM='").append(fydm).append("' ")
						.append(cond).append(" and ( LCSL_ZJD.LCH = LCSL.LCH ) ").append("and LCSL.SLH=LCSL_ZJD.SLH ")
						.append(" and ( AJ_LC.LCH = LCSL_ZJD.LCH ) ").append("and AJ_LC.SLH= LCSL_ZJD.SLH ")
						.append(" and LCSL_ZJD.JDBH=LC_ZJD.JDBH and LC_ZJD.LCH=LCSL_ZJD.LCH and LC_ZJD.FYDM='")
						.append(fydm).append("'").append(" and LCSL_ZJD.JDBH='").append(jdbh).append("' ")
						.append(" and ( LCSL_ZJD.CYZ=',").append(yhdm)
						.append(",' or ( LCSL_ZJD.CLBZ='1'  and charindex(',").append(yhdm)
						.append(",', LCSL_ZJD.CYZ)>0 )) ").toString());
		try {

			// getCond appends the lch, ah and jdbh conditions, the status and completion pairs and
			// the date ranges to both halves before they are joined.
			getCond(yhdm, lch, jdbh, ah, filter, sql, sqlzjd);

			// One order by after union all sorts the combined rows.
			sql.append(" union all ").append(sqlzjd).append(" order by LCH, AHDM, FLXH1");

			return UtilComm.getResultListRs(sql.toString(), start, limit);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 获取超往流程列表
	 * @param yhdm
	 * @param cond 查询条件
	 * @param start
	 * @param limit
	 * @return
	 */
	public List<Map<String, Object>> getCwlcList(String yhdm, String cond, int start, int limit) {
		//当前登录用户所在的院校的代码		
		String yydm = UtilComm.trim(LcglSession.getSessionAttribute("yydm"));
		//根据院校或者部门代码，加入流程过滤条件
		String condYydm = getYydmCond(yydm);
		// Instances of definitions whose administrator list GLZ contains ",yhdm,", selected by
		// state through cond.
		yhdm = escapeLiteral(UtilComm.convertString(yhdm));

		// A blank cond is treated as "1", so the default shows SFWC '2'.
		if (cond == null || cond.trim().equals("")) {
			cond = "1";
		}

		String sql = new StringBuilder(
				"SELECT AJ_LC.LCH, AJ_LC.SLH, AJ_LC.AHDM, AJ_LC.AH, ").append("(SELECT RTRIM(BMMC) FROM T_DEPART ")
						.append("WHERE BMDM =AJ_LC.TJBM) TJBM, AJ_LC.FL, ")
						.append("(SELECT RTRIM(YHXM) FROM T_USER WHERE YHDM = LCSL.CJZ) CJZ, ")
						.append("LCSL.SFWC, LCSL.CJRQ, LCSL.DQJDMC, LCSL.JSRQ,  isnull(RTRIM(LC_DY.LCBT),' ') || ' ' || AJ_LC.AH as LCMS ")
						.append(" from AJ_LC, LCSL,LC_DY WHERE  ( AJ_LC.LCH = LCSL.LCH ) ")
						.append("and  LCSL.LCH =LC_DY.LCH  and  ( AJ_LC.SLH = LCSL.SLH )")
						.append(condYydm).toString();

		// "1" keeps SFWC '2' and "2" keeps SFWC '4'. Any value other than "1" to "3" adds no state
		// condition.
		if (cond.equals("1")) { // 完结
			sql += " and LCSL.SFWC='2'";
		} else if (cond.equals("2")) { // 封档
			sql += " and LCSL.SFWC='4'";
		} else if (cond.equals("3")) { // 超往
			// "3" keeps SFWC '3', plus SFWC '0' instances with no open work: no main node with
			// CLBZ '1' or '2' and no sub-node with CLBZ '2'. AND binds tighter than OR, so the two
			// count tests apply only to the SFWC '0' case.
			sql += " and (LCSL.SFWC='3' or LCSL.SFWC='0' "
					+ "AND  (select count(*) from LCSL_JD  where LCSL_JD.LCH=LCSL.LCH and LCSL_JD.SLH=LCSL.SLH "
					+ "and (LCSL_JD.CLBZ='1' or LCSL_JD.CLBZ='2'))=0 and (select count(*) from LCSL_ZJD where "
					+ "LCSL_ZJD.LCH=LCSL.LCH and LCSL_ZJD.SLH=LCSL.SLH and LCSL_ZJD.CLBZ='2')=0)";
		}

		sql += " and LC_DY.GLZ like '%," + yhdm + ",%'";

		try {
			return UtilComm.getResultListRs(sql, start, limit);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}


	
	/**
	 * 备注：获取未处理的流程节点
	 */
	public List<Map<String, Object>> getNoclr(String yhdm,int start,int limit){
		// Pages nodes other than p_0 and p_255 that have no participant (CYZ null or empty),
		// within definitions whose GLZ mentions yhdm. Time limits and elapsed times are computed
		// in SQL.
		List<Map<String, Object>> temp = null;
		String yydm = UtilComm.trim(LcglSession.getSessionAttribute("yydm"));//院校代码(院校登录时)
		String condYydm = getYydmCond(yydm);//院校焦点
		
		yhdm = escapeLiteral(UtilComm.convertString(yhdm));
		// QXD, QXH and QXM are the limit from CJSJ to CLQX in days, hours and minutes. In USED,
		// USEH and USEM, sign(CLBZ*2-5) chooses the end point: CLBZ 3 gives 1, so the time up to
		// CLSJ counts; CLBZ 1 or 2 gives -1, so the time up to getdate() counts. Example: CLBZ '2'
		// gives sign(1+(-1))=0 on the CLSJ term and sign(1-(-1))=1 on the now term.
		String sql=new StringBuilder()
		.append(" SELECT AJ_LC.LCH, AJ_LC.SLH, AJ_LC.AHDM,  AJ_LC.AH,  ")
		.append(" (select rtrim(BMMC) FROM T_DEPART WHERE BMDM=AJ_LC.TJBM) TJBM, ")
		.append(" AJ_LC.FL, (SELECT RTRIM(YHXM) FROM T_USER WHERE YHDM=LCSL.CJZ) CJZ, ")
		.append(" LCSL_JD.CJSJ,   LCSL_JD.CLQX, LCSL_JD.CLSJ,  LCSL.SFWC,  LCSL_JD.XH,  LCSL_JD.JDBH,   "
				+" rtrim(LCSL_JD.JDMC) JDMC,   LCSL_JD.CLBZ,   "
				+" LCSL_JD.JDBZ , LCSL_JD.CYZ , '00' as znxh , LCSL_JD.QXDW , ") 
		.append(" datediff(day,convert(datetime,LCSL_JD.CJSJ),convert(datetime,LCSL_JD.CLQX)) as QXD,"
				+" datediff(hour,convert(datetime,LCSL_JD.CJSJ),convert(datetime,LCSL_JD.CLQX)) as QXH,"
				+" datediff(minute,convert(datetime,LCSL_JD.CJSJ),convert(datetime,LCSL_JD.CLQX)) as QXM,"
				+" isnull(sign(1 + sign(convert(integer,LCSL_JD.CLBZ)*2 - 5)) * datediff(day,convert(datetime,LCSL_JD.CJSJ),convert(datetime,LCSL_JD.CLSJ)),0) + " 
				+" isnull(sign(1 - sign(convert(integer,LCSL_JD.CLBZ)*2 - 5)) * datediff(day,convert(datetime,LCSL_JD.CJSJ),getdate()),0) as USED,"
				+" isnull(sign(1 + sign(convert(integer,LCSL_JD.CLBZ)*2 - 5)) * datediff(hour,convert(datetime,LCSL_JD.CJSJ),convert(datetime,LCSL_JD.CLSJ)),0) + " 
				+" isnull(sign(1 - sign(convert(integer,LCSL_JD.CLBZ)*2 - 5)) * datediff(hour,convert(datetime,LCSL_JD.CJSJ),getdate()),0) as USEH,"
				+" isnull(sign(1 + sign(convert(integer,LCSL_JD.CLBZ)*2 - 5)) * datediff(minute,convert(datetime,LCSL_JD.CJSJ),convert(datetime,LCSL_JD.CLSJ)),0) " 
				+" + isnull(sign(1 - sign(convert(integer,LCSL_JD.CLBZ)*2 - 5)) * datediff(minute,convert(datetime,LCSL_JD.CJSJ),getdate()),0) as USEM, "
						+" case when (LC_JD.JDMS is null or LC_JD.JDMS = '') THEN rtrim(AJ_LC.AH) ELSE "
						+" isnull(rtrim(LC_JD.JDMS),' ') || ' ' || rtrim(AJ_LC.AH) end  as JDMS"
						+",rtrim(LC_DY.LCBT) LCBT from AJ_LC, LCSL ,  "
				+" LCSL_JD,LC_JD ,LC_DY  WHERE  ( AJ_LC.LCH = LCSL.LCH ) and  ( AJ_LC.LCH = LC_JD.LCH ) "
				+" and LCSL_JD.JDBH=LC_JD.JDBH and  ( AJ_LC.SLH = LCSL.SLH ) and  ( AJ_LC.LCH = LCSL_JD.LCH ) "
				+"  and   ( AJ_LC.SLH = LCSL_JD.SLH )   and LCSL_JD.JDBH<>'p_0'  and LCSL_JD.JDBH<>'p_255'  "
				+"and LC_DY.LCH=AJ_LC.LCH "
				+" and (LCSL_JD.CYZ is null or LCSL_JD.CYZ = '') "
				+" ")
				.append(" and LC_DY.GLZ like ('%")
				.append(yhdm)
				.append("%')")
				.append(condYydm)
				.append(" order by LCSL.LCH,LCSL.SLH ")
				.toString();
		// convertSql runs on the finished text before it is handed to the pager.
		sql = UtilComm.convertSql(sql);
		try{
			temp = UtilComm.getResultListRs(sql, start, limit);
			return temp;
		}catch(Exception e){
			log.error(e.getMessage(), e);
			return null;
		}
		
	}
	

	/**
	 * 备注：获取我的流程管理列表
	 */
	public List<Map<String, Object>> getMylcglList(String yhdm,String lch,String jdbh,String ah,String filter,int start,int limit){
		// Nodes of processes that yhdm administers, where charindex finds ",yhdm," in LC_DY.GLZ.
		// Both main nodes and sub-nodes other than p_0 and p_255 are included, all limited to the
		// session court.
		List<Map<String, Object>> temp = null;
		String fydm = LcglSession.getSessionAttribute("fydm");//法院代码
		String yydm = UtilComm.trim(LcglSession.getSessionAttribute("yydm"));//院校代码(院校登录时)
		String condYydm = getYydmCond(yydm);//院校焦点	
		StringBuilder sql=new StringBuilder();
		
		// Main-node base query. Definition, node definition and instance must all belong to the
		// session court.
		StringBuilder sqlCond = new StringBuilder(new StringBuilder()
		.append("SELECT distinct LCSL_JD.LCH,LCSL_JD.SLH,AJ_LC.AHDM, ")
		.append(" LCSL_JD.XH,LCSL_JD.JDBH,'00' as ZNXH,AJ_LC.FLXH1,LCSL_JD.CLBZ,  ")
		.append(" LCSL_JD.JDMC,rtrim(isnull(LC_JD.JDMS,' ') || ' ') as JDMS,AJ_LC.AH,LCSL.SLBT,LCSL.FQBM,")
		.append(" LCSL.CJZ,LCSL_JD.CJSJ,LCSL_JD.CLQX,AJ_LC.TJBM,LCSL_JD.CLSJ,LCSL_JD.CYZ,LC_DY.LCBT,LCSL_JD.YWCL")
		.append(" from AJ_LC, LCSL, LCSL_JD,LC_JD ,LC_DY")
		.append(" WHERE  LC_DY.LCH = LCSL_JD.LCH and")
		.append(" LC_DY.FYDM='").append(fydm).append("'")
		.append(condYydm)
		.append(" and ( AJ_LC.LCH = LCSL_JD.LCH ) ")
		.append("and AJ_LC.SLH= LCSL_JD.SLH")
		.append(" and ( LC_JD.LCH = LCSL_JD.LCH) ")
		.append("and LCSL_JD.JDBH=LC_JD.JDBH")
		.append(" and LC_JD.FYDM='").append(fydm).append("'")
		.append(" and LCSL.LCH = LCSL_JD.LCH and LCSL.SLH=LCSL_JD.SLH and LCSL.FYDM='")
		.append(fydm).append("'")
		.append(" and LCSL_JD.JDBH<>'p_0'  and LCSL_JD.JDBH<>'p_255'")
		.append(" and charindex(',")
        .append(yhdm)
        .append(",' ,LC_DY.GLZ) >0 ") 
      .toString());
      // 子节点（LCSL_ZJD）查询
      StringBuilder sqlzjdCond = new StringBuilder(new StringBuilder()
    		  .append("SELECT distinct AJ_LC.LCH,AJ_LC.SLH,AJ_LC.AHDM, ") 
    		  .append("LCSL_ZJD.XH,LCSL_ZJD.JDBH,LCSL_ZJD.ZNXH,AJ_LC.FLXH1,LCSL_ZJD.CLBZ, ")
    		  .append("LCSL_ZJD.JDMC,rtrim(isnull(LC_ZJD.JDMS,' ') || ' ') as JDMS,AJ_LC.AH,LCSL.SLBT,LCSL.FQBM, ")
    		  .append("LCSL.CJZ,LCSL_ZJD.CJSJ,LCSL_ZJD.CLQX,AJ_LC.TJBM,LCSL_ZJD.CLSJ,LCSL_ZJD.CYZ,LC_DY.LCBT,LCSL_ZJD.YWCL " )
      		  .append("FROM AJ_LC,LCSL,LCSL_ZJD,LC_ZJD ,LC_DY ") 
      		  .append("WHERE  LC_DY.LCH = LCSL_ZJD.LCH and ") 
      		  .append("LC_DY.FYDM='").append(fydm).append("'")
      		  .append(condYydm)
      		  .append(" and ")
      		  .append("( AJ_LC.LCH = LCSL_ZJD.LCH ) ") 
      		  .append("and AJ_LC.SLH=LCSL_ZJD.SLH ") 
      		  .append("and ") 
      		  .append("( LC_ZJD.LCH = LCSL_ZJD.LCH) ")
      		  .append("and LCSL_ZJD.JDBH=LC_ZJD.JDBH ")
      		  .append("and LC_ZJD.FYDM='").append(fydm).append("'")
      		  .append(" and LCSL.LCH = LCSL_ZJD.LCH and LCSL.SLH=LCSL_ZJD.SLH and LCSL.FYDM='")
     		  .append(fydm).append("'")
      		  .append(" and LCSL_ZJD.JDBH<>'p_0'  and LCSL_ZJD.JDBH<>'p_255' ")
      		.append(" and charindex(',")
            .append(yhdm)
            .append(",' ,LC_DY.GLZ) >0 ") 
      		.toString());
      // The default filter gives the "10" branch below and leaves the dates off.
      if (filter == null || filter.equals("") || filter.equals("null")) 
        filter = "10100000000000000000000000000000000000";
      String _filter = filter;      
      String temp_flag = "";
      // 前两位为处理标志
      temp_flag = filter.substring(0, 2);
      filter = filter.substring(2);      
      // All: main CLBZ '1' or above and sub CLBZ '2' or above. "10" produces three parts: main
      // '1', main '2' and sub '2'. Any other pair keeps CLBZ '3' in both tables.
      if (temp_flag.equals("00") || temp_flag.equals("11")) {
        StringBuilder sql2 = new StringBuilder();
        sql2.append(sqlCond.toString());        
        sql2.append(" and  LCSL_JD.CLBZ >='1' ");
        getCond2(yhdm, lch, jdbh, ah, _filter, sql2,false);
        StringBuilder sql3 = new StringBuilder();
        sql3.append(sqlzjdCond.toString());           
        sql3.append(" and  LCSL_ZJD.CLBZ>='2' ");
        getCond2(yhdm, lch, jdbh, ah, _filter, sql3,true);
        sql.append(sql2).append(" union all ");
        sql.append(sql3);		
      }else if (temp_flag.equals("10")) {
        StringBuilder sql2 = new StringBuilder();
        sql2.append(sqlCond.toString());           
        sql2.append(" and  LCSL_JD.CLBZ='1' ");
        getCond2(yhdm, lch, jdbh, ah, _filter, sql2,false);
        
        StringBuilder sql3 = new StringBuilder();
        sql3.append(sqlCond.toString());           
        sql3.append(" and  LCSL_JD.CLBZ='2' ");
        getCond2(yhdm, lch, jdbh, ah, _filter, sql3,false);
        
        StringBuilder sql4 = new StringBuilder();
        sql4.append(sqlzjdCond.toString());           
        sql4.append(" and LCSL_ZJD.CLBZ='2' ");
        getCond2(yhdm, lch, jdbh, ah, _filter, sql4,true);

        sql.append(sql2).append(" union all ");
        sql.append(sql3).append(" union all ");
        sql.append(sql4);		
      } else{
        StringBuilder sql2 = new StringBuilder();
        sql2.append(sqlCond.toString());           
        sql2.append(" and  LCSL_JD.CLBZ='3' ");
        getCond2(yhdm, lch, jdbh, ah, _filter, sql2,false);
         StringBuilder sql3 = new StringBuilder();
         sql3.append(sqlzjdCond.toString());           
         sql3.append(" and  LCSL_ZJD.CLBZ='3' ");
         getCond2(yhdm, lch, jdbh, ah, _filter, sql3,true);
        sql.append(sql2).append(" union all ");
        sql.append(sql3);
      }
      try{
        // The union is sorted by the aliases shared by all parts.
        sql.append(" order by LCH, AHDM, FLXH1");
        temp = UtilComm.getResultListRs(sql.toString(), start, limit);
        return temp;
      }catch(Exception e){
    	  log.error(e.getMessage(), e);
        return null;
      }
	}
	
	
	/**
	 * 备注：获取我的流程管理列表（批量）
	 */
	public List<Map<String, Object>> getMylcglListpl(String yhdm,String lch,String jdbh,String ah,String filter,int start,int limit){
		// Batch variant: main and sub-nodes of one process lch and node jdbh whose definition yhdm
		// administers, in the session court. filter "1" keeps CLBZ '1', "2" keeps '2', and
		// anything else keeps both.
		List<Map<String, Object>> temp = null;
		String yydm = UtilComm.trim(LcglSession.getSessionAttribute("yydm"));//院校代码(院校登录时)
		String fydm = UtilComm.trim(LcglSession.getSessionAttribute("fydm"));//法院代码
		String condYydm = getYydmCond(yydm);//院校焦点	
		StringBuilder sql=new StringBuilder(new StringBuilder()
		  .append("SELECT distinct AJ_LC.LCH,AJ_LC.SLH,AJ_LC.AHDM, ") 
		  .append(" LCSL_JD.XH,LCSL_JD.JDBH,'00' as ZNXH,AJ_LC.FLXH1,LCSL_JD.CLBZ, ")
		  .append(" LCSL_JD.JDMC,rtrim(isnull(LC_JD.JDMS,' ') || ' ' || AJ_LC.AH) as JDMS,LCSL.FQBM, ")
		  .append(" LCSL.CJZ,LCSL_JD.CJSJ,LCSL_JD.CLQX,AJ_LC.TJBM,LCSL_JD.CLSJ,LCSL_JD.CYZ,LC_DY.LCBT") 
		.append(" from AJ_LC, LCSL, LCSL_JD,LC_JD ,LC_DY ")
		.append(" WHERE  (LC_DY.LCH = AJ_LC.LCH) and ")
		.append(" ( AJ_LC.LCH = LCSL.LCH ) ")
		.append(condYydm)//焦点院校
		.append(" and (AJ_LC.LCH = LC_JD.LCH ) and LCSL_JD.JDBH=LC_JD.JDBH and")
		.append(" (AJ_LC.SLH = LCSL.SLH ) and ( AJ_LC.LCH = LCSL_JD.LCH )  and")
		.append(" (AJ_LC.SLH = LCSL_JD.SLH ) and LCSL_JD.JDBH<>'p_0'  and LCSL_JD.JDBH<>'p_255'")
		.append(" and LCSL.LCH in (select LCH from LC_DY where  charindex(',").append(yhdm).append(",' ,GLZ) >0) ")
		.append(" and LCSL.FYDM='").append(fydm).append("'")
	  .toString());
	  // 子节点（LCSL_ZJD）查询
	  StringBuilder sqlzjd = new StringBuilder(new StringBuilder()
	  .append("SELECT distinct AJ_LC.LCH,AJ_LC.SLH,AJ_LC.AHDM, ") 
	  .append("LCSL_ZJD.XH,LCSL_ZJD.JDBH,LCSL_ZJD.ZNXH,AJ_LC.FLXH1,LCSL_ZJD.CLBZ, ")
	  .append("LCSL_ZJD.JDMC,rtrim(isnull(LC_ZJD.JDMS,' ') || ' ' || AJ_LC.AH) as JDMS,LCSL.FQBM, ")
	  .append("LCSL.CJZ,LCSL_ZJD.CJSJ,LCSL_ZJD.CLQX,AJ_LC.TJBM,LCSL_ZJD.CLSJ,LCSL_ZJD.CYZ,LC_DY.LCBT " )
	  .append("FROM AJ_LC,LCSL,LCSL_ZJD,LC_ZJD ,LC_DY ") 
	  .append("WHERE (LC_DY.LCH = AJ_LC.LCH) and")
	  .append("( AJ_LC.LCH = LCSL.LCH )")
	  .append(condYydm)
	  .append(" and ")
	  .append("AJ_LC.LCH = LC_ZJD.LCH ")
	  .append("and LC_ZJD.JDBH=LCSL_ZJD.JDBH and") 
	  .append(" (AJ_LC.SLH = LCSL.SLH) and (AJ_LC.LCH=LCSL_ZJD.LCH) and (AJ_LC.SLH = LCSL_ZJD.SLH)") 
      .append(" and LCSL.LCH in  (select LCH from LC_DY where  charindex(',").append(yhdm).append(",' ,GLZ) >0)")
      .append(" and LCSL.FYDM='").append(fydm).append("'")
      .toString());
	  try{
		  // The filter parameter is reused to hold the generated condition for the main half, and
		  // filter2 holds the condition for the sub half.
		  String filter2 = "";
		  if(filter == null) filter = "";
		  filter = filter.trim();
		  if(filter.equals("1")){
			  	filter = " and LCSL_JD.CLBZ='1'";
			  	filter2=" and LCSL_ZJD.CLBZ='1'";
		  }else if(filter.equals("2")){
			  	filter = " and LCSL_JD.CLBZ='2'";
			  	filter2=" and LCSL_ZJD.CLBZ='2'";
		  }else{
			  filter = " and LCSL_JD.CLBZ in ('1','2')";
			  filter2=" and LCSL_ZJD.CLBZ in ('1','2')";
		  }
		  // lch and jdbh are escaped and compared exactly in both halves before they are joined.
		  sql.append(new StringBuilder()
		  	.append(" and LCSL_JD.LCH='").append(escapeLiteral(lch)).append("' and LCSL_JD.JDBH ='").append(escapeLiteral(jdbh)).append("'")
		  	.append(filter)
		  .toString());
		  sqlzjd.append(new StringBuilder()
		  	.append(" and LCSL_ZJD.LCH='").append(escapeLiteral(lch)).append("' and LCSL_ZJD.JDBH ='").append(escapeLiteral(jdbh)).append("'")
		  	.append(filter2)
		  .toString());
		  sql.append(" union all ").append(sqlzjd).append(" order by LCH, AHDM, FLXH1");
		  temp = UtilComm.getResultListRs(sql.toString(), start, limit);
		  return temp;
	  }catch(Exception e){
		  log.error(e.getMessage(), e);
		  return null;
	  }
	}
	
	
	/**
	 * 备注：获取我的跟踪流程列表
	 */
	
	public List<Map<String, Object>> getMyTjlcList(String yhdm,String lch,String ah,String filter,int start,int limit,
												   String ahdm){
		// Tracking list of instances in the session court. It can be limited to creator yhdm, case
		// ahdm and process lch, and then filtered with the four-switch SFWC and date layout used
		// by getMyDlzlcList.
		List<Map<String, Object>> temp = null;
		String fydm = LcglSession.getSessionAttribute("fydm");//法院代码
		String yydm = UtilComm.trim(LcglSession.getSessionAttribute("yydm"));//院校代码(院校登录时)
		String cond1 = getYydmCond(yydm);//院校焦点
		StringBuilder sql=new StringBuilder("SELECT distinct AJ_LC.LCH,AJ_LC.SLH,AJ_LC.AHDM,AJ_LC.AH,AJ_LC.TJBM,AJ_LC.FL, ")
		.append("LCSL.CJZ, LCSL.SFWC, LCSL.CJRQ,LCSL.DQJDMC,LCSL.JSRQ,")
		.append("LC_DY.LCBT, isnull(LC_DY.LCMS,' ') || ' ' as LCMS,AJ_LC.AH,LCSL.SLBT,LCSL.FQBM,LCSL.LCLX,LC_DY.LLWJ,")
		.append("LC_DY.LLDX  from AJ_LC,LCSL,LC_DY WHERE AJ_LC.LCH = LCSL.LCH ");
		// The application-prefix condition is added only when ahdm is exactly "", so a query for a
		// specific case covers all applications.
		if("".equals(ahdm))
			sql.append(cond1);//院校焦点
		sql.append(new StringBuilder()
		.append(" and LCSL.LCH =LC_DY.LCH ")
		.append(" and LC_DY.FYDM='").append(fydm).append("'")
		.append(" and AJ_LC.SLH = LCSL.SLH")
		.toString());
	try{
			// Each optional value is escaped and added only when it is non-empty after
			// convertString.
			yhdm = escapeLiteral(UtilComm.convertString(yhdm));
			if(!"".equals(yhdm) )
				sql.append(" and (LCSL.CJZ='").append(yhdm).append("')");
			ahdm = escapeLiteral(UtilComm.convertString(ahdm));
			if(!"".equals(ahdm) )	
				sql.append(" and (AJ_LC.AHDM='").append(ahdm).append("')");
			lch = escapeLiteral(UtilComm.convertString(lch));
			if(!"".equals(lch) )
				sql.append(" and (AJ_LC.LCH='").append(lch).append("')");
			if (filter == null || filter.equals("") || filter.equals("null")) 
				filter = "10000000000000000000000000000000000000";
			String cond = "";
			String rq1 = "";
			String rq2 = "";
			String rqstr1 = "";
			String rqstr2 = "";
			String ks = "";
			String js = "";
			// 前四位对应 SFWC 的 0、1、2、4
			if (filter.substring(0, 1).equals("1")) {
				cond = cond + " or LCSL.SFWC='0' ";
			}
			if (filter.substring(1, 2).equals("1")) {
				cond = cond + " or LCSL.SFWC='1' ";
			}
			if (filter.substring(2, 3).equals("1")) {
				cond = cond + " or LCSL.SFWC='2' ";
			}
			if (filter.substring(3, 4).equals("1")) {
				cond = cond + " or LCSL.SFWC='4' ";
			}
			if (!cond.equals("")) {
				sql.append(" and (").append(cond.substring(3)).append(")");
			}
			filter = filter.substring(4);
			rq1 = filter.substring(0, 1);
			rq2 = filter.substring(1, 2);
			filter = filter.substring(2);
			if (rq1.equals("1")) {
				rqstr1 = filter.substring(0, 16);
				ks = rqstr1.substring(0, 8);
				js = rqstr1.substring(8);
				if (!ks.equals("00000000")) {
					ks = (ks.substring(0, 4) + "-" + ks.substring(4, 6) + "-" + ks
							.substring(6));
					sql.append(" and LCSL.CJRQ >= '").append(ks).append("'");
				}
				if (!js.equals("00000000")) {
					js = (js.substring(0, 4) + "-" + js.substring(4, 6) + "-" + js
							.substring(6));
					sql.append(" and LCSL.CJRQ <= '").append(js).append(" 23:59:59'");
				}
			}
			if (rq2.equals("1")) {
				rqstr2 = filter.substring(16);
				ks = rqstr2.substring(0, 8);
				js = rqstr2.substring(8);
				if (!ks.equals("00000000")) {
					ks = (ks.substring(0, 4) + "-" + ks.substring(4, 6) + "-" + ks
							.substring(6));
					sql.append(" and LCSL.JSRQ >= '").append(ks).append("'");
				}
				if (!js.equals("00000000")) {
					js = (js.substring(0, 4) + "-" + js.substring(4, 6) + "-" + js
							.substring(6));
					sql.append(" and LCSL.JSRQ <= '").append(js).append(" 23:59:59'");
				}
			}
			
			ah = escapeLiteral(UtilComm.convertString(ah));
			if(!"".equals(ah))	sql.append(" and (AJ_LC.AH like '%").append(ah).append("%' or LCSL.SLBT like '%")
			   .append(ah).append("%' or LC_DY.LCMS like '%")
			   .append(ah).append("%')");
			
			temp = UtilComm.getResultListRs(sql.toString(),start,limit);
			return temp;
		}catch(Exception e){
			log.error(e.getMessage(), e);
			return null;
		}
	}



    /**
     *
     * @param lch 流程号
     * @param slh 受理号
     * @return Map<String, String> 开始节点的 jsp、size、clbz、xh
     */
    public Map<String, String> getKsjdInfo(String lch, String slh) throws Exception {
        // Returns the jsp, size, clbz and xh of the instance's p_0 start node, each trimmed. When
        // no row matches the four keys are still put, built from empty strings.
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String clbz = "";
        String jsp = "";
        String size = "";
        String xh = "";
        Map<String, String> map = new HashMap<String, String>();
        try {
            conn = DBConnection.getConnection();
            // A null lch returns null rather than a map. The connection has already been opened by
            // this point, and finally closes it.
            if (lch == null)
                return null;

            // The size column's name comes from configuration and is concatenated into the select
            // list.
            String jdSize = WebAppContext.getWebConfig().getJdSize();
            String sql = new StringBuilder("select LC_JD.JSP ,LC_JD.").append(jdSize)
                .append(", LCSL_JD.CLBZ ,LCSL_JD.XH from LC_JD , LCSL_JD ")
                .append(" where LC_JD.LCH=LCSL_JD.LCH ")
                .append(" and LC_JD.JDBH=LCSL_JD.JDBH ")
                .append(" and LCSL_JD.LCH =? ")
                .append(" and LCSL_JD.SLH=? ")
                .append(" and LCSL_JD.FYDM= LC_JD.FYDM ")
                .append(" and LC_JD.JDBH='p_0'").toString();
            st = conn.prepareStatement(sql);
            st.setString(1, lch);
            st.setString(2, slh);
            rs = st.executeQuery();
            if (rs.next()) {
                jsp = rs.getString(1);
                size = rs.getString(2);
                clbz = rs.getString(3);
                xh = rs.getString(4);
            }
            map.put("jsp", UtilComm.trim(jsp));
            map.put("size", UtilComm.trim(size));
            map.put("clbz", UtilComm.trim(clbz));
            map.put("xh", UtilComm.trim(xh));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtils.close(conn, st, rs);
        }
        return map;
    }

    /**
     * Lists every main node and sub-node of an instance, with status, times, participants, remark
     * and attachment size FJ (null without an attachment), ordered by XH. Main nodes report ZNXH
     * '00' and are matched to attachments with ZNXH '00'. Returns whatever was collected, or an
     * empty list, on error.
     */
    public List<Map<String, String>> getLcslDetail(String lch, String slh) {
        Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        Map<String, String> map = null;
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        int ind = 1;
        try {
            String dbtype = WebAppContext.getWebConfig().getDbType();
            conn = DBConnection.getConnection();
            String sqlStr = "SELECT CLBZ,XH,JDMC,CJSJ,CLQX,CLSJ,CYZ,BEIZ, (select datalength(FJNR) from AJ_LCFJ WHERE AJ_LCFJ.LCH=LCSL_JD.LCH AND AJ_LCFJ.SLH=LCSL_JD.SLH AND AJ_LCFJ.XH=LCSL_JD.XH AND AJ_LCFJ.ZNXH='00') FJ,'00' AS ZNXH FROM LCSL_JD WHERE LCH=? AND SLH=? ";
            sqlStr += " union SELECT CLBZ,XH,JDMC,CJSJ,CLQX,CLSJ,CYZ,BEIZ, (select datalength(FJNR) from AJ_LCFJ WHERE AJ_LCFJ.LCH=LCSL_ZJD.LCH AND AJ_LCFJ.SLH=LCSL_ZJD.SLH AND AJ_LCFJ.XH=LCSL_ZJD.XH AND AJ_LCFJ.ZNXH=LCSL_ZJD.ZNXH) FJ,ZNXH FROM LCSL_ZJD WHERE LCH=? AND SLH=? ORDER BY XH";

            // datalength becomes bloblength for the "oracle" and "mysql" db types, in both
            // subqueries, by text replacement.
            if (dbtype.equals("oracle") || dbtype.equals("mysql")) {
                sqlStr = sqlStr.replace("datalength(FJNR)", "bloblength(FJNR)");
            }

            pst = conn.prepareStatement(sqlStr);
            // ind walks the four placeholders: lch and slh for the node half, then lch and slh
            // again for the sub-node half.
            pst.setString(ind++, lch);
            pst.setString(ind++, slh);
            pst.setString(ind++, lch);
            pst.setString(ind++, slh);
            rs = pst.executeQuery();
            while (rs.next()) {
                map = new HashMap<String, String>();
                map.put("CLBZ", rs.getString("CLBZ"));
                map.put("XH", rs.getString("XH"));
                map.put("JDMC", rs.getString("JDMC"));
                map.put("CJSJ", rs.getString("CJSJ"));
                map.put("CLQX", rs.getString("CLQX"));
                map.put("CLSJ", rs.getString("CLSJ"));
                map.put("CYZ", rs.getString("CYZ"));
                map.put("BEIZ", rs.getString("BEIZ"));
                map.put("FJ", rs.getString("FJ"));
                map.put("ZNXH", rs.getString("ZNXH"));
                list.add(map);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {

            DBUtils.close(conn, pst, null, rs);
        }
        return list;
    }

    /**
     * Returns the drawing text that DrawWorkFlow.generateVML2 produces for definition lch, or ""
     * if drawing throws.
     */
    public String getVML(String lch) throws Exception {
        String vmltext = "";
        try {
            DrawWorkFlow dwf = new DrawWorkFlow(lch);
            vmltext = dwf.generateVML2();
        } catch (Exception e) {
        e.printStackTrace();
        }
        return vmltext;
    }

    /**
     * Instance variant: DrawWorkFlow(lch, slh).generateVML, also "" on failure.
     */
    public String getVML(String lch, String slh) throws Exception {
        String vmltext = "";
        try {
            DrawWorkFlow dwf = new DrawWorkFlow(lch, slh);
            vmltext = dwf.generateVML();
        } catch (Exception e) {
        e.printStackTrace();
        }
        return vmltext;
    }

    /**
     * Delegates claim competition for node xh to LcglCompete, passing null as its first argument,
     * and returns its result unchanged.
     */
    public String doCompete(String lch, String slh, String xh, String cyz) {
        return new LcglCompete(null, lch, slh, xh, cyz).doCompete();
    }

    /**
     * Sets the participants of node xh/znxh through FlowFunction.setCyz and commits only when it
     * returns "1". Other results are returned as they are, and an exception returns a fixed
     * failure text.
     */
    public String reSetCyz(String lch, String slh, String xh, String znxh, String cyz) throws SQLException {
        Connection conn = null;
        String rtn = "";
        try {
            conn = DBConnection.getConnection();
            rtn = new FlowFunction().setCyz(lch, slh, xh, znxh, cyz, conn);
            if (rtn == null || !rtn.equals("1"))
                return rtn;
            else
                conn.commit();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return "操作失败";
        } finally {
            DBUtils.close(conn, null, null);
        }
        return "1";
    }

    public String getJdbhByLch(String lch) {
        Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuilder bf = new StringBuilder();
        try {
            conn = DBConnection.getConnection();
            // Node definitions of lch other than p_0 and p_255, sorted by JDBH as text. On error
            // the options built so far are returned.
            pst = conn.prepareStatement("select JDBH,JDMC FROM LC_JD WHERE LCH=?  and JDBH<>'p_0' and JDBH<>'p_255' ORDER BY JDBH");
            pst.setString(1, lch);
            rs = pst.executeQuery();
            bf.append("<option></option>");
            while (rs.next()) {
                bf.append(new StringBuilder("<option value='").append(rs.getString("JDBH")).append("'>").append(rs.getString("JDMC")).append("</option>").toString());
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            DBUtils.close(conn, null, pst, rs);
        }
        return bf.toString();
    }

    /**
     * Column list for the instance query built by getCxtjSql. SFWC becomes a one-character label.
     * An empty or finished current-node name becomes ''. A current handler ending in '.' is looked
     * up by YHDM plus '...' and shown with a suffix; otherwise the user's name is shown.
     */
    public static String getCxtjColumns() {
        return "LCSL.LCH,LCSL.SLH,case when LCSL.SFWC='0' then '办' when LCSL.SFWC='1' then '馈' else '误' end SFWC,  isnull(rtrim(AJ_LC.AH),'[未定义]') AH, (select isnull(LCBT,' ') FROM LC_DY WHERE LC_DY.LCH=LCSL.LCH) LCBT, AJ_LC.TJBM BMMC,LCSL.CJZ, substring(LCSL.CJRQ,1,10) CJRQ,case when isnull(LCSL.JSRQ,'0') > '0' then substring(LCSL.JSRQ,1,10) else '' end JSRQ, case when (LCSL.DQJDMC is null or rtrim(LCSL.DQJDMC) = '') or LCSL.DQJDMC='已结束' then '' else LCSL.DQJDMC end DQJDMC, case when (DQCLR is null or rtrim(DQCLR) = '') then '' when substring(DQCLR,datalength(DQCLR),1)='.' then isnull((SELECT isnull(YHXM,'') FROM T_USER WHERE (rtrim(YHDM) || '...')= LCSL.DQCLR) || '等',' ') else isnull((SELECT isnull(YHXM,' ') FROM T_USER WHERE YHDM= LCSL.DQCLR),' ') end DQCLR";
    }

    /**
     * Builds the FROM/WHERE part of the instance query from request parameters and the session
     * role. The role decides the visibility scope cxjb, instance-level parameters go straight into
     * sb, and node-level parameters are collected in jd and applied together as one count test.
     */
    public String getCxtjSql(HttpServletRequest request) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(100);
        StringBuilder jd = new StringBuilder(100);
        String jdbh = "";

        String cxjb = "";
        String yhjs = LcglSession.getSessionAttribute("yhjs");
        String gxbm = "";
        if (yhjs == null)
            yhjs = "";
            // Roles are matched as /code/ segments of yhjs, and the first matching group wins: 1
            // sees everything, 3 is limited to the department, and 4 to the user's own instances.
            if (yhjs.indexOf("/qyyz/") >= 0 || yhjs.indexOf("/qyfyz/") >= 0 || yhjs.indexOf("/qyajgl/") >= 0) {
                cxjb = "1";
            } else if (gxbm.length() > 2 && yhjs.indexOf("/gxbmaj/") >= 0) {
                cxjb = "2";
            } else if (yhjs.indexOf("/bm1ldfz/") >= 0 || yhjs.indexOf("/bm1ldzz/") >= 0 || yhjs.indexOf("/bmnq/") >= 0) {
                cxjb = "3";
            } else {
        cxjb = "4";
            }
        String yhbm = LcglSession.getSessionAttribute("yhbm");
        String yhdm = LcglSession.getSessionAttribute("yhdm");

        String temp = "";
        String zb = "";
        String wc = "";

        if (cxjb == null || "".equals(cxjb))
            cxjb = "3";
        sb.append(" FROM AJ_LC,LCSL").append(" WHERE (AJ_LC.LCH=LCSL.LCH) and (AJ_LC.SLH=LCSL.SLH)");

        temp = UtilComm.convertString(request.getParameter("lch"));
        if (!"".equals(temp))
            sb.append(" and AJ_LC.LCH='").append(escapeLiteral(temp)).append("'");

        // lcbt arrives URL-encoded and is decoded as UTF-8 before it is matched against the case
        // number.
        temp = URLDecoder.decode(UtilComm.convertString(request.getParameter("lcbt")), "UTF-8");
        if (!"".equals(temp))
            sb.append(" and AJ_LC.AH like '%").append(escapeLiteral(temp)).append("%'");

        temp = UtilComm.convertString(request.getParameter("cbbm"));
        if (!"".equals(temp))
            sb.append(" and AJ_LC.TJBM='").append(escapeLiteral(temp)).append("'");

        temp = UtilComm.convertString(request.getParameter("cbrr"));
        if (!"".equals(temp))
            sb.append(" and LCSL.CJZ='").append(escapeLiteral(temp)).append("'");

        temp = UtilComm.convertString(request.getParameter("lcztqt"));
        if ("1".equals(temp)) {
            sb.append(" and AJ_LC.FL='qt'");
        }

        zb = UtilComm.convertString(request.getParameter("lcztzb"));
        wc = UtilComm.convertString(request.getParameter("lcztwc"));
        // Two check boxes. Equal values (both set or both clear) exclude SFWC '2'. Only lcztzb "1"
        // keeps SFWC '0', and only lcztwc set keeps SFWC '1'.
        if (zb.equals(wc))
            sb.append(" and LCSL.SFWC<>'2'");
        else
            if (zb.equals("1"))
                sb.append(" and LCSL.SFWC='0'");
            else
                sb.append(" and LCSL.SFWC='1'");

        temp = UtilComm.convertString(request.getParameter("tjrq1"));
        if (!"".equals(temp))
            sb.append(" and LCSL.CJRQ >= '").append(escapeLiteral(temp)).append("'");

        temp = UtilComm.convertString(request.getParameter("tjrq2"));
        if (!"".equals(temp))
            sb.append(" and LCSL.CJRQ <= '").append(escapeLiteral(temp)).append(" 23:59:59'");

        temp = UtilComm.convertString(request.getParameter("jsrq1"));
        if (!"".equals(temp))
            sb.append(" and LCSL.JSRQ >= '").append(escapeLiteral(temp)).append("'");

        temp = UtilComm.convertString(request.getParameter("jsrq2"));
        if (!"".equals(temp))
            sb.append(" and LCSL.JSRQ <= '").append(escapeLiteral(temp)).append(" 23:59:59'");


        // Department scope: instances submitted by the department, or with a main node (not p_0 or
        // p_255) or a sub-node whose single participant is in the department. The code is cut out
        // of ",code," with substring(CYZ, 2, len-2); for ",u01," that is 2 and 3, giving u01.
        if (cxjb.equals("3")) {
        sb.append(" and (AJ_LC.TJBM='").append(escapeLiteral(yhbm)).append("' or (select count(XH) from LCSL_JD,T_USER where LCSL_JD.LCH=AJ_LC.LCH ")
            .append(" and LCSL_JD.SLH=AJ_LC.SLH and LCSL_JD.JDBH<>'p_0' and LCSL_JD.JDBH<>'p_255'")
            .append(" and substring(LCSL_JD.CYZ,2,datalength(rtrim(LCSL_JD.CYZ)) -2 )= T_USER.YHDM  and T_USER.YHBM='").append(escapeLiteral(yhbm)).append("')>0")

            .append(" or (select count(XH) from LCSL_ZJD,T_USER where LCSL_ZJD.LCH=AJ_LC.LCH")
            .append(" and LCSL_ZJD.SLH=AJ_LC.SLH and substring(LCSL_ZJD.CYZ,2,datalength(rtrim(LCSL_ZJD.CYZ))-2)")
            .append("=T_USER.YHDM and T_USER.YHBM='").append(escapeLiteral(yhbm)).append("')>0)");
        } else if (cxjb.equals("4")) {
            // Personal scope: instances created by the user, or with a main node held by the user
            // alone.
            sb.append(" and (LCSL.CJZ='").append(escapeLiteral(yhdm))
                .append("' or (select count(XH) from LCSL_JD where LCSL_JD.LCH=AJ_LC.LCH")
                .append(" and LCSL_JD.SLH=AJ_LC.SLH and LCSL_JD.JDBH<>'p_0' and LCSL_JD.JDBH<>'p_255' and LCSL_JD.CYZ=',").append(escapeLiteral(yhdm)).append(",')>0)");
        }

        zb = UtilComm.convertString(request.getParameter("jdztzb"));
        wc = UtilComm.convertString(request.getParameter("jdztwc"));
            // The node check boxes act only when they differ: "1" keeps CLBZ 1 or 2, otherwise
            // CLBZ 3 or 4.
            if (!zb.equals(wc))
                if (zb.equals("1"))
                    jd.append(" and (LCSL_JD.CLBZ='1' or LCSL_JD.CLBZ='2')");
                else
                    jd.append(" and (LCSL_JD.CLBZ='3' or LCSL_JD.CLBZ='4')");
        temp = UtilComm.convertString(request.getParameter("jdksrq1"));
        if (!"".equals(temp))
            jd.append(" and LCSL_JD.CJSJ >= '").append(escapeLiteral(temp)).append("'");

        temp = UtilComm.convertString(request.getParameter("jdksrq2"));
        if (!"".equals(temp))
            jd.append(" and LCSL_JD.CJSJ <= '").append(escapeLiteral(temp)).append(" 23:59:59'");


        temp = UtilComm.convertString(request.getParameter("jdjsrq1"));
        if (!"".equals(temp))
            jd.append(" and LCSL_JD.CLSJ >= '").append(escapeLiteral(temp)).append("'");

        temp = UtilComm.convertString(request.getParameter("jdjsrq2"));
        if (!"".equals(temp))
            jd.append(" and LCSL_JD.CLSJ <= '").append(escapeLiteral(temp)).append(" 23:59:59'");

        temp = UtilComm.convertString(request.getParameter("jdclrr"));
            // A specific handler jdclrr overrides a department jdclbm. The department form matches
            // CYZ against ",code," for every user of that department.
            if ("".equals(temp)) {
            temp = UtilComm.convertString(request.getParameter("jdclbm"));
            if (!"".equals(temp))
                jd.append(" and LCSL_JD.CYZ in (select ','||rtrim(YHDM)||',' from T_USER where YHBM='").append(escapeLiteral(temp)).append("')");
        } else {
            jd.append(" and LCSL_JD.CYZ=',").append(escapeLiteral(temp)).append(",'");
        }

        jdbh = UtilComm.convertString(request.getParameter("jdbh"));
        if (!"".equals(jdbh))
            jd.append(" and LCSL_JD.JDBH='").append(escapeLiteral(jdbh)).append("'");

        // Node conditions apply only when at least one was given, and mean that some LCSL_JD row
        // of the instance matches all of them at once.
        if (jd.length() > 0)
            sb.append(" and (select count(*) from LCSL_JD where LCSL_JD.LCH=AJ_LC.LCH and LCSL_JD.SLH=AJ_LC.SLH").append(jd.toString()).append(")>0");

        temp = UtilComm.convertString(request.getParameter("jdztqt"));
        // jdztqt "1" keeps instances where the node immediately after the last jdbh node (its XH
        // plus 1, compared as integers) is p_255.
        if ("1".equals(temp)) {
            sb.append(" and (select JDBH FROM LCSL_JD WHERE LCSL_JD.LCH=AJ_LC.LCH and  LCSL_JD.SLH=AJ_LC.SLH")
                .append(" AND convert(integer,XH)=(select convert(integer,max(XH))+1 from LCSL_JD WHERE")
                .append(" LCSL_JD.LCH=AJ_LC.LCH and LCSL_JD.SLH=AJ_LC.SLH and LCSL_JD.JDBH= '")
                .append(escapeLiteral(jdbh)).append("'))='p_255'");
        }
        // The built condition is printed to standard output before conversion.
        System.out.println(sb.toString());
        return UtilComm.convertSql(sb.toString());
    }

    /**
     * Doubles single quotes so a value can sit inside '...' in SQL. For the "mysql" db type it
     * doubles backslashes first. null passes through. Example: a'b becomes a''b.
     */
    private static String escapeLiteral(String value) {
        if (value == null)
            return value;
        String v = value;
        if ("mysql".equals(WebAppContext.getWebConfig().getDbType()))
            v = v.replace("\\", "\\\\");
        return v.replace("'", "''");
    }


    /**
     * 得到流程信息中的备注
     * @param lch 流程号
     * @param slh 受理号
     * @param xh 序号
     * @param znxh 子节点 子序号 为"00" 时，取当前节点备注；否则，取子节点备注
     * @return String 备注
     * @throws Exception
     */
    public String getBEIZ(String lch, String slh, String xh, String znxh)
                                                            throws Exception {
        // Reads BEIZ from a main node when znxh is null or "00", otherwise from the sub-node
        // matched on ZNXH as well. Returns "" when no row matches or an SQLException occurs, and
        // null when the column is null.
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String rtn = "";

        String sql=" where LCH=? and SLH=? and XH=?";
        // null znxh is treated as "00", which also decides whether a fourth parameter is bound.
        if(znxh==null) znxh="00";
        if(znxh.equals("00")){
            sql ="select BEIZ from LCSL_JD "+ sql;
        }else{
            sql ="select BEIZ from LCSL_ZJD " + sql + " and ZNXH=?";
        }
        try {
            conn = DBConnection.getConnection();
            ps = conn.prepareStatement(sql);
            ps.setString(1, lch);
            ps.setString(2, slh);
            ps.setString(3, xh);
            if (!znxh.equals("00"))
                ps.setString(4, znxh);
            rs = ps.executeQuery();

            if (rs.next()) {
                rtn = rs.getString("BEIZ");
            }

        } catch (SQLException e) {
            log.debug("", e);
            e.printStackTrace();
            return rtn;
        } finally {
            DBUtils.close(conn, null, ps, rs);
        }
        return rtn;
    }

    /**
     * Same lookup as getBEIZ, returning CLBZ from the main node or sub-node.
     */
    public String getCLBZ(String lch, String slh, String xh, String znxh)
                                                            throws Exception {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String rtn = "";

        String sql=" where LCH=? and SLH=? and XH=?";
        if(znxh==null) znxh="00";
        if(znxh.equals("00")){
            sql ="select CLBZ from LCSL_JD "+ sql;
        }else{
            sql ="select CLBZ from LCSL_ZJD " + sql + " and ZNXH=?";
        }
        try {
            conn = DBConnection.getConnection();
            ps = conn.prepareStatement(sql);
            ps.setString(1, lch);
            ps.setString(2, slh);
            ps.setString(3, xh);
            if (!znxh.equals("00"))
                ps.setString(4, znxh);
            rs = ps.executeQuery();

            if (rs.next()) {
                rtn = rs.getString("CLBZ");
            }

        } catch (SQLException e) {
            log.debug("", e);
            e.printStackTrace();
            return rtn;
        } finally {
            DBUtils.close(conn, null, ps, rs);
        }
        return rtn;
    }

    /**
     * 保存流程信息中的备注
     * @param lch 流程号
     * @param slh 受理号
     * @param xh 序号
     * @param znxh 子节点 子序号 为"00" 时，更新当前节点备注；否则，更新其子节点备注
     * @param beiz 要保存的备注
     * @throws Exception
     */
    public void saveBEIZ(String lch, String slh, String xh, String znxh, String beiz)
                                                       throws Exception {
        // Stores the trimmed remark (null becomes "") on the main node or sub-node chosen as in
        // getBEIZ, then commits. SQL errors are logged only at debug level, and nothing is
        // returned to the caller.
        Connection conn = null;
        PreparedStatement ps = null;

        String sql=" where LCH=? and SLH=? and XH=?";
        if (beiz == null)
            beiz = "";
        else
            beiz = beiz.trim();
        if(znxh==null) znxh="00";

        if(znxh.equals("00")){
            sql ="update LCSL_JD set BEIZ=? "+ sql;
        }else{
            sql ="update LCSL_ZJD set BEIZ=? " + sql + " and ZNXH=?";
        }
        try {
            conn = DBConnection.getConnection();
            ps = conn.prepareStatement(sql);
            ps.setString(1, beiz);
            ps.setString(2, lch);
            ps.setString(3, slh);
            ps.setString(4, xh);
            if (!znxh.equals("00"))
                ps.setString(5, znxh);
            ps.executeUpdate();
            conn.commit();
        } catch (SQLException e) {
            log.debug("", e);
        } finally {
            DBUtils.close(conn, ps, null);
        }
    }


	
	/**
	 * 对办案流程上的节点进行提交,如果需要指定参与者，返回参与者信息
	 * @param fydm 法院
	 * @param yhdm 用户
	 * @param ahdm 案号
	 * @param lch 流程
	 * @param slh 流程受理号
	 * @param jdbh 节点编号
	 * @param xh 节点序号
	 * @param znxh 子节点序号
	 * @param beiz 备注
	 * @param jdsx 节点属性
	 * @param cljg 处理结果
	 * @param yhxm 用户名
	 * @return err=<错误信息>;exec=<执行结果>;ztbg=<状态报告>;filename=<文件名称>;fpcyz=<分配参与者>;cyz=<参与者>;qmxx=<强迫性信息>;changeahdm=<系统中的新案号>
	 * @throws Exception
	 */
	public String flowJDTJ(final String fydm, String yhdm, final String ahdm, final String lch, final String slh,
			final String jdbh, final String xh, String znxh, final String beiz, 
			final String jdsx, final String cljg, final String yhxm) throws Exception {
		// Returns the eight-field text
		// err=...;exec=...;ztbg=...;filename=...;fpcyz=...;cyz=...;qmxx=...;changeahdm=... on
		// every path except a blank user, which returns only err. filename, qmxx and changeahdm
		// stay empty in this method.
		String thisRtn = "";
		String err = "", exec = "",ztbg="",filename="",fpcyz="",cyz="",qmxx="",changeahdm="";
		if (yhdm == null) {
			yhdm = "";
		} else {
			yhdm = yhdm.trim();
		}
		if ("".equals(yhdm)) {
			thisRtn += "err=当前用户不存在！;";
			return thisRtn;		
		}
		String jdmc = "";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String rtn = "";
		try {
			conn = DBConnection.getConnection();
			conn.setAutoCommit(false);
			FlowFunction ff = new FlowFunction();
			exec = "0";
			// The node name of xh drives the special stop rule below.
			ps = conn.prepareStatement("select JDMC from LCSL_JD where LCH=? and SLH=? and XH=?");
			ps.setString(1, lch);
			ps.setString(2, slh);
			ps.setString(3, xh);
			rs = ps.executeQuery();
			if (rs.next()) {
				jdmc = rs.getString("JDMC");
			}
			ps.close();
			jdmc = jdmc.trim();
			// For processes listed in the concatenated literal, a node whose name contains 审批 and
			// a beiz of 不同意 stops the instance through flow_zzsl instead of submitting. The test
			// is indexOf on the concatenation, so any lch that is a substring of it also
			// qualifies.
			if ("SPLC_03001SPLC_03002SPLC_03003SPLC_03004SPLC_03006".indexOf(lch) >= 0 && jdmc.indexOf("审批") >= 0
					&& beiz.equals("不同意")) {
				FlowWork fw = new FlowWork(conn);
				rtn = fw.flow_zzsl(lch, slh);
				if (rtn.startsWith("err")) {
					conn.rollback();
					err = "中止失败：" + rtn.substring(4);
				} else {
					conn.commit();
					exec = "1";
					rtn = ff.getInfo(lch, slh, jdbh, xh, znxh, conn);
					ztbg = rtn;
				}
				return "err=" + err + ";exec=" + exec + ";ztbg=" + ztbg + ";filename=" + filename + ";fpcyz=" + fpcyz + ";cyz=" + cyz + ";qmxx="
						+ qmxx + ";changeahdm=" + changeahdm;
			} else {
				if (znxh == null) {
					znxh = "";
				}
				// znxh "00" (a main node) is normalised to "" before the engine call.
				if (znxh.equals("00")) {
					znxh = "";
				} 
				// s_ahdm is written on every submission. n_cljg is written only when jdsx is
				// "true".
				GlobalValue gv1 = new GlobalValue(conn, lch, slh, "s_ahdm", ahdm);
				gv1.setglobal();
				if (jdsx.equals("true")) {
					GlobalValue gv = new GlobalValue(conn, lch, slh, "n_cljg", cljg);
					gv.setglobal();
				}
				FlowWork fw = new FlowWork(conn);
				// Submits node xh as yhdm with status "1" and flag false. On failure the text
				// after the four-character "err " prefix becomes the message.
				exec = fw.flow_jdtj(lch, slh, xh, znxh, jdbh, yhdm, beiz, "1", false);
				log.info("节点提交结果:" + exec);
				if (exec.startsWith("err")) {
					conn.rollback();
					err = "提交失败：" + exec.substring(4);
					return "err=" + err + ";exec=" + exec + ";ztbg=" + ztbg + ";filename=" + filename + ";fpcyz=" + fpcyz + ";cyz=" + cyz + ";qmxx="
							+ qmxx + ";changeahdm=" + changeahdm;
				} else {
					// getInfo runs before the commit, on the same connection, and its text becomes
					// ztbg.
					rtn = ff.getInfo(lch, slh, jdbh, xh, znxh, conn);
					ztbg = rtn;
					conn.commit();
					exec = "1";
					boolean isFinish = false;					
					ps = conn.prepareStatement("select isnull(SFWC,'0') from LCSL where LCH=? and SLH=?");
					ps.setString(1, lch);
					ps.setString(2, slh);
					rs = ps.executeQuery();
					if (rs.next()) {
						if (rs.getString(1).equals("1")) {
							isFinish = true;
						}
					}
					ps.close();
					// The fourth character of the node's JDBZ (SQL substring is 1-based) controls
					// participant assignment. A missing JDBZ counts as '0'.
					ps= conn.prepareStatement("select isnull(substring(JDBZ,4,1),'0') from LCSL_JD where LCH=? AND SLH=? AND XH=?");
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, xh);
					rs = ps.executeQuery();
					if (rs.next()) {
						fpcyz = rs.getString(1);
					}
					// When the flag is '1' and the instance is still running, fpcyz becomes the
					// largest XH with CLBZ 1 or 2, the node to pre-assign. Otherwise, while the
					// instance is running, cyz receives candidates from FlowFunction.getCyz.
					// Example: JDBZ "0001..." returns that XH in fpcyz; JDBZ "0000..." returns
					// fpcyz "0" and a candidate list.
					if (fpcyz.equals("1") && !isFinish) { //预指定参与者
						ps = conn.prepareStatement("select max(XH) from LCSL_JD where LCH=? AND SLH=? and CLBZ IN ('1','2')");
						ps.setString(1, lch);
						ps.setString(2, slh);
						rs = ps.executeQuery();
						if (rs.next()) {
							fpcyz = rs.getString(1);
						}
					} else if (!isFinish) { //弹出指定参与者							
						cyz = ff.getCyz(lch, slh, jdbh, xh, znxh, conn); //查找参与者	
					}	
				}
				
			}			
		} catch (Exception e) {
			if (conn != null)
				conn.rollback();
			e.printStackTrace();
			err = "处理失败！";
		} finally {
			DBUtils.close(conn, null, ps, rs);
		}
		return "err="+err+";exec="+exec+";ztbg="+ztbg+";filename="+filename+";fpcyz="+fpcyz+";cyz="+cyz+";qmxx="+qmxx+";changeahdm="+changeahdm;
	}

	
	/*
	 * 对办案流程上的节点指添加参与者
	 */
	public void doZdcyz(String lch, String slh, String xh, String newcyz)
			throws Exception {
		// Sets CYZ on main node xh to ",newcyz," and CLBZ to '2'. A null newcyz does nothing, and
		// exceptions are printed and swallowed.
		Connection conn = null;
		PreparedStatement pst = null;
		try {
			if (newcyz == null)
				return;
			newcyz = newcyz.trim();
			conn = DBConnection.getConnection();
			pst = conn
					.prepareStatement("update LCSL_JD set CYZ=?,CLBZ='2' WHERE LCH=? AND SLH=? AND XH=?");
			pst.setString(1, "," + newcyz + ",");
			pst.setString(2, lch);
			pst.setString(3, slh);
			pst.setString(4, xh);
			pst.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			DBUtils.close(conn, null, pst, null);
		}
	}

	/**
	 * 获取节点属性对象列表
	 * @param lch 流程号
	 * @param slh 流程受理号
	 * @param xh 节点序号
	 * @param znxh 子节点序号
	 * @return
	 */
	public List<LcJdsx> getLcJdsxList(String lch, String slh, String xh, String znxh){
		// Looks up the court and node number of main node xh (znxh empty or "00") or of sub-node
		// znxh, then lists that node's LC_JDSX attributes ordered by XH. An empty list means no
		// node row, no attributes, or an error, which is logged with the keys.
		List<LcJdsx> list = new ArrayList<LcJdsx>();
		 Connection conn = null;
	        PreparedStatement ps = null;
	        ResultSet rs = null;
		try {
			String fydm = "";
			String jdbh = "";
			conn = WebAppContext.getFrameConn();
			if (StringUtils.isEmpty(znxh)||"00".equals(znxh)) {
				ps = conn.prepareStatement("select FYDM,JDBH from LCSL_JD where LCH=? and SLH=? and XH=?");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, xh);					
			}else {
				ps = conn.prepareStatement("select FYDM,JDBH from LCSL_ZJD where LCH=? and SLH=? and XH=? and ZNXH=?");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, xh);	
				ps.setString(4, znxh);	

			}
			rs = ps.executeQuery();
			if (rs.next()) {
				fydm = rs.getString("FYDM");
				jdbh = rs.getString("JDBH");
				// The first result set and statement are closed before ps is reused for the
				// attribute query.
				rs.close();
				ps.close();				
				ps = conn.prepareStatement("select XH,MC,SFQS from LC_JDSX where FYDM=? AND LCH=? AND JDBH=? order by XH");
				ps.setString(1, fydm);
				ps.setString(2, lch);
				ps.setString(3, jdbh);
				rs = ps.executeQuery();
				while(rs.next()){
					LcJdsx bean = new LcJdsx();
					bean.setXh(rs.getInt("XH"));
					bean.setMc(rs.getString("MC"));
					bean.setSfqs(rs.getString("SFQS"));
					list.add(bean);
				}
			}
		} catch (Exception e) {
			log.error("获取节点属性失败:"+lch+";"+slh+";"+xh+";"+znxh,e);
		}finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }
		return list;
	}
	
	/**
	 * Renders getLcJdsxList as HTML options with XH and MC escaped, after an empty option. SFQS
	 * "1" marks an option as selected.
	 */
	public String getLcJdsxOptions(String lch, String slh, String xh, String znxh){
		List<LcJdsx> list = getLcJdsxList(lch, slh, xh, znxh);
		StringBuilder sb = new StringBuilder();
		sb.append("<option value=''></option>");
		for(LcJdsx bean:list){
			sb.append("<option value='"+escapeHtml(String.valueOf(bean.getXh()))+"'");
			if ("1".equals(bean.getSfqs())) {
				sb.append(" selected ");
			}
			sb.append(">"+escapeHtml(bean.getMc())+"</option>");
		}
		return sb.toString();
	}
	/*
	 * 获得节点属性（处理结果下拉框选项）
	 */
	public String getJdsxOptions(String ahdm, String lch, String jdbh,
			String slh, String xh, String fydm) throws Exception {
		// Returns "1" plus options when the node has at least one LC_JDSX attribute whose SFQS is
		// not '1'. Otherwise it returns "0" plus any fixed options. Any null key returns just "0".
		if (lch == null || jdbh == null || slh == null || xh == null) {
			return "0";// 只返回一个空的下拉框对象
		}
		String jdmc = "";
		String sql = "";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuffer sb = new StringBuffer();
		boolean flag = false;

		// Three processes get fixed agree/disagree options first. Attribute rows found later are
		// appended after them.
		if (lch.equals("DALC_01001") || lch.equals("DALC_01002")
				|| lch.equals("SPLC_04002")) {
			sb
					.append("<option value=''></option><option value='同意'>同意</option><option value='不同意'>不同意</option><option value='同意报领导'>同意报领导</option>");
		}

		try {
			sql = "select JDMC FROM LC_JD WHERE LCH=? and JDBH=? AND FYDM = ?";
			conn = DBConnection.getConnection();
			ps = conn.prepareStatement(sql);
			ps.setString(1, lch);
			ps.setString(2, jdbh);
			ps.setString(3, fydm);
			rs = ps.executeQuery();
			if (rs.next()) {
				jdmc = rs.getString("JDMC");

				if (jdmc == null)
					jdmc = "";
				else
					jdmc = jdmc.trim();
				// 特殊处理
				if (lch.equals("YWLC_03307")) {
					// YWLC_03307 discards the fixed options and builds options from the node name
					// instead: one set for the phone-delivery node, one for the field-delivery
					// node, and a done/not-done pair otherwise.
					sb = new StringBuffer();
					if (jdmc.equals("电话送达")) {
						sb
								.append("<option value='电话送达'>电话送达</option><option value='邮寄送达'>邮寄送达</option><option value='转外勤送达'>转外勤送达</option>");
					} else if (jdmc.equals("外勤送达")) {
						sb
								.append("<option value='送达'>送达</option><option value='公告'>公告</option>");
					} else {
						sb
								.append("<option value='完成'>完成</option><option vlaue='未完成'>未完成</option>");
					}
				}
			}
			ps.close();
			// 根据节点编号及流程环节编号查询节点属性，看是否存在需要选择的、合法的节点属性
			sql = "select XH,MC from LC_JDSX where LCH =? and JDBH =? and isnull(SFQS,'0')<>'1' and FYDM=?";
			// Attributes flagged SFQS '1' are left out here. Each other row both sets flag and
			// adds an escaped option.
			ps = conn.prepareStatement(sql);
			ps.setString(1, lch);
			ps.setString(2, jdbh);
			ps.setString(3, fydm);
			rs = ps.executeQuery();
			while (rs.next()) {
				flag = true;
				sb.append("<option value='" + escapeHtml(rs.getString("XH")) + "'>"
						+ escapeHtml(rs.getString("MC")) + "</option>");
			}

		} catch (Exception e) {
			log.info(" 获得节点属性（处理结果下拉框选项）", e);
			e.printStackTrace();
		} finally {
			DBUtils.close(conn, null, ps, rs);
		}
		if (flag) {// 节点属性下拉框分支
			return "1" + sb.toString();
		} else {// 正常下拉框分支
			return "0" + sb.toString();
		}
	}

	/**
	 * Returns a node through FlowWork. Numbers starting with g_ go through flow_jdtj with status
	 * "2"; others go through flow_back. Success commits and fills ztbg from getInfo. Any exception
	 * rolls back and gives a fixed failure text.
	 */
	public String backWork(String yhdm, String lch, String slh, String jdbh,
			String xh, String znxh, String beiz) throws Exception {

		if (yhdm == null) {
			yhdm = "";
		} else {
			yhdm = yhdm.trim();
		}

		String err = "", exec = "",ztbg="";
		if ("".equals(yhdm)) {
			err = "当前用户不存在！";
			return "err=" + err + ";exec=" + exec + ";ztbg=" + ztbg;
		}

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {

			conn = DBConnection.getConnection();
			conn.setAutoCommit(false);

			FlowWork fw = new FlowWork(conn);
			FlowFunction ff = new FlowFunction();

			if (jdbh.startsWith("g_")) {// 干预节点的退回直接走节点提交方法
				exec = fw.flow_jdtj(lch, slh, xh, znxh, jdbh, yhdm, beiz, "2",
						false);
			} else {
				exec = fw.flow_back(lch, slh, xh, jdbh, yhdm, beiz, true, true);
			}

			if (exec.startsWith("err")) {
				conn.rollback();
				// substring(4) drops the "err " prefix of the engine result.
				err = "回退失败：" + exec.substring(4);
			} else {
				conn.commit();
				String rtn = ff.getInfo(lch, slh, jdbh, xh, znxh, conn);
				ztbg = rtn;
				//审结后回退处理
				if(lch.equals("DALC_01001")  || lch.equals("DALC_01002") ){
				
					ps=conn.prepareStatement("select isnull(SFWC,'0') SFWC from LCSL where LCH=? and SLH=?");
					ps.setString(1, lch);
					ps.setString(2, slh);
					rs=ps.executeQuery();
					int sfwc=0;
					if(rs.next()){
						// SFWC is parsed as an int. isnull keeps a null flag at 0, so only values
						// above 1 continue.
						sfwc=Integer.parseInt(rs.getString("SFWC")); 
					}
					if(sfwc>1){
					ps=conn.prepareStatement("select AH,FLXH1 from AJ_LC where LCH=? and SLH=?");
					ps.setString(1, lch);
					ps.setString(2, slh);
					rs=ps.executeQuery();
					int flxh;
					String ah;
					if(rs.next()){
						// For DALC_01001 and DALC_01002, a linked AJ_LC row with FLXH1 above 0
						// identifies the record (AH plus FLXH1). That record in DA_JDHJ or
						// DA_JHDZJ receives the user, current time, remark and a stop status, and
						// is committed separately.
						if(rs.getInt("FLXH1")>0){
							flxh=rs.getInt("FLXH1");
							ah=rs.getString("AH");
						if(lch.equals("DALC_01001"))
							ps=conn.prepareStatement("update DA_JDHJ set PZRR=?,PZRQ=getdate(),PSYJ=?,SQZT='终止' where ANHO=? and JCCS=?");
						else 
							ps=conn.prepareStatement("update DA_JHDZJ set SPRR=?,SPRQ=getdate(),SPYJ=?,AJZT='终止' where ANHO=? and JCCS=?");
						ps.setString(1, yhdm);
						ps.setString(2, beiz);
						ps.setString(3, ah);
						ps.setInt(4, flxh);
						ps.executeUpdate();
						conn.commit();
						}
					}
					}
				}				
				
			}
		} catch (  Exception e) {			
				conn.rollback();			
			log.error(e.getMessage(), e);
			err = "回退失败！";	
		} finally {
			DBUtils.close(conn, null, ps, rs);
		}
		return "err=" + err + ";exec=" + exec + ";ztbg="+ztbg;
	}

	/**审结流程删除
	 */	
	public String doDel(String sparm1) throws Exception {
		// Deletes several instances from a comma-separated list in which each item is a
		// 10-character lch followed by its slh. Example: "SPLC_030010001" splits into SPLC_03001
		// and 0001. Each successful delete is committed on its own, and failures are counted.
		Connection conn = null;
		String sl = sparm1;
		int rtn = 1, error = 0;		
		String result="";
		try {

			conn = DBConnection.getConnection();
			conn.setAutoCommit(false);
			FlowFunction ff = new FlowFunction();
			String[] lcsl = sl.split(",");
			for (int i = 0; i < lcsl.length; i++) {
				// An item shorter than 10 characters throws and ends the batch through the catch.
				// Deletes already committed stay in place.
				rtn = ff.delLCSL(lcsl[i].substring(0, 10), lcsl[i].substring(10), conn, true);
				if (rtn == 1) {
					conn.commit();					
				} else {
					error++;
				}
			}
			result="1";
	   } catch (Exception e) {
		   if (conn != null)
   			conn.rollback();
		   log.error(e.getMessage(),e);
	   }finally {
     	   DBUtils.close(conn, null, null);
        }
	// Returns "1#<failures>", or "#<failures>" when an exception stopped the loop.
	return result+"#"+error;
	} 
	

	/**审结流程重办
	 * @param sparm1 流程受理号用逗号,连接的字符串
	 * @throws Exception 
	 */	
	public String doRedo(String sparm1) throws Exception {
		// Same item format as doDel, but calls FlowFunction.reWork. A failed item is rolled back
		// alone and recorded after a slash. Returns "1#/item/item#count", with the leading 1
		// missing when an exception occurred.
		Connection conn = null;
		String sl = sparm1;
		int rtn = 1, error = 0;		
		String result="";
		StringBuffer sb=new StringBuffer();
		try {

			conn = DBConnection.getConnection();
			conn.setAutoCommit(false);
			FlowFunction ff = new FlowFunction();
			String[] lcsl = sl.split(",");
			for (int i = 0; i < lcsl.length; i++) {
				rtn = ff.reWork(lcsl[i].substring(0, 10), lcsl[i].substring(10), conn);
				if (rtn == 1) {
					conn.commit();					
				} else {
					sb.append("/" + lcsl[i]);
					conn.rollback();
					error++;
				}
			}
			result="1";
	   } catch (Exception e) {
		   if (conn != null)
   			conn.rollback();
		   log.error(e.getMessage(),e);
	   }finally {
     	   DBUtils.close(conn, null, null);
        }
	return result+"#"+sb.toString()+"#"+error;
	}

	
	/**
	 * 根据参与者代码获取参与者名称下拉框选项
	 * @param cyzs 逗号分隔的参与者代码
	 * @return
	 * @throws Exception
	 */
	public String getCyzs(String cyzs) throws Exception{
		// Turns a comma-separated list of user codes into name options, with the code as value.
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		cyzs = UtilComm.trim(cyzs);
		StringBuffer rtn = new StringBuffer("<optin value=''></option>");
		// A user matches when ",code," occurs in the list, so the list needs a leading and a
		// trailing comma for its first and last codes to match. Example: ",u1,u2," matches both
		// users; "u1,u2" matches neither.
		String sql = "select rtrim(YHXM) AS YHXM,rtrim(YHDM) AS TYHDM FROM T_USER where charindex(','||rtrim(YHDM)||',',?)>0";
		try{
			conn = DBConnection.getConnection();
			ps = conn.prepareStatement(sql);
			ps.setString(1, cyzs);
			rs = ps.executeQuery();
			while(rs.next()){
			   rtn.append("<option value='"+escapeHtml(rs.getString("TYHDM"))+"'>"+escapeHtml(rs.getString("YHXM"))+"</option>");	
			}
		}catch(SQLException e){
			e.printStackTrace();
			log.error("指定参与者过程中，参与者代码翻译时出错：",e);
		}finally{
			DBUtils.close(conn, ps, rs);
		}
		return rtn.toString();
	}
	
	
	/*
	 * 为流程节点设定参与者
	 */
	public String setCyz(String lch, String slh, String xh, String cyz)
			throws Exception {
		// Sets CYZ on main node xh to ",cyz," and CLBZ to '2', then commits. Returns "1", a fixed
		// message for an empty cyz, or "" after a rolled-back error.
		String rtn = "";

		if (cyz == null) {
			cyz = "";
		} else {
			cyz = cyz.trim();
		}
		if ("".equals(cyz)) {
			rtn = "指定参与者为空！";
			return rtn;
		}

		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = DBConnection.getConnection();
			conn.setAutoCommit(false);
			ps = conn
					.prepareStatement("update LCSL_JD set CYZ=?,CLBZ='2' where LCH=? AND SLH=? AND XH=?");
			ps.setString(1, "," + cyz + ",");
			ps.setString(2, lch);
			ps.setString(3, slh);
			ps.setString(4, xh);
			ps.executeUpdate();
			conn.commit();
			rtn = "1";
		} catch (Exception e) {
			if (conn != null)
				conn.rollback();
			log.error("指定参与者时出错！", e);
			return rtn;
		} finally {
			DBUtils.close(conn, null, ps, null);
		}
		return rtn;
	}
	
	private static String escapeHtml(String s) {
		// String.valueOf turns null into the text "null" before escaping. Only & < > " and ' are
		// replaced.
		String text = String.valueOf(s);
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Formats a time limit in the unit qxdw: "d" days, "h" hours, "c" minutes. The original text
	 * plus a unit suffix is returned only when that value is positive; otherwise the result is "".
	 * Example: ("3","72","4320","d") gives 3日. All three values are parsed, so a non-numeric one
	 * throws NumberFormatException.
	 */
	public  String calculatCLQX(String qxd, String qxh, String qxm, String qxdw){
	    int qxd_i = this.strToInt(qxd);
	    int qxh_i = this.strToInt(qxh);
	    int qxm_i = this.strToInt(qxm);
	    if (qxdw.equals("d")) {
	      if (qxd_i>0) {
	        return qxd + "日";
	      }
	    }
	    if (qxdw.equals("h")) {
	      if (qxh_i > 0) return qxh + "小时";
	    }
	    if (qxdw.equals("c")) {
	      if (qxm_i > 0) return qxm + "分钟";
	    }
	    return "";
	  }
 
	
	 /**
	  * The same formatting for elapsed time. Its three inputs correspond to the USED, USEH and
	  * USEM columns of getNoclr.
	  */
	 public String calculatYYSJ(String used, String useh, String usem, String qxdw) {
		    int used_i = this.strToInt(used);
		    int useh_i = this.strToInt(useh);
		    int usem_i = this.strToInt(usem);
		    if (qxdw.equals("d")) {
		      if (used_i > 0) return used + "日";	        
		    }
		    if (qxdw.equals("h")) {
		      if (useh_i > 0) return useh + "小时";
		    }
		    if (qxdw.equals("c")) {
		      if (usem_i > 0) return usem + "分钟";
		    }
		    return "";
		  }
	

	public String translateCYZ(String cyz){
		String rtn = " ";
		StringBuffer sb = new StringBuffer();
		// Turns a participant text such as ",u1,u2," into names joined by commas. cutStr strips
		// the outer commas, and getInCond quotes each code for an IN list.
		String cond = cutStr(cyz,",");
			    	cond = getInCond(cond,",");
			    	Connection con=null;
					PreparedStatement ps=null;
					ResultSet rs=null;
					try{
						// Uses the default connection from DBConnection.getConn(). Names come back
						// in database order.
						con = DBConnection.getConn();
						ps = con.prepareStatement("select YHXM FROM T_USER where 1=1 " +
								"and YHDM in("+cond+")");
						rs=ps.executeQuery();
						while(rs.next()){
							String tmp=rs.getString(1);
							if (tmp == null) tmp = "";
							else tmp=tmp.trim();
							sb.append(tmp+",");
						}
					}catch(Exception e){e.printStackTrace();}
					finally{
				    	 DBUtils.close(con, null, ps, rs);
					}
					rtn = sb.toString();
					// The last comma is removed. No names gives "", for example when the stripped
					// value has two characters or fewer and getInCond produced IN( '' ).
					if (rtn.length() == 0) return rtn;
					return rtn.substring(0,rtn.length()-1);
	}
	
	/**
	 * 有的字段后面跟了“,”，有的字段后面没有跟“，”
	 */
	public String cutStr(String value,String sign){
		// Trims, then removes one leading and one trailing occurrence of sign. ",a,b," becomes
		// "a,b", and "a" stays "a".
		value = value.trim();
	    if (value.startsWith(sign))  value = value.substring(sign.length());
	    if (value.endsWith(sign))  value = value.substring(0, value.length() - sign.length());
	    return value;
	}
	
	/**
	 * null or "" gives 0. Any other text goes through Integer.valueOf and throws if it is not an
	 * integer.
	 */
	public int strToInt(String s){
		if(s!=null && !"".equals(s)) return Integer.valueOf(s).intValue();
		return 0;
	}
	public String getInCond(String vals,String sign){
		StringBuffer rtn = new StringBuffer();
		// Returns ' ' '' ' for values of two characters or fewer. Otherwise each sign-separated
		// part is quoted, so "a1,b2" becomes 'a1','b2'.
		if(vals.length() <=  2) return " '' ";
		String[] arr = vals.split(sign);
		for(int i=0;i<arr.length;i++){
			rtn.append("'"+arr[i]+"',");
		}
		return rtn.toString().substring(0, rtn.toString().length()-1);
	}
	/**
	 * 方案的应用代码列表转换成sql语句中的条件
	 * @param yydms String yydm1,yydm2,yydm3
	 * @return  and (LC_DY.LCH like 'yydm1%' or LC_DY.LCH like 'yydm2%' or LC_DY.LCH like 'yydm3%') 
	 */
	public String getYydmCond(String yydms){
		// Example: "OAXT,DAGL" gives and (LC_DY.LCH like 'OAXT%' or LC_DY.LCH like 'DAGL%' ),
		// where substring(2) drops the first "or". An empty input still splits into one empty
		// element and yields like '%', which matches every LCH.
		String[] yydm = yydms.split("\\,");
		String cond = "";
		StringBuffer temp = new StringBuffer();
		if(yydm.length>0){
			for(String yydm1:yydm){
				temp.append("or LC_DY.LCH like '"+yydm1+"%' ");
			}
			if(temp.length()>0){
				cond = " and ("+temp.substring(2)+") ";
			}
		}
		return cond;
	}
	/**
	 * Same construction with equality on LCSL.YYDM. An empty input produces LCSL.YYDM = '' rather
	 * than a match-all.
	 */
	public String getYydmCond2(String yydms){
		String[] yydm = yydms.split("\\,");
		String cond = "";
		StringBuffer temp = new StringBuffer();
		if(yydm.length>0){
			for(String yydm1:yydm){
				temp.append("or LCSL.YYDM = '"+yydm1+"' ");
			}
			if(temp.length()>0){
				cond = " and ("+temp.substring(2)+") ";
			}
		}
		return cond;
	}
	/**
	 * Same construction on LCSL_JD.YYDM. getTjbmOptBj and getTjrOptBj use it for their main-node
	 * half.
	 */
	public String getYydmCond3(String yydms){
		String[] yydm = yydms.split("\\,");
		String cond = "";
		StringBuffer temp = new StringBuffer();
		if(yydm.length>0){
			for(String yydm1:yydm){
				temp.append("or LCSL_JD.YYDM = '"+yydm1+"' ");
			}
			if(temp.length()>0){
				cond = " and ("+temp.substring(2)+") ";
			}
		}
		return cond;
	}
	/**
	 * Same construction on LCSL_ZJD.YYDM, for the sub-node half of those queries.
	 */
	public String getYydmCond4(String yydms){
		String[] yydm = yydms.split("\\,");
		String cond = "";
		StringBuffer temp = new StringBuffer();
		if(yydm.length>0){
			for(String yydm1:yydm){
				temp.append("or LCSL_ZJD.YYDM = '"+yydm1+"' ");
			}
			if(temp.length()>0){
				cond = " and ("+temp.substring(2)+") ";
			}
		}
		return cond;
	}

	/**
	 * Builds a tree array with single-quoted keys for the task menu. For lx "xjrw", and for the
	 * listed list types at root id "0", each application found for the session's yydm becomes a
	 * node. Below an application, getLCListByYydm supplies process leaves. Any other lx gives
	 * "[]".
	 */
	public String getRwflJson(String id, HttpServletRequest request, String lx,boolean check){
		UserBean user =(UserBean)request.getSession().getAttribute("user");
		String fydm = user.getFy().getFydm();
		String yhdm = user.getYhdm();
		StringBuilder sb=new StringBuilder();
		String yydms=(String)request.getSession().getAttribute("yydm");
		// When yydm contains OAXT but not DAGL, DAGL is added so that its applications appear too.
		if(yydms.indexOf("OAXT")>=0 && yydms.indexOf("DAGL")==-1)
		    yydms=yydms+",DAGL";//档案管理系统特殊处理
		CommonService service = (CommonService)SpringBeanUtils.getBean(request, "FrameCommonService");
		// New-task nodes are leaves. At the root of the list types below, applications are
		// non-leaf nodes that the tree expands with their id.
		if(lx.equals("xjrw")){//新建任务
			List applist = new ArrayList(); 
			applist = service.getAppDao().findAppByYydm(yydms);
			String appid = ""; String appjc = "";
			for(Iterator it = applist.iterator();it.hasNext();){
				TApp tapp = (TApp)it.next();
				appid = tapp.getAppid();
				appjc = tapp.getAppjc();
				sb.append(",{'text':'"+appjc+"','id':'"+appid+"','leaf':true}");
			}
		}else if(lx.equals("lccx")||lx.equals("mylcwy")||lx.equals("mylc")||lx.equals("mytjlc")||lx.equals("mylcgl")||lx.equals("bmrw")){//流程查询、办理中任务、流程管理
			if("0".equals(id)){
				List applist = new ArrayList(); 
				applist = service.getAppDao().findAppByYydm(yydms);
				String appid = ""; String appjc = "";
				for(Iterator it = applist.iterator();it.hasNext();){
					TApp tapp = (TApp)it.next();
					appid = tapp.getAppid();
					appjc = tapp.getAppjc();
					sb.append(",{'text':'"+appjc+"','id':'"+appid+"','leaf':false}");
				}
			}else{
				List<Map<String,String>> chlist = new ArrayList<Map<String,String>>();
				chlist = getLCListByYydm(fydm,yhdm,id,lx);
				String lch = "";String lcbt = "";
				for(Map<String,String> map:chlist){
					Iterator it = map.entrySet().iterator();
					while(it.hasNext()){
						Map.Entry entry = (Map.Entry)it.next();			
						lch = UtilComm.convertString((String)entry.getKey());
						lcbt = UtilComm.convertString((String)entry.getValue());
						// check adds 'checked':false, so the tree shows a check box on each
						// process leaf.
						if(check){
							sb.append(",{'text':'"+lcbt+"','id':'"+lch+"','leaf':true,'checked':false}");
						}else{
							sb.append(",{'text':'"+lcbt+"','id':'"+lch+"','leaf':true}");
						}
					}
				}
			}
		}
		// Every entry starts with a comma, and the first one is cut off before the text is wrapped
		// in brackets.
		String str=sb.toString();
		if(str.startsWith(",")) str=str.substring(1);
		str="["+str+"]";
		return str;
	}
	/**
	 * Convenience overload without check boxes.
	 */
	public String getRwflJson(String id, HttpServletRequest request, String lx){
		return getRwflJson(id,request,lx,false);
	}
	/**
	 * Returns one single-entry map per row, code to title, for the tree level under application
	 * id. Each lx runs its own query. An unknown lx leaves sql empty, so the statement fails and
	 * an empty list is returned.
	 */
	public List<Map<String,String>> getLCListByYydm(String fydm,String yhdm,String id,String lx){
		String sql = "";
		id = escapeLiteral(id);
		if(lx.equals("mylc")){
		sql = "SELECT distinct LCSL.LCH CODE,LC_DY.LCBT MC from LCSL_JD,LC_DY,LCSL  "
			+ "WHERE  LC_DY.LCH = LCSL_JD.LCH AND LCSL.LCH = LCSL_JD.LCH AND "
			+ "LCSL.SLH = LCSL_JD.SLH and LCSL_JD.JDBH<>'p_0' and LCSL_JD.JDBH<>'p_255' and LCSL_JD.CLBZ='1'"
			+ " AND  LCSL_JD.CYZ like '%,"+yhdm+",%'"//承办中包含自己
			
			+ "and LC_DY.LCH like '"+id+"%' "
			+ " union SELECT distinct LCSL.LCH CODE,LC_DY.LCBT MC"
			+ " from LCSL_JD,LC_DY,LCSL "
			+ " WHERE  LC_DY.LCH = LCSL_JD.LCH AND LCSL.LCH = LCSL_JD.LCH AND LCSL.SLH = LCSL_JD.SLH"
			+ " and LCSL_JD.JDBH<>'p_0' and LCSL_JD.JDBH<>'p_255' and LCSL_JD.CLBZ > '1' AND LCSL_JD.CYZ = ',"+yhdm+",'"
			
			+ "and LC_DY.LCH like '"+id+"%' "
			//流程认领,证据的流程办理中列表里面自己认领的卷宗也要显示
			+"union SELECT distinct LCSL.LCH CODE,LC_DY.LCBT MC"
			+ " from LCSL_ZJD,LC_DY,LCSL "
			+ " WHERE  LC_DY.LCH = LCSL_ZJD.LCH AND LCSL.LCH = LCSL_ZJD.LCH AND LCSL.SLH = LCSL_ZJD.SLH"
			+ "  and LCSL_ZJD.CYZ=',"+yhdm+",' "
			+ "and LC_DY.LCH like '"+id+"%' "
			+ "order by CODE";
		}else if("mylcwy".equals(lx)){
			sql = "SELECT distinct LCSL.LCH CODE,LC_DY.LCBT MC from LCSL_JD,LC_DY,LCSL  "
			+ "WHERE  LC_DY.LCH = LCSL_JD.LCH AND LCSL.LCH = LCSL_JD.LCH AND "
			+ "LCSL.SLH = LCSL_JD.SLH and CLFY='"+fydm+"'"
			+ " and LCSL_JD.JDBH<>'p_0' and LCSL_JD.JDBH<>'p_255' and LCSL_JD.CLBZ='1' and LCSL_JD.CYZ like '%,"+yhdm+",%'"
			
			+ "and LC_DY.LCH like '"+id+"%' "
			+ " union SELECT distinct LCSL.LCH CODE,LC_DY.LCBT MC"
			+ " from LCSL_JD,LC_DY,LCSL "
			+ " WHERE  LC_DY.LCH = LCSL_JD.LCH AND LCSL.LCH = LCSL_JD.LCH AND LCSL.SLH = LCSL_JD.SLH"
			+ " and CLFY='"+fydm+"'"
			+ " and LCSL_JD.JDBH<>'p_0' and LCSL_JD.JDBH<>'p_255' and LCSL_JD.CLBZ>'1' and LCSL_JD.CYZ = ',"+yhdm+",'"
			+ "and LC_DY.LCH like '"+id+"%' " +
			" order by CODE";
		}else if(lx.equals("mydlzlc")){
			sql = "select distinct LC_DY.LCH CODE,LC_DY.LCBT MC from LC_DY , LCSL " +
					" where LC_DY.LCH=LCSL.LCH and LCSL.LCLX='1' " +
							"and LCSL.SFWC='0' and LCSL.SFACT='1' and LCSL.CJZ='"+yhdm+"'"
					+" and LC_DY.LCH like '"+id+"%'";
		}else if(lx.equals("mytjlc")){
			sql="SELECT distinct LC_DY.LCH CODE,LC_DY.LCBT MC from LC_DY,LCSL WHERE LCSL.LCH = LC_DY.LCH " +
			" and LCSL.CJZ='"+yhdm+"' "
			+" and LC_DY.LCH like '"+id+"%'"
			+ " order by CODE";
		}else if(lx.equals("mylcgl")){
			sql = "select LCH CODE,LCBT MC from LC_DY where GLZ LIKE '%,"+yhdm+",%' and FYDM='"+fydm+"'"
			+" and LC_DY.LCH like '"+id+"%' order by CODE";
		}else if(lx.equals("bmrw")){
			sql="SELECT distinct LCSL.LCH CODE,LC_DY.LCBT MC from LCSL, LCSL_JD,LC_JD ,LC_DY  " +
			"WHERE (LC_DY.LCH = LCSL_JD.LCH) " +
			"and LC_DY.FYDM='"+fydm+"' "
			+" and LC_DY.LCH like '"+id+"%'"
			+ " and (LCSL_JD.LCH = LCSL.LCH ) and LCSL.SLH=LCSL_JD.SLH "
			+ " and LCSL_JD.JDBH=LC_JD.JDBH and LC_JD.LCH=LCSL_JD.LCH and LC_JD.FYDM='"+fydm+"'" +
			" and LCSL_JD.CLBZ='2' " +//待认领状态
			" and LCSL_JD.JDBH<>'p_255' "+//不包含归档
			" and LCSL_JD.CYZ=',dept"+LcglSession.getSessionAttribute("yhbm")+",'";//认领的部门
		}else if(lx.equals("lccx")){
			 // For "lccx", id is a four-character application code compared with
			 // substring(LCH,1,4). The other types use LIKE 'id%'.
			 sql = "select LCH CODE,LCBT MC from LC_DY where   FYDM='"+fydm+"'"
				+" and substring(LC_DY.LCH,1,4)='"+id+"' and SFJY='0' order by CODE";//这里的id指的不是流程号，而是应用代码
		}
		
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		try{
			conn = WebAppContext.getFrameConn();
			st = conn.createStatement();
			rs = st.executeQuery(sql);
			while(rs.next()){
				Map<String,String> uyhMap = new HashMap<String,String>();      
				// CODE is trimmed and used as the key. A null CODE throws, and the catch returns
				// the rows collected so far.
				uyhMap.put(rs.getString("CODE").trim(), UtilComm.convertString(rs.getString("MC")));
				list.add(uyhMap);
			}
			return list;
		}catch (Exception e) {
			log.error(e.getMessage(),e);
			return list;
		} finally {
			DBUtils.close(conn, st, rs);
		}
	}
	//获取应用下拉列表
	public String getAppList(HttpServletRequest request){
		// Option list of applications for the session's yydm, with id as value and short name as
		// label.
		String yydms=(String)request.getSession().getAttribute("yydm");
		CommonService service = (CommonService)SpringBeanUtils.getBean(request, "FrameCommonService");
		List applist = null;
		applist = service.getAppDao().findAppByYydm(yydms);
		String appid = ""; String appjc = "";
		StringBuilder bf=new StringBuilder();
		bf.append("<option></option>");
		if (applist.size() > 0) {
			for (Iterator it = applist.iterator(); it.hasNext();) {
				TApp tapp = (TApp) it.next();
				appid = tapp.getAppid();
				appjc = tapp.getAppjc();
				bf.append("<option value=\"" + appid + "\"" +	">" + appjc + "</option>");
			}
		}
		return bf.toString();
	}
	  
	/**
	 * Maps an instance's AJ_LC row onto AjLc. Returns null when no row matches or an error occurs.
	 */
	public AjLc getAjLc(String lch, String slh) {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		AjLc ajlc = null;
		String sql = " SELECT AHDM,LCH,SLH,FYDM, FL,"
					+ "FLXH1, FLXH2, FLDM1, FLDM2, TJBM, AH "
					+ "FROM AJ_LC  where LCH=? and SLH=?";
		try {
			conn = WebAppContext.getFrameConn();
			ps = conn.prepareStatement(sql);
			ps.setString(1, lch);
			ps.setString(2, slh);
			rs = ps.executeQuery();
			if (rs.next()) {
				ajlc = new AjLc();
				ajlc.setAhdm(rs.getString(1));
				ajlc.setLch(rs.getString(2));
				ajlc.setSlh(rs.getString(3));
				ajlc.setFydm(rs.getString(4));
				ajlc.setFl(rs.getString(5));
				// getInt turns SQL NULL in FLXH1 and FLXH2 into 0.
				ajlc.setFlxh1(rs.getInt(6));
				ajlc.setFlxh2(rs.getInt(7));
				ajlc.setFldm1(rs.getString(8));
				ajlc.setFldm2(rs.getString(9));
				ajlc.setTjbm(rs.getString(10));
				ajlc.setAh(rs.getString(11));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			DBUtils.close(conn, null, ps, rs);
		}
		return ajlc;
	}
	//根据流程定义表的流程号，获取其对应链接外部文件地址，返回格式为:[应用URL;流程文件地址;应用代码;LLDX]
	public String getLlwjUrl(String lch,String fydm){
		// Returns "appUrl;LLWJ;appCode;LLDX" for one definition, where the application code is the
		// first four characters of LCH. Returns "" when there is no row or an error occurs.
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String strRtn="";
		String sql = "select (SELECT URL FROM T_APP where APPID=SUBSTRING(LC_DY.LCH,1,4) ) AS APP " +
					 ",rtrim(isnull(LLWJ,' ')) LLWJ,rtrim(isnull(LLDX,' '))  LLDX , SUBSTRING(LC_DY.LCH,1,4)  as YYDM "+
					 "from LC_DY where FYDM=? and LCH=?";
		try {
			conn = WebAppContext.getFrameConn();
			ps = conn.prepareStatement(sql);
			ps.setString(1, fydm);
			ps.setString(2,lch);
			rs = ps.executeQuery();
			if (rs.next()) {
				String app = UtilComm.convertString(rs.getString("APP"));
				String yydm = UtilComm.convertString(rs.getString("YYDM"));
				// For load-balanced applications the URL stored in T_APP is replaced by
				// WebAppContext.getTAppUrl.
				if(WebAppContext.isBalanceApp(yydm)){//负载均衡应用取转向url
					app = WebAppContext.getTAppUrl(yydm);
				}
				String llwj = UtilComm.convertString(rs.getString("LLWJ"));
				String lldx = UtilComm.convertString(rs.getString("LLDX"));
				strRtn= app+";"+llwj+";"+yydm+";"+lldx;
			}
		} catch (Exception e) {
			e.printStackTrace(); return "";
		} finally {
			DBUtils.close(conn, null, ps, rs);
		}
		return strRtn;
	}
	/**
	 * Inserts an audit row (user, fixed category, server time, text, client IP) and commits on the
	 * given connection, which also commits anything else pending there. Failures are only printed.
	 */
	private void Log2DB(Connection conn,String yhdm,String cznr){
		PreparedStatement ps=null;
		try {
			ps=conn.prepareStatement("insert into TU_XTCZRZ(YHDM,LB,CZSJ,CZNR,IP) values(?,?,getdate(),?,?)");
			ps.setString(1, yhdm);
			ps.setString(2, "用户操作");
			ps.setString(3, cznr);
			ps.setString(4, WebAppContext.getUserIpAddr());
			ps.executeUpdate(); conn.commit();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.closePStatement(ps);
		}
	}
	//检查冲突 返回值 先判断首位 1 法院处理认领冲突  2认领后重新办理冲突  0无冲突  后面是当前节点的xh
	public String checkCompete(String fydm,String lch, String slh){
		// Reads the instance's open main nodes (CLBZ 1 or 2). The check continues only when
		// exactly one exists.
		Connection conn=null;
		PreparedStatement stmt = null;
		PreparedStatement st=null;
		ResultSet rs = null;
		String rtn="";
		try {
			conn = WebAppContext.getFrameConn();
			stmt = conn.prepareStatement("select XH,CYZ,JDBH,FYDM,CLBZ from LCSL_JD " +
								"where LCH=? and SLH=? and (CLBZ='1' or CLBZ='2')");
			stmt.setString(1, lch);
			stmt.setString(2, slh);
			rs = stmt.executeQuery();
			int i=0; String cyz="";String xh="0";String jdbh="";String clbz="";String _fydm="";
			while(rs.next()){
				if(i==0){
				 cyz=rs.getString("CYZ");
				 xh=rs.getString("XH");
				 jdbh=rs.getString("JDBH");
				 clbz=rs.getString("CLBZ");
				 _fydm=rs.getString("FYDM");
				}
				i++;
			}
			// No open node or several open nodes both give "0".
			if(i>1 || i==0) return "0";//多条记录，参数错误
			rs.close();
			
			// The node's own FYDM, when present, overrides the fydm argument for the definition
			// lookup.
			fydm=UtilComm.isEmpty(_fydm)?fydm:_fydm;//以数据库法院代码为准
			st= conn.prepareStatement("SELECT JDBZ from LC_JD where LCH=? and FYDM=? and JDBH=?");
			st.setString(1, lch);
			st.setString(2, fydm);
			st.setString(3, jdbh);
			rs = st.executeQuery();
			if(rs.next()){
				String _jdbz=rs.getString(1);
				// An empty JDBZ counts as ten zeros, so characters 2 and 5 (0-based) are in range.
				if(UtilComm.isEmpty(_jdbz)) _jdbz="0000000000";
				//JDBZ[2] JDBZ[5]
				if(_jdbz.charAt(5)=='1') {//待重新办理
					// Character 5 set gives "2" plus xh and takes priority over character 2, which
					// gives "1" plus xh.
					rtn="2"+xh;
				}else if(_jdbz.charAt(2)=='1'){ //可认领
					rtn="1"+xh;
				}
				// A "1" result falls back to "0" while the node awaits claim (CLBZ '2') or has no
				// participant.
				if(rtn.startsWith("1") && (clbz.equals("2")||cyz==null||cyz.trim().equals(""))) return "0";//待认领中
				String[] ry=cyz.split(",");
				i=0;
				for(String s:ry){
					if(!StringUtils.isEmpty(s))  {
						i++;
					}
				}
				// The non-empty parts of CYZ are counted. Example: ",a,b," splits into "", "a",
				// "b", which counts 2, so "1"+xh stands; ",a," counts 1 and gives "0".
				if(rtn.startsWith("1") && i<=1) return "0";//承办人员为0或1，不存在冲突
				if(UtilComm.isEmpty(rtn)) rtn="0";
				return rtn;
			}else{
				log.error("checkCompete LC_JD缺失定义信息"+fydm+";"+lch+";"+jdbh);
			}
		} catch (Exception e) {
			e.printStackTrace(); return "0";
		} finally {
			DBUtils.close(conn, st, stmt, rs);
		}
		return "0";
	}
	
	/**
	 * Reads one AJ_LCYW row and renames the generic columns: ZFZD1 to TJRQ, ZFZD2 to SPR and
	 * ZFZD31 to BEIZ, matching how tylcLz writes them.
	 */
	public Map<String, String> getTylcYwxx(String lch, String slh, String xh,String znxh) {
        Map<String, String> data = new HashMap<String, String>();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            conn = WebAppContext.getFrameConn();
            st = conn.prepareStatement("select TJRR,ZFZD1,ZFZD2,ZFZD31 from AJ_LCYW where LCH=? " +
            		"and SLH=? and XH=? and ZNXH=?");
            st.setString(1, lch);
            st.setString(2, slh);
            st.setString(3, xh);
            st.setString(4, znxh);
            rs = st.executeQuery();
            if (rs.next()) {
                data.put("TJRR", rs.getString(1));
                data.put("TJRQ", rs.getString(2));
                data.put("SPR", rs.getString(3));
                data.put("BEIZ", rs.getString(4));
            }
        } catch (Exception e) {
        	e.printStackTrace();
            return data;
        } finally {
            DBUtils.close(conn, st, rs); 
        }
        return data;
    }
	

	/** 定义log对象 **/

	public List<Map<String, String>> getTylcYwxxList(String lch, String slh) {
		
		// Lists the instance's AJ_LCYW rows for nodes that are not p_0, ordered by XH. CNT is the
		// number of attachments and ZFZD3 is exposed as CLJG.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		
		try {
			conn = WebAppContext.getFrameConn();
			st = conn.prepareStatement("select TJRR,ZFZD1,ZFZD2,ZFZD31,LCH,SLH,XH,ZNXH,"
					+ "(SELECT COUNT(*) from AJ_LCFJ where LCH=AJ_LCYW.LCH and SLH=AJ_LCYW.SLH and XH=AJ_LCYW.XH and ZNXH=AJ_LCYW.ZNXH) CNT ,ZFZD3 from AJ_LCYW where LCH=?"
					+ " and SLH=?"
					+ " and XH not in (select XH from LCSL_JD where LCSL_JD.LCH=AJ_LCYW.LCH and LCSL_JD.SLH=AJ_LCYW.SLH and LCSL_JD.JDBH = 'p_0') order by XH "
					+ "");
			st.setString(1, lch);
			st.setString(2, slh);
			
			rs = st.executeQuery();
			
			while (rs.next()) {
				Map<String, String> data = new HashMap<String, String>();
				data.put("TJRR", rs.getString(1));	
				data.put("TJRQ", rs.getString(2));	
				data.put("SPR", rs.getString(3));	
				data.put("BEIZ", rs.getString(4));
				data.put("LCH", rs.getString(5));	
				data.put("SLH", rs.getString(6));	
				data.put("XH", rs.getString(7));	
				data.put("ZNXH", rs.getString(8));
				
				data.put("CNT", rs.getString(9));
				data.put("CLJG", rs.getString(10));
				
				list.add(data);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭对象
			DBUtils.close(conn, st, rs);
		}
		
		return list;
	}
	
	
	/**
	 * Returns the AJ_LCYW row of the p_0 node with the highest XH, that is the latest submission
	 * from the start node. Returns an empty map if there is none.
	 */
	public Map<String, String> getTylcTjspYwxx(String lch, String slh) {
		
		Map<String, String> data = new HashMap<String, String> ();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		
		String sql = "";
		
		try {
			conn = WebAppContext.getFrameConn();
			
			sql = "select TJRR,ZFZD1,ZFZD2,ZFZD31,LCH,SLH,XH,ZNXH,"
					+ "(SELECT COUNT(*) from AJ_LCFJ where LCH=AJ_LCYW.LCH and SLH=AJ_LCYW.SLH and XH=AJ_LCYW.XH and ZNXH=AJ_LCYW.ZNXH) CNT ,ZFZD3 from AJ_LCYW where LCH=?"
					+ " and SLH=?"
					+ " and "
					+ " XH in (select XH from LCSL_JD where LCSL_JD.LCH=AJ_LCYW.LCH and LCSL_JD.SLH=AJ_LCYW.SLH and LCSL_JD.JDBH = 'p_0') order by XH  desc";
			
			st = conn.prepareStatement(sql);
			st.setString(1, lch);
			st.setString(2, slh);
			rs = st.executeQuery();
			
			if (rs.next()) {				
				data.put("TJRR", rs.getString(1));	
				data.put("TJRQ", rs.getString(2));	
				data.put("SPR", rs.getString(3));	
				data.put("BEIZ", rs.getString(4));
				data.put("LCH", rs.getString(5));	
				data.put("SLH", rs.getString(6));	
				data.put("XH", rs.getString(7));	
				data.put("ZNXH", rs.getString(8));
				
				data.put("CNT", rs.getString(9));
				data.put("CLJG", rs.getString(10));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭对象
			DBUtils.close(conn, st, rs);
		}
		
		return data;
	}
	
	
	/**
	 * 获取提交人上一任业务信息
	 * 
	 * @param lch
	 * @param slh
	 * @param curXh
	 * @return
	 */
	public List<Map<String, String>> getTylcTjspPrevYwxx(String lch, String slh, String curXh) {
		
		// Same lookup as getTylcTjspYwxx but skipping curXh, which yields the p_0 submission
		// before the current one. The list holds at most one map.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String sql = "";
		
		try {
			conn = WebAppContext.getFrameConn();
			sql = "select TJRR,ZFZD1,ZFZD2,ZFZD31,LCH,SLH,XH,ZNXH,"
					+ "(SELECT COUNT(*) from AJ_LCFJ where LCH=AJ_LCYW.LCH and SLH=AJ_LCYW.SLH and XH=AJ_LCYW.XH and ZNXH=AJ_LCYW.ZNXH) CNT ,ZFZD3 from AJ_LCYW where LCH=?"
					+ " and SLH=? and XH<>? and "
					+ " XH in (select XH from LCSL_JD where LCSL_JD.LCH=AJ_LCYW.LCH and LCSL_JD.SLH=AJ_LCYW.SLH and LCSL_JD.JDBH = 'p_0') order by XH  desc";
			st = conn.prepareStatement(sql);
			st.setString(1, lch);
			st.setString(2, slh);
			st.setString(3, curXh);
			rs = st.executeQuery();
			
			if (rs.next()) {
				Map<String, String> data = new HashMap<String, String> ();
				
				data.put("TJRR", rs.getString(1));	
				data.put("TJRQ", rs.getString(2));	
				data.put("SPR", rs.getString(3));	
				data.put("BEIZ", rs.getString(4));
				data.put("LCH", rs.getString(5));	
				data.put("SLH", rs.getString(6));	
				data.put("XH", rs.getString(7));	
				data.put("ZNXH", rs.getString(8));
				
				data.put("CNT", rs.getString(9));
				data.put("CLJG", rs.getString(10));
				list.add(data);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭对象
			DBUtils.close(conn, st, rs);
		}
		
		return list;
	}
	
	
	public boolean canBack(String lch, String slh, String xh, String jdbh) {
		Connection conn = null;
		String rtn = null;
		try {
			conn = WebAppContext.getFrameConn();
			FlowWork fw = new FlowWork(conn);
			// Returns true only when FlowWork.canBack returns "". Any other text, or null after an
			// exception, gives false.
			rtn = fw.canBack(lch, slh, xh, jdbh);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.closeConnection(conn);
		}

		// 返回值
		return "".equals(rtn);
	}

	
	
	/**
	 * Lists every LC_JDSX attribute of one node definition, ordered by XH, with its key fields set
	 * as well.
	 */
	public List<LcJdsx> getLcjdSx(String fydm, String lch, String jdbh) {
		List<LcJdsx> list = new ArrayList<LcJdsx>();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;

		try {
			conn = WebAppContext.getFrameConn();
			pst = conn.prepareStatement("select FYDM,LCH,JDBH,XH,MC,SFQS from LC_JDSX where FYDM=? and LCH=? and JDBH=? order by XH");
			
			pst.setString(1, fydm);
			pst.setString(2, lch);
			pst.setString(3, jdbh);
			rs = pst.executeQuery();
			
			while (rs.next()) {
				LcJdsx jdsx = new LcJdsx();
				jdsx.setFydm(rs.getString("FYDM"));
				jdsx.setLch(rs.getString("LCH"));
				jdsx.setJdbh(rs.getString("JDBH"));
				jdsx.setXh(rs.getInt("XH"));
				
				jdsx.setMc(rs.getString("MC"));
				jdsx.setSfqs(rs.getString("SFQS"));
				
				list.add(jdsx);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(pst);
			DBUtils.closeConnection(conn);
		}

		return list;
	}
	
	
	
    /**
     * Generic approval handler. It takes the same key=value string as tylcLz plus spjl. opt "new"
     * creates the instance and auto-submits node 001; "saveOnly" only rewrites the node's AJ_LCYW
     * row; any other opt submits node xh and rewrites its row. The attachment step then replaces,
     * removes or copies the node's AJ_LCFJ row, and a single commit ends the call.
     */
    public String tyspcl(String params){
    	// 通用流程提交执行处理
		Map<String, String> map = new HashMap<String, String>();
		// Parsing follows the same rules as tylcLz: split on &, cut at the first =, and drop
		// pieces without a key.
		String[] param = params.split("&");
		int ind = -1;

		for (String str : param) {
			ind = str.indexOf("=");
			if (ind > 0) {
				map.put(str.substring(0, ind), str.substring(ind + 1));
			}
		}


		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		String opt = UtilComm.trim(map.get("opt")); // 操作方式
		String lch = UtilComm.trim(map.get("lch")); // 流程号
		String slh = UtilComm.trim(map.get("slh")); // 受理号
		String xh = UtilComm.trim(map.get("xh"));
		String jdbh = UtilComm.trim(map.get("jdbh"));
		String ahdm = UtilComm.trim(map.get("ahdm"));
		String ah = StringUtils.trim(map.get("ah"));
		
		// 附件信息
		String fjbt = UtilComm.trim(map.get("fjbt"));
		String fjgs = UtilComm.trim(map.get("fjgs"));
		String fjname = UtilComm.trim(map.get("fjname")); // 附件文件名		
		String cljg = UtilComm.trim(map.get("cljg"));
		String beiz = UtilComm.trim(map.get("beiz"));	
		
		String spjl = UtilComm.trim(map.get("spjl"));		
		
		
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
		
		String yhdm = LcglSession.getSessionAttribute("yhdm");
		String yhbm = LcglSession.getSessionAttribute("yhbm");
		String fydm = LcglSession.getSessionAttribute("fydm");
		
		// 上传的新附件信息
        String fileName = "";
        byte[] newFile = null;
		
		try {
			conn = DBConnection.getConnection();
			conn.setAutoCommit(false);

			
			if ("new".equals(opt)) {
				log.debug("通用业务生成流程实例,LCH:" + lch);
				FlowWork fw = new FlowWork(conn);
				String re = fw.instant(lch, yhdm, beiz, false);
				log.debug("流程提起结果：" + re);
				
				if (re.startsWith("err")) {
					return re;
				}

				// slh is set only after the error check, so it holds the new instance number for
				// every later statement.
				slh = re;


				// Without a case number, the remark is used, cut to 15 characters. Example: a
				// 20-character beiz keeps its first 15.
				if (StringUtils.isEmpty(ah)) { // 案号
					ah = beiz;
					if (ah.length() > 15) {
						ah = ah.substring(0, 15);
					}
				}

				// 插入AJ_LC信息
				ps = conn.prepareStatement("insert into  AJ_LC(LCH,SLH,AHDM,AH,TJBM,FL,FLXH1,FYDM,FLDM2) "
						+ "values (?,?,?,?,?,'',null,?,? )");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, ahdm);
				ps.setString(4, ah);
				ps.setString(5, yhbm);
				ps.setString(6, fydm);
				ps.setString(7, yhdm);
				int cnt = ps.executeUpdate();
				if (cnt != 1) {
					conn.rollback();
					return "err AJ_LC插入数据失败";
				}
				ps.close();

				// 新增案件业务信息
				ps = conn.prepareStatement("insert into  AJ_LCYW(LCH,SLH,XH,ZNXH,TJRR,ZFZD1,ZFZD2,ZFZD31) "
						+ " values (?,?,'001','00',?,?,?,?)");
				// The start row stores cljg in ZFZD2, where tylcLz stores the approver.
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, yhdm);
				ps.setString(4, sdf2.format(new Date()));
				ps.setString(5, cljg);
				ps.setString(6, beiz);
				int cnt1 = ps.executeUpdate();
				if (cnt1 != 1) {
					conn.rollback();
					return "err AJ_LCYW插入数据失败";
				}
				ps.close();
				

				if (!StringUtils.isEmpty(ahdm)) {
					FlowVariant flowva = new FlowVariant(conn, lch, slh, "001", "p_0", ahdm);
					flowva.setVariant();
					
					GlobalValue gv1 = new GlobalValue(conn, lch, slh, "s_ahdm", ahdm);
					gv1.setglobal();
				} else {
					// Without ahdm the start-node variables are still set, with the literal "xxx"
					// passed as the case code. s_ahdm is not written in that case.
					FlowVariant flowva = new FlowVariant(conn, lch, slh, "001", "p_0", "xxx");
					flowva.setVariant();
				}
				
				
				if (!StringUtils.isEmpty(cljg)) {
					GlobalValue gv = new GlobalValue(conn, lch, slh, "n_cljg", cljg);
					gv.setglobal();
				}
								
				
				// 新增提交任务
				FlowWork floww = new FlowWork(conn);
				// Start node 001 is submitted with status "3". A result other than "1" rolls back
				// the new instance.
				String re1 = floww.flow_jdtj(lch, slh, "001", "", "p_0", yhdm,
						beiz, "3", true);
				xh = "001";
				log.info("流程开始节点提交结果：" + re1);
				if (!re1.equals("1")) {
					conn.rollback();
					return re1;
				}
			} 
			
			else if ("saveOnly".equals(opt)) {
				// saveOnly deletes and then inserts, keeping one AJ_LCYW row per node. TJRR is not
				// set, so getTyspYwxxList, which requires a TJRR, does not show this row.
				try {
					ps = conn
							.prepareStatement("delete from AJ_LCYW where LCH=? and SLH=? and XH=? ");
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, xh);
					ps.executeUpdate();
					ps.close();
					ps = conn
							.prepareStatement("insert into AJ_LCYW(LCH,SLH,XH,ZNXH,ZFZD1,ZFZD2,ZFZD31,ZFZD3)  values (?,?,?,'00',?,?,?,?)");
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, xh);
					ps.setString(4, sdf2.format(new Date()));
					ps.setString(5, cljg);
					ps.setString(6, beiz);
					ps.setString(7, spjl);
					ps.executeUpdate();

				} catch (Exception e) {
					e.printStackTrace();
					conn.rollback();
					return "err AJ_LCYW插入数据失败";
				}
				ps.close();

			}
			
			else {
				String znxh = "";
				if (!StringUtils.isEmpty(ahdm)) {
					FlowVariant flowva = new FlowVariant(conn, lch, slh, xh, jdbh, ahdm);
					flowva.setVariant();
					
					GlobalValue gv1 = new GlobalValue(conn, lch, slh, "s_ahdm", ahdm);
					gv1.setglobal();
				}
				
				if (!StringUtils.isEmpty(cljg)) {
					GlobalValue gv = new GlobalValue(conn, lch, slh, "n_cljg", cljg);
					gv.setglobal();
				}

				FlowWork fw = new FlowWork(conn);
				// Submits main node xh with status "1". Only an "err" result aborts, with the
				// prefix removed.
				String exec = fw.flow_jdtj(lch, slh, xh, znxh, jdbh, yhdm, beiz, "1", false);
				log.info("节点提交结果:" + exec);
				if (exec.startsWith("err")) {
					conn.rollback();
					String err = "提交失败："	+ exec.substring(4);
					return "err=" + err + ";";
				}

				
				/******************* 插入新的业务 *********************************/
				try {
					ps = conn.prepareStatement("delete from AJ_LCYW where LCH=? and SLH=? and XH=? ");
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, xh);
					ps.executeUpdate();
					ps.close();
					// ZFZD2 holds cljg and ZFZD3 holds spjl. getTyspYwxxList reads them back as
					// CLJG and SPJL.
					ps = conn
							.prepareStatement("insert into AJ_LCYW(LCH,SLH,XH,ZNXH,TJRR,ZFZD1,ZFZD2,ZFZD31,ZFZD3)  values (?,?,?,'00',?,?,?,?,?)");
					ps.setString(1, lch);
					ps.setString(2, slh);
					ps.setString(3, xh);
					ps.setString(4, yhdm);
					ps.setString(5, sdf2.format(new Date()));
					ps.setString(6, cljg);
					ps.setString(7, beiz);
					ps.setString(8, spjl);
					ps.executeUpdate();

				} catch (Exception e) {
					e.printStackTrace();
					conn.rollback();
					return "err AJ_LCYW插入数据失败";
				}
				ps.close();




				// 自动生成案号（发起流程一般为p_0节点）
				if (StringUtils.isEmpty(ahdm) && "p_0".equals(jdbh)) {
					// For a p_0 node without ahdm, the case number in AJ_LC is refreshed from ah,
					// or from the first 15 characters of beiz when ah is empty.
					if (StringUtils.isEmpty(ah)) {
						ah = beiz;
						if (ah.length() > 15) {
							ah = ah.substring(0, 15);
						}
					}

					ps = conn.prepareStatement("update AJ_LC set AH=? where LCH=? and SLH=? ");
					ps.setString(1, ah);
					ps.setString(2, lch);
					ps.setString(3, slh);
					ps.executeUpdate();
					ps.close();
				}
			}

			//***********************处理需要上传的新数据***********************			
			//获取文件对象
			if (!fjbt.equals("") && !"".equals(fjname)) {			
				HttpServletRequest request = WebAppContext.getCurrentRequest();;
				String basePath = request.getSession().getServletContext().getRealPath("/") + "upload/";
				log.info("上传文件之：文件路径：" + basePath + ";文件名：" + fjname);
				fileName = basePath
						+ fjname;

				File filefj = new File(fileName);
				// Same containment check as isInsideFolder, done before the existence test.
				if (!isInsideDir(new File(basePath), filefj) || !filefj.exists()) {
					log.info("流程提起引入附件：FileNotFoundException");
				} else {
					FileInputStream fstream = null;
					try {
						fstream = new FileInputStream(filefj);
						newFile = new byte[(int) filefj.length()];
						fstream.read(newFile);
						if (filefj.exists()) { // 读取后删除上传的文件
							if (filefj.delete()) {
								log.info("delete success");
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (fstream != null) {
							fstream.close();
						}
					}
				}
			} // 获取附件信息

			// Three outcomes for the attachment. New bytes replace the node's row. An empty fjbt
			// deletes it. A title with no new file on a resubmitted p_0 node (xh not 001) copies
			// the latest earlier p_0 attachment when this node has none yet.
			if (newFile != null && newFile.length > 0) { //删除原来附件表上传的文件
				
				String rq = sdf.format(new Timestamp(System.currentTimeMillis()));
				ps = conn
						.prepareStatement("delete from AJ_LCFJ where LCH=? AND SLH=? and XH=?");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, xh);
				ps.executeUpdate();
				
				//插入新的附件信息
				ps = conn
						.prepareStatement("insert into AJ_LCFJ(LCH,SLH,XH,ZNXH,CJRQ,XGRQ,FJGS,FJBT,FJNR,FYDM)"
								+ "values(?,?,?,'00',?,?,?,?,?,?)");
				// Bytes are bound as a stream for every db type here, without the empty_blob path
				// that tylcLz uses for "oracle".
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, xh);
				
				ps.setString(4, rq);
				ps.setString(5, rq);
				ps.setString(6, fjgs);
				ps.setString(7, fjbt);
				if (newFile != null && newFile.length>0) { //若存在附件，上传附件最新内容
					ps.setBinaryStream (8, new ByteArrayInputStream(newFile), newFile.length);
				} else {
					ps.setNull(8, java.sql.Types.BINARY);
				}
				ps.setString(9, fydm);
				ps.executeUpdate();
				
			} else if ("".equals(fjbt)) { //原来存在附件删除附件，若没有附件则什么都没做。
				ps = conn
						.prepareStatement("delete from AJ_LCFJ where LCH=? AND SLH=? and XH=?");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, xh);
				ps.executeUpdate();
			} else if (!"".equals(fjbt) 
					&& "p_0".equals(jdbh) && !"001".equals(xh)) { //将上一阶段附件同步追加
				// The copy is made only when the current node has no attachment row yet, so
				// resubmitting does not duplicate it.
				ps = conn.prepareStatement("select count(*) from AJ_LCFJ where LCH=? AND SLH=? and XH=?");
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, xh);
				rs = ps.executeQuery();
				
				if(rs.next()){
					if(rs.getInt(1) <=0){
						// XH in descending text order picks the newest p_0 node that has an
						// attachment.
						ps = conn.prepareStatement("select XH from "
								+ "AJ_LCFJ WHERE LCH=?"
								+ " and SLH=?"
								+ "  and "
								+ " XH  in (select LCSL_JD.XH from LCSL_JD where LCSL_JD.LCH=AJ_LCFJ.LCH and LCSL_JD.SLH=AJ_LCFJ.SLH and LCSL_JD.JDBH = 'p_0') order by XH desc ");
						ps.setString(1, lch);
						ps.setString(2, slh);
						rs = ps.executeQuery();
						if (rs.next()) {
							String _xh = rs.getString(1);
							// INSERT ... SELECT copies content, title, format and keys,
							// substituting the current xh and stamping both dates with getdate().
							ps = conn.prepareStatement("insert into "
									+ "AJ_LCFJ(CJRQ,XGRQ,FJNR,FJBT,LCH,SLH,ZNXH,XH,FJGS) select getdate(),getdate(),FJNR,FJBT,LCH,SLH,ZNXH,"
									+ "?"
									+ ",FJGS from AJ_LCFJ where LCH=? AND SLH=? AND XH=?");
							ps.setString(1, xh);
							ps.setString(2, lch);
							ps.setString(3, slh);
							ps.setString(4, _xh);
							ps.executeUpdate();
							
						}
					}
				}
				
			}
			
			
			conn.commit();
			
		} 
		catch (Exception e) {
			e.printStackTrace();
			return "err";
		} finally {
			DBUtils.close(conn, null, ps, null);
		}

		
		// On success the result carries the instance number. For opt "new" that is the number just
		// created.
		return "succ_" + slh;
    	
    	
    	
    }

	/**
	 * Same rule as isInsideFolder: the canonical path must start with the canonical base plus a
	 * separator.
	 */
	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String base = baseDir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}




	
	/**
	 * 获得基础信息编辑退回流程中待处理的信息
	 * @param lch 流程号
	 * @param slh 受理号
	 * @return 待处理信息列表
	 */
	public List<Map<String, String>> getTyspYwxxListSP(String lch, String slh) {
		// Lists the non-p_0 AJ_LCYW rows with the node's attachment name (title.format) and node
		// name, exposing ZFZD2 as CLJG and ZFZD3 as SPJL, ordered by XH.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			conn = WebAppContext.getFrameConn();
			st = conn.prepareStatement("select TJRR,ZFZD1,ZFZD2,ZFZD31,LCH,SLH,XH,ZNXH,(SELECT rtrim(FJBT)||'.'||rtrim(FJGS) from AJ_LCFJ where LCH=AJ_LCYW.LCH and SLH=AJ_LCYW.SLH and XH=AJ_LCYW.XH and ZNXH=AJ_LCYW.ZNXH) FJBT ,ZFZD3,(select JDMC from LCSL_JD where LCSL_JD.LCH= AJ_LCYW.LCH and LCSL_JD.SLH=AJ_LCYW.SLH and LCSL_JD.XH=AJ_LCYW.XH)  from AJ_LCYW where LCH=? and SLH=?  and XH not in (select XH from LCSL_JD where LCSL_JD.LCH=AJ_LCYW.LCH and LCSL_JD.SLH=AJ_LCYW.SLH and LCSL_JD.JDBH = 'p_0') order by XH ");
			st.setString(1, lch);
			st.setString(2, slh);
			rs = st.executeQuery();
			
			while(rs.next()){
				Map<String, String> data = new HashMap<String, String>();
				data.put("TJRR", rs.getString(1));
				data.put("TJRQ", rs.getString(2));
				data.put("CLJG", rs.getString(3));
				data.put("BEIZ", rs.getString(4));
				data.put("LCH", rs.getString(5));
				data.put("SLH", rs.getString(6));
				data.put("XH", rs.getString(7));
				data.put("ZNXH", rs.getString(8));
				data.put("FJBT", rs.getString(9));
				data.put("SPJL", rs.getString(10));				
				data.put("JDMC", rs.getString(11));	
				list.add(data);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			DBUtils.close(conn, st, rs);
		}
		return list;
	}
	/**
	 * 获得基础信息编辑退回流程中待处理的信息
	 * @param lch 流程号
	 * @param slh 受理号
	 * @return 待处理信息列表
	 */
	public List<Map<String, String>> getTyspYwxxList(String lch, String slh) {
		// Same as getTyspYwxxListSP but keeps only rows with a TJRR. isnull(TJRR,'0') > '0' drops
		// rows whose TJRR is null, such as those written by tyspcl's saveOnly path.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			conn = WebAppContext.getFrameConn();
			st = conn.prepareStatement("select TJRR,ZFZD1,ZFZD2,ZFZD31,LCH,SLH,XH,ZNXH,(SELECT rtrim(FJBT)||'.'||rtrim(FJGS) from AJ_LCFJ where LCH=AJ_LCYW.LCH and SLH=AJ_LCYW.SLH and XH=AJ_LCYW.XH and ZNXH=AJ_LCYW.ZNXH) FJBT ,ZFZD3,(select JDMC from LCSL_JD where LCSL_JD.LCH= AJ_LCYW.LCH and LCSL_JD.SLH=AJ_LCYW.SLH and LCSL_JD.XH=AJ_LCYW.XH)  from AJ_LCYW where LCH=? and SLH=? and isnull(TJRR,'0') > '0' and XH not in (select XH from LCSL_JD where LCSL_JD.LCH=AJ_LCYW.LCH and LCSL_JD.SLH=AJ_LCYW.SLH and LCSL_JD.JDBH = 'p_0') order by XH ");
			st.setString(1, lch);
			st.setString(2, slh);
			rs = st.executeQuery();
			
			while(rs.next()){
				Map<String, String> data = new HashMap<String, String>();
				data.put("TJRR", rs.getString(1));
				data.put("TJRQ", rs.getString(2));
				data.put("CLJG", rs.getString(3));
				data.put("BEIZ", rs.getString(4));
				data.put("LCH", rs.getString(5));
				data.put("SLH", rs.getString(6));
				data.put("XH", rs.getString(7));
				data.put("ZNXH", rs.getString(8));
				data.put("FJBT", rs.getString(9));
				data.put("SPJL", rs.getString(10));				
				data.put("JDMC", rs.getString(11));	
				list.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			DBUtils.close(conn, st, rs);
		}
		return list;
	}
	
	
	/**
	 * 获得基础信息编辑退回流程中上级附件名称
	 * @param lch 流程号
	 * @param slh 受理号
	 * @param xh  序号
	 * @return 附件格式和标题
	 */
	public Map<String, String> getTyspfjInfo(String lch, String slh,String xh) {
		// FJGS and FJBT of the first attachment row of node xh. The map is empty when there is
		// none.
		Map<String, String> fjmap = new HashMap<String, String>();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			conn = WebAppContext.getFrameConn();
			st = conn.prepareStatement("select FJGS,FJBT from AJ_LCFJ WHERE LCH=? and SLH=? and XH=? ");
			st.setString(1, lch);
			st.setString(2, slh);
			st.setString(3, xh);
			rs = st.executeQuery();
			if(rs.next()){
				fjmap.put("FJGS", rs.getString("FJGS"));
				fjmap.put("FJBT", rs.getString("FJBT"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			DBUtils.close(conn, st, rs);
		}
		return fjmap;
	}
	
	/**
	 * 获得基础信息编辑退回流程中上级附件名称
	 * @param lch 流程号
	 * @param slh 受理号
	 * @return 附件名称
	 */
	public Map<String, String> getTyspfjInfo(String lch, String slh) {
		// title.format of the attachment on the latest p_0 node that has one.
		Map<String, String> fjmap = new HashMap<String, String>();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			conn = WebAppContext.getFrameConn();
			st = conn.prepareStatement("select FJBT||'.'||FJGS from AJ_LCFJ WHERE LCH=? and SLH=?  and XH  in (select LCSL_JD.XH from LCSL_JD where LCSL_JD.LCH=AJ_LCFJ.LCH and LCSL_JD.SLH=AJ_LCFJ.SLH and LCSL_JD.JDBH = 'p_0') order by XH desc ");
			st.setString(1, lch);
			st.setString(2, slh);
			rs = st.executeQuery();
			if(rs.next()){
				fjmap.put("FJBT", rs.getString(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			DBUtils.close(conn, st, rs);
		}
		return fjmap;
	}
	
	/**
	 * 获得基础信息编辑退回流程中提交审批的业务信息
	 * @param lch 流程号
	 * @param slh 受理号
	 * @return 提交审批的业务信息
	 */
	public Map<String, String> getTyspTjspYwxx(String lch, String slh) {

		// The latest p_0 AJ_LCYW row, with its attachment name and with ZFZD3 as SPJL.
		Map<String, String> data = new HashMap<String, String>();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			conn = WebAppContext.getFrameConn();
			String sql = "select TJRR,ZFZD1,ZFZD2,ZFZD31,LCH,SLH,XH,ZNXH,(SELECT rtrim(FJBT)||'.'||rtrim(FJGS) from AJ_LCFJ where LCH=AJ_LCYW.LCH and SLH=AJ_LCYW.SLH and XH=AJ_LCYW.XH and ZNXH=AJ_LCYW.ZNXH) FJBT ,ZFZD3 from AJ_LCYW where LCH=? and SLH=? and  XH in (select XH from LCSL_JD where LCSL_JD.LCH=AJ_LCYW.LCH and LCSL_JD.SLH=AJ_LCYW.SLH and LCSL_JD.JDBH = 'p_0') order by XH  desc";
			st = conn.prepareStatement(sql);
			st.setString(1, lch);
			st.setString(2, slh);
			rs = st.executeQuery();
			
			if(rs.next()){
				data.put("TJRR", rs.getString(1));
				data.put("TJRQ", rs.getString(2));
				data.put("SPR", rs.getString(3));
				data.put("BEIZ", rs.getString(4));
				data.put("LCH", rs.getString(5));
				data.put("SLH", rs.getString(6));
				data.put("XH", rs.getString(7));
				data.put("ZNXH", rs.getString(8));
				data.put("FJBT", rs.getString(9));
				data.put("SPJL", rs.getString(10));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			DBUtils.close(conn, st, rs);
		}
		
		return data;
	}
	
	
	/**
	 * 基础信息编辑退回待编辑 
	 * @param yhdm		 用户代码
	 * @param lch 		流程号
	 * @param slh 		受理号
	 * @param jdbh 		节点编号
	 * @param xh 		序  号
	 * @param znxh 		子序号
	 * @param beiz 		备注信息
	 * @throws Exception 
	 */
	public String tyspBackWork(String yhdm,
			String lch,String slh,String jdbh,String xh,String znxh, String beiz)
			throws Exception {
		// Returns a node like backWork, then replaces its AJ_LCYW row with one whose ZFZD2 is
		// empty and whose ZFZD3 is a fixed marker text, commits, and fills ztbg from getInfo.
		// Messages are written as Unicode escapes.
		if(yhdm == null)yhdm = "";
		else yhdm = yhdm.trim();
		
		String err = "";
		String exec = "";
		String ztbg = "";
		if("".equals(yhdm)){
			err = "\u5f53\u524d\u7528\u6237\u4e0d\u5b58\u5728\uff01";
			return "err="+err+";exec="+exec+";ztbg="+ztbg;
		}
				
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			
			conn = WebAppContext.getFrameConn();
			conn.setAutoCommit(false);
			FlowWork fw = new FlowWork(conn);
			FlowFunction ff = new FlowFunction();
			
			//指定回退到指定节点
			if(jdbh.startsWith("g_")){
				// g_ nodes go through flow_jdtj with status "2", and other nodes through
				// flow_back.
				exec=fw.flow_jdtj(lch,slh,xh,znxh,jdbh,yhdm,beiz,"2",false);
			}else{
				exec=fw.flow_back(lch,slh,xh,jdbh,yhdm,beiz,true,true);
			}
			//已做过退回的处理
			if(exec.startsWith("err")){
				conn.rollback();
				err = "\u56de\u9000\u5931\u8d25\uff1a"+exec.substring(4);
				return "err="+err+";exec="+exec+";ztbg="+ztbg;
			}
			
			SimpleDateFormat sdf2=new SimpleDateFormat("yyyyMMdd");
			//删除AJ_LCYW中相关的记录
			ps=conn.prepareStatement("delete from AJ_LCYW where LCH=? and SLH=? and XH=? ");
			ps.setString(1, lch);
			ps.setString(2, slh);
			ps.setString(3, xh);
			ps.executeUpdate();
			ps.close();
			// The new row records the user, today as yyyyMMdd and the remark in ZFZD31.
			ps=conn.prepareStatement("insert into AJ_LCYW(LCH,SLH,XH,ZNXH,TJRR,ZFZD1,ZFZD2,ZFZD31,ZFZD3)  values (?,?,?,'00',?,?,'',?,'\u56de\u9000')");
			ps.setString(1, lch);
			ps.setString(2, slh);
			ps.setString(3, xh);
			ps.setString(4, yhdm);
			ps.setString(5, sdf2.format(new Date()));
			ps.setString(6, beiz);
			int cnt = ps.executeUpdate();
			if(cnt!=1){
				conn.rollback();
				err = "AJ_LCYW\u63d2\u5165\u6570\u636e\u5931\u8d25";
			}
			conn.commit();
			
			//自由流处理
			String rtn=ff.getInfo(lch,slh,jdbh,xh,znxh,conn);
			// getInfo runs after the commit, on the same connection.
			ztbg= rtn;
		}catch(Exception e){
			conn.rollback();
			log.error(e.getMessage(),e);
			err = "\u56de\u9000\u5931\u8d25\uff01";
		}finally{
			DBUtils.close(conn, null, ps, rs);
		}

		return "err="+err+";exec="+exec+";ztbg="+ztbg;
	}
	
	/**
	 * <b>获取承办部门编码列表选项</b>
	 * @param yhdm 用户代码
	 * @return 部门下拉选项的html
	 */
	public String getTjbmOpt(String yhdm) {
		// Department options from the session court's LCSL_FQXX rows whose CYZ equals yhdm exactly
		// as given, without added commas. Names come from UtilComm.getBmmc.
		StringBuilder sb = new StringBuilder();
		sb.append("<option></option>");
		
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		
		String yydm = LcglSession.getSessionAttribute("yydm");//取出院院代码
		yydm = UtilComm.trim(yydm);
		getYydmCond3(yydm);
		getYydmCond4(yydm);
		String fydm = LcglSession.getSessionAttribute("fydm");//取出法院代码
		try {
			conn = WebAppContext.getFrameConn();
			String sql = "select distinct FQBM from LCSL_FQXX where FYDM = ? and LCSL_FQXX.CYZ=? ";
			st = conn.prepareStatement(sql);
			st.setString(1, fydm);
			st.setString(2, yhdm);
			rs = st.executeQuery();
			while(rs.next()){
				String bmdm = rs.getString(1);
				if(bmdm != null && !bmdm.trim().equals("")){
					sb.append("<option value=\""+bmdm+"\">");
					sb.append(UtilComm.getBmmc(bmdm));
					sb.append("</option>");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			DBUtils.closeConnection(conn);
		}
		return sb.toString();
	}
	
	/**
	 * <b>获取提交人列表选项</b>
	 * @param yhdm 用户代码
	 * @return 提交人下拉选项的html
	 */
	public String getTjrOpt(String yhdm) {
		// Creator options from the same LCSL_FQXX rows, with names from UtilComm.getYhmc.
		StringBuilder sb = new StringBuilder();
		sb.append("<option></option>");
		
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		
		String yydm = LcglSession.getSessionAttribute("yydm");//取出院院代码
		yydm = UtilComm.trim(yydm);
		getYydmCond3(yydm);
		getYydmCond4(yydm);
		String fydm = LcglSession.getSessionAttribute("fydm");//取出法院代码
		try {
			conn = WebAppContext.getFrameConn();
			String sql = "select distinct CJZ from LCSL_FQXX where FYDM = ? and LCSL_FQXX.CYZ=? ";
			st = conn.prepareStatement(sql);
			st.setString(1, fydm);
			st.setString(2, yhdm);
			rs = st.executeQuery();
			while(rs.next()){
				String yhid = rs.getString(1);
				if(yhid != null && !yhid.trim().equals("")){
					sb.append("<option value=\""+yhid+"\">");
					sb.append(UtilComm.getYhmc(yhid));
					sb.append("</option>");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			DBUtils.closeConnection(conn);
		}
		return sb.toString();
	}
	
	/**
	 * <b>获取承办部门编码列表选项</b>
	 * @param yhdm 用户代码
	 * @return 部门下拉选项的html
	 */
	public String getTjbmOptBj(String yhdm) {
		StringBuilder sb = new StringBuilder();
		sb.append("<option></option>");
		
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		
		String yydm = LcglSession.getSessionAttribute("yydm");//取出院院代码
		yydm = UtilComm.trim(yydm);
		String cond = getYydmCond3(yydm);
		String cond1 = getYydmCond4(yydm);
		String fydm = LcglSession.getSessionAttribute("fydm");//取出法院代码
		try {
			conn = WebAppContext.getFrameConn();
			// Originating departments of instances where yhdm takes part: main nodes (not p_255)
			// whose CYZ equals or contains ",yhdm,", and sub-nodes whose CYZ equals it, limited by
			// the application codes of each table.
			String sql = "select distinct (select FQBM from LCSL where LCH = LCSL_JD.LCH and SLH = LCSL_JD.SLH and FYDM = ?) FQBM from LCSL_JD "+
						" where LCSL_JD.JDBH<>'p_255' "+
						" and LCSL_JD.FYDM=? "+
						" and ( LCSL_JD.CYZ=? or  charindex(?, LCSL_JD.CYZ)>0 ) "+
						cond;
			sql = sql + "  union  ";
			sql = sql +
					" select distinct (select FQBM from LCSL where LCH = LCSL_ZJD.LCH and SLH = LCSL_ZJD.SLH and FYDM = ?) FQBM from LCSL_ZJD "+
							" where LCSL_ZJD.JDBH<>'p_255' "+
							" and LCSL_ZJD.FYDM=? "+
							" and LCSL_ZJD.CYZ=? "+cond1;
			// The seven parameters bind fydm, fydm, ",yhdm," and ",yhdm," for the main half, then
			// fydm, fydm and ",yhdm," for the sub half.
			st = conn.prepareStatement(sql);
			st.setString(1, fydm);
			st.setString(2, fydm);
			st.setString(3, ","+yhdm+",");
			st.setString(4, ","+yhdm+",");
			st.setString(5, fydm);
			st.setString(6, fydm);
			st.setString(7, ","+yhdm+",");
			rs = st.executeQuery();
			while(rs.next()){
				String bmdm = rs.getString(1);
				if(bmdm != null && !bmdm.trim().equals("")){
					sb.append("<option value=\""+bmdm+"\">");
					sb.append(UtilComm.getBmmc(bmdm));
					sb.append("</option>");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			DBUtils.closeConnection(conn);
		}
		return sb.toString();
	}
	
	/**
	 * <b>获取提交人列表选项</b>
	 * @param yhdm 用户代码
	 * @return 提交人下拉选项的html
	 */
	public String getTjrOptBj(String yhdm) {
		StringBuilder sb = new StringBuilder();
		sb.append("<option></option>");
		
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		
		String yydm = LcglSession.getSessionAttribute("yydm");//取出院院代码
		yydm = UtilComm.trim(yydm);
		String cond = getYydmCond3(yydm);
		String cond1 = getYydmCond4(yydm);
		String fydm = LcglSession.getSessionAttribute("fydm");//取出法院代码
		try {
			conn = WebAppContext.getFrameConn();
			// Same union as getTjbmOptBj, returning the creator CJZ instead of the department.
			String sql = "select distinct (select CJZ from LCSL where LCH = LCSL_JD.LCH and SLH = LCSL_JD.SLH and FYDM = ? ) CJZ from LCSL_JD "+
						" where LCSL_JD.JDBH<>'p_255' "+
						" and LCSL_JD.FYDM=? "+
						" and ( LCSL_JD.CYZ=? or  charindex(?, LCSL_JD.CYZ)>0 ) "+
						cond;
			sql = sql + "  union  ";
			sql = sql +
					" select distinct (select CJZ from LCSL where LCH = LCSL_ZJD.LCH and SLH = LCSL_ZJD.SLH and FYDM = ? ) CJZ from LCSL_ZJD "+
							" where LCSL_ZJD.JDBH<>'p_255' "+
							" and LCSL_ZJD.FYDM=? "+
							" and LCSL_ZJD.CYZ=? "+cond1;
			st = conn.prepareStatement(sql);
			st.setString(1, fydm);
			st.setString(2, fydm);
			st.setString(3, ","+yhdm+",");
			st.setString(4, ","+yhdm+",");
			st.setString(5, fydm);
			st.setString(6, fydm);
			st.setString(7, ","+yhdm+",");
			rs = st.executeQuery();
			while(rs.next()){
				String yhid = rs.getString(1);
				if(yhid != null && !yhid.trim().equals("")){
					sb.append("<option value=\""+yhid+"\">");
					sb.append(UtilComm.getYhmc(yhid));
					sb.append("</option>");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			DBUtils.closeConnection(conn);
		}
		return sb.toString();
	}
	
	/**
	 * 获取节点定义的jsp页面和大小
	 * @return "jsp;大小"，出错时返回以"err"开头的信息
	 */
	
	public String getJspAndSize(String lch,String slh,String xh,String jdbh){
		// Returns "jsp;size" of a node definition in the instance's court. Returns texts starting
		// with "err" for an empty jdbh, a missing definition or an error.
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String fydm = "";
		if(UtilComm.isEmpty(jdbh)){
			return "err \u8282\u70b9\u7684\u7f16\u53f7\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a";
		}
		try {
			conn = WebAppContext.getFrameConn();
			// The court is taken from the instance itself. A missing instance leaves fydm "", and
			// no definition is then found.
			ps=conn.prepareStatement("select FYDM from LCSL where LCH=? and SLH=?");
			ps.setString(1, lch);
			ps.setString(2, slh);
			rs=ps.executeQuery();
			if(rs.next()){
				fydm = rs.getString("FYDM");
			}
			
			rs.close();
			ps.close();
			
			String jdSize = WebAppContext.getWebConfig().getJdSize();
			// g_ node numbers are looked up in LC_ZJD and all others in LC_JD.
			if(jdbh.startsWith("g_")){
				ps=conn.prepareStatement("select JSP,"+jdSize+" from LC_ZJD where FYDM=? and LCH = ? and JDBH = ?");
			}else{
				ps=conn.prepareStatement("select JSP,"+jdSize+" from LC_JD where FYDM=? and LCH = ? and JDBH = ?");
			}
			ps.setString(1, fydm);
			ps.setString(2, lch);
			ps.setString(3, jdbh);
			rs=ps.executeQuery();
			if(rs.next()){
				String jsp = rs.getString(1);
				String size = rs.getString(2);
				return jsp+";"+size;
			}else{
				return "err \u8282\u70b9\u5728\u5b9a\u4e49\u4e2d\u5df2\u88ab\u79fb\u51fa";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			DBUtils.closeResultSet(rs);
			DBUtils.closePStatement(ps);
			DBUtils.closeConnection(conn);
		}
		
		return "err \u83b7\u53d6jsp\u9875\u9762\u548c\u5927\u5c0f\u5931\u8d25";
	}
	
	/**
	 * 删除流程实例中的节点记录
	 * 返回"succ"表示已删除，失败返回"err"
	 * @return 处理结果
	 */
		
	public String delYcLcjd(String lch,String slh,String xh,String jdbh){
		Connection conn = null;
		PreparedStatement ps = null;
		String sql = null;
		try {
			// g_ numbers delete from LCSL_ZJD, matching on XH only, so every ZNXH under that XH is
			// removed. Returns "succ", or "err" after a rollback.
			if(jdbh.startsWith("g_")){
				sql = "delete from LCSL_ZJD where LCH=? and SLH=? and XH=?";
			}else{
				sql = "delete from LCSL_JD  where LCH=? and SLH=? and XH=?";
			}
			
			conn = WebAppContext.getFrameConn();
			ps=conn.prepareStatement(sql);
			ps.setString(1,lch);
			ps.setString(2,slh);
			ps.setString(3,xh);
			ps.executeUpdate();	
			
			conn.commit();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if(conn!=null) conn.rollback();
				return "err";
			} catch (SQLException e1) {
				e1.printStackTrace();
				return "err";
			}
			
		}finally{
			DBUtils.closePStatement(ps);
			DBUtils.closeConnection(conn);
		}
		return "succ";
	}
	

	//查询同案跳转页面
	public String getPlclUrl(String fydm, String lch,String jdbh){
		// Returns JSON {url, k, g} from LC_PLCL. k and g are 0 and url is "" when no row exists.
		Connection conn = null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		String url = "";
		int k = 0;
		int g = 0;
		JSONObject json = new JSONObject();
		try {
			conn = WebAppContext.getFrameConn();
			ps = conn.prepareStatement("select URL,KD,GD from LC_PLCL WHERE FYDM=? and LCH=? and JDBH=?");
			ps.setString(1,fydm);
			ps.setString(2, lch);
			ps.setString(3, jdbh);
			rs= ps.executeQuery();
			if (rs.next()){
				url = UtilComm.trim(rs.getString(1));
				k = rs.getInt(2);
				g = rs.getInt(3);
			}
			if(!UtilComm.isEmpty(url)){
				String yydm = lch.substring(0, 4);
				String rootPath = WebAppContext.getTAppUrl(yydm);
				// A relative url is prefixed with the root URL of the application named by the
				// first four characters of lch. A slash is inserted when the root does not end
				// with one.
				if(!url.startsWith("http")){//是否以网址开头
					if(rootPath.endsWith("/")){//是否以“  /  ”结尾
						url = rootPath+url;//路径加 url
					}else{
						url = rootPath+"/"+url;
					}
				}
			}
			json.put("url", url);
			json.put("k", k);
			json.put("g", g);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			DBUtils.close(conn, ps, rs);
		}
		return json.toString();
	}
	
	
	
	/**
	 * 获得当前用户已处理有流程编号的待处理数据
	 * @param yhdm
	 * @return
	 */
	public List<Map<String, String>> getPlclLcjd(String yhdm,String lch,String jdbh) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Connection conn = null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		try {
			conn = WebAppContext.getFrameConn();
			// Main nodes of lch/jdbh with CLBZ '2' held by yhdm alone, newest CJSJ first.
			String sql ="select LCSL_JD.LCH,LCSL_JD.SLH,LCSL_JD.XH,LCSL_JD.FYDM,LCSL_JD.CLBZ,LCSL_JD.JDBH,LCSL_JD.JDMC,LCSL_JD.CJSJ,LCSL.SLBT,LCSL.FQBM,LCSL.CJZ,"
				+"(SELECT AH FROM AJ_LC where AJ_LC.LCH=LCSL.LCH and AJ_LC.SLH=LCSL.SLH) AS AH, "
				+"(SELECT AHDM FROM AJ_LC where AJ_LC.LCH=LCSL.LCH and AJ_LC.SLH=LCSL.SLH) AS AHDM "
				+" from LCSL_JD,LCSL where LCSL_JD.LCH=LCSL.LCH AND LCSL_JD.SLH= LCSL.SLH "
				+" AND LCSL_JD.LCH=? "
				+" AND LCSL_JD.JDBH=?"
				+" AND LCSL_JD.CLBZ='2' AND CYZ=?"
				+" order by LCSL_JD.CJSJ desc";
			ps=conn.prepareStatement(sql);
			ps.setString(1, lch);
			ps.setString(2, jdbh);
			ps.setString(3, ","+yhdm+",");
			rs=ps.executeQuery();
			//解析后放入集合中
			while (rs.next()){
				Map<String,String> map = new HashMap<String,String>();
				// An empty instance title falls back to the trimmed case number.
				String slbt=UtilComm.trim(rs.getString("SLBT"));
				if(UtilComm.isEmpty(slbt)){
					slbt=UtilComm.trim(rs.getString("AH"));
				}
				map.put("LCH", rs.getString("LCH"));
				map.put("SLH", rs.getString("SLH"));
				map.put("XH", rs.getString("XH"));
				map.put("JDBH", rs.getString("JDBH"));
				map.put("FYDM", rs.getString("FYDM"));
				map.put("CLBZ", rs.getString("CLBZ"));
				map.put("JDMC", rs.getString("JDMC"));
				map.put("CJSJ", rs.getString("CJSJ"));
				map.put("SLBT",slbt);
				map.put("FQBM",rs.getString("FQBM"));
				map.put("CJZ",rs.getString("CJZ"));
				map.put("AH",UtilComm.trim(rs.getString("AH")));
				map.put("AHDM",UtilComm.trim(rs.getString("AHDM")));
				list.add(map);
			}


		} catch (Exception e) {
			e.printStackTrace();

		}
		finally{
			DBUtils.close(conn, ps, rs);
		}
		return list;
	}
	/**
	 * 根据程序CLFY获得法院的select参数
	 * @param clfy
	 * @param yhdm
	 * @return
	 */
	public String getCLFYFydmOpts(String clfy,String yhdm) {
		StringBuilder opt = new StringBuilder();
		opt.append("<option></option>");
		Connection conn = null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		try {
			conn = WebAppContext.getFrameConn();
			// Distinct courts of nodes where yhdm is the sole participant and clfy is the handling
			// court. Names come from UtilComm.getFymc.
			String sql = "select distinct FYDM from  LCSL_JD  where "
				+"  CYZ=? " +" and CLFY=?";
			ps=conn.prepareStatement(sql);
			ps.setString(1, ","+yhdm+",");
			ps.setString(2, clfy);
			rs=ps.executeQuery();
			while (rs.next()){
				String fydm = rs.getString(1);
				opt.append("<option value=\"").append(fydm).append("\">").append(UtilComm.getFymc(fydm)).append("</option>");
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		finally{
			DBUtils.close(conn, ps, rs);
		}
		return opt.toString();
	}
	/**
	 * 判断当前节点的扩展标志---用于判断正在发短信，正在拆分案件，案件已移交，正在归档几个按钮是否有权限
	 * @param lch
	 * @param slh 主流程表和子流程表
	 * @param xh  子流程的编号
	 * @param znxh 子流程的子节点
	 * @param flag 判断标志
	 * @return
	 */
	public String getJDBZ(String lch,String slh,String xh,String znxh,int flag){
		// Returns "1" when the character at 0-based index flag of the node's JDBZ is '1',
		// otherwise "0". Example: JDBZ "0100000000" with flag 1 gives "1".
		Connection conn = null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		boolean bFlag = false;
		String _jdbz = "0000000000";
		String sql = "";
		try{
			conn = WebAppContext.getFrameConn();
			// Sub-nodes are used when znxh is neither "00" nor "". A null znxh passes both tests
			// and also selects LCSL_ZJD.
			if(!"00".equals(znxh) && !"".equals(znxh)){
				sql = "select JDBZ from LCSL_ZJD where LCH=? and SLH=? and XH= ? and ZNXH=?";
				ps=conn.prepareStatement(sql);
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, xh);
				ps.setString(4, znxh);
			}
			else{
				sql = "select JDBZ from LCSL_JD where LCH=? and SLH=? and XH= ?";
				ps=conn.prepareStatement(sql);
				ps.setString(1, lch);
				ps.setString(2, slh);
				ps.setString(3, xh);
			}
			rs=ps.executeQuery();
			if (rs.next()){
				_jdbz=rs.getString(1);
			}
			// A missing or empty JDBZ counts as ten zeros. An index beyond the string throws and
			// yields "0".
			if(UtilComm.isEmpty(_jdbz)){
				_jdbz = "0000000000";
			}
			if(_jdbz.charAt(flag) == '1'){
				bFlag = true;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			DBUtils.close(conn, ps, rs);
		}
		return bFlag?"1":"0";
	}
	
	
	
	
	/**
	 * 
	 * @param yhdm 用户代码
	 * @param lch 流程号
	 * @param jdbh 节点编号
	 * @param ah 案号
	 * @param filter 筛选标志串：完成标志、日期标志及起止日期
	 * @param sql
	 * @param iszjd
	 */
	private void getCond2(String yhdm,String lch, String jdbh,String ah, String filter, StringBuilder sql,boolean iszjd){
		// Like getCond, but for one statement, choosing LCSL_ZJD or LCSL_JD columns through iszjd.
		// lch, ah and jdbh are escaped before they are appended.
		lch=escapeLiteral(UtilComm.convertString( lch));
		if(!"".equals(lch)){
			if(iszjd){
				sql.append(" and LCSL_ZJD.LCH = '").append(lch).append("' ");
			}
			else{
				sql.append(" and LCSL_JD.LCH = '").append(lch).append("' ");
			}
		}
		ah=escapeLiteral(UtilComm.convertString( ah));
		if(!"".equals(ah)){
			if(iszjd){
				sql.append(" and (AJ_LC.AH like '%").append(ah).append("%' or LCSL_ZJD.JDMC like '%").append(ah)
				.append("%' or LCSL.SLBT like '%").append(ah).append("%')");
			}
			else{
				sql.append(" and (AJ_LC.AH like '%").append(ah).append("%' or LCSL_JD.JDMC like '%").append(ah)
				.append("%' or LCSL.SLBT like '%").append(ah).append("%')");
			}
		}
		jdbh=escapeLiteral(UtilComm.convertString( jdbh));
		if(!"".equals(jdbh)){
			if(iszjd){
				sql.append(" and LCSL_ZJD.JDBH = '").append(jdbh).append("' ");
			}
			else{
				sql.append(" and LCSL_JD.JDBH = '").append(jdbh).append("' ");
			}
		}
		
		// Same 38-character default as getCond.
		if(filter == null || filter.equals("") || filter.equals("null")){
			
			filter = "10100000000000000000000000000000000000";
		}
		//1.完成标志判断
		String temp = "";
		String rq1 = "";
		String rq2 = "";
		String rqstr1 = "";
		String rqstr2 = "";
		String ks = "";
		String js = "";

		//完成标志
		temp = filter.substring(0,2);
		// The first pair is consumed and ignored here. The callers build their own CLBZ conditions
		// from it.
		filter = filter.substring(2);
		
		temp = filter.substring(0,2);
		filter = filter.substring(2);
		// Completion pair: "10" keeps SFWC '0', "01" keeps SFWC '1', and any other value adds
		// nothing.
		if(temp.equals("10")){
			sql.append(" and LCSL.SFWC='0'");				//待操作
		}
		else if(temp.equals("01")){
			sql.append(" and LCSL.SFWC='1'");				//已完成				
		}

		//日期筛选标志
		rq1= filter.substring(0,1);
		// The date switches select the creation-time range (CJSJ) and the handling-time range
		// (CLSJ). Example: "10" "01" "10" followed by 32 digits keeps SFWC '1' and applies only
		// the creation range.
		rq2= filter.substring(1,2);
		filter = filter.substring(2);
		
		//接收日期
		if(rq1.equals("1")){
			// A half of 00000000 leaves that side open. The end day gets 23:59:59, so text
			// timestamps on that day still qualify.
			rqstr1 = filter.substring(0,16);
			ks = rqstr1.substring(0,8);
			js = rqstr1.substring(8);					
			if(!ks.equals("00000000")){
 				 ks =ks.substring(0,4)+"-"+ks.substring(4,6)+"-"+ks.substring(6);
 				 if(iszjd){
 					sql.append(" and LCSL_ZJD.CJSJ >= '").append(ks).append("'");
 				 }
 				 else{
 					sql.append(" and LCSL_JD.CJSJ >= '").append(ks).append("'");
 				 }
			}
			if(!js.equals("00000000")){
				js =js.substring(0,4)+"-"+js.substring(4,6)+"-"+js.substring(6);
				if(iszjd){
 					sql.append(" and LCSL_ZJD.CJSJ <= '").append(js).append(" 23:59:59'");
 				 }
 				 else{
 					sql.append(" and LCSL_JD.CJSJ <= '").append(js).append(" 23:59:59'");
 				 }
			}		
		}
		
		if(rq2.equals("1")){
			// The handling range is always read from offset 16, whatever rq1 is.
			rqstr2 = filter.substring(16);
			ks = rqstr2.substring(0,8);
			js = rqstr2.substring(8);		
			
			//处理日期
			if(!ks.equals("00000000")){
			   ks =ks.substring(0,4)+"-"+ks.substring(4,6)+"-"+ks.substring(6);
			   if(iszjd){
	 					sql.append(" and LCSL_ZJD.CLSJ >= '").append(ks).append("' ");
	 				 }
	 				 else{
	 					sql.append(" and LCSL_JD.CLSJ >= '").append(ks).append("' ");
	 				 }
			}
			if(!js.equals("00000000")){
				js =js.substring(0,4)+"-"+js.substring(4,6)+"-"+js.substring(6);
				if(iszjd){
					sql.append(" and LCSL_ZJD.CLSJ <= '").append(js).append(" 23:59:59' ");
				 }
				 else{
					sql.append( " and LCSL_JD.CLSJ <= '").append(js).append(" 23:59:59' ");
				 }
			}
			
		}
	}
	


	
}
