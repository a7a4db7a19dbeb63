/*
 * Lookup helpers over the mail tables EML_USER, EML_TXL, EML_FJ, EML_INBOX and EML_OUTBOX. Methods
 * that take a Connection use the caller's connection and close only their own statement and result
 * set, so the caller still owns and closes that connection. The other methods use the inherited
 * JdbcTemplate, and getNr opens and closes its own frame connection. Most lookups return an empty
 * string when no row matches or when an exception is caught and printed or logged. getFjbt and
 * fjCount rethrow runtime exceptions instead.
 */
package tdh.frame.yjjr.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import javax.mail.internet.MimeUtility;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

import tdh.frame.common.DBUtils;
import tdh.frame.web.context.WebAppContext;

public class YjjrJdbcService extends JdbcDaoSupport {

	/**
	 * Counts the EML_USER rows for this user code; 0 means the user has no mail account row.
	 */
	public int checkExitsEmail(String yhdm)
	{
		return getJdbcTemplate().queryForInt("select count(*) from EML_USER where YHDM = ?",
				new Object[] { yhdm });
	}

	/**
	 * 得到发件邮箱
	 *
	 * @param yhdm
	 */
    public String getFjyx(Connection con, String yhdm) {
		// Reads only the first matching row. The connection argument is passed to DBUtils.close as
		// null so that it stays open for the caller.
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "SELECT EMLUSER FROM EML_USER WHERE YHDM=?";
		String fjyx = "";
		try {
			pst = con.prepareStatement(sql);
			pst.setString(1, yhdm);
			rs = pst.executeQuery();
			if (rs.next()) {
				fjyx = rs.getString(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.close(null, null, pst, rs);
		}
		return fjyx;
	}

	/**
	 * 得到邮件的收件人代码
	 *
	 * @param dzyx
	 */
    public String getSjrdm(Connection con, String dzyx) {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Reverse of getFjyx: it maps a mail address back to a user code, and returns an empty
		// string when the address is unknown.
		String sql = "SELECT YHDM FROM EML_USER WHERE EMLUSER=?";
		String sjrdm = "";
		try {
			pst = con.prepareStatement(sql);
			pst.setString(1, dzyx);
			rs = pst.executeQuery();
			if (rs.next()) {
				sjrdm = rs.getString(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.close(null, null, pst, rs);
		}
		return sjrdm;
	}

	/**
	 * 根据csyx到通讯录中找到相应的csr
	 *
	 * @param csyx
	 *            抄送邮箱
	 * @return
	 */
    public String getCsr(Connection con, String yhdm, String csyx) {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// The lookup is scoped to one owner's address book, so the same address can have different
		// names for different users.
		String sql = "SELECT XINM FROM EML_TXL WHERE DZYX=? AND YHDM = ?";
		String csr = "";
		try {
			pst = con.prepareStatement(sql);
			pst.setString(1, csyx);
			pst.setString(2, yhdm);
			rs = pst.executeQuery();
			if (rs.next()) {
				csr = rs.getString(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.close(null, null, pst, rs);
		}
		return csr;
	}

	/**
	 * 获取邮件的附件标题
	 *
	 * @param lshm
	 * @param fjxh
	 * @return
	 * @throws Exception
	 */
    public String getFjbt(String lshm, String fjxh) throws Exception {
		logger.debug("查询邮件的附件名称");
		String sql = "select FJBT from EML_FJ  where LSHM= ? and FJXH  = ? AND FJLX = '1'";
		String fjbt = "";
		try {
			Map<String, String> map = (Map) this.getJdbcTemplate().queryForMap(sql,
					new Object[] { lshm, Integer.parseInt(fjxh.equals("") ? "0" : fjxh) });
			if (map != null && map.size() > 0) {
				fjbt = map.get("FJBT");
			}
			return fjbt;
		} catch (RuntimeException e) {
			logger.error("查找附件", e);
			throw e;
		}
	}

	/**
	 * 取邮件正文
	 *
	 * @param lshm
	 * @return
	 */
    public String getNr(String lshm) {
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String nr = "";
		byte[] content = null;
		String dbtype = WebAppContext.getWebConfig().getDbType();
		String sql = "SELECT FJNR FROM EML_FJ WHERE LSHM = ? AND FJLX = '0'";
		try {
			con = WebAppContext.getFrameConn();
			pst = con.prepareStatement(sql);
			// The body row is keyed by the prefixed number, so lshm "123" looks up LSHM "FJX123".
			pst.setString(1, "FJX" + lshm);
			rs = pst.executeQuery();
			if (rs.next()) {
				// Sybase, DB2 and MySQL return the bytes directly, and Oracle streams the BLOB in
				// 1024-byte chunks. Any other database type leaves content null, so the result is
				// an empty string.
				if (dbtype.equals("sybase") || dbtype.equals("db2") || dbtype.equals("mysql")) {
					content = rs.getBytes(1);
				} else if (dbtype.equals("oracle")) {
					Blob blob = rs.getBlob("FJNR");
					if (blob != null) {
						InputStream inStream = blob.getBinaryStream();
						ByteArrayOutputStream bot = new ByteArrayOutputStream();
						byte[] b = new byte[1024];
						int len = 0;
						while ((len = inStream.read(b)) != -1) {
							bot.write(b, 0, len);
						}
						content = bot.toByteArray();
						bot.close();
						inStream.close();
					}
				}
			}
			if (content != null) {
				// The stored bytes are first read as GBK text. MimeUtility.decodeText then decodes
				// any MIME encoded-words in that text.
				nr = new String(content, "gbk");
				nr = MimeUtility.decodeText(nr);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("取邮件正文失败", e);
		} finally {
			// Unlike the connection-argument helpers, this method closes the connection it opened
			// itself.
			DBUtils.close(con, null, pst, rs);
		}
		return nr;
	}

	/**
	 * 获取收件箱中的附件信息
	 *
	 * @param lshm
	 * @return
	 */
    public String getSjxfjxx(Connection con, String lshm) {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "SELECT FJS FROM EML_INBOX WHERE LSHM = ?";
		String fjxx = "";
		try {
			pst = con.prepareStatement(sql);
			pst.setString(1, lshm);
			rs = pst.executeQuery();
			if (rs.next()) {
				fjxx = rs.getString(1);
			}
		} catch (Exception e) {
			logger.error("查找最大序号失败", e);
		} finally {
			DBUtils.close(null, null, pst, rs);
		}
		return fjxx;
	}

	/**
	 * 获取发件箱中的附件信息
	 *
	 * @param lshm
	 * @return
	 */
    public String getFjxfjxx(Connection con, String lshm) {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "SELECT FJS FROM EML_OUTBOX WHERE LSHM = ?";
		String fjxx = "";
		try {
			pst = con.prepareStatement(sql);
			pst.setString(1, lshm);
			rs = pst.executeQuery();
			if (rs.next()) {
				fjxx = rs.getString(1);
			}
		} catch (Exception e) {
			logger.error("查找最大序号失败", e);
		} finally {
			DBUtils.close(null, null, pst, rs);
		}
		return fjxx;
	}

	/**
	 * 查询邮件的附件个数
	 *
	 * @param lshm
	 * @return
	 * @throws Exception
	 */
    public int fjCount(Connection con, String lshm) throws Exception {
		logger.debug("查询邮件的附件个数");
		// Returns the highest attachment number among the non-body rows rather than a row count.
		// For example, rows numbered 1, 2 and 5 give 5.
		String sql = "select  MAX(FJXH) from EML_FJ  where LSHM= ? AND FJLX <> '0'";
		PreparedStatement pst = null;
		ResultSet rs = null;
		int count = 0;
		try {
			pst = con.prepareStatement(sql);
			pst.setString(1, lshm);
			rs = pst.executeQuery();
			if (rs.next()) {
				// A NULL MAX, which happens when there are no attachment rows, becomes "00" and
				// parses to 0.
				count = Integer.parseInt((rs.getString(1) == null ? "00" : rs.getString(1)));
			}
		} catch (RuntimeException e) {
			logger.error("", e);
			throw e;
		} finally {
			DBUtils.close(null, null, pst, rs);
		}
		return count;
	}

	/**
	 * 获取联系人备注
	 *
	 * @param dzyx
	 * @param yhdm
	 * @return
	 */
	public String getBeiz(String dzyx, String yhdm)
	{
		String beiz = "";
		String sql = "select BEIZ from EML_TXL WHERE DZYX=? AND YHDM = ? ";
		try
		{
			// When no contact row exists, queryForMap throws; the exception is caught, and the
			// empty default is returned.
			Map<String, String> map = (Map) this.getJdbcTemplate().queryForMap(sql, new Object[] { dzyx, yhdm });
			if (map != null && map.size() > 0)
			{
				beiz = map.get("BEIZ");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return beiz;
	}

	
	/**
	 * Returns the account and password joined by a comma, for example "a,b". When there is no row
	 * or any error occurs, the result is an empty string, and the exception is swallowed silently.
	 */
	public String getYhyxById(String yhdm) throws Exception {
		StringBuilder sb= new StringBuilder();
		String sql = "select  EMLUSER,EMLPASS from EML_USER WHERE YHDM = ? ";
		String emluser = "";
		String emlpass="";
		try
		{
			Map<String, String> map = (Map) this.getJdbcTemplate().queryForMap(sql, new Object[] { yhdm });
			if (map != null && map.size() > 0)
			{
				emluser = map.get("EMLUSER");
				emlpass = map.get("EMLPASS");
				sb.append(emluser);
				sb.append(",");
				sb.append(emlpass);
			}
		} catch (Exception e)
		{
		}
		return sb.toString();
	}
	
	
	

}
