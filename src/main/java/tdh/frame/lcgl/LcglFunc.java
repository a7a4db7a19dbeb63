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

/**
 * Database helpers for workflow operations, attachment lookup, and case and step queries.
 */
public class LcglFunc {
	
	private static final Log log = LogFactory.getLog(LcglFunc.class);
	private static final int FLEN = 16;
	private static final int NUM3 = 3;
	private static final int NUM4 = 4;
	private static final int NUM6 = 6;
	private static final int NUM8 = 8;
	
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
			ff.delLCSL(lch, slh, conn, true);
			
			conn.commit();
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
			sql = "select count(*) from LCSL_JD where LCH=?" +
				" and SLH=? and XH<>'001' and CLBZ>='3' ";
			st = conn.prepareStatement(sql);
			st.setString(1, lch);
			st.setString(2, slh);
			rs = st.executeQuery();
			if(rs.next()&&rs.getInt(1)==0){
				flag="true";
			}
			DBUtils.close(null, st, rs);
			
			sql = "select XH,JDBH from LCSL_JD where LCH = ? and SLH = ? order by XH desc";
			st = conn.prepareStatement(sql);
			st.setString(1, lch);
			st.setString(2, slh);
			rs = st.executeQuery();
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
			conn.commit();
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
	
public String getJzOption(String ahdm) {
		
		String sql = null;
		StringBuilder bf = new StringBuilder();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String code = "";
		String mc = "";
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

public String getAhByAhdm(String ahdm) {
	
	Connection conn	= null;
	PreparedStatement st 	= null;
	ResultSet rs 	= null;
	String sql 		= "";
	String yydm = (String)WebAppContext.getCurrentSession().getAttribute("yydm");
	String ah = "";
	try {
		conn = DBConnection.getConn(yydm);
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
public Map<String, String> getAjxxByAhdm(String ahdm) {
	
	Connection conn	= null;
	PreparedStatement st 	= null;
	ResultSet rs 	= null;
	String sql 		= "";
	Map<String, String> data = new HashMap<String, String>();
	try {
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
			DBUtils.close(null, st, rs);
		}
		return jdbt;
	}

	public String getLcfqSj(String lch, String slh,
			Connection conn) throws Exception {
		PreparedStatement st = null;
		ResultSet rs = null;
		String sj = "";
		try {
			if (lch == null) {
				return "";
			}
			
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

}
