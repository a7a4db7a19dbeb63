package tdh.frame.lcgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import tdh.frame.FrameTestSupport;
import tdh.frame.common.UserBean;
import tdh.frame.lcgl.pub.DBConnection;
import tdh.frame.system.TsFymc;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.xtgl.TDepart;
import tdh.security.lic.License;

/** 流程办理：按 DWR 调用 LcglFunc/ZylcFunc 的方式（会话中有登录用户）提起、流转、待办、删除，超时定时器 */
public class LcglFuncTest {

	static final String LC = "SPXT0901", CS = "SPXT0902", AU = "SPXT0903", A = "320000001", Z = "320000002";
	Connection conn;

	/** 流程定义（如 SavelcServlet 保存的）：LC 开始-审批(张三)-结束；CS、AU 同形，审批节点超时后按 CSCLFS 中止(3)、自动提交(2) */
	@BeforeClass
	public static void define() throws Exception {
		FrameTestSupport.start();
		Connection c = DBConnection.getConnection();
		Statement st = c.createStatement();
		int n = 0;
		for (String lc : new String[] { LC, CS, AU }) {
			st.executeUpdate("insert into LC_DY(LCH,FYDM,LCBT,SFJY) values('" + lc + "','320000','请假','0')");
			st.executeUpdate("insert into LC_QJBL(LCH,BLMC,FYDM,BLLX) values('" + lc + "','n_cljg','320000','N')");
			st.executeUpdate("insert into LC_JD(LCH,JDBH,FYDM,JDMC,ZBXY) values('" + lc + "','p_0','320000','开始','00100,00100')");
			st.executeUpdate("insert into LC_JD(LCH,JDBH,FYDM,JDMC,ZBXY) values('" + lc + "','p_255','320000','结束','00500,00100')");
			st.executeUpdate("insert into LC_JD(LCH,JDBH,FYDM,JDMC,CYZBDS,QXZ,QXSJDW,CSCLFS,ZBXY) values('" + lc + "','p_1','320000','审批','1:YH." + Z
					+ "',3,'d','" + (lc == CS ? "3" : lc == AU ? "2" : "0") + "','00300,00100')");
			for (String[] l : new String[][] { { "p_0", "p_1" }, { "p_1", "p_255" } }) {
				n++;
				st.executeUpdate("insert into LC_XPX(LCH,JDBH,FYDM,ZBXY) values('" + lc + "','x_" + n + "','320000','00" + (n % 2) + "00,00100')");
				st.executeUpdate("insert into LC_ZYX(LCH,ZYXBH,FYDM,KSJD,JSJD) values('" + lc + "','z_" + n + "a','320000','" + l[0] + "','x_" + n + "')");
				st.executeUpdate("insert into LC_ZYX(LCH,ZYXBH,FYDM,KSJD,JSJD) values('" + lc + "','z_" + n + "b','320000','x_" + n + "','" + l[1] + "')");
			}
		}
		c.close();
	}

	/** 登录：会话中的 UserBean，如登录后 */
	static void login(String yhdm) throws Exception {
		MockHttpServletRequest req = FrameTestSupport.request();
		UserBean user = new UserBean();
		user.setYhdm(yhdm);
		TsFymc fy = new TsFymc();
		fy.setFydm("320000");
		user.setFy(fy);
		TDepart dep = new TDepart();
		dep.setBmdm("32000001");
		user.setDepart(dep);
		req.getSession().setAttribute("user", user);
		req.getSession().setAttribute("yhdm", yhdm);
		req.getSession().setAttribute("yydm", "SPXT");
	}

	String one(String sql) throws Exception {
		if (conn == null)
			conn = DBConnection.getConnection();
		ResultSet rs = conn.createStatement().executeQuery(sql);
		return rs.next() ? rs.getString(1) : null;
	}

	String lastSlh(String lch) throws Exception {
		return one("select max(SLH) from LCSL where LCH='" + lch + "'");
	}

	@After
	public void close() throws Exception {
		if (conn != null)
			conn.close();
	}

	@Test
	public void startMoveOnAndFinish() throws Exception {
		login(A);
		LcglFunc f = new LcglFunc();
		assertEquals("succ", f.tylcLz("opt=new&lch=" + LC + "&beiz=请假三天&cljg=1"));
		String slh = lastSlh(LC);
		assertEquals("p_1", one("select JDBH from LCSL_JD where LCH='" + LC + "' and SLH='" + slh + "' and XH='002'"));
		// 张三的待办里有它，发起人的没有
		List<Map<String, Object>> todo = f.getMylcList(Z, LC, "", "", "", "", "", 0, 20, "");
		assertEquals(1, todo.get(0).get("total"));
		assertEquals(slh, todo.get(1).get("SLH"));
		assertEquals(0, f.getMylcList(A, LC, "", "", "", "", "", 0, 20, "").get(0).get("total"));
		f.saveBEIZ(LC, slh, "002", "00", " 请尽快 ");
		assertEquals("请尽快", f.getBEIZ(LC, slh, "002", "00"));
		assertEquals("no", new ViewLc().ifFinished(LC, slh, "002", "00"));
		assertTrue(f.getVML(LC, slh).contains("审批"));
		// 非本人提交：拒绝
		String p = "lch=" + LC + "&slh=" + slh + "&xh=002&jdbh=p_1&cljg=1&beiz=同意";
		assertTrue(f.tylcLz(p).startsWith("err=提交失败"));
		login(Z);
		assertEquals("succ", f.tylcLz(p));
		assertEquals("1", one("select SFWC from LCSL where LCH='" + LC + "' and SLH='" + slh + "'"));
		assertEquals("p_255", new ZylcFunc().getLastcljd(LC, slh));
	}

	/** 案件信息取自审判系统案件库（许可证产品为 SPXT 时用 CourtDataSource，否则用 T_APP 的 SPXT 库：框架库中无 EAJ） */
	@Test
	public void caseInfoFromCourtDatabase() throws Exception {
		Connection court = WebAppContext.getNewConn("CourtDataSource");
		court.createStatement().executeUpdate("insert into EAJ(AHDM,AH,AYMS,LARQ,CBBM1,CBR) values('A1','(2026)苏民初1号','合同纠纷','20260101','B1','U1')");
		court.createStatement().executeUpdate("insert into V_DEPART(BMDM,BMMC) values('B1','民一庭')");
		court.createStatement().executeUpdate("insert into V_USER(YHDM,YHXM) values('U1','李四')");
		court.close();
		login(A);
		LcglFunc f = new LcglFunc();
		assertTrue(f.getAjxxByAhdm("A1").isEmpty());
		ServletContext sc = FrameTestSupport.start();
		sc.setAttribute(License.WEB_KEY, new License("SPXT", ""));
		try {
			Map<String, String> aj = f.getAjxxByAhdm("A1");
			assertEquals("(2026)苏民初1号", aj.get("AH"));
			assertEquals("民一庭", aj.get("CBBM"));
			assertEquals("李四", aj.get("CBRR"));
			assertTrue(f.getAjxxByAhdm("NONE").isEmpty());
		} finally {
			sc.removeAttribute(License.WEB_KEY);
		}
	}

	/** 通用审批：提起、审批，审批意见列表；不存在的流程被拒 */
	@Test
	public void approval() throws Exception {
		login(A);
		LcglFunc f = new LcglFunc();
		assertEquals("err 流程不存在", f.tyspcl("opt=new&lch=SPXT9999&beiz=x"));
		String r = f.tyspcl("opt=new&lch=" + LC + "&beiz=用章申请");
		assertTrue(r.startsWith("succ_"));
		String slh = r.substring(5);
		login(Z);
		assertEquals("succ_" + slh, f.tyspcl("lch=" + LC + "&slh=" + slh + "&xh=002&jdbh=p_1&cljg=1&beiz=同意&spjl=1"));
		List<Map<String, String>> yj = f.getTyspYwxxList(LC, slh);
		assertEquals(1, yj.size());
		assertEquals(Z, yj.get(0).get("TJRR"));
		assertEquals("同意", yj.get(0).get("BEIZ"));
		// 审批表 PDF，中文字体 STSong-Light
		MockHttpServletRequest req = (MockHttpServletRequest) WebAppContext.getCurrentRequest();
		req.setParameter("lch", LC);
		req.setParameter("slh", slh);
		MockHttpServletResponse res = new MockHttpServletResponse();
		new LcglPdf().createPdf(req, res);
		String pdf = new String(res.getContentAsByteArray(), "ISO-8859-1");
		assertTrue(pdf.startsWith("%PDF") && pdf.contains("STSong-Light"));
	}

	static Map<String, Object> row(List<Map<String, Object>> list, String slh) {
		for (Map<String, Object> m : list)
			if (slh.equals(m.get("SLH")))
				return m;
		return null;
	}

	/** 已发列表、批量列表、任务分类树；改指定参与者后只有新参与者能提交节点 */
	@Test
	public void taskListsAndParticipants() throws Exception {
		login(A);
		LcglFunc f = new LcglFunc();
		assertEquals("succ", f.tylcLz("opt=new&lch=" + LC + "&beiz=x"));
		String slh = lastSlh(LC);
		assertEquals("审批", row(f.getMyTjlcList(A, LC, "", "", 0, 20, ""), slh).get("DQJDMC"));
		assertTrue(row(f.getPllcList(Z, LC, "p_1", "", "", 0, 20), slh) != null);
		HttpServletRequest req = WebAppContext.getCurrentRequest();
		assertTrue(f.getRwflJson("0", req, "mytjlc").contains("'id':'SPXT','leaf':false"));
		assertTrue(f.getRwflJson("SPXT", req, "mytjlc").contains("'id':'" + LC + "','leaf':true"));
		assertEquals("张三", f.translateCYZ(",320000002,"));
		assertEquals("1", f.setCyz(LC, slh, "002", ",320000001,"));
		assertTrue(row(f.getPllcList(Z, LC, "p_1", "", "", 0, 20), slh) == null);
		assertTrue(f.flowJDTJ("320000", Z, "", LC, slh, "p_1", "002", "00", "ok", "", "1", "张三").startsWith("err=提交失败：非本人"));
		assertTrue(f.flowJDTJ("320000", A, "", LC, slh, "p_1", "002", "00", "ok", "", "1", "系统管理员").startsWith("err=;exec=1;"));
		assertEquals("1", one("select SFWC from LCSL where LCH='" + LC + "' and SLH='" + slh + "'"));
	}

	/** 退回到开始节点后中止 */
	@Test
	public void sendBackAndStop() throws Exception {
		login(A);
		LcglFunc f = new LcglFunc();
		assertEquals("succ", f.tylcLz("opt=new&lch=" + LC + "&beiz=x"));
		String slh = lastSlh(LC);
		String r = f.tylcBackWork(Z, LC, slh, "002", "001", "退回");
		assertEquals("", r);
		assertEquals("p_0", one("select JDBH from LCSL_JD where LCH='" + LC + "' and SLH='" + slh + "' and XH='003'"));
		assertEquals("1", f.lcZz(LC, slh, A));
		assertTrue(f.lcZz(LC, slh, A).startsWith("err 实例已经完成或中止"));
		assertEquals("2", one("select SFWC from LCSL where LCH='" + LC + "' and SLH='" + slh + "'"));
	}

	@Test
	public void startFromPageAndDelete() throws Exception {
		login(A);
		LcglFunc f = new LcglFunc();
		f.lcfqSave("lch=" + LC + "&beiz=提起&ahdm=");
		String slh = lastSlh(LC);
		assertEquals("1", one("select count(*) from AJ_LC where LCH='" + LC + "' and SLH='" + slh + "'"));
		assertEquals("success", f.lcDel(LC, slh));
		assertEquals("0", one("select count(*) from LCSL where LCH='" + LC + "' and SLH='" + slh + "'"));
		assertEquals("error", f.lcDel(null, slh));
	}

	@Test
	public void timerHandlesOverdueNodes() throws Exception {
		login(A);
		LcglFunc f = new LcglFunc();
		assertEquals("succ", f.tylcLz("opt=new&lch=" + CS + "&beiz=x"));
		String slh = lastSlh(CS);
		assertEquals("succ", f.tylcLz("opt=new&lch=" + AU + "&beiz=x"));
		String a1 = lastSlh(AU);
		assertEquals("succ", f.tylcLz("opt=new&lch=" + AU + "&beiz=y"));
		String a2 = lastSlh(AU);
		// 超时：CS 的实例与 AU 的第一个实例；AU 的第二个实例未到期
		one("select 1");
		Statement st = conn.createStatement();
		st.executeUpdate("update LCSL_JD set CLQX='2000-01-01 00:00:00' where LCH='" + CS + "' and SLH='" + slh + "'");
		st.executeUpdate("update LCSL_JD set CLQX='2000-01-01 00:00:00' where LCH='" + AU + "' and SLH='" + a1 + "'");
		new Ttask().run();
		assertEquals("1", one("select SFWC from LCSL where LCH='" + AU + "' and SLH='" + a1 + "'"));
		assertEquals("p_255", one("select JDBH from LCSL_JD where LCH='" + AU + "' and SLH='" + a1 + "' and XH='003'"));
		assertEquals("0", one("select SFWC from LCSL where LCH='" + AU + "' and SLH='" + a2 + "'"));
		assertEquals("2", one("select SFWC from LCSL where LCH='" + CS + "' and SLH='" + slh + "'"));
		assertEquals("5", one("select CLBZ from LCSL_JD where LCH='" + CS + "' and SLH='" + slh + "' and XH='002'"));
	}
}
