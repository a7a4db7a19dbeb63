/*
 * Calls the system-administration services the way the DWR front end would, as Spring beans, after
 * setUp places an admin user, application list and session keys on a mock request. Results are
 * checked through the "true"/"false" strings that XtglDwrService returns and through direct
 * JdbcTemplate queries. Tests that insert fixture rows remove them in finally. The two gndms
 * helpers flatten a module tree or a shortcut list into its gndm codes so that the order can be
 * compared as one string.
 */
package tdh.frame.xtgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

import tdh.frame.FrameTestSupport;
import tdh.frame.common.UserBean;
import tdh.frame.system.TApp;
import tdh.frame.system.TMenu;
import tdh.frame.system.TModule;
import tdh.frame.system.TsFymc;
import tdh.frame.system.dao.TModuleDao;
import tdh.frame.system.dao.TsFymcDao;
import tdh.frame.system.service.CommonService;
import tdh.frame.system.service.TMenuService;
import tdh.frame.system.service.TUserService;
import tdh.frame.xtgl.service.CsszService;
import tdh.frame.xtgl.service.KjjService;
import tdh.frame.xtgl.service.RightsService;
import tdh.frame.xtgl.service.TRoleService;
import tdh.frame.xtgl.service.UserServiceT;
import tdh.frame.xtgl.service.XtglDwrService;

/** 系统管理：按 DWR 的调用方式经 Spring Bean 调用（管理员已登录） */
public class XtglServiceTest {

	private static final String FY = "320000", ADMIN = "320000001";

	private MockHttpServletRequest request;
	private XtglDwrService dwr;
	private JdbcTemplate jdbc;

	/**
	 * Runs before each test. The user's yhqx holds 10, 1010 and 1020. app_list puts COMM before
	 * SPXT, which is why the user function tree starts with COMM.
	 */
	@Before
	public void setUp() throws Exception {
		request = FrameTestSupport.request();
		UserBean user = new UserBean();
		user.setYhdm(ADMIN);
		user.setYhqx("/10/1010/1020/");
		TsFymc fy = new TsFymc();
		fy.setFydm(FY);
		user.setFy(fy);
		TApp app = new TApp(), comm = new TApp();
		app.setAppid("SPXT");
		comm.setAppid("COMM");
		request.getSession().setAttribute("user", user);
		request.getSession().setAttribute("yhdm", ADMIN);
		request.getSession().setAttribute("yydm", "SPXT");
		request.getSession().setAttribute("syfs", "0");
		request.getSession().setAttribute("app_list", new ArrayList<TApp>(Arrays.asList(comm, app)));
		dwr = FrameTestSupport.bean("XtglDwrService");
		jdbc = FrameTestSupport.bean("jdbcTemplate");
	}

	/**
	 * The SQL must return a single integer, usually a count(*).
	 */
	private int count(String sql) {
		return jdbc.queryForInt(sql);
	}

	@Test
	public void departmentsCreateEditDisableDelete() throws Exception {
		// Under parent 32000001, the first new department takes suffix 01 and the second takes 02,
		// giving 3200000102 for the second. The second is sent with an empty pxhStr.
		assertEquals("true", dwr.saveBmDetail("optype=new&fbmdm=32000001&bmmc=立案庭&deptid=D1&pxhStr=1&sfjy=0"));
		assertEquals("true", dwr.saveBmDetail("optype=new&fbmdm=32000001&bmmc=刑一庭&deptid=D2&pxhStr="));
		// 新部门代码 = 父部门代码 + 最小未用的两位序号
		assertEquals("刑一庭", jdbc.queryForObject("select BMMC from T_DEPART where BMDM='3200000102'", String.class));
		// 父部门不再是最底层：部门树中展开出子部门
		String tree = ((CommonService) FrameTestSupport.bean("FrameCommonService")).getBmTreeDxFxForDhtml(FY, "");
		assertTrue(tree, tree.contains("<item id='3200000102' text='刑一庭'"));
		// An edit addresses the department by bmdm instead of fbmdm.
		assertEquals("true", dwr.saveBmDetail("optype=edit&bmdm=3200000101&bmmc=立案一庭&deptid=D1&pxhStr=3"));
		assertEquals("立案一庭", jdbc.queryForObject("select BMMC from T_DEPART where BMDM='3200000101'", String.class));
		// 唯一性检查：名称与部门 ID 已用、代码未被案件引用
		assertEquals("true", dwr.bmmcIsExist("立案一庭", FY));
		assertEquals("false", dwr.bmmcIsExist("民一庭", FY));
		assertEquals("true", dwr.deptidIsExist("D2", FY));
		assertEquals("false", dwr.bmIsExist("3200000101"));
		// jyBm sets SFJY to "1", as the next line checks.
		assertEquals("true", dwr.jyBm("3200000102"));
		assertEquals("1", jdbc.queryForObject("select SFJY from T_DEPART where BMDM='3200000102'", String.class));
		assertEquals("true", dwr.deleteBm("3200000102"));
		assertEquals(0, count("select count(*) from T_DEPART where BMDM='3200000102'"));
		// Deleting a department leaves a SYN_DEL row keyed by table name and code.
		assertEquals(1, count("select count(*) from SYN_DEL where TNAME='T_DEPART' and PKVALUE='3200000102'"));
		// 删去最后一个子部门，父部门又成为最底层
		assertEquals("true", dwr.deleteBm("3200000101"));
		assertEquals("1", jdbc.queryForObject("select SFLAST from T_DEPART where BMDM='32000001'", String.class));
		// The department operations above write to the TU_XTCZRZ operation log.
		assertTrue(count("select count(*) from TU_XTCZRZ") > 0);
		// 不存在的部门：删除报错，返回 false
		assertEquals("false", dwr.deleteBm("99999999"));
	}

	@Test
	public void usersCreatePasswordPhotoDisableDelete() throws Exception {
		UserServiceT us = FrameTestSupport.bean("UserServiceT");
		// 新工号：本院最大工号 + 1，补足 4 位，未被占用
		String yhid = us.genNewYhid(FY);
		assertTrue(yhid, yhid.matches("\\d{4}") && count("select count(*) from T_USER where DWDM='320000' and YHID='" + yhid + "'") == 0);
		HashMap<String, String> map = new HashMap<String, String>();
		// 页面提交表单的全部字段
		for (String k : "csrq flzw gxbm gzsj hyzk jysj lxfs mz pxh qtlxff rybz rydj rygh sfjy sfpsy sfspz sftb sfxn sfzhm userid whcd xzjb yhdh yhxb yhzw zzmm".split(" "))
			map.put(k, "");
		map.put("optype", "new");
		map.put("yhid", yhid);
		map.put("yhkl", "abc");
		map.put("yhxm", "李四");
		map.put("yhbm", "32000001");
		map.put("csrq", "1980-01-02");
		us.saveYhDetail(map, FY);
		// yhdm is the court code followed by the new yhid.
		String yhdm = FY + yhid;
		assertEquals("lisi", jdbc.queryForObject("select XMQP from T_USER where YHDM=?", String.class, yhdm).toLowerCase());
		// csrq 1980-01-02 is stored as 19800102.
		assertEquals("19800102", jdbc.queryForObject("select CSRQ from T_USER where YHDM=?", String.class, yhdm));
		// modifyPWD returns an error message for a wrong old password and an empty string on
		// success.
		assertEquals("原密码错误！", us.modifyPWD(yhid, yhdm, "bad", "new1"));
		assertEquals("", us.modifyPWD(yhid, yhdm, "abc", "new1"));
		// The bytes go into the YHZP column, and delFj clears it again.
		us.scFj(yhdm, new byte[] { 1, 2, 3 }, "yhzp");
		assertEquals(1, count("select count(*) from T_USER where YHDM='" + yhdm + "' and YHZP is not null"));
		us.delFj(yhdm, "yhzp");
		assertEquals(0, count("select count(*) from T_USER where YHDM='" + yhdm + "' and YHZP is not null"));
		assertEquals("true", dwr.jyYh(yhdm));
		assertEquals("true", dwr.deleteYh(yhdm));
		assertEquals(0, count("select count(*) from T_USER where YHDM='" + yhdm + "'"));
		assertEquals(1, count("select count(*) from SYN_DEL where TNAME='T_USER' and PKVALUE='" + yhdm + "'"));
	}

	@Test
	public void rolesAndRights() throws Exception {
		TRoleService rs = FrameTestSupport.bean("TRoleService");
		RightsService rights = FrameTestSupport.bean("RightsService");
		TRole role = new TRole();
		role.setJsdm("R5");
		role.setMc("书记员");
		role.setYydm("COMM");
		rs.saveTRole(role);
		// Returns "false" here while R5 has no members, and "true" after updateUserRole adds one.
		assertEquals("false", dwr.roleIsExist("R5"));
		// 角色授权：功能 10、1010
		List<TRoleAuth> ra = new ArrayList<TRoleAuth>();
		for (String gndm : new String[] { "10", "1010" }) {
			// Each grant is keyed by role, function code and court, with flag "1".
			TRoleAuth a = new TRoleAuth(new TRoleAuthId("R5", gndm, FY));
			a.setFlag("1");
			ra.add(a);
		}
		rights.updateRoleAuth("R5", FY, ra);
		assertEquals(2, count("select count(*) from T_ROLEAUTH where JSDM='R5'"));
		assertEquals("R5", rights.getRoleAuth("R5").get(0).getId().getJsdm());
		// 角色的人员：只有新用户 009；管理员的默认角色不在所选之列，被清空
		jdbc.update("insert into T_USER(YHDM,DWDM,YHID,YHXM) values('320000009','320000',NULL,'王五')");
		// The admin's QSJS is pointed at R5, but the admin is left out of the member list, so the
		// update clears QSJS.
		jdbc.update("update T_USER set QSJS='R5' where YHDM='320000001'");
		List<TUserRole> ur = new ArrayList<TUserRole>();
		TUserRole r = new TUserRole(new TUserRoleId("320000009", "R5"));
		r.setFydm(FY);
		ur.add(r);
		// "szyh" mode with a null fourth argument replaces R5's members for court 320000 with the
		// given list.
		rights.updateUserRole("szyh", "R5", FY, null, ur);
		assertEquals(1, count("select count(*) from T_USERROLE where JSDM='R5'"));
		assertNull(jdbc.queryForObject("select QSJS from T_USER where YHDM='320000001'", String.class));
		assertEquals("true", dwr.roleIsExist("R5"));
		// 009 的功能树：由角色继承 10/1010，无 1020
		List<TModule> tree = rights.uTree(request, FY, "320000009", "show");
		assertEquals("[COMM, 10, 1010]", gndms(tree, new ArrayList<String>()));
		String xml = ((CommonService) FrameTestSupport.bean("FrameCommonService")).convertTModuleXML(tree, true);
		assertTrue(xml, xml.contains("<item id='10' text='系统管理'>"));
		// 删除角色的权限、人员与门户信息
		assertEquals("true", dwr.deleteJSInfo("R5"));
		assertEquals(0, count("select count(*) from T_ROLEAUTH where JSDM='R5'") + count("select count(*) from T_USERROLE where JSDM='R5'"));
		assertEquals("true", dwr.deleteJs("R5"));
		assertEquals(0, count("select count(*) from T_ROLE where JSDM='R5'"));
	}

	/** 首页菜单（main.jsp 按类型 2 取用户的功能）：只有用户所属角色的功能 */
	@Test
	public void mainMenuHoldsOnlyTheFunctionsOfTheUsersRoles() throws Exception {
		// R18 grants only 1010 to user 320000018, so type 2 must return that one function.
		jdbc.update("insert into T_ROLEAUTH(JSDM,GNDM,FYDM,FLAG) values('R18','1010','320000','1')");
		jdbc.update("insert into T_USERROLE(YHDM,JSDM,FYDM) values('320000018','R18','320000')");
		try {
			List<TModule> menu = FrameTestSupport.<TModuleDao> bean("TModuleDao").getBySql(request, "320000018", FY, 2);
			assertEquals(1, menu.size());
			assertEquals("1010", menu.get(0).getGndm());
		} finally {
			jdbc.update("delete from T_USERROLE where JSDM='R18'");
			jdbc.update("delete from T_ROLEAUTH where JSDM='R18'");
		}
	}

	@Test
	public void userAndCourtFunctionRights() throws Exception {
		RightsService rights = FrameTestSupport.bean("RightsService");
		List<TUserAuth> ua = new ArrayList<TUserAuth>();
		for (String gndm : new String[] { "1010", "1020" }) {
			TUserAuth a = new TUserAuth(new TUserAuthId("320000008", gndm));
			a.setFlag("1");
			ua.add(a);
		}
		// updateUserAuth replaces the user's set. The second call, with only 1020, leaves one row.
		assertTrue(rights.updateUserAuth("320000008", ua));
		ua.remove(0);
		assertTrue(rights.updateUserAuth("320000008", ua));
		assertEquals("1020", jdbc.queryForObject("select GNDM from T_USERAUTH where YHDM='320000008'", String.class));
		// 法院功能：去掉的功能被删除
		List<TuXtqx> qx = new ArrayList<TuXtqx>();
		for (String gndm : new String[] { "1010", "1020" }) {
			TuXtqx q = new TuXtqx(new TuXtqxId("320100", gndm));
			q.setLb("module");
			qx.add(q);
		}
		// Court functions are replaced the same way. After dropping 1020, only 1010 is left for
		// 320100.
		assertTrue(rights.updateTuXtqx("320100", qx));
		qx.remove(1);
		assertTrue(rights.updateTuXtqx("320100", qx));
		assertEquals("1010", jdbc.queryForObject("select GNDM from TU_XTQX where FYDM='320100'", String.class));
	}

	@Test
	public void customMenus() throws Exception {
		TMenuService ms = FrameTestSupport.bean("TMenuService");
		for (int i = 1; i <= 2; i++) {
			TMenu m = new TMenu();
			// Ids are the court code, TDH and a six-digit sequence. After the two inserts, the
			// next id is 320000TDH000003.
			m.setId(ms.getMenuId());
			m.setMc("菜单" + i);
			m.setFydm(FY);
			m.setPxh(i);
			assertEquals("success", ms.insertTMenu(m));
		}
		assertEquals("320000TDH000003", ms.getMenuId());
		assertEquals("菜单2", ms.findTMenuById("320000TDH000002").getMc());
		ms.deleteTMenu("320000TDH000002");
		assertNull(ms.findTMenuById("320000TDH000002"));
		// 主键重复
		TMenu dup = new TMenu();
		dup.setId("320000TDH000001");
		// Reusing an existing id makes insertTMenu return "error" instead of throwing.
		assertEquals("error", ms.insertTMenu(dup));
		// 菜单带所属角色（,角色代码,）保存：持有该角色的用户在“我的应用”中看到它
		jdbc.update("insert into T_USERROLE(YHDM,JSDM,FYDM) values('320000007','CDJS','320000')");
		TMenu mine = new TMenu();
		mine.setId(ms.getMenuId());
		mine.setMc("我的菜单");
		mine.setPid("root");
		mine.setFydm(FY);
		// The role list is written with surrounding commas, here ,CDJS,, and user 320000007 holds
		// CDJS.
		mine.setJsdm(",CDJS,");
		assertEquals("success", ms.insertTMenu(mine));
		RightsService rights = FrameTestSupport.bean("RightsService");
		// In "showsy" mode, the menu appears as the first child of the first top-level entry.
		List<TModule> menus = rights.uTreeNew(request, FY, "320000007", "showsy");
		assertEquals("我的菜单", menus.get(0).getChildList().get(0).getMc());
	}

	@Test
	public void shortcutsAndCommonFunctions() throws Exception {
		TUserService tus = FrameTestSupport.bean("TUserService");
		KjjService ks = FrameTestSupport.bean("KjjService");
		// The codes are separated by slashes. 9999 is not in the admin's rights, so it is dropped,
		// and mypage is appended last.
		tus.saveUserKjmenu(ADMIN, "1010/1020/9999");
		List<Kjj> kjj = ks.getKjfsMenu(ADMIN);
		// 只留有权限的功能，另加“我的主页”
		assertEquals("mypage", kjj.get(kjj.size() - 1).getGndm());
		assertEquals("[1010, 1020, mypage]", gndms(kjj));
		CsszService cs = FrameTestSupport.bean("CsszService");
		// saveCssz replaces the list, so saving "1020" after "1010,1020" leaves one entry.
		cs.saveCssz(ADMIN, "1010,1020");
		cs.saveCssz(ADMIN, "1020");
		List<TUserfunc> f = cs.getTUserFuncList(ADMIN);
		assertEquals(1, f.size());
		assertEquals("1020", f.get(0).getId().getGndm());
		// 新加的功能排在已有的之后
		cs.saveCssz(ADMIN, "1020,1010");
		f = cs.getTUserFuncList(ADMIN);
		assertEquals(2, f.size());
		assertFalse(f.get(0).getPxh().equals(f.get(1).getPxh()));
	}

	@Test
	public void courtCodeByItsNumber() throws Exception {
		TsFymcDao dao = FrameTestSupport.bean("TsFymcDao");
		// Number 1 maps to court 320000, and an empty number gives an empty string, not null.
		assertEquals("320000", dao.getFydmByDm("1"));
		assertEquals("", dao.getFydmByDm(""));
	}

	/**
	 * Walks the tree depth-first, adding each code before its children into the shared list. It
	 * relies on getChildList never returning null, and returns the list as text, for example
	 * [COMM, 10, 1010].
	 */
	private static String gndms(List<TModule> tree, List<String> l) {
		for (TModule m : tree) {
			l.add(m.getGndm());
			gndms(m.getChildList(), l);
		}
		return l.toString();
	}

	/**
	 * Keeps list order, so the last element checked in shortcutsAndCommonFunctions is mypage.
	 */
	private static String gndms(List<Kjj> list) {
		List<String> l = new ArrayList<String>();
		for (Kjj k : list)
			l.add(k.getGndm());
		return l.toString();
	}

	@Test
	public void pickersAndLoginLogPurge() throws Exception {
		CommonService cs = FrameTestSupport.bean("FrameCommonService");
		assertTrue(cs.getBmTreeForDhtml(FY).contains("32000001"));
		assertTrue(cs.getYhTreeForDhtml("32000001").contains(ADMIN));
		assertTrue(cs.getFyTreeForDhtml("111111").contains(FY));
		// A login record dated inside the deleted range, which deleteLoginRz removes while itself
		// being logged in TU_XTCZRZ.
		jdbc.update("insert into TU_XTJK(YHDM,FYDM,JRSJ) values('320000002','320000','2020-01-01 10:00:00')");
		assertEquals("true", dwr.deleteLoginRz("2020-01-01", "2020-01-01", "", ""));
		assertEquals(0, count("select count(*) from TU_XTJK where YHDM='320000002'"));
		assertTrue(count("select count(*) from TU_XTCZRZ") > 0);
	}
}
