/*
 * Reads and writes T_USER rows and related records over JDBC. saveYhDetail and updateYhDetail both
 * go through saveOrupdateYhDetail, which binds the same TUser fields in column order. The photo
 * and signature methods read, measure, upload and clear a binary column, branching on the
 * configured database type. modifyPWD checks an old password against the stored value before
 * writing the new one. The two insertCzrz methods add rows to TU_XTCZRZ through the Spring
 * JdbcTemplate; the other database methods each open a connection from WebAppContext.getFrameConn,
 * commit where they write, and close it in finally.
 */
package tdh.frame.xtgl.dao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

import oracle.sql.BLOB;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import tdh.frame.common.DBUtils;
import tdh.frame.system.TUser;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.util.TDHSecurity;
import tdh.security.encryption.MD5Helper;

public class TuserJdbcDAO extends JdbcDaoSupport {

	private static final Log MYLOG = LogFactory.getLog(TuserJdbcDAO.class);
	
	public void saveYhDetail(TUser user) throws Exception {
		saveOrupdateYhDetail("add", user);
	}

	public void updateYhDetail(TUser user) throws Exception {
		saveOrupdateYhDetail("edit", user);
	}

	/**
	 * Any type other than "add" is treated as an update keyed on YHDM; a null type throws
	 * NullPointerException at the equals call before any connection work.
	 */
	public void saveOrupdateYhDetail(String type, TUser user) throws Exception {
		String sql = "";
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		int i = 0;
		try {
			conn = WebAppContext.getFrameConn();
			if(type.equals("add")) {
				sql = "insert into T_USER(YHID,BS,YHKL,GZSJ,CSRQ,JYSJ,PXH,SFJY,SFTB,SFSPZ,SFPSY,GXBM,YHXM,YHXB,YHBM,DWDM,SFZHM,RYBZ,MZ,HYZK,LXFS,WHCD,ZZMM,RYDJ,XZJB,YHZW,FLZW,USERID,MD5,RYGH,SFXN,XMQP,XMSZM,LASTUPDATE,YHDH,QTLXFF,YHDM) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}else {
				sql = "update T_USER set YHKL=?,GZSJ=?,CSRQ=?,JYSJ=?,PXH=?,SFJY=?,SFTB=?,SFSPZ=?,SFPSY=?,GXBM=?,YHXM=?,YHXB=?,YHBM=?,DWDM=?,SFZHM=?,RYBZ=?,MZ=?,HYZK=?,LXFS=?,WHCD=?,ZZMM=?,RYDJ=?,XZJB=?,YHZW=?,FLZW=?,USERID=?,MD5=?,RYGH=?,SFXN=?,XMQP=?,XMSZM=?,LASTUPDATE=?,YHDH=?,QTLXFF=?  where YHDM = ?";
			}
			
			pst = conn.prepareStatement(sql);
			// The bind order must follow the column list: add mode first binds YHID and BS, giving
			// 37 parameters ending with YHDM, while edit mode starts at YHKL and ends with YHDM as
			// the where key, giving 35.
			if(type.equals("add")) {
				pst.setString(++i, user.getYhid());
				pst.setLong(++i, user.getBs());
			}
			pst.setString(++i, user.getYhkl());
			pst.setString(++i, user.getGzsj());
			pst.setString(++i, user.getCsrq());
			pst.setString(++i, user.getJysj());
			// A null PXH is written as SQL NULL, because unboxing it for setInt would throw.
			if(user.getPxh() == null) {
				pst.setNull(++i, java.sql.Types.INTEGER);
			}else {
				pst.setInt(++i, user.getPxh());
			}
			pst.setString(++i, user.getSfjy());
			pst.setString(++i, user.getSftb());
			pst.setString(++i, user.getSfspz());
			pst.setString(++i, user.getSfpsy());
			pst.setString(++i, user.getGxbm());
			pst.setString(++i, user.getYhxm());
			pst.setString(++i, user.getYhxb());
			pst.setString(++i, user.getYhbm());
			pst.setString(++i, user.getDwdm());
			pst.setString(++i, user.getSfzhm());
			pst.setString(++i, user.getRybz());
			pst.setString(++i, user.getMz());
			pst.setString(++i, user.getHyzk());
			pst.setString(++i, user.getLxfs());
			pst.setString(++i, user.getWhcd());
			pst.setString(++i, user.getZzmm());
			pst.setString(++i, user.getRydj());
			pst.setString(++i, user.getXzjb());
			pst.setString(++i, user.getYhzw());
			pst.setString(++i, user.getFlzw());
			pst.setString(++i, user.getUserid());
			pst.setString(++i, user.getMd5());
			pst.setString(++i, user.getRygh());
			pst.setString(++i, user.getSfxn());
			pst.setString(++i, user.getXmqp());
			pst.setString(++i, user.getXmszm());
			// getLastupdate must be non-null here, otherwise getTime throws and nothing is
			// written.
			pst.setDate(++i, new java.sql.Date(user.getLastupdate().getTime()));
			pst.setString(++i, user.getYhdh());
			pst.setString(++i, user.getQtlxff());
			pst.setString(++i, user.getYhdm());
			pst.executeUpdate();
			// The change is committed explicitly on this connection; on failure the exception is
			// logged and rethrown, and the finally block still closes the connection.
			conn.commit();
		} catch (Exception e) {
			MYLOG.error("更新用户出错", e);
			throw e;
		} finally {
			DBUtils.close(conn, pst, rs);
		}
	}

	/**
	 * zdm names the column and is spliced into the SQL text because a column name cannot be a bind
	 * parameter; the result is null when no row matches, when the Oracle Blob is null, or when the
	 * database type is none of sybase, db2, mysql or oracle.
	 */
	public byte[] getZpQm(String yhdm, String zdm) throws Exception {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String dbtype = WebAppContext.getWebConfig().getDbType();
		String sql = "";
		sql = new StringBuilder("select ").append(zdm).append(" from T_USER where YHDM=?").toString();
		byte image[] = null;
		try {
			conn = WebAppContext.getFrameConn();
			pst = conn.prepareStatement(sql);
			pst.setString(1, yhdm);
			rs = pst.executeQuery();
			if(rs.next()){
				if ( dbtype.equals("sybase") || dbtype.equals("db2") || dbtype.equals("mysql")) {
					image = rs.getBytes(1);
				}else if (dbtype.equals("oracle")) {
					// On Oracle the Blob is copied through a 1024-byte buffer, so a 2500-byte
					// value is read as 1024, 1024 and 452 bytes before read returns -1.
					Blob blob = rs.getBlob(zdm);
					if(blob!=null){
						InputStream inStream = blob.getBinaryStream();  
						ByteArrayOutputStream bot = new ByteArrayOutputStream();
				        byte[] b=new byte[1024];  
				        int len=0;  
				        while((len=inStream.read(b))!=-1){  
				            //手动每次写入到ByteArrayOutputStream中  
				            bot.write(b,0,len);  
				        }  
						image = bot.toByteArray();
						bot.close();
						inStream.close();
					}
				}
			}
		} catch (Exception e) {
			MYLOG.error("获取用户照片/签名", e);
			throw e;
		} finally {
			DBUtils.close(conn, pst, rs);
		}
		return image;
	}
	/**
	 * Uses datalength on the named column; the result is 0 when no row matches, and also when the
	 * value is SQL NULL, since getInt reports NULL as 0.
	 */
	public int getZpQmLen(String yhdm, String zdm) throws Exception {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = new StringBuilder("select datalength(").append(zdm).append(") from T_USER where YHDM=?").toString();
		int len = 0;
		try {
			conn = WebAppContext.getFrameConn();
			pst = conn.prepareStatement(sql);
			pst.setString(1, yhdm);
			rs = pst.executeQuery();
			if (rs.next()){
				len = rs.getInt(1);
			}
		}  catch (Exception e) {
			MYLOG.error("获取用户照片/签名", e);
			throw e;
		} finally {
			DBUtils.close(conn, pst, rs);
		}
		return len;
	}
	/**
	 * type "yhzp" selects the YHZP column and any other value, including null, selects YHQM; img
	 * must be non-null because its length is read.
	 */
	public void scZpQm(String yhdm, byte[] img, String type) throws Exception {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		String tpzd = "";
		String dbtype = WebAppContext.getWebConfig().getDbType();
		if("yhzp".equals(type)){
			tpzd = "YHZP";
		} else{
			tpzd = "YHQM";
		}
		try {
			conn = WebAppContext.getFrameConn();
			if ( dbtype.equals("sybase") || dbtype.equals("db2") || dbtype.equals("mysql")) {
				sql = new StringBuilder("update T_USER set ").append(tpzd).append(" =? where YHDM=?").toString();
				pst = conn.prepareStatement(sql);
				pst.setBinaryStream(1, new ByteArrayInputStream(img), img.length);
				pst.setString(2, yhdm);
				pst.executeUpdate();
			}else if (dbtype.equals("oracle")) {
				// The Oracle path has two steps: the column is first reset to empty_blob() and
				// committed so that a LOB locator exists, then the row is selected for update to
				// lock it and the bytes are streamed into that locator.
				pst = conn.prepareStatement(new StringBuilder("update T_USER set ").append(tpzd).append(" = empty_blob() where YHDM = ?").toString());
				pst.setString(1, yhdm);
				pst.executeUpdate();
				pst.close();
				conn.commit();
				sql = new StringBuilder("select ").append(tpzd).append(" from T_USER where YHDM = ? for update").toString();
				pst = conn.prepareStatement(sql);
				pst.setString(1, yhdm);
				rs = pst.executeQuery();
				if (rs.next()){
					BLOB blob = (BLOB) rs.getBlob(tpzd);
					OutputStream outStream = blob.getBinaryOutputStream();    
					outStream.write(img, 0, img.length);  
					outStream.flush();  
					outStream.close();
				}
				// The result set is closed here because the finally block passes null for it.
				rs.close();
			}
			// Commits the single update on sybase, db2 or mysql, or the locator write on Oracle; a
			// database type outside these four changes nothing.
			conn.commit();
		}  catch (Exception e) {
			MYLOG.error("上传附件出错", e);
			throw e;
		} finally {
			DBUtils.close(conn, pst, null);
		}
	}
	/**
	 * Sets the named column to NULL for the row matching yhdm; zdm is spliced into the SQL text as
	 * in getZpQm.
	 */
	public void delZpQm(String yhdm, String zdm) throws Exception {
		Connection conn = null;
		PreparedStatement pst = null;
		String sql = "";
		sql = new StringBuilder("update T_USER set ").append(zdm).append(" =? where YHDM=?").toString();
		try {
			conn = WebAppContext.getFrameConn();
			pst = conn.prepareStatement(sql);
			pst.setNull(1, Types.BINARY);
			pst.setString(2, yhdm);
			pst.executeUpdate();
			conn.commit();
		}  catch (Exception e) {
			MYLOG.error("删除附件出错", e);
			throw e;
		} finally {
			DBUtils.close(conn, pst, null);
		}
	}

	/**
	 * Returns a digit character's numeric value and 0 for anything else, e.g. '7' gives 7 and 'x'
	 * gives 0.
	 */
	static int convDigit(char c) {
		if (Character.isDigit(c)) {
			return Character.getNumericValue(c);
		} else
			return 0;
	}

	/**
	 * Returns an empty string on success and a message string otherwise; exceptions are caught and
	 * reported through the message instead of being thrown.
	 */
	public String modifyPWD(String yhid, String yhdm, String ymm, String xmm) {
		String yhkl = "";
		String msg = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// The MD5 value is taken from the raw new password, before convPass converts xmm below.
		String md5 = MD5Helper.EncryptToMD5(xmm);
		
		String sql = "";
		String sql1 = "";
		String[] sqlParams;
		String[] sql1Params;
		// A yhdm of at least six characters whose remainder after the first six is "admin" in any
		// case, such as 123456admin, reads and writes the TS_DM row whose CODE is the
		// six-character prefix instead of T_USER; that branch leaves MD5 untouched.
		if(yhdm.length()>=6 && "admin".equals(yhdm.toLowerCase().substring(6))) {
			// Both passwords are converted with convPass keyed on yhid, and the stored value is
			// compared in that converted form.
			ymm = TDHSecurity.convPass(yhid, ymm, 1);
			xmm = TDHSecurity.convPass(yhid, xmm, 1);
			sql = "SELECT MC as YHKL FROM TS_DM WHERE KIND = '法院客户' AND CODE = ?";
			sqlParams = new String[] {yhdm.substring(0, 6)};

			sql1 = "update TS_DM set MC = ? where KIND = '法院客户' AND CODE = ?";
			sql1Params = new String[] {xmm, yhdm.substring(0, 6)};
		}else {
			ymm = TDHSecurity.convPass(yhid, ymm, 1);
			xmm = TDHSecurity.convPass(yhid, xmm, 1);
			sql = "SELECT YHKL FROM T_USER WHERE YHDM = ?";
			sqlParams = new String[] {yhdm};
	
			sql1 = "update T_USER set YHKL = ? ,MD5=? where YHDM = ?";
			sql1Params = new String[] {xmm, md5, yhdm};
		}

		try {
			conn = WebAppContext.getFrameConn();
			pstmt = conn.prepareStatement(sql);
			for (int i = 0; i < sqlParams.length; i++) {
				pstmt.setString(i + 1, sqlParams[i]);
			}
			rs = pstmt.executeQuery();
			if (rs.next()) {
				yhkl = rs.getString("YHKL");
				// The stored value is trimmed before the comparison, so trailing padding in the
				// column does not cause a mismatch.
				if(yhkl != null) {
					yhkl = yhkl.trim();
				}
			} else {
				msg = "用户不存在！";
			}
			// The update runs only when the converted old password equals the stored value.
			if (ymm.equals(yhkl)) {
				pstmt = conn.prepareStatement(sql1);
				for (int i = 0; i < sql1Params.length; i++) {
					pstmt.setString(i + 1, sql1Params[i]);
				}
				pstmt.executeUpdate();
				conn.commit();
			} else {
				msg = "原密码错误！";
			}
		} catch (Exception e) {
			msg = "程序异常!";
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();	
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return msg;
	}
	
	/**
	 * 写入删除用户的操作日志
	 * 
	 * @param tuser 被删除的用户
	 * @param yhdm 操作人用户代码
	 */
	public void insertCzrz(TUser tuser, String yhdm) {
		
		// Runs through the JdbcTemplate from JdbcDaoSupport, so this DAO needs a DataSource, and
		// connection handling follows that template instead of getFrameConn.
		String sql = "insert into TU_XTCZRZ(YHDM,LB,CZSJ,CZNR,IP) values(?,?,?,?,?)";
		String dm = tuser.getYhdm();
		String xm = tuser.getYhxm();
		String nr = new StringBuilder().append("删除用户。").append("用户代码为：").append(dm).append("，用户姓名为：").append(xm).append("。").toString();
		// The row records the operator yhdm, a fixed category, the current time, a text naming the
		// deleted user's YHDM and YHXM, and the client IP from WebAppContext.
		Object[] param = {	yhdm,
							"用户操作",
							new java.sql.Timestamp(new java.util.Date().getTime()),
							nr, WebAppContext.getUserIpAddr()
						};
		// The SQL types line up one-to-one with the parameters above.
		int[] types = {Types.VARCHAR, Types.VARCHAR, Types.TIMESTAMP, Types.VARCHAR, Types.VARCHAR};
		try {
			getJdbcTemplate().update(sql, param , types);
		} catch(RuntimeException re) {
			MYLOG.error("", re);
			throw re;
		}
	}
	
	/**
	 * 写入删除登录日志的操作日志
	 * @param yhdm 操作人用户代码
	 * @param starttime 起始时间
	 * @param endtime 终止时间
	 */
	public void insertCzrzForDelLoginRz(String yhdm, String starttime, String endtime) {
		// Uses the same row layout as insertCzrz, with the text holding the start and end times
		// exactly as passed.
		String sql = "insert into TU_XTCZRZ(YHDM,LB,CZSJ,CZNR,IP) values(?,?,?,?,?)";
		String nr = new StringBuilder().append("删除登录日志。").append("起止时间为：").append(starttime).append("至").append(endtime).append("。").toString();
		Object[] param = {	yhdm,
							"用户操作",
							new java.sql.Timestamp(new java.util.Date().getTime()),
							nr, WebAppContext.getUserIpAddr()
						};
		int[] types = {Types.VARCHAR, Types.VARCHAR, Types.TIMESTAMP, Types.VARCHAR, Types.VARCHAR};
		try {
			getJdbcTemplate().update(sql, param , types);
		} catch(RuntimeException re) {
			MYLOG.error("", re);
			throw re;
		}
	}

}
