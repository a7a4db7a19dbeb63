/*
 * Runs the real HTTP stack end to end. It logs in through LoginServlet to get a session id, then
 * posts a raw DWR plain-call batch for RightsService.updateUserAuth. It checks both the callback
 * in the reply and the row written to T_USERAUTH. The batch nests references, so DWR must build a
 * TUserAuth holding a TUserAuthId from the dwr.xml signatures.
 */
package tdh.frame.xtgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import tdh.frame.FrameTestSupport;

/** 授权页面经 DWR 调用 RightsService（CGLIB 事务代理）：List 的元素按 dwr.xml 的签名转换 */
public class RightsDwrTest {

	/**
	 * With no cookie, post returns the JSESSIONID value from Set-Cookie. With a cookie, it sends
	 * the cookie and returns the whole response body decoded as UTF-8.
	 */
	private static String post(String path, String cookie, String type, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(FrameTestSupport.url(path)).openConnection();
		// Redirects are not followed, so the login's Set-Cookie header is read from the first
		// response.
		conn.setInstanceFollowRedirects(false);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", type);
		if (cookie != null)
			conn.setRequestProperty("Cookie", "JSESSIONID=" + cookie);
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		if (cookie == null)
			return conn.getHeaderField("Set-Cookie").replaceAll("JSESSIONID=([^;]*).*", "$1");
		// The \A delimiter makes Scanner return the whole stream as one token.
		return new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void grantsAUserRightThroughDwr() throws Exception {
		JdbcTemplate jdbc = FrameTestSupport.bean("jdbcTemplate");
		// Earlier rows are removed first so that the test can be repeated.
		jdbc.update("delete from T_USERAUTH where YHDM='320000098'");
		String session = post("/LoginServlet", null, "application/x-www-form-urlencoded", "fydm=320000&yhid=001&yhkl=123456");
		// Each c0-eN line defines one value, and reference:c0-eN points at another. Together they
		// build the list element, its id object and its string fields.
		String reply = post("/dwr/call/plaincall/RightsService.updateUserAuth.dwr", session, "text/plain",
				"callCount=1\npage=/frame/xtgl/qxgl.jsp\nhttpSessionId=" + session + "\nscriptSessionId=\n"
						+ "c0-scriptName=RightsService\nc0-methodName=updateUserAuth\nc0-id=0\n"
						+ "c0-param0=string:320000098\nc0-param1=Array:[reference:c0-e1]\n"
						+ "c0-e1=Object_TUserAuth:{id:reference:c0-e2, flag:reference:c0-e3}\n"
						+ "c0-e2=Object_TUserAuthId:{yhdm:reference:c0-e4, gndm:reference:c0-e5}\n"
						+ "c0-e3=string:1\nc0-e4=string:320000098\nc0-e5=string:1010\nbatchId=0\n");
		// The reply is passed as the failure message so that a DWR error text shows up.
		assertTrue(reply, reply.contains("_remoteHandleCallback('0','0',true)"));
		assertEquals("1", jdbc.queryForObject("select FLAG from T_USERAUTH where YHDM='320000098' and GNDM='1010'", String.class));
	}
}
