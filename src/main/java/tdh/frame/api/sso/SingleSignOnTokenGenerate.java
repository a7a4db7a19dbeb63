package tdh.frame.api.sso;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UUID;
import tdh.frame.common.UtilComm;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.log.Logger;
import tdh.frame.web.util.WebUtils;

/**
 * 单点登录token生成 接口
 *
 */
public class SingleSignOnTokenGenerate extends HttpServlet {

	private static final long serialVersionUID = -7690090544212400666L;

	/**
	 * 备注：仅支持POST请求，GET请求只返回提示信息
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Only POST issues tokens.
		System.out.println("请求方式不正确 Request Method Post");
		response.getWriter().print("Request Method Post");
	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to
	 * post.
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// Always answers with one JSON object. result is empty with a tokenid on success, and
		// holds the error text otherwise.
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();
		// 获取请求参数
		String fydm = request.getParameter("fydm");
		String userid = request.getParameter("userid");
		String clientkey = request.getParameter("clientkey");
		Logger.debug(UtilComm.getHttpRquestDataMap(request));
		// 1.判断clientkey是否有效
		// 2.判断该用户是否存在
		// 3.生成唯一码tokenid
		// 4.入库
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		int count = 0;
		StringBuilder rtn = new StringBuilder();
		try {
			conn = WebAppContext.getFrameConn();
			pst = conn.prepareStatement("select count(*) from  TU_SSO_CLIENT_KEY where CLIENT_KEY =? ");
			pst.setString(1, clientkey);
			rs = pst.executeQuery();
			if (rs.next()) {
				count = rs.getInt(1);
			}
			if (count == 0) {
				rtn.append("{\"result\":\"CLIENT_KEY验证失败\"}");
			} else {
				// Closed here because the variables are reused and finally closes only the last
				// ones.
				rs.close();
				pst.close();
				// Reset so that a missing row in the next query reads as zero.
				count = 0;
				pst = conn.prepareStatement("select count(*) from  T_USER where DWDM =? and YHID=?");
				pst.setString(1, fydm);
				pst.setString(2, userid);
				rs = pst.executeQuery();
				if (rs.next()) {
					count = rs.getInt(1);
				}
				if (count == 0) {
					rtn.append("{\"result\":\"用户信息不存在\"}");
				} else {
					rs.close();
					pst.close();
					String tokenid = UUID.genUuid();
					// CREATE_TIME comes from the database clock, which the checkout servlet
					// compares against its 20-second limit.
					pst = conn.prepareStatement("insert into TU_SSO_TOKEN(TOKEN_ID,YHDM,REQUEST_IP,CREATE_TIME,CLIENT_KEY,YYDM) values(?,?,?,getdate(),?,?)");
					pst.setString(1, tokenid);
					// YHDM is fydm followed by userid, e.g. "100" and "abc" give "100abc". The
					// checkout servlet looks this value up as TUser.yhdm.
					pst.setString(2, fydm + userid);
					pst.setString(3, WebUtils.getIpAddr(request));
					pst.setString(4, clientkey);
					pst.setString(5, WebAppContext.getAppIDEx());
					pst.executeUpdate();
					// Committed before the tokenid is returned, so the checkout servlet can find
					// the row.
					conn.commit();
					rtn.append("{\"result\":\"\",\"tokenid\":\"" + tokenid
							+ "\"}");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			rtn.append("{\"result\":\"接口调用发生异常\"}");
		} finally {
			DBUtils.close(conn, pst, rs);
		}
		out.print(rtn.toString());
		out.flush();
		out.close();
	}

}
