/*
 * Calls TDHSyncHttpService in-process with mock POSTs. Their xml parameter carries a request
 * envelope wrapping a DEPART record, Base64-encoded inside CDATA. The TS_DM row KIND SYNC, CODE
 * CLFS picks the mode: 1 applies the change at once, 0 logs it in T_DEPART_SYN for later review,
 * and no row refuses it with 107. setUp deletes that row, so each test chooses its mode before
 * posting. Outcomes are read from <result>n</result> in the reply.
 */
package tdh.frame.api.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import tdh.frame.FrameTestSupport;
import tdh.frame.api.ws.SynService;
import tdh.frame.common.LoginServlet;
import tdh.frame.common.UserBean;
import tdh.frame.web.util.TDHSecurity;
import tdh.framework.dao.springjdbc.JdbcTemplateExt;
import tdh.security.encryption.Base64Helper;

/** 组织机构同步（接收方）：按 TS_DM(SYNC,CLFS) 直接处理、缓存待审或拒绝 */
public class TDHSyncHttpServiceTest {

	/**
	 * The template registered as FramejdbcTemplate in the Spring context.
	 */
	private JdbcTemplateExt jdbc;

	@Before
	public void setUp() throws Exception {
		jdbc = FrameTestSupport.bean("FramejdbcTemplate");
		jdbc.update("delete from TS_DM where KIND='SYNC'");
	}

	private String post(String method, String action, String bmdm, String bmmc) throws Exception {
		// Uses a default sort number of 5.
		return post(method, action, bmdm, bmmc, "5");
	}

	private String post(String method, String action, String bmdm, String bmmc, String pxh) throws Exception {
		// BMID is the department code from index 6 onward; for example, 32000091 gives 91. So bmdm
		// needs at least six characters.
		String body = "<DEPART><DWDM>320000</DWDM><BMDM>" + bmdm + "</BMDM><FBMDM></FBMDM><BMBS>65600</BMBS><BMID>" + bmdm.substring(6)
				+ "</BMID><BMMC>" + bmmc + "</BMMC><BMJC>" + bmmc + "</BMJC><PCFT></PCFT><SFJY>0</SFJY><PXH>" + pxh + "</PXH></DEPART>";
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><request><head><Identifier>peer</Identifier><action>" + action
				+ "</action><Base64>true</Base64></head><body><![CDATA[" + Base64Helper.encode(body) + "]]></body></request>";
		MockHttpServletRequest request = FrameTestSupport.request();
		request.setMethod("POST");
		request.addParameter("method", method);
		request.addParameter("xml", xml);
		MockHttpServletResponse response = new MockHttpServletResponse();
		// service is invoked directly, with no HTTP round trip; the reply is read from the mock
		// response.
		new TDHSyncHttpService().service(request, response);
		return response.getContentAsString();
	}

	private void mode(String clfs) {
		// Only inserts, so each test calls it at most once after setUp has cleared the row.
		jdbc.update("insert into TS_DM(KIND,CODE,MC) values('SYNC','CLFS',?)", clfs);
	}

	@Test
	public void applyModeInsertsAndRefusesADuplicate() throws Exception {
		mode("1");
		// In mode 1 the result is 0, the department exists at once and its log row has CLJG 1.
		// Posting the same insert again returns 109.
		assertTrue(post("TDHSyncDepart", "insert", "32000091", "立案庭").contains("<result>0</result>"));
		assertEquals("立案庭", jdbc.queryForObject("select BMMC from T_DEPART where BMDM='32000091'", String.class));
		assertEquals("1", jdbc.queryForObject("select CLJG from T_DEPART_SYN where BMDM='32000091'", String.class));
		assertTrue(post("TDHSyncDepart", "insert", "32000091", "立案庭").contains("<result>109</result>"));
		// 同步来的部门（无 LASTUPDATE）中的用户可以登录
		jdbc.update("insert into T_USER(YHDM,DWDM,YHID,YHXM,YHBM,SFJY,YHKL) values('320000091','320000','091','赵七','32000091','0',?)",
				TDHSecurity.convPass("091", "123456", 1));
		// The stored password came from convPass over yhid 091 and 123456, so logging in with that
		// pair passes.
		MockHttpServletRequest login = FrameTestSupport.request();
		login.setMethod("POST");
		login.addParameter("fydm", "320000");
		login.addParameter("yhid", "091");
		login.addParameter("yhkl", "123456");
		MockHttpServletResponse response = new MockHttpServletResponse();
		new LoginServlet().service(login, response);
		assertEquals("/main.jsp", response.getRedirectedUrl());
		assertEquals("立案庭", ((UserBean) login.getSession().getAttribute("user")).getDepart().getBmmc());
		// A synced delete disables the department (SFJY 1) rather than removing its row.
		assertTrue(post("TDHSyncDepart", "delete", "32000091", "立案庭").contains("<result>0</result>"));
		assertEquals("1", jdbc.queryForObject("select SFJY from T_DEPART where BMDM='32000091'", String.class));
	}

	@Test
	public void queueModeKeepsTheChangeUntilReviewed() throws Exception {
		mode("0");
		// Mode 0 still answers 0 but only logs the change, with CLJG 0; T_DEPART gets no row.
		assertTrue(post("TDHSyncDepart", "insert", "32000092", "执行局").contains("<result>0</result>"));
		assertEquals(0, jdbc.queryForInt("select count(*) from T_DEPART where BMDM='32000092'"));
		Map<String, Object> syn = jdbc.queryForMap("select LSH,CLJG from T_DEPART_SYN where BMDM='32000092'");
		assertEquals("0", syn.get("CLJG"));
		// A fresh bound request whose session carries the reviewer's yhxm.
		FrameTestSupport.request().getSession().setAttribute("yhxm", "系统管理员");
		SynService service = FrameTestSupport.bean("FrameSynService");
		// Reviewing by the log's LSH returns an empty string and applies the queued insert.
		assertEquals("", service.doSyncTDepart((String) syn.get("LSH")));
		assertEquals("执行局", jdbc.queryForObject("select BMMC from T_DEPART where BMDM='32000092'", String.class));
	}

	@Test
	public void refuseModeAndBadRequestsAnswerErrorCodes() throws Exception {
		// Without a CLFS row the push is refused with 107.
		assertTrue(post("TDHSyncDepart", "insert", "32000093", "x").contains("<result>107</result>"));
		mode("1");
		// The unknown action merge gives 105. A non-numeric PXH of "a" gives 103, and text that is
		// not XML gives 100.
		assertTrue(post("TDHSyncDepart", "merge", "32000093", "x").contains("<result>105</result>"));
		assertTrue(post("TDHSyncDepart", "insert", "32000093", "x", "a").contains("<result>103</result>"));
		MockHttpServletRequest request = FrameTestSupport.request();
		request.setMethod("POST");
		request.addParameter("method", "TDHSyncUser");
		request.addParameter("xml", "not xml");
		MockHttpServletResponse response = new MockHttpServletResponse();
		new TDHSyncHttpService().service(request, response);
		assertTrue(response.getContentAsString().contains("<result>100</result>"));
	}
}
