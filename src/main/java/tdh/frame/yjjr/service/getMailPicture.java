/*
 * Servlet that serves one stored body part of a mail as an image. It reads the lshm and xh request
 * parameters and selects FJNR from EML_FJ for that mail, body type '0' and sequence number xh. The
 * bytes are read directly or streamed from an Oracle BLOB, depending on the configured database
 * type. They are written unchanged to the response. When there is no match, the database type is
 * unsupported or an error occurs, the response is an empty body.
 */
package tdh.frame.yjjr.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.mail.internet.MimeUtility;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.web.context.WebAppContext;

/**
 * 输出邮件中图片内容的Servlet
 */
public class getMailPicture extends HttpServlet {
	/**
	 * The same content type is sent for every image, whatever format the stored bytes have.
	 */
	private static final String CONTENT_TYPE = "image/jpeg";

	@Override
	public void init() throws ServletException {
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String lshm = UtilComm.getPar8("lshm", request);
		String xh = UtilComm.getPar8("xh", request);
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String nr = "";
		byte[] content = null;
		String dbtype = WebAppContext.getWebConfig().getDbType();
		String sql = "SELECT FJNR FROM EML_FJ WHERE LSHM = ? AND FJLX = '0' AND FJXH = ? ";
		try {
			con = WebAppContext.getFrameConn();
			pst = con.prepareStatement(sql);
			pst.setString(1, lshm);
			// xh must parse as an integer. A missing or non-numeric value throws, is caught below,
			// and results in an empty image response.
			pst.setInt(2, Integer.parseInt(xh));
			rs = pst.executeQuery();
			if (rs.next()) {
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
				nr = new String(content, "gbk");
				nr = MimeUtility.decodeText(nr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.close(con, null, pst, rs);
		}
		// A response is always written, even with zero bytes, so callers never get an error status
		// from this method for missing data.
		if (content == null) {
			content = new byte[0];
		}
		response.setContentType(CONTENT_TYPE);
		OutputStream out = response.getOutputStream();
		out.write(content);
		out.flush();
	}

	@Override
	public void destroy() {

	}
}
