package tdh.frame.api.sso;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

import tdh.frame.common.DBUtils;
import tdh.frame.common.LoginForward;
import tdh.frame.common.UserBean;
import tdh.frame.common.UtilComm;
import tdh.frame.system.TUser;
import tdh.frame.system.dao.TUserDAO;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.log.Logger;
import tdh.frame.web.util.SpringBeanUtils;
import tdh.frame.web.util.StringUtils;
import tdh.frame.web.util.TDHSecurity;
import tdh.frame.web.util.WebUtils;

public class SingleSignOnTokenCheckOut extends HttpServlet {

	private static final long serialVersionUID = -7690090544212400666L;

	/**
	 * The doGet method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to get.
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
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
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
		response.setHeader("P3P", "CP=\"IDC DSP COR CURa ADMa OUR IND PHY ONL COM STA\"");
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();
		String tokenid = request.getParameter("tokenid");
		Logger.debug("SingleSignOnTokenCheckOut tokenid=" + tokenid);
		// 1.获取请求中的tokenID
		// 2.根据tokenID获取yhdm
		// 3.验证时间范围
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String yhdm = "";
		int timeSecs = 999;
		try {
			conn = WebAppContext.getFrameConn();
			pst = conn.prepareStatement(UtilComm
							.convertSql("select YHDM,DATEDIFF(ss,CREATE_TIME,getdate()) from TU_SSO_TOKEN where TOKEN_ID=?"));
			pst.setString(1, tokenid);
			rs = pst.executeQuery();
			if (rs.next()) {
				yhdm = rs.getString(1);
				timeSecs = rs.getInt(2);
			}
			if (UtilComm.isEmpty(yhdm)) {
				Logger.debug("SingleSignOnTokenCheckOut tokenid=" + tokenid + " 无法获取身份信息");
				out.print("<script>alert(\"无法获取身份信息\");</script>");
				out.flush();
				return;
			}
			if (timeSecs > 20) {// 超过20秒
				Logger.debug("SingleSignOnTokenCheckOut tokenid=" + tokenid + " 身份信息已超期,请重新验证");
				out.print("<script>alert(\"身份信息已超期,请重新验证\");</script>");
				out.flush();
				return;
			}
			TUserDAO tuserdao = (TUserDAO) SpringBeanUtils.getBean(request,
					"TUserDAO");
			List<TUser> tuserlist = tuserdao.findByHql(" from TUser where yhdm=?  ", new Object[]{yhdm});
			if (tuserlist.size() <= 0) {
				Logger.debug("SingleSignOnTokenCheckOut tokenid=" + tokenid + " 该用户信息已不存在:" + yhdm);
				out.print("<script>alert(\"该用户信息已不存在\");</script>");
				out.flush();
				return;
			}
			TUser tUser = tuserlist.get(0);
			LoginForward lf = new LoginForward(tUser);
			response.setHeader("sso", "success");
			lf.initSession(tUser, request, response, "0");// 初始化session
			String pwd = tUser.getYhkl();
			String yhid = tUser.getYhid();
			// 4.转换密码
			pwd = TDHSecurity.convPass(yhid, pwd, -1);
			UserBean bean =  (UserBean)request.getSession().getAttribute("user");
			String admin = request.getParameter("admin");
			if("1".equals(admin) && yhdm.endsWith("admin")){
				bean.setAdmin(true);//设置成超级用户（仅以admin结尾的管理员）
			}
			bean.setYhkl(pwd);
			request.getSession().setAttribute("user", bean);
			lf.parseAuthApp(request);// 5.分析有权限的应用
			// 6.判断跳转路径类型
			forwordTagretUrl(request, response, lf,conn);
		} catch (Exception e) {
			Logger.error("SingleSignOnTokenCheckOut 发生异常", e);
			out.print("<script>alert(\"校验发送异常\");</script>");
			out.flush();
			return;
		} finally {
			DBUtils.close(conn, pst, rs);
		}
	}

	public void forwordTagretUrl(HttpServletRequest request, HttpServletResponse response,
			LoginForward lf,Connection conn) throws IOException {
		String forwordType = UtilComm.getPar8("forword", request);
		PrintWriter pw = response.getWriter();
		if (UtilComm.isEmpty(forwordType)) {
			lf.loginSuccess(response, request);
		} else if ("gndm".equalsIgnoreCase(forwordType)) {// 功能代码
			// 通过功能代码获取跳转地址 t_module YYDM URL
			String gndm = UtilComm.getPar8("gndm", request);// 功能代码
			String addr = getGndmURL(request, conn, gndm);
			if (UtilComm.isEmpty(addr)) {
				pw.print("<script>alert(\"无法获取对应的功能代码的业务处理地址,请检查是否传递正确的参数\");</script>");
			} else {
				pw.print("<script>window.location='" + addr + "'</script>");
			}
		} else if ("url".equalsIgnoreCase(forwordType)) {// url 链接[自定义跳转地址]
			String url = UtilComm.getPar8("url", request);
			if (UtilComm.isEmpty(url)) {
				pw.print("<script>alert(\"处理地址不能为空\");</script>");
			} else {
				String addr = StringUtils.decodeBase64(url);// 自定义跳转的地址，Base64编码传递
				pw.print("<script>window.location='" + StringEscapeUtils.escapeJavaScript(addr) + "'</script>");
			}
		}
		else if( "login".equalsIgnoreCase(forwordType)){//仅仅登录,不跳转功能代码
			pw.print("登录成功");
		}
		pw.flush();
	}

	public String getGndmURL(HttpServletRequest request,Connection conn,
			String gndm) {
		PreparedStatement st = null;
		ResultSet rs = null;
		String addr = "";
		try {
			st = conn.prepareStatement("select URL,YYDM from T_MODULE where GNDM =?"
					+ " and ISNULL(SFJY,'0')<>'1' ");
			st.setString(1, gndm);
			rs = st.executeQuery();
			if (rs.next()) {
				String yydm = rs.getString("YYDM");
				String url = rs.getString("URL");
				if ("COMM".equalsIgnoreCase(yydm)) {
					addr = WebUtils.getContextPath(request) + "/" + url;
				} else {
					String path = WebAppContext.getTAppUrl(yydm);
					addr = path + "/" + url;
				}
			}
		} catch (Exception e) {
			Logger.error("getGndmURL", e);
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(st);
		}
		return addr;
	}

}
