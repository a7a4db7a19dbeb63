/*
 * Drives the workflow-definition servlets end to end against the test database. Each test builds a
 * POST request through req(), which carries a logged-in user and the session yydm, runs a fresh
 * servlet through call(), and then checks the stored rows with JdbcTemplate queries. save() posts
 * a whole definition (LCDY plus one JSON array per child table) to SavelcServlet, and lcjy()
 * passes a type to LcjyServlet to set SFJY or delete a definition. upload() wraps exported XML in
 * a hand-built multipart body for ImportServlet, and a confirmed overwrite then goes through
 * ImportoverServlet. The yydm field is read each time req() runs, so a test that changes it
 * affects only the requests it builds afterwards.
 */
package tdh.frame.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.util.List;

import javax.servlet.http.HttpServlet;

import org.junit.After;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

import tdh.frame.FrameTestSupport;
import tdh.frame.common.UserBean;
import tdh.frame.system.TsFymc;
import tdh.frame.workflow.dao.WorkFlowTDepartDAO;
import tdh.frame.workflow.dao.WorkFlowTRoleDAO;
import tdh.frame.workflow.dao.WorkFlowTUserDAO;
import tdh.frame.workflow.model.WorkFlowTDepart;
import tdh.frame.workflow.model.WorkFlowTUser;
import tdh.frame.workflow.service.ExportServlet;
import tdh.frame.workflow.service.ImportServlet;
import tdh.frame.workflow.service.ImportoverServlet;
import tdh.frame.workflow.service.LcjyServlet;
import tdh.frame.workflow.service.SavelcServlet;
import tdh.frame.workflow.service.WorkflowService;

/** 流程定义：设计器保存、启用/停用/删除、导出与导入（经 servlet，管理员已登录） */
public class WorkflowDefinitionTest {

	/**
	 * Three nodes: p_0 carries the start page and zbxy, p_1 carries qxz, and p_255 has neither.
	 * After saving, the first test expects SIZE 600,800 on p_1 and null on p_255, and enabling a
	 * definition needs p_0's jsp.
	 */
	private static final String NODES = "[{jdbh:'p_0',jdmc:'开始',jsp:'/lc/start.jsp',zbxy:'10,10'},{jdbh:'p_1',jdmc:'审批',qxz:3},"
			+ "{jdbh:'p_255',jdmc:'结束'}]";

	/** 超时处理脚本（LC_JD/LC_ZJD.CSCLJB），由流程超时定时器执行 */
	private static final String CSCLJB = "call LC_CSCL(@lch, @slh, @jdbh, @fydm)";

	/**
	 * Not final, so importRefusesOtherCourtOtherAppAndDoctype can switch the application to XTGL
	 * before its last upload.
	 */
	private String yydm = "SPXT";

	/**
	 * Runs after each test whether it passed or failed, and scans the webapp's parent directory by
	 * name prefix.
	 */
	@After
	public void cleanTemp() {
		// ImportServlet 的 getRealPath("/")+"temp\\" 在 Linux 上落在 webapp 旁
		for (File f : new File(FrameTestSupport.WEBAPP).getParentFile().listFiles())
			if (f.getName().startsWith("webapptemp"))
				f.delete();
	}

	/**
	 * Each servlet is a new instance, so init must run before service. The config wraps the shared
	 * context from FrameTestSupport.start(). The whole response is returned so that callers can
	 * read either the body or the headers.
	 */
	private MockHttpServletResponse call(HttpServlet servlet, MockHttpServletRequest req) throws Exception {
		servlet.init(new MockServletConfig(FrameTestSupport.start()));
		MockHttpServletResponse resp = new MockHttpServletResponse();
		servlet.service(req, resp);
		return resp;
	}

	/**
	 * Every request is a POST from user 320000001 of court 320000, with the current yydm in the
	 * session. kv holds alternating name/value pairs, so an odd count fails at kv[i + 1].
	 */
	private MockHttpServletRequest req(String... kv) throws Exception {
		MockHttpServletRequest r = FrameTestSupport.request();
		r.setMethod("POST");
		UserBean user = new UserBean();
		user.setYhdm("320000001");
		TsFymc fy = new TsFymc();
		fy.setFydm("320000");
		user.setFy(fy);
		r.getSession().setAttribute("user", user);
		r.getSession().setAttribute("yydm", yydm);
		for (int i = 0; i < kv.length; i += 2)
			r.addParameter(kv[i], kv[i + 1]);
		return r;
	}

	/**
	 * The LCDY object is built by prefixing lch, so lcdy "lcbt:'x'" becomes
	 * {lch:'SPXT_10001',lcbt:'x'}. Each child array holds exactly one row, which is why a first
	 * save leaves a count of 1 in every child table. The body is "OK" on success.
	 */
	private String save(String lch, String lcdy, String nodes, boolean isNew) throws Exception {
		return call(new SavelcServlet(), req("LCDY", "{lch:'" + lch + "'," + lcdy + "}", "LCJD", nodes,
				"LCZJD", "[{jdbh:'z_1',jdmc:'组节点',cscljb:'" + CSCLJB + "'}]", "LCTBJD", "[{jdbh:'t_1',qqlx:'1'}]",
				"LCXPX", "[{jdbh:'x_1',zbxy:'108,208'}]", "LCZYX", "[{zyxbh:'l_1',ksjd:'p_0',jsjd:'p_1'}]",
				"LCQJBL", "[{blmc:'ts',bllx:'1',mc:'天数'}]", "LCJDSX", "[{jdbh:'p_1',xh:1,mc:'属性'}]",
				"LCGLJD", "[{jdbh:'g_1',jdmc:'关联',gljd:'SPXT_10009'}]", "isNew", String.valueOf(isNew), "lclx", "1"))
				.getContentAsString();
	}

	/**
	 * Judging by the tests, type "1" sets SFJY to 1, "0" sets it to 0, and "del" removes the
	 * definition with an empty reply.
	 */
	private String lcjy(String lch, String type) throws Exception {
		return call(new LcjyServlet(), req("lch", lch, "type", type)).getContentAsString();
	}

	private JdbcTemplate db() throws Exception {
		return FrameTestSupport.bean("jdbcTemplate");
	}

	/**
	 * queryForObject needs exactly one row and one column, so every query here pins LCH, and JDBH
	 * where needed.
	 */
	private Object one(String sql, Object... args) throws Exception {
		return db().queryForObject(sql, args, Object.class);
	}

	/**
	 * The table name is concatenated in, and rows are always limited to court 320000.
	 */
	private int count(String table, String lch) throws Exception {
		return db().queryForInt("select count(*) from " + table + " where LCH=? and FYDM='320000'", lch);
	}

	/**
	 * Builds a one-part multipart body with boundary XB and field name file. The servlet's reply
	 * is URL-encoded, so it is decoded as UTF-8 before the tests match on it.
	 */
	private String upload(byte[] xml) throws Exception {
		MockHttpServletRequest r = req();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--XB\r\nContent-Disposition: form-data; name=\"file\"; filename=\"lc.xml\"\r\n"
				+ "Content-Type: text/xml\r\n\r\n").getBytes("UTF-8"));
		body.write(xml);
		body.write("\r\n--XB--\r\n".getBytes("UTF-8"));
		r.setContentType("multipart/form-data; boundary=XB");
		r.setContent(body.toByteArray());
		return URLDecoder.decode(call(new ImportServlet(), r).getContentAsString(), "UTF-8");
	}

	@Test
	public void saveNewDefinitionThenSaveItEdited() throws Exception {
		assertEquals("OK", save("SPXT_10001", "lcbt:'请假',sfjy:false,syst:'0'", NODES, true));
		// sfjy:false is stored as "0".
		assertEquals("0", one("select SFJY from LC_DY where LCH='SPXT_10001'"));
		assertEquals("1", one("select LCLX from LC_DY where LCH='SPXT_10001'"));
		assertEquals("600,800", one("select SIZE from LC_JD where LCH='SPXT_10001' and JDBH='p_1'"));
		assertNull(one("select SIZE from LC_JD where LCH='SPXT_10001' and JDBH='p_255'"));
		// The link row's zbxy '108,208' is stored as "00100,00200", so the servlet rewrites
		// coordinates rather than copying them.
		assertEquals("00100,00200", one("select ZBXY from LC_XPX where LCH='SPXT_10001'"));
		assertEquals(3, count("LC_JD", "SPXT_10001"));
		for (String t : new String[] { "LC_ZJD", "LC_TBJD", "LC_ZYX", "LC_QJBL", "LC_JDSX", "LC_GLJD" })
			assertEquals(t, 1, count(t, "SPXT_10001"));
		// 再次保存（编辑后）：先删后存
		assertEquals("OK", save("SPXT_10001", "lcbt:'请假（改）',sfjy:'1'", "[{jdbh:'p_0',jsp:'/lc/start.jsp',cscljb:'" + CSCLJB + "'}]", false));
		// CSCLJB reaches both LC_JD and LC_ZJD, each from its own JSON field.
		assertEquals(CSCLJB, one("select CSCLJB from LC_JD where LCH='SPXT_10001' and JDBH='p_0'"));
		assertEquals(CSCLJB, one("select CSCLJB from LC_ZJD where LCH='SPXT_10001' and JDBH='z_1'"));
		assertEquals("请假（改）", one("select LCBT from LC_DY where LCH='SPXT_10001'"));
		assertEquals("1", one("select SFJY from LC_DY where LCH='SPXT_10001'"));
		assertEquals(1, count("LC_JD", "SPXT_10001"));
		// 后面的数组保存失败（关联流程号超出列宽）时，原定义不丢
		assertEquals("", call(new SavelcServlet(), req("LCDY", "{lch:'SPXT_10001',lcbt:'未存'}", "LCJD", NODES, "LCZJD", "[]",
				"LCTBJD", "[]", "LCXPX", "[]", "LCZYX", "[]", "LCQJBL", "[]", "LCJDSX", "[]",
				"LCGLJD", "[{jdbh:'g_1',gljd:'SPXT_1000900000000000000'}]", "isNew", "false", "lclx", "1")).getContentAsString());
		assertEquals("请假（改）", one("select LCBT from LC_DY where LCH='SPXT_10001'"));
		assertEquals(1, count("LC_JD", "SPXT_10001"));
	}

	@Test
	public void startNodeWithoutPageIsSavedDisabledAndCannotBeEnabled() throws Exception {
		// sfjy '0' is requested, yet the stored value is "1" because p_0 has no jsp. lcjy type "0"
		// is then refused with the missing-page message.
		save("SPXT_10002", "lcbt:'无发起页',sfjy:'0'", "[{jdbh:'p_0',jdmc:'开始'}]", true);
		assertEquals("1", one("select SFJY from LC_DY where LCH='SPXT_10002'"));
		assertEquals("该流程的开始节点没有定义发起的JSP页面", lcjy("SPXT_10002", "0"));
	}

	@Test
	public void enableDisableDelete() throws Exception {
		// NODES gives p_0 a jsp, so both switches succeed here.
		save("SPXT_10003", "lcbt:'启停'", NODES, true);
		assertEquals("操作成功！", lcjy("SPXT_10003", "1"));
		assertEquals("1", one("select SFJY from LC_DY where LCH='SPXT_10003'"));
		assertEquals("操作成功！", lcjy("SPXT_10003", "0"));
		assertEquals("0", one("select SFJY from LC_DY where LCH='SPXT_10003'"));
		assertEquals("", lcjy("SPXT_10003", "del")); // 删除不回消息
		// After "del", the definition, node and link rows are all gone, so the sum of the three
		// counts is 0.
		assertEquals(0, count("LC_DY", "SPXT_10003") + count("LC_JD", "SPXT_10003") + count("LC_GLJD", "SPXT_10003"));
	}

	@Test
	public void systemFlowCannotBeSwitched() throws Exception {
		// syst:true marks the definition so that lcjy refuses to switch it.
		save("SPXT_10004", "lcbt:'系统',syst:true", NODES, true);
		assertEquals("选定的流程为系统流程，不能操作！", lcjy("SPXT_10004", "1"));
	}

	@Test
	public void exportThenImportWithOverwriteConfirm() throws Exception {
		save("SPXT_10005", "lcbt:'导出'", NODES, true);
		MockHttpServletResponse resp = call(new ExportServlet(), req("lch", "SPXT_10005"));
		// The download file name is the flow number plus .xml.
		assertEquals("attachment;filename=SPXT_10005.xml", resp.getHeader("Content-Disposition"));
		byte[] xml = resp.getContentAsByteArray();
		// The export is GBK-encoded. It contains ajlx as a variable even though the saved LCQJBL
		// row was ts.
		String text = new String(xml, "GBK");
		assertTrue(text, text.contains("<lcbt>导出</lcbt>") && text.contains("<jsp>/lc/start.jsp</jsp>")
				&& text.contains("<blmc>ajlx</blmc>"));
		// 流程已存在：询问是否覆盖，确认后导入
		String msg = upload(xml);
		// The flow already exists, so the import stops with ASK and names a stored temp file
		// instead of writing.
		assertTrue(msg, msg.startsWith("{success:true,msg:'ASK',file:'IMPORTLC"));
		// Takes the text between file:' and the closing '}; for example, …,file:'IMPORTLCabc'}
		// yields IMPORTLCabc.
		String file = msg.substring(msg.indexOf("file:'") + 6, msg.length() - 2);
		// Changes the title and drops node p_1 so that the following assertions prove the
		// confirmed import rewrote both.
		db().update("update LC_DY set LCBT='x' where LCH='SPXT_10005'");
		db().update("delete from LC_JD where LCH='SPXT_10005' and JDBH='p_1'");
		assertEquals("流程导入成功", call(new ImportoverServlet(), req("file", file, "lch", "SPXT_10005")).getContentAsString());
		assertEquals("导出", one("select LCBT from LC_DY where LCH='SPXT_10005'"));
		assertEquals(3, count("LC_JD", "SPXT_10005"));
		// 流程不存在：直接导入
		lcjy("SPXT_10005", "del");
		assertTrue(upload(xml).contains("msg:'OK'"));
		assertEquals("/lc/start.jsp", one("select JSP from LC_JD where LCH='SPXT_10005' and JDBH='p_0'"));
		assertEquals(1, count("LC_GLJD", "SPXT_10005"));
	}

	@Test
	public void importRefusesOtherCourtOtherAppAndDoctype() throws Exception {
		save("SPXT_10006", "lcbt:'拒绝'", NODES, true);
		String text = new String(call(new ExportServlet(), req("lch", "SPXT_10006")).getContentAsByteArray(), "GBK");
		// A changed fydm in the XML is refused as belonging to another court.
		assertTrue(upload(text.replace("<fydm>320000</fydm>", "<fydm>110000</fydm>").getBytes("GBK"))
				.contains("您导入的不是当前法院的流程"));
		// An inline DOCTYPE with an entity makes parsing fail with the read error.
		assertTrue(upload(text.replace("<LCXX>", "<!DOCTYPE LCXX [<!ENTITY x \"y\">]><LCXX>").getBytes("GBK"))
				.contains("读取XML文件出错"));
		// The same file is refused once the session application differs from the exported one.
		yydm = "XTGL";
		assertTrue(upload(text.getBytes("GBK")).contains("该流程不属于当前应用"));
	}

	@Test
	public void participantPickersAndPalettes() throws Exception {
		req();
		List<WorkFlowTDepart> departs = ((WorkFlowTDepartDAO) FrameTestSupport.bean("WorkFlowTDepartDAO")).findAll();
		assertEquals("办公室", departs.get(0).getBmmc());
		List<WorkFlowTUser> users = ((WorkFlowTUserDAO) FrameTestSupport.bean("WorkFlowTUserDAO")).findByYhbm("32000001");
		// The last user returned must belong to 32000001, and the size must match a direct count,
		// so findByYhbm returns every user of that department.
		assertTrue(users.toString(), users.size() > 0 && "32000001".equals(users.get(users.size() - 1).getYhbm()));
		assertEquals(users.size(), FrameTestSupport.<org.springframework.jdbc.core.JdbcTemplate> bean("jdbcTemplate").queryForInt("select count(*) from T_USER where YHBM='32000001'"));
		WorkFlowTRoleDAO roles = FrameTestSupport.bean("WorkFlowTRoleDAO");
		assertEquals("系统管理员", roles.findAll("SPXT").get(0).getMc());
		// The second user holding SYSADMIN is 320000002.
		assertEquals("320000002", roles.findByJsdm("SYSADMIN").get(1).getYhdm());
		// 设计器的预定义节点、变量、角色等
		WorkflowService service = FrameTestSupport.bean("WorkflowService");
		assertEquals("ajlx", service.getLcDyblByYYdm("SPXT").get(0).getBlmc());
		// The predefined step, node, head and role tables for the designer are all expected to be
		// empty.
		assertEquals(0L, service.getLcBzdyDAO().getCount().longValue());
		assertEquals(0, service.getLcDyjdDAO().findAll().size() + service.getLcDyheadDAO().findAll().size()
				+ service.getLcDyjsDAO().findAll("SPXT").size());
	}
}
