package tdh.frame.api.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import tdh.frame.FrameTestSupport;
import tdh.frame.xtgl.TDepart;
import tdh.framework.dao.springjdbc.JdbcTemplateExt;

/** SOAP（/ws/*）：WSDL、XFire 客户端推送组织机构、Axis 客户端查询待办 */
public class SoapServicesTest {

	@Test
	public void wsdlIsServed() throws Exception {
		InputStream in = new URL(FrameTestSupport.url("/ws/TDHSyncWebService?wsdl")).openStream();
		String wsdl = IOUtils.toString(in, "UTF-8");
		in.close();
		assertTrue(wsdl.contains("TDHSyncDepart") && wsdl.contains("http://ws.api.frame.tdh/"));
	}

	@Test
	public void xfireClientPushesADepartment() throws Exception {
		JdbcTemplateExt jdbc = FrameTestSupport.bean("FramejdbcTemplate");
		jdbc.update("delete from TS_DM where KIND='SYNC'");
		jdbc.update("insert into TS_DM(KIND,CODE,MC) values('SYNC','CLFS','1')");
		TDepart depart = new TDepart();
		depart.setDwdm("320000");
		depart.setBmdm("32000081");
		depart.setBmid("81");
		depart.setBmmc("研究室");
		depart.setBmbs(65581L);
		depart.setPxh(8);
		String rtn = new XfireClient().synTDepart("insert", depart, FrameTestSupport.url("/ws/TDHSyncWebService?wsdl"));
		assertTrue(rtn, rtn.contains("<result>0</result>"));
		assertEquals("研究室", jdbc.queryForObject("select BMMC from T_DEPART where BMDM='32000081'", String.class));
		rtn = new XfireClient().synTDepart("insert", depart, FrameTestSupport.url("/ws/TDHSyncWebService?wsdl"));
		assertTrue(rtn, rtn.contains("<result>109</result>"));
	}

	@Test
	public void axisClientReadsTheWorkList() throws Exception {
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
	}
}
