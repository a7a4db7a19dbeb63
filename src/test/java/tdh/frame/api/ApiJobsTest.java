/*
 * Exercises the running application's outside interfaces through several routes: CommService
 * through an XFire SOAP client, organisation sync pushes, the directory servlet over HTTP, and the
 * messenger database written through MsgFunc. The tests rely on court 320000, users such as
 * 320000001 and 320000002, and department 32000001 in the test data.
 */
package tdh.frame.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.realoa.MessengerStandIn;

import org.codehaus.xfire.client.Client;
import org.junit.Assume;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

import tdh.frame.FrameTestSupport;
import tdh.frame.common.EasyHttpClient;
import tdh.frame.common.UserBean;
import tdh.frame.message.MsgDBConnection;
import tdh.frame.message.MsgFunc;
import tdh.frame.system.TsFymc;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.xtgl.service.XtglDwrService;
import tdh.security.encryption.Base64Helper;

/** 接口：CommService（网上消息、即时通讯、短信）、组织机构同步推送、目录查询、即时通讯库 */
public class ApiJobsTest {

	/**
	 * Builds a new client from the WSDL on each call and returns only the first element of the
	 * reply array.
	 */
	private static Object call(String method, Object... args) throws Exception {
		return new Client(new URL(FrameTestSupport.url("/ws/CommService?wsdl"))).invoke(method, args)[0];
	}

	@Test
	public void commServiceOverSoap() throws Exception {
		JdbcTemplate jdbc = FrameTestSupport.bean("jdbcTemplate");
		// Recipients travel as a comma-wrapped list. "0" is the success reply, and exactly one row
		// for 320000002 must land in SOA_WSXX_SJX.
		assertEquals("0", call("sendMail", "320000", "320000001", ",320000002,", "接口消息", "经 SOAP 发送"));
		assertEquals(1, jdbc.queryForInt("select count(*) from SOA_WSXX_SJX where JSRR='320000002' and ZHUT='接口消息'"));
		// sendMsg returns a serial number, which getMsgStatus then reports as "1".
		String lsh = (String) call("sendMsg", "320000", "SPXT", "320000001", "13900000003", "短信", "");
		assertEquals("1", call("getMsgStatus", lsh));
	}

	@Test
	public void messengerNoticeOverSoap() throws Exception {
		// Messenger.properties 指向本机 8080 上的替代服务
		Assume.assumeTrue(FrameTestSupport.url("/").startsWith("http://localhost:8080/"));
		assertEquals("0", call("sendTDHMessage", "320000", "320000002", "通知", "明天上午开会"));
		String[] last = MessengerStandIn.getMessages().get(MessengerStandIn.getMessages().size() - 1);
		assertEquals("320000002|明天上午开会", last[0] + "|" + last[2]);
		// A court with no messenger setup answers "1".
		assertEquals("1", call("sendTDHMessage", "999999", "320000002", "通知", "没有配置的法院"));
	}

	@Test
	public void savingADepartmentPushesItToEachSyncTarget() throws Exception {
		JdbcTemplate jdbc = FrameTestSupport.bean("jdbcTemplate");
		// Sets receiver mode CLFS to 1 and adds two enabled targets (SFJY 0): LX 1 is the SOAP
		// service and LX 2 the HTTP servlet, both on this same server.
		jdbc.update("delete from TS_DM where KIND='SYNC'");
		jdbc.update("insert into TS_DM(KIND,CODE,MC) values('SYNC','CLFS','1')");
		jdbc.update("insert into T_APP_SYN(WSDL,LX,SFJY) values(?,'1','0')", FrameTestSupport.url("/ws/TDHSyncWebService?wsdl"));
		jdbc.update("insert into T_APP_SYN(WSDL,LX,SFJY) values(?,'2','0')", FrameTestSupport.url("/TDHSyncHttpService"));
		// Binds to the thread a request whose session holds a user of court 320000.
		MockHttpServletRequest request = FrameTestSupport.request();
		UserBean user = new UserBean();
		user.setYhdm("320000001");
		TsFymc fy = new TsFymc();
		fy.setFydm("320000");
		user.setFy(fy);
		request.getSession().setAttribute("user", user);
		// Sync is on only inside the try; finally switches it off and deletes every target so
		// later tests push nothing.
		WebAppContext.getWebConfig().setSync(true);
		try {
			XtglDwrService dwr = FrameTestSupport.bean("XtglDwrService");
			assertEquals("true", dwr.saveBmDetail("optype=edit&bmdm=32000001&bmmc=办公室&deptid=&pxhStr=1&sfjy=0"));
		} finally {
			WebAppContext.getWebConfig().setSync(false);
			jdbc.update("delete from T_APP_SYN");
		}
		// One update log row per target, each with result 1.
		assertEquals(2, jdbc.queryForInt("select count(*) from T_DEPART_SYN where BMDM='32000001' and CZLX='update' and CLJG='1'"));
	}

	@Test
	public void directoryAnswersOnlyTheSharedKey() throws Exception {
		Map<String, String> args = new HashMap<String, String>();
		args.put("infoType", "bm");
		// With the shared key, the answer holds the Base64 form of the department name. Any other
		// key gets the bare reply "404".
		args.put("caKey", "YOUR_CA_KEY");
		args.put("queryKey", "320000");
		assertTrue(EasyHttpClient.post(FrameTestSupport.url("/TDHSysInfoSupportService"), args).contains(Base64Helper.encode("办公室")));
		args.put("caKey", "WRONG");
		assertEquals("404", EasyHttpClient.post(FrameTestSupport.url("/TDHSysInfoSupportService"), args));
	}

	@Test
	public void instantMessageIsWrittenToTheMessengerDatabase() throws Exception {
		// MsgFunc is called directly rather than through a request, so the application is started
		// explicitly first.
		FrameTestSupport.start();
		new MsgFunc().sendMsg(MsgDBConnection.FROM_USER, "320000097", "您收到1封新邮件", "0");
		java.sql.Connection conn = MsgDBConnection.getConnection();
		// The connection is closed in finally even when an assertion fails.
		try {
			java.sql.ResultSet rs = conn.createStatement().executeQuery("select sender,messagestr from textmessages where receiver='320000097'");
			assertTrue(rs.next());
			assertEquals(MsgDBConnection.FROM_USER, rs.getString(1));
			assertTrue(rs.getString(2).contains("您收到1封新邮件"));
		} finally {
			conn.close();
		}
	}
}
