/*
 * Runs the login, heartbeat, message-prompt, reminder and single-sign-on servlets on Spring mock
 * requests against the seeded data, checking redirects, forwards, msg attributes, session contents
 * and table rows. Every test reaches the servlets through call, which resets a request's
 * parameters and invokes service, so one request and its session can be reused for several calls;
 * login wraps call for court 320000. Tests that switch configuration flags restore them in finally
 * blocks.
 */
package tdh.frame.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpSessionBindingEvent;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import tdh.frame.FrameTestSupport;
import tdh.frame.api.sso.SingleSignOnTokenCheckOut;
import tdh.frame.api.sso.SingleSignOnTokenGenerate;
import tdh.frame.util.SysUtils;
import tdh.frame.web.context.ActiveUserUpdateServlet;
import tdh.frame.web.context.MsgPromptRequestServlet;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.context.WebConfig;
import tdh.frame.web.context.WebSessionAttributeBindingListener;
import tdh.frame.xtgl.service.IPglService;
import tdh.framework.dao.springjdbc.JdbcTemplateExt;
import tdh.security.lic.License;

/** 登录、心跳、消息提示与单点登录令牌：经 servlet 走通 */
public class LoginTest {

	/**
	 * Parameters alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException;
	 * earlier parameters are removed first because tests pass the same request, and so the same
	 * session, to several calls.
	 */
	private static MockHttpServletResponse call(HttpServlet servlet, MockHttpServletRequest request, String... params) throws Exception {
		request.setMethod("POST");
		request.removeAllParameters();
		for (int i = 0; i < params.length; i += 2)
			request.setParameter(params[i], params[i + 1]);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	/**
	 * Keeps the response as the request attribute response, so a caller gets both the redirect or
	 * forward and the session from the one returned request.
	 */
	private static MockHttpServletRequest login(String yhid, String yhkl) throws Exception {
		MockHttpServletRequest request = FrameTestSupport.request();
		MockHttpServletResponse response = call(new LoginServlet(), request, "fydm", "320000", "yhid", yhid, "yhkl", yhkl);
		request.setAttribute("response", response);
		return request;
	}

	private static JdbcTemplateExt jdbc() throws Exception {
		return FrameTestSupport.bean("FramejdbcTemplate");
	}

	@Test
	public void rightPasswordBuildsSessionAndGoesToMain() throws Exception {
		// Logging is on only around this login and is switched off in finally; the count check
		// below expects that login to have left a TU_XTJK row.
		FrameTestSupport.start();
		WebAppContext.getWebConfig().setLog(true);
		MockHttpServletRequest request;
		try {
			request = login("001", "123456");
		} finally {
			WebAppContext.getWebConfig().setLog(false);
		}
		assertTrue(jdbc().queryForInt("select count(*) from TU_XTJK where FYDM='320000' and YHDM='320000001'") > 0);
		// A correct password redirects to /main.jsp; user code 320000001 is court 320000 followed
		// by login id 001.
		assertEquals("/main.jsp", ((MockHttpServletResponse) request.getAttribute("response")).getRedirectedUrl());
		UserBean user = (UserBean) request.getSession().getAttribute("user");
		assertEquals("320000001", user.getYhdm());
		assertEquals("示例高级人民法院", user.getFy().getFymc());
		assertEquals("办公室", user.getDepart().getBmmc());
		assertEquals("/SYSADMIN/", user.getYhjs());
		assertTrue(user.getYhqx().contains("/1010/"));
		assertEquals("COMM", request.getSession().getAttribute("yydm"));
		assertEquals("320000001", request.getSession().getAttribute("yhdm"));
		assertTrue(user.getMyAppMap().containsKey("COMM"));
	}

	@Test
	public void loginStartsANewSession() throws Exception {
		MockHttpServletRequest request = FrameTestSupport.request();
		String before = request.getSession().getId();
		call(new LoginServlet(), request, "fydm", "320000", "yhid", "001", "yhkl", "123456");
		assertNotNull(request.getSession().getAttribute("user"));
		// The id differs from the one read before the call, so the login replaced the session
		// instead of reusing it.
		assertFalse(before.equals(request.getSession().getId()));
	}

	@Test
	public void wrongPasswordOrDisabledUserStaysOnLoginPage() throws Exception {
		MockHttpServletRequest request = login("001", "bad");
		assertEquals("/loginNew.jsp", ((MockHttpServletResponse) request.getAttribute("response")).getForwardedUrl());
		assertEquals("用户名或密码错误", request.getAttribute("msg"));
		assertNull(request.getSession().getAttribute("user"));

		// User 002 is disabled by setting SFJY to 1 and re-enabled in finally, so a failed
		// assertion does not leave it disabled for other tests.
		jdbc().update("update T_USER set SFJY='1' where YHDM='320000002'");
		try {
			request = login("002", "123456");
			assertEquals("该用户已被禁用", request.getAttribute("msg"));
			assertNull(request.getSession().getAttribute("user"));
		} finally {
			jdbc().update("update T_USER set SFJY='0' where YHDM='320000002'");
		}
	}

	@Test
	public void ipWhitelistRefusesOtherAddresses() throws Exception {
		FrameTestSupport.start();
		WebConfig conf = WebAppContext.getWebConfig();
		// Only 10.1.*.* is allowed for court 320000 and the test request's address lies outside
		// it, so with the range check on even a correct password is refused; flag and whitelist
		// are reset in finally.
		jdbc().update("insert into TU_YXIP(DM,YXIP,PXH) values('320000','10.1.*.*','1')");
		conf.setIpRangeCheck(true);
		try {
			assertEquals("当前IP地址不允许登录", login("001", "123456").getAttribute("msg"));
		} finally {
			conf.setIpRangeCheck(false);
			jdbc().update("delete from TU_YXIP");
		}
	}

	@Test
	public void caLoginBindsTheCertificateToOneUserOnly() throws Exception {
		// A LOGINCA code row switches the certificate check on: a login without cadm is refused,
		// the first user presenting CA-1 gets it bound, and a second user presenting CA-1 is
		// refused. Finally removes the switch and every binding in T_USER_CA.
		jdbc().update("insert into TS_DM(KIND,CODE,MC,SFJY) values('LOGINCA','999999','1','0')");
		try {
			assertEquals("请插入CA证书", login("001", "123456").getAttribute("msg"));
			MockHttpServletRequest request = FrameTestSupport.request();
			call(new LoginServlet(), request, "fydm", "320000", "yhid", "001", "yhkl", "123456", "cadm", "CA-1");
			assertEquals("320000001", ((UserBean) request.getSession().getAttribute("user")).getYhdm());
			request = FrameTestSupport.request();
			call(new LoginServlet(), request, "fydm", "320000", "yhid", "002", "yhkl", "123456", "cadm", "CA-1");
			assertEquals("该CA证书已被其他用户绑定", request.getAttribute("msg"));
		} finally {
			jdbc().update("delete from TS_DM where KIND='LOGINCA'");
			jdbc().update("delete from T_USER_CA");
		}
	}

	@Test
	public void ipWhitelistCourtTreeComesFromTheLicenceEndUser() throws Exception {
		MockHttpServletRequest request = login("001", "123456");
		// The license is set as an attribute on the object FrameTestSupport.start() returns and
		// removed in finally; the court tree built for the logged-in user must then contain court
		// 320000 with its name.
		FrameTestSupport.start().setAttribute(License.WEB_KEY, new License("FRAME", "320000"));
		try {
			IPglService ipgl = FrameTestSupport.bean("IPglService");
			String tree = ipgl.getDqfyTreeJson((UserBean) request.getSession().getAttribute("user")).toString();
			assertTrue(tree.contains("\"id\":\"320000\",\"text\":\"示例高级人民法院\""));
		} finally {
			FrameTestSupport.start().removeAttribute(License.WEB_KEY);
		}
	}

	@Test
	public void heartbeatCountsOnlineUsersOrExpires() throws Exception {
		FrameTestSupport.start();
		WebConfig conf = WebAppContext.getWebConfig();
		conf.setOnlineShow(true);
		conf.setIPWarn(true);
		try {
			MockHttpServletRequest request = login("001", "123456");
			// 容器在放入"user"时通知监听器
			new WebSessionAttributeBindingListener().attributeAdded(new HttpSessionBindingEvent(request.getSession(), "user",
					request.getSession().getAttribute("user")));
			// With both flags on, the session holding the user answers 1;0, while a fresh request
			// for the same userid answers expire; TU_LOGIN and TU_LOGININFO are emptied in
			// finally.
			assertEquals("1;0", call(new ActiveUserUpdateServlet(), request, "userid", "320000001").getContentAsString());
			assertEquals("expire", call(new ActiveUserUpdateServlet(), FrameTestSupport.request(), "userid", "320000001").getContentAsString());
		} finally {
			conf.setOnlineShow(false);
			conf.setIPWarn(false);
			jdbc().update("delete from TU_LOGIN");
			jdbc().update("delete from TU_LOGININFO");
		}
	}

	@Test
	public void promptPostedByAnAppIsCountedListedAndRead() throws Exception {
		MockHttpServletRequest request = login("002", "123456");
		SysUtils.insertIntoPrompts("COMM", "320000", "320000002", "请审批", "lcgl/sp.jsp");
		MsgPromptRequestServlet servlet = new MsgPromptRequestServlet();
		assertEquals("1", call(servlet, request, "opt", "check").getContentAsString());
		assertTrue(call(servlet, request, "opt", "listdy", "start", "0", "limit", "10").getContentAsString().contains("请审批"));
		call(servlet, request, "opt", "updateAll");
		assertEquals("0", call(servlet, request, "opt", "check").getContentAsString());
		jdbc().update("delete from T_MSG_PROMPTS");
	}

	/** 待办提醒：逐个询问 T_DLTS 配置的应用接口（本机 8080 上的替代服务），合并其 JSON 数组 */
	@Test
	public void remindersOfEachAppAreMerged() throws Exception {
		org.junit.Assume.assumeTrue(FrameTestSupport.url("/").startsWith("http://localhost:8080/"));
		MockHttpServletRequest request = login("001", "123456");
		String json = call(new tdh.frame.web.context.SysDltsAjaxRequestServlet(), request).getContentAsString();
		// The merged JSON must open a root array and carry the user's code and kd 300; the JSON
		// itself serves as the failure message.
		assertTrue(json, json.startsWith("{\"root\":[{") && json.contains("\"yhdm\":\"320000001\"") && json.contains("\"kd\":300"));
	}

	@Test
	public void ssoTokenIsGeneratedAndCheckedOutIntoASession() throws Exception {
		MockHttpServletRequest caller = FrameTestSupport.request();
		// A wrong client key yields a JSON result message instead of a token; the same caller then
		// obtains tokenid with the configured key.
		assertEquals("{\"result\":\"CLIENT_KEY验证失败\"}", call(new SingleSignOnTokenGenerate(), caller,
				"fydm", "320000", "userid", "002", "clientkey", "WRONG").getContentAsString());
		String json = call(new SingleSignOnTokenGenerate(), caller, "fydm", "320000", "userid", "002", "clientkey", "DEMO-CLIENT-KEY")
				.getContentAsString();
		String tokenid = net.sf.json.JSONObject.fromObject(json).getString("tokenid");

		MockHttpServletRequest browser = FrameTestSupport.request();
		// The token is checked out on a separate request and so a separate session, which ends up
		// holding user 002 with application COMM.
		assertEquals("登录成功", call(new SingleSignOnTokenCheckOut(), browser, "tokenid", tokenid, "forword", "login", "admin", "1").getContentAsString());
		assertEquals("320000002", ((UserBean) browser.getSession().getAttribute("user")).getYhdm());
		assertFalse("普通用户不因 admin=1 成为超级用户", ((UserBean) browser.getSession().getAttribute("user")).isAdmin());
		assertEquals("COMM", browser.getSession().getAttribute("yydm"));
	}
}
