package tdh.frame.api.ws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.codehaus.xfire.client.Client;
import org.junit.Test;

import tdh.frame.FrameTestSupport;
import tdh.frame.system.TUser;
import tdh.frame.web.util.TDHSecurity;
import tdh.framework.dao.springjdbc.JdbcTemplateExt;

/** SOAP（/ws/*）：WSDL、XFire 客户端推送人员、Axis 客户端查询待办 */
public class SoapServicesTest {

	@Test
	public void wsdlIsServed() throws Exception {
		InputStream in = new URL(FrameTestSupport.url("/ws/TDHSyncWebService?wsdl")).openStream();
		String wsdl = IOUtils.toString(in, "UTF-8");
		in.close();
		// The WSDL must name the operation and carry the service namespace.
		assertTrue(wsdl.contains("TDHSyncDepart") && wsdl.contains("http://ws.api.frame.tdh/"));
	}

	@Test
	public void xfireClientPushesAUserWithPhoto() throws Exception {
		JdbcTemplateExt jdbc = FrameTestSupport.bean("FramejdbcTemplate");
		jdbc.update("delete from TS_DM where KIND='SYNC'");
		jdbc.update("insert into TS_DM(KIND,CODE,MC) values('SYNC','CLFS','1')");
		TUser user = new TUser();
		user.setDwdm("320000");
		user.setYhdm("320000081");
		user.setYhid("081");
		user.setYhxm("赵六");
		user.setYhkl(TDHSecurity.convPass("081", "secret", 1));
		user.setYhbm("32000001");
		user.setBs(65581L);
		user.setSfjy("0");
		byte[] photo = { 1, 2, 3, 4 };
		String wsdl = FrameTestSupport.url("/ws/TDHSyncWebService?wsdl");
		// The photo bytes are stored as YHZP. The password is sent already converted and is stored
		// unchanged.
		String rtn = new XfireClient().synTUser("insert", user, photo, null, wsdl);
		assertTrue(rtn, rtn.contains("<result>0</result>"));
		Map<String, Object> row = jdbc.queryForMap("select YHXM,YHKL,YHZP from T_USER where YHDM='320000081'");
		assertEquals("赵六", row.get("YHXM"));
		assertEquals(TDHSecurity.convPass("081", "secret", 1), row.get("YHKL"));
		assertArrayEquals(photo, (byte[]) row.get("YHZP"));
		// Pushing the same user again answers 109.
		rtn = new XfireClient().synTUser("insert", user, null, null, wsdl);
		assertTrue(rtn, rtn.contains("<result>109</result>"));
	}

	@Test
	public void xfireClientDeleteDisablesTheUser() throws Exception {
		JdbcTemplateExt jdbc = FrameTestSupport.bean("FramejdbcTemplate");
		jdbc.update("delete from TS_DM where KIND='SYNC'");
		jdbc.update("insert into TS_DM(KIND,CODE,MC) values('SYNC','CLFS','1')");
		jdbc.update("insert into T_USER(YHDM,DWDM,YHID,YHXM,SFJY) values('320000082','320000','082','钱七','0')");
		TUser user = new TUser();
		user.setDwdm("320000");
		user.setYhdm("320000082");
		user.setYhid("082");
		// A synced delete disables the user (SFJY '1') instead of removing the row.
		String rtn = new XfireClient().synTUser("delete", user, null, null, FrameTestSupport.url("/ws/TDHSyncWebService?wsdl"));
		assertTrue(rtn, rtn.contains("<result>0</result>"));
		assertEquals("1", jdbc.queryForObject("select SFJY from T_USER where YHDM='320000082'", String.class));
	}

	@Test
	public void axisClientReadsTheWorkList() throws Exception {
		// Axis1Client reads its endpoint from the ws.url property and prints to stdout. stdout is
		// captured and restored in finally so later tests print normally.
		System.setProperty("ws.url", FrameTestSupport.url("/ws/WorkflowService"));
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			Axis1Client.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString("UTF-8"), buf.toString("UTF-8").contains("\"status\":\"succ\""));
		// 未读网上消息
		JdbcTemplateExt jdbc = FrameTestSupport.bean("FramejdbcTemplate");
		// An unread message (JSBZ '0', DELE '0') for the pushed user, which getMyWsxxList must
		// return.
		jdbc.update("insert into SOA_WSXX_SJX(LSHM,XH,SFRR,ZHUT,FSRQ,FSSJ,JSRR,JSBZ,DELE) values('320000WS0001',1,'320000001','待读消息','20261201','09:00','320000081','0','0')");
		Object[] rtn = new Client(new URL(FrameTestSupport.url("/ws/WorkflowService?wsdl"))).invoke("getMyWsxxList", new Object[] { "320000081" });
		assertTrue((String) rtn[0], ((String) rtn[0]).contains("待读消息"));
	}
}
