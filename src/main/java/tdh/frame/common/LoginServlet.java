/*
 * Handles the login form. It looks up the user by court code and login name, then applies checks
 * in a fixed order: password, disabled flag, optional IP range and optional CA certificate. It
 * stops at the first failure and forwards back to the login page. Only after every check passes
 * does it optionally write a login log row. It then hands the user to LoginForward, whose three
 * calls set up the session, parse authorized apps and finish the login, in that order.
 */
package tdh.frame.common;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.jdbc.core.JdbcTemplate;

import tdh.frame.system.TUser;
import tdh.frame.system.TUserCa;
import tdh.frame.system.dao.TUserDAO;
import tdh.frame.system.service.CAService;
import tdh.frame.util.SysUtils;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.context.WebConfig;
import tdh.frame.web.util.SpringBeanUtils;
import tdh.frame.web.util.TDHSecurity;
import tdh.frame.web.util.WebUtils;
import tdh.frame.xtgl.service.IPglService;

/**
 * 框架登录：登录页提交法院(fydm)、登录名(按配置logintype，缺省用户ID)、口令(yhkl)，
 * CA登录时另提交证书代码(cadm)；校验通过后交LoginForward初始化session并跳转。
 * 失败时在登录页的 msg 中给出提示。
 */
public class LoginServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * GET is handled exactly like POST, so credentials may also arrive in the query string.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// This must come before the first getParameter call, or the container may already have
		// decoded the parameters with its default charset.
		request.setCharacterEncoding("UTF-8");
		String fydm = UtilComm.trim(request.getParameter("fydm"));
		String dlm = UtilComm.trim(request.getParameter("yhid"));
		String yhkl = request.getParameter("yhkl");
		WebConfig conf = WebAppContext.getWebConfig();

		TUserDAO dao = (TUserDAO) SpringBeanUtils.getBean(request, "TUserDAO");
		TUser user = null;
		// An empty configured login type falls back to the user ID. Any other configured value is
		// inserted into the HQL as a property name, giving "and <value>=?".
		String loginType = UtilComm.isEmpty(conf.getLoginType()) ? "yhid" : conf.getLoginType();
		if ("yhid".equals(loginType)) {
			user = dao.findByFydmandYhid(fydm, dlm);
		} else {// 按配置的用户属性登录
			List<?> list = dao.findByHql("from TUser where dwdm=? and " + loginType + "=?", new Object[] { fydm, dlm });
			// If several users match, the first row returned is taken.
			if (list.size() > 0) {
				user = (TUser) list.get(0);
			}
		}
		// The submitted password is transformed with the user ID in mode 1 and compared with the
		// trimmed stored value; a null password counts as "". An unknown user and a wrong password
		// produce the same message.
		if (user == null || !TDHSecurity.convPass(user.getYhid(), yhkl == null ? "" : yhkl, 1).equals(UtilComm.trim(user.getYhkl()))) {
			fail(request, response, "用户名或密码错误");
			return;
		}
		// Only the exact value "1" marks a user as disabled.
		if ("1".equals(UtilComm.trim(user.getSfjy()))) {
			fail(request, response, "该用户已被禁用");
			return;
		}
		if (conf.isIpRangeCheck()) {
			IPglService ipgl = (IPglService) SpringBeanUtils.getBean(request, "IPglService");
			// Checks the submitted court code against the client address as resolved by WebUtils.
			if (!ipgl.checkAccessIp(fydm, WebUtils.getIpAddr(request))) {
				fail(request, response, "当前IP地址不允许登录");
				return;
			}
		}
		if (SysUtils.isLoginSupportCA()) {
			String msg = checkCa(request, user.getYhdm(), UtilComm.trim(request.getParameter("cadm")));
			if (msg != null) {
				fail(request, response, msg);
				return;
			}
		}
		if (conf.isLog()) {// 登录日志(TU_XTJK)，系统管理中按日期清理
			JdbcTemplate jdbc = (JdbcTemplate) SpringBeanUtils.getBean(request, WebAppContext.FRAME_SPRINGJDBC_TEMPLATE);
			// If this insert throws, the login stops before any session is set up.
			jdbc.update("insert into TU_XTJK(FYDM,YHDM,JRSJ) values(?,?,?)",
					new Object[] { fydm, user.getYhdm(), UtilComm.dateFormat(new Date(), "yyyy-MM-dd HH:mm:ss") });
		}
		LoginForward lf = new LoginForward(user);
		lf.initSession(user, request, response, request.getParameter("syfs"));
		lf.parseAuthApp(request);
		lf.loginSuccess(response, request);
	}

	/**
	 * CA登录：须提交证书；用户首次使用时绑定证书(证书不得已被他人绑定)，以后须使用已绑定的证书
	 * @return 不通过时的提示，通过返回null
	 */
	private String checkCa(HttpServletRequest request, String yhdm, String cadm) {
		// A missing certificate code fails before any lookup is made.
		if (UtilComm.isEmpty(cadm)) {
			return "请插入CA证书";
		}
		CAService ca = (CAService) SpringBeanUtils.getBean(request, "CAService");
		TUserCa bound = ca.getCaInfo(yhdm);
		if (bound == null) {
			// On first use, a positive count from checkExitsCA rejects the code. Otherwise the
			// code is saved as this user's binding and accepted.
			if (ca.checkExitsCA(yhdm, cadm) > 0) {
				return "该CA证书已被其他用户绑定";
			}
			ca.saveCaInfo(new TUserCa(yhdm, cadm));
			return null;
		}
		// Later logins must present exactly the bound code. Only the stored value is trimmed
		// before comparing; the submitted code was trimmed by the caller.
		if (!cadm.equals(UtilComm.trim(bound.getCadm()))) {
			return "CA证书与用户不符";
		}
		return null;
	}

	/**
	 * Forwarding keeps the request, so the login page reads the message from the msg attribute.
	 * Callers return right after, because the response has been handed to the page.
	 */
	private void fail(HttpServletRequest request, HttpServletResponse response, String msg) throws ServletException, IOException {
		request.setAttribute("msg", msg);
		request.getRequestDispatcher("/" + WebAppContext.getLoginPage()).forward(request, response);
	}
}
