/*
 * Calls the PortalService bean the way the pages do, with a session for the seeded administrator,
 * and checks its answers and the portal tables through a plain JdbcTemplate. The tests cover tab
 * and portlet maintenance, a user's page layout, portlet rights for users, roles and courts,
 * function shortcuts, and a round trip through the export and import pages over HTTP.
 */
package tdh.frame.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import tdh.frame.FrameTestSupport;
import tdh.frame.portal.dao.PortalAutDAO;
import tdh.frame.portal.dao.PortalDisplayDAO;
import tdh.frame.portal.dao.PortalPortletDAO;
import tdh.frame.portal.dao.TuXtqxDAO;
import tdh.frame.portal.service.Exportxml;
import tdh.frame.portal.service.PortalService;

/** 门户：PortalService 按 DWR 的调用方式（管理员已登录，种子数据 seed-portal.sql） */
public class PortalServiceTest {

	private static final String FY = "320000", ADMIN = "320000001", ZS = "320000002";

	private PortalService ps;
	private JdbcTemplate jdbc;

	@Before
	public void setUp() throws Exception {
		// The session of a fresh test request carries the administrator's yhdm and syfs 0, as a
		// logged-in page would before calling the service.
		MockHttpServletRequest request = FrameTestSupport.request();
		request.getSession().setAttribute("yhdm", ADMIN);
		request.getSession().setAttribute("syfs", "0");
		ps = FrameTestSupport.bean("PortalService");
		jdbc = FrameTestSupport.bean("jdbcTemplate");
	}

	private int count(String sql) {
		// queryForInt returns the single int of a single-row, single-column result and fails when
		// the query yields any other number of rows.
		return jdbc.queryForInt(sql);
	}

	@Test
	public void tabsAndPortletsDefineEditOrderDelete() throws Exception {
		// 页面按最大代码加一取新代码
		assertEquals("32000001", ps.getMaxTabBqdm(FY));
		// The seeded maximum tab code 32000001 plus one gives 32000002.
		String bqdm = "32000002";
		PortalTab tab = new PortalTab();
		tab.setBqdm(bqdm);
		tab.setFydm(FY);
		tab.setBqmc("工作");
		tab.setBqxs("1");
		tab.setBqwz("2");
		assertEquals("success", ps.insertPortalTab(tab));
		tab.setBqmc("我的工作");
		assertEquals("success", ps.updatePortalTab(tab));
		List<PortalTab> tabs = ps.findTabByHql("from PortalTab where fydm = ? order by bqwz", new Object[] { FY });
		// Ordered by position, the new tab with BQWZ 2 comes second, after the seeded first tab.
		assertEquals("我的工作", tabs.get(1).getBqmc());

		assertEquals("3200000102", ps.getMaxPortletPddm(FY));
		// Likewise the seeded maximum portlet code 3200000102 plus one gives 3200000103.
		String p1 = "3200000103";
		PortalPortlet pt = new PortalPortlet(new PortalPortletId(FY, p1), "日程", "", "rc.jsp", 150, "1", "1", "0", "0", bqdm, "0", "0", ADMIN, "20240101");
		assertEquals("success", ps.insertPortlet(pt));
		PortalPortletDAO dao = FrameTestSupport.bean("PortalPortletDAO");
		assertEquals("日程", dao.findById(new PortalPortletId(FY, p1)).getPdbt());
		// findById accepts either the composite id or the bare portlet code.
		assertEquals("日程", dao.findById(p1).getPdbt());
		// 栏目移到首页：展示表随之改标签
		jdbc.update("insert into Portal_Display(LEIX,DXDM,PDDM,SSLH,PDWZ,PDGD,BQDM,FYDM) values('user','" + ADMIN + "','" + p1 + "','1',1,150,'" + bqdm + "','" + FY + "')");
		pt.setBqdm("32000001");
		assertEquals("success", ps.updatePortlet(pt));
		assertEquals(1, count("select count(*) from Portal_Display where PDDM='" + p1 + "' and BQDM='32000001'"));
		// 不存在的栏目不能修改
		assertEquals("error", ps.updatePortlet(new PortalPortlet(new PortalPortletId(FY, "0000"), "x", "", "", 1, "", "", "", "", "", "", "", "", "")));

		// Deleting the portlet also removes its Portal_Display rows, and a deleted tab is then
		// looked up as null.
		assertEquals("success", ps.deletePortlet(FY, p1));
		assertEquals(0, count("select count(*) from Portal_Display where PDDM='" + p1 + "'"));
		assertEquals("success", ps.deletePortalTab(tab));
		assertNull(ps.findPortalTabById(bqdm));
	}

	@Test
	public void userPageConfigFromSeededTabs() throws Exception {
		String tabs = ps.createExtTabForYh(FY, ADMIN, "SPXT");
		// The Ext tab config carries the title and a src with bqid and uid; layout[2] is the
		// column count, and the assertion message joins tabs and layout[0] to show what was built.
		assertTrue(tabs, tabs.contains("title:'首页'") && tabs.contains("src=portal.jsp?bqid=32000001&uid=320000001"));
		String[] layout = ps.createExtLayout(FY, "user", ADMIN, "32000001");
		assertEquals(tabs + " " + layout[0], "2", layout[2]);
		assertEquals(2, ps.findPortalLayoutAll().size());
		String placed = "select count(*) from Portal_Display where LEIX='user' and DXDM='" + ADMIN + "'";
		// The administrator starts with two placed portlets; n keeps that count to compare after
		// the reset.
		int n = count(placed);
		assertEquals(2, n);
		// 用户改成一列后重新进入仍是自己的布局；重置后栏目按角色默认重新放置
		ps.savePortal("32000001@portal-columnNum", "1", "user", ADMIN, FY);
		ps.createExtTabForYh(FY, ADMIN, "SPXT");
		assertEquals("1", ps.createExtLayout(FY, "user", ADMIN, "32000001")[2]);
		ps.saveInitState(ADMIN);
		ps.createExtTabForYh(FY, ADMIN, "SPXT");
		assertEquals(n, count(placed));
	}

	@Test
	public void portletRightsForUserRoleAndCourt() throws Exception {
		// 用户张三单独授予一个栏目，角色 SYSADMIN 的两个栏目不变
		assertEquals("success", ps.savePddmQx(FY, "yh", "3200000101", ZS, "SPXT"));
		assertEquals("{\"pddm\":[\"3200000101\"]}", ps.getPddmQx("yh", ZS, FY));
		assertEquals("{\"pddm\":[\"3200000101\",\"3200000102\"]}", ps.getPddmQx("js", "SYSADMIN", FY));
		// 法院可用栏目：替换 LB='Portal' 的行，模块权限不动
		int modules = count("select count(*) from TU_XTQX where LB='module'");
		assertEquals("success", ps.saveFySqPddm("3200000102", FY));
		assertEquals("{\"pddm\":[\"3200000102\"]}", ps.getFySqPddm(FY));
		assertEquals(modules, count("select count(*) from TU_XTQX where LB='module'"));
		// The second save restores both seeded portlets for the court, as later tests expect.
		assertEquals("success", ps.saveFySqPddm("3200000101,3200000102", FY));
		// 旧包名的实体名仍可取到
		PortalTuXtqxId id = new PortalTuXtqxId();
		id.setFydm(FY);
		id.setGndm("3200000101");
		assertEquals("Portal", FrameTestSupport.<TuXtqxDAO> bean("PortalTuXtqxDAO").findById(id).getLb());
		// 不存在的展示、授权记录：取到 null
		assertNull(FrameTestSupport.<PortalDisplayDAO> bean("PortalDisplayDAO").findById(new PortalDisplayId("user", ZS, "0000")));
		assertNull(FrameTestSupport.<PortalAutDAO> bean("PortalAutDAO").findById(new PortalAutId("user", ZS, "0000")));
	}

	/** 标签的栏目下拉：只有本院的栏目，同代码的外院栏目不列出 */
	@Test
	public void showComboListsOnlyPortletsOfTheCourt() throws Exception {
		String pddm = "3200000199";
		// Both rows share portlet code 3200000199 but belong to courts 320000 and 320100; the
		// unchecked row links the administrator and tab 32000001 to that code, and finally deletes
		// all three by code.
		jdbc.update("insert into PORTAL_PORTLET(FYDM,PDDM,PDBT,PDDZ,BQDM,YYDM) values(?,?,'本院栏目','a.jsp','32000001','COMM')", FY, pddm);
		jdbc.update("insert into PORTAL_PORTLET(FYDM,PDDM,PDBT,PDDZ,BQDM,YYDM) values('320100',?,'外院栏目','b.jsp','32010001','COMM')", pddm);
		jdbc.update("insert into PORTAL_UNCHECKED(YHDM,PDDM,FYDM,BQDM) values(?,?,?,'32000001')", ADMIN, pddm, FY);
		try {
			ps.initYydmCond("SPXT");
			String combo = ps.createExtShowCombo(FY, "user", ADMIN, "32000001", "/frame");
			assertTrue(combo, combo.contains("本院栏目") && !combo.contains("外院栏目"));
		} finally {
			jdbc.update("delete from PORTAL_UNCHECKED where PDDM=?", pddm);
			jdbc.update("delete from PORTAL_PORTLET where PDDM=?", pddm);
		}
	}

	/** 删除标签：其栏目的法院授权（LB='Portal'）随之删除 */
	@Test
	public void removingATabRemovesTheCourtRightsOfItsPortlets() throws Exception {
		String fy = "320100", bqdm = "32010018", pddm = "3201001801";
		PortalTab tab = new PortalTab();
		tab.setBqdm(bqdm);
		tab.setFydm(fy);
		tab.setBqmc("待删");
		assertEquals("success", ps.insertPortalTab(tab));
		assertEquals("success", ps.insertPortlet(new PortalPortlet(new PortalPortletId(fy, pddm), "待删", "", "x.jsp", 150, "1", "1", "0", "0", bqdm, "0", "0", ADMIN, "20240101")));
		assertEquals("success", ps.saveFySqPddm(pddm, fy));
		assertEquals("{\"pddm\":[\"" + pddm + "\"]}", ps.getFySqPddm(fy));
		// Rights are removed by tab first, then the tab's portlets, then the tab itself; the
		// court's portlet list is afterwards empty.
		assertEquals("success", ps.deleteTuXtqxByTab(bqdm));
		assertEquals("success", ps.deletePortalPortletByTab(bqdm));
		assertEquals("success", ps.deletePortalTab(tab));
		assertEquals("{\"pddm\":[]}", ps.getFySqPddm(fy));
	}

	@Test
	public void functionShortcutsGrantShowOrder() throws Exception {
		assertTrue(ps.funcView(ADMIN).contains("\"GNMC\":\"用户管理\",\"URL\":\"http://localhost:8080/frame/xtgl/yhgl.jsp\""));
		assertTrue(ps.funcTree(ADMIN).contains("\"id\":\"SPXT_10\""));
		// Each entry is a function code, a bar and a flag, ended by a comma; two entries give two
		// Portal_Grant rows.
		ps.grantCmt(ZS, "SPXT_10|0,SPXT_1010|1,");
		assertEquals(2, count("select count(*) from Portal_Grant where YHDM='" + ZS + "'"));
		assertTrue(ps.createGrantTableTree(ZS).contains("id='kj_SPXT_1010' checked"));
		// Removing SPXT 1010 from the shortcut view leaves user 320000002 with an empty root list;
		// it is then inserted back and the order restored.
		ps.deleteFuncInView(ZS, "SPXT", "1010");
		assertEquals("{root:[]}", ps.funcView(ZS));
		ps.insertFuncInView(ZS, "SPXT", "1010");
		ps.restoreFuncInView(ZS, "SPXT_1010,SPXT_10,");
		// count here returns the KJPH value of the user's 1010 row rather than a row count, so the
		// assertion expects KJPH 1 and exactly one such row.
		assertEquals(1, count("select KJPH from Portal_Grant where YHDM='" + ZS + "' and GNDM='1010'"));
	}

	/** 以导出的 XML 为请求体 POST 到页面 portal/importxml.jsp，取其回答 */
	private static String importxml(String xml) throws Exception {
		// The body is encoded in GB2312 with content type text/xml; the page's answer is read as
		// UTF-8 and trimmed before being compared.
		HttpURLConnection c = (HttpURLConnection) new URL(FrameTestSupport.url("/portal/importxml.jsp")).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/xml");
		c.getOutputStream().write(xml.getBytes("GB2312"));
		return IOUtils.toString(c.getInputStream(), "UTF-8").trim();
	}

	/** 页面 portal/exportxml.jsp 导出、文件中改标签名、portal/importxml.jsp 导入：整数列的空值照样导入；导入失败答 error，表不变 */
	@Test
	public void exportTablesToXmlAndImportBack() throws Exception {
		// A null PDGD makes the export contain an empty integer value, which the import must bring
		// back as null.
		jdbc.update("update PORTAL_PORTLET set PDGD=null where PDDM='3200000102'");
		try {
			// Only the text 首页 of the x3_PORTAL_TAB element is changed to 主页 in the exported XML.
			String xml = IOUtils.toString(new URL(FrameTestSupport.url("/portal/exportxml.jsp?tablenames=PORTAL_LAYOUT,PORTAL_TAB,PORTAL_PORTLET")), "GB2312")
					.replace("<x3_PORTAL_TAB>首页<", "<x3_PORTAL_TAB>主页<");
			int portlets = count("select count(*) from PORTAL_PORTLET");
			// BJSM is overwritten so a successful import is seen restoring 50:50.
			jdbc.update("update PORTAL_LAYOUT set BJSM='x'");
			// abc placed into the x6_PORTAL_PORTLET value makes the import fail; the tab name
			// still reads 首页, so nothing from that import was kept.
			assertEquals("error", importxml(xml.replace("<x6_PORTAL_PORTLET><", "<x6_PORTAL_PORTLET>abc<")));
			assertEquals("首页", jdbc.queryForObject("select BQMC from PORTAL_TAB where BQDM='32000001'", String.class));
			assertEquals("succeed", importxml(xml));
			assertEquals("主页", jdbc.queryForObject("select BQMC from PORTAL_TAB where BQDM='32000001'", String.class));
			assertEquals("50:50", jdbc.queryForObject("select BJSM from PORTAL_LAYOUT where BJDM='2'", String.class));
			assertEquals(portlets, count("select count(*) from PORTAL_PORTLET"));
			assertNull(jdbc.queryForObject("select PDGD from PORTAL_PORTLET where PDDM='3200000102'", Integer.class));
		} finally {
			jdbc.update("update PORTAL_TAB set BQMC='首页' where BQDM='32000001'");
			jdbc.update("update PORTAL_PORTLET set PDGD=300 where PDDM='3200000102'");
		}
		// 两字的列名（TU_XTQX.LB）、无行的表照样导回；不是 XML 答 error
		int rights = count("select count(*) from TU_XTQX");
		assertEquals("succeed", importxml(IOUtils.toString(new URL(FrameTestSupport.url("/portal/exportxml.jsp?tablenames=TU_XTQX,PORTAL_ROLE_UNCHECKED")), "GB2312")));
		assertEquals(rights, count("select count(*) from TU_XTQX"));
		assertEquals("error", importxml("not xml"));
		// 不存在的表
		assertEquals("fail", new Exportxml().viewData("NO_SUCH_TABLE", new MockHttpServletResponse()));
	}
}
