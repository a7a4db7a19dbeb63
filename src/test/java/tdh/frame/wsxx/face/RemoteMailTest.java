/*
 * Tests message delivery between this instance and the PeerCourt instance, reusing login and jdbc
 * from WsxxTest. Each test repoints WEBADDR in SOA_WSXX_REMOTE to decide where pushes go, and its
 * finally block restores the value other tests rely on. FSZT on SOA_WSXX_SJX shows the push state.
 * It reads '0' while waiting for an address, '1' after the first failed attempt, '2' after a timer
 * retry, and 'Y' once delivered.
 */
package tdh.frame.wsxx.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import tdh.frame.FrameTestSupport;
import tdh.frame.wsxx.WsxxTest;
import tdh.frame.wsxx.service.WsxxService;

/** 法院间消息：推送到另一实例的对端法院并收回阅读回执；对端不可达时推送失败计数并由定时器重试；接收阅读回执（密钥不符则拒绝） */
public class RemoteMailTest {

	@AfterClass
	public static void stopPeer() throws Exception {
		PeerCourt.stop();
	}

	@Test
	public void pushToThePeerCourtWhichReadsIt() throws Exception {
		JdbcTemplate jdbc = WsxxTest.jdbc();
		String peer = PeerCourt.url();
		// The cast works because DataSource is a javax type shared through the parent loader, even
		// though the object comes from the peer's loader.
		JdbcTemplate b = new JdbcTemplate((DataSource) PeerCourt.bean("FramedataSource"));
		// The peer's 320100 row points back here so that its read receipt returns to this
		// instance. Here the 320000 row is cleared so that the first push has no target.
		b.update("update SOA_WSXX_REMOTE set WEBADDR=? where FYDM='320100'", FrameTestSupport.url(""));
		jdbc.update("update SOA_WSXX_REMOTE set WEBADDR=null where FYDM='320000'");
		try {
			File f = File.createTempFile("wsxx", ".txt");
			FileUtils.writeStringToFile(f, "附件内容", "UTF-8");
			Map<String, String> map = new HashMap<String, String>();
			// A remote recipient is written as mbry1_ followed by yhdm, name and court code,
			// separated by underscores.
			map.put("jsr", "mbry1_320100001_王五_320100");
			map.put("jsrtxt", "王五");
			map.put("zhut", "到对端");
			map.put("nr", "正文");
			WsxxService ws = FrameTestSupport.bean("WsxxService");
			assertTrue(ws.sendMail_new(WsxxTest.login("320000001"), map, new String[] { "说明.txt|" + f.getPath() }));
			String lshm = jdbc.queryForObject("select LSHM from SOA_WSXX_FJX where ZHUT='到对端'", String.class);
			// The test waits for any push thread started by the send, so FSZT is checked only
			// after that attempt ends.
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t instanceof MailPushOnceThread)
					t.join();
			String a = "select FSZT from SOA_WSXX_SJX where LSHM='" + lshm + "'";
			assertEquals("0", jdbc.queryForObject(a, String.class)); // 尚无对端地址：待定时器推送
			jdbc.update("update SOA_WSXX_REMOTE set WEBADDR=? where FYDM='320000'", peer);
			// Running the timer by hand retries the waiting row synchronously, so the result can
			// be asserted at once.
			new MailPushTimer().run();
			assertEquals("Y", jdbc.queryForObject(a, String.class));
			String sjx = "select %s from SOA_WSXX_SJX where LSHM='" + lshm + "' and JSRR='320100001'";
			assertEquals("5", b.queryForObject(String.format(sjx, "FSZT"), String.class));
			assertEquals("附件内容", new String(b.queryForObject("select XXFJ from SOA_WSXX_FJ where LSHM=? and XH='01'", byte[].class, lshm), "UTF-8"));
			int xh = b.queryForInt(String.format(sjx, "XH"));
			// The read must run through call so that the peer's context loader is in place.
			// int.class matches sjxRead's primitive parameter.
			assertEquals("2", PeerCourt.call("WsxxDwrService", "sjxRead", new Class<?>[] { String.class, int.class }, lshm, xh));
			// The receipt is sent in the background. The loop polls up to 100 times at 100 ms
			// intervals, about 10 s in total, until the peer shows 'Y'.
			for (int i = 0; i < 100 && !"Y".equals(b.queryForObject(String.format(sjx, "FSZT"), String.class)); i++)
				Thread.sleep(100);
			assertEquals("Y", b.queryForObject(String.format(sjx, "FSZT"), String.class));
			// The receipt has set the sender's row here to read.
			assertEquals("1", jdbc.queryForObject("select JSBZ from SOA_WSXX_SJX where LSHM='" + lshm + "'", String.class));
		} finally {
			jdbc.update("update SOA_WSXX_REMOTE set WEBADDR='http://localhost:8110/frame' where FYDM='320000'");
		}
	}

	@Test
	public void failedPushIsRetriedByTheTimer() throws Exception {
		JdbcTemplate jdbc = WsxxTest.jdbc();
		// Nothing listens on port 1, so the push fails.
		jdbc.update("update SOA_WSXX_REMOTE set WEBADDR='http://localhost:1/frame' where FYDM='320000'");
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("jsr", "mbry1_320100001_王五_320100");
			map.put("jsrtxt", "王五");
			map.put("zhut", "跨院推送");
			map.put("nr", "正文");
			WsxxService ws = FrameTestSupport.bean("WsxxService");
			ws.sendMail_new(WsxxTest.login("320000001"), map, null);
			String lshm = jdbc.queryForObject("select LSHM from SOA_WSXX_FJX where ZHUT='跨院推送'", String.class);
			String sql = "select FSZT from SOA_WSXX_SJX where LSHM='" + lshm + "'";
			// The background push needs time; the loop waits up to about 10 s for FSZT to leave
			// '0'.
			for (int i = 0; i < 100 && "0".equals(jdbc.queryForObject(sql, String.class)); i++)
				Thread.sleep(100);
			assertEquals("1", jdbc.queryForObject(sql, String.class));
			new MailPushTimer().run();
			assertEquals("2", jdbc.queryForObject(sql, String.class));
		} finally {
			jdbc.update("update SOA_WSXX_REMOTE set WEBADDR='http://localhost:8110/frame' where FYDM='320000'");
		}
	}

	@Test
	public void readReceiptWithAWrongKeyIsRefused() throws Exception {
		FrameTestSupport.start();
		JdbcTemplate jdbc = WsxxTest.jdbc();
		// A delivered, unread row that a valid receipt would update.
		jdbc.update("insert into SOA_WSXX_SJX(LSHM,XH,SFRR,JSRR,JSBZ,FSZT,MBFY,FYDM) values('320000R0001',1,'320000001','320100001','2','Y','320100','320000')");
		String soa = "<REQUEST><SOA_WSXX_SJX><LSHM>320000R0001</LSHM><XH>1</XH><JSRQ>20240102</JSRQ><JSSJ>10:00:00</JSSJ></SOA_WSXX_SJX></REQUEST>";
		// start is called first so that the servlet context it returns exists for the mock
		// request.
		MockHttpServletRequest request = new MockHttpServletRequest(FrameTestSupport.start(), "POST", "/RevcRemoteFeedBack");
		request.addParameter("soa", soa);
		request.addParameter("caKey", "WRONG");
		MockHttpServletResponse response = new MockHttpServletResponse();
		new RevcRemoteFeedBackServlet().doPost(request, response);
		// The wrong key is answered with 404, and the row stays unread.
		assertEquals(404, response.getStatus());
		assertEquals("2", jdbc.queryForObject("select JSBZ from SOA_WSXX_SJX where LSHM='320000R0001'", String.class));
	}
}
