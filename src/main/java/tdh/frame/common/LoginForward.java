/*
 * Turns a verified TUser into the logged-in session and sends the browser on to the main page.
 * initSession builds a UserBean (court, department, address, login time, plus role and permission
 * strings read from the database), swaps in a fresh session holding it and registers it in
 * ActiveUserMap. parseAuthApp reads that "user" attribute back, so initSession must run first in
 * the same session. loginSuccess runs the AppMethod hook and redirects.
 */
package tdh.frame.common;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import tdh.common.AppMethod;
import tdh.frame.cache.FacadeCacheUtils;
import tdh.frame.system.TApp;
import tdh.frame.system.TUser;
import tdh.frame.web.context.ActiveUserMap;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.util.SpringBeanUtils;
import tdh.frame.web.util.WebUtils;
import tdh.framework.dao.springjdbc.JdbcTemplateExt;

/**
 * 登录成功后的处理：初始化session、分析有权限的应用、跳转首页
 */
public class LoginForward {

	/** 登录后进入的页面 */
	private static final String MAIN_PAGE = "/main.jsp";

	/**
	 * Set by the constructor and replaced on each initSession call.
	 */
	private TUser tuser;

	public LoginForward(TUser tuser) {
		this.tuser = tuser;
	}

	/**
	 * 初始化session：用户信息放在"user"中，另放"yhdm"、"syfs"
	 * @param tuser 登录用户
	 * @param syfs 使用方式("1"使用协同)
	 */
	public void initSession(TUser tuser, HttpServletRequest request, HttpServletResponse response, String syfs) {
		this.tuser = tuser;
		JdbcTemplateExt jdbc = (JdbcTemplateExt) SpringBeanUtils.getBean(request, WebAppContext.FRAME_SPRINGJDBC_TEMPLATE);
		UserBean user = new UserBean();
		user.setYhdm(tuser.getYhdm());
		user.setYhxm(tuser.getYhxm());
		user.setYhkl(tuser.getYhkl());
		user.setPxh(tuser.getPxh());
		user.setFy(FacadeCacheUtils.getTsFymc(tuser.getDwdm()));
		// The department is looked up, by the trimmed yhbm, only when yhbm is non-empty; otherwise
		// it stays unset on the bean.
		if (!UtilComm.isEmpty(tuser.getYhbm())) {
			user.setDepart(FacadeCacheUtils.getTDepart(UtilComm.trim(tuser.getYhbm())));
		}
		user.setLoginIp(WebUtils.getIpAddr(request));
		user.setLoginTime(new Date());
		// 用户角色 /jsdm1/jsdm2/
		List<String> jss = jdbc.queryForList("select JSDM from T_USERROLE where YHDM=?", new Object[] { tuser.getYhdm() }, String.class);
		// One role SYSADMIN gives "/SYSADMIN/"; no roles give just "/".
		user.setYhjs(join(jss));
		// 用户权限 /gndm1/gndm2/：本人授权的功能与所属角色在本院授权的功能
		List<String> gns = jdbc.queryForList("select GNDM from T_USERAUTH where YHDM=? union "
				+ "select T_ROLEAUTH.GNDM from T_ROLEAUTH,T_USERROLE where T_ROLEAUTH.JSDM=T_USERROLE.JSDM and T_USERROLE.YHDM=? and T_ROLEAUTH.FYDM=?",
				new Object[] { tuser.getYhdm(), tuser.getYhdm(), tuser.getDwdm() }, String.class);
		// The union drops a code granted both directly and through a role. Role grants count only
		// when made for the user's own court (FYDM equals dwdm).
		user.setYhqx(join(gns));

		// Every query runs before the old session is invalidated, so a failing query leaves that
		// session untouched. The new session gets a new id and none of the pre-login attributes.
		HttpSession session = request.getSession(false);
		if (session != null) {
			session.invalidate();
		}
		session = request.getSession(true);
		session.setAttribute("yhdm", tuser.getYhdm());
		// A null or empty syfs is stored as "0".
		session.setAttribute("syfs", UtilComm.isEmpty(syfs) ? "0" : syfs);
		session.setAttribute("user", user);
		ActiveUserMap.insertLoginInfo(user);
	}

	/**
	 * 分析用户有权限的应用：本部署的应用中，基础功能(COMM)及用户有角色或授权功能的应用。
	 * 结果放在session的"app_list"(应用列表)、"yydm"(应用代码，逗号分隔)及用户的myAppMap中
	 */
	public void parseAuthApp(HttpServletRequest request) {
		HttpSession session = request.getSession();
		UserBean user = (UserBean) session.getAttribute("user");
		JdbcTemplateExt jdbc = (JdbcTemplateExt) SpringBeanUtils.getBean(request, WebAppContext.FRAME_SPRINGJDBC_TEMPLATE);
		List<String> held = jdbc.queryForList("select T_ROLE.YYDM from T_ROLE,T_USERROLE where T_ROLE.JSDM=T_USERROLE.JSDM and T_USERROLE.YHDM=? union "
				+ "select T_MODULE.YYDM from T_MODULE,T_USERAUTH where T_MODULE.GNDM=T_USERAUTH.GNDM and T_USERAUTH.YHDM=?",
				new Object[] { user.getYhdm(), user.getYhdm() }, String.class);
		// Trimmed so the codes match app ids exactly in the contains check below.
		List<String> yydms = new ArrayList<String>();
		for (String yydm : held) {
			yydms.add(UtilComm.trim(yydm));
		}
		List<TApp> appList = new ArrayList<TApp>();
		StringBuilder yydm = new StringBuilder();
		for (TApp app : WebAppContext.getWebConfig().getApplist()) {
			// COMM is taken whenever it is configured, and the result keeps the configured order.
			// For example, configured COMM, A, B with B held gives yydm "COMM,B".
			if ("COMM".equals(app.getAppid()) || yydms.contains(app.getAppid())) {
				appList.add(app);
				// myAppMap only gains entries here; an app id already present is overwritten.
				user.getMyAppMap().put(app.getAppid(), app);
				if (yydm.length() > 0) {
					yydm.append(",");
				}
				yydm.append(app.getAppid());
			}
		}
		session.setAttribute("app_list", appList);
		session.setAttribute("yydm", yydm.toString());
	}

	/**
	 * 登录成功：执行业务系统扩展方法，跳转到首页
	 */
	public void loginSuccess(HttpServletResponse response, HttpServletRequest request) {
		// If the hook throws, no redirect is sent.
		new AppMethod().appMethod(request, response);
		try {
			// The IOException is wrapped because the method declares no checked exceptions.
			response.sendRedirect(request.getContextPath() + MAIN_PAGE);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each trimmed code is closed by slashes, so a search for "/code/" matches whole codes only.
	 * For example, "/10/" is not found in "/1010/".
	 */
	private static String join(List<String> list) {
		StringBuilder sb = new StringBuilder("/");
		for (String s : list) {
			sb.append(UtilComm.trim(s)).append("/");
		}
		return sb.toString();
	}
}
