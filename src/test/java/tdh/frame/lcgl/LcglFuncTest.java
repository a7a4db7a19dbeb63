/*
 * Drives the flow front end the way page calls reach LcglFunc and ZylcFunc: a user bean is put in
 * the mock session, then string-parameter methods are called and the LCSL, LCSL_JD and AJ_LC
 * tables are checked directly. Four same-shaped three-node flows are written once before all
 * tests. They differ only in what the timer does on an overdue approval, whether going back is
 * allowed and the node flag. Tests switch the logged-in user between the starter A and the
 * approver Z to show that only the current participant may submit. The connection for direct
 * queries is opened lazily and closed after each test.
 */
package tdh.frame.lcgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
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
import tdh.frame.workflow.dao.LcslDAO;
import tdh.frame.common.UserBean;
import tdh.frame.lcgl.pub.DBConnection;
import tdh.frame.system.TsFymc;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.xtgl.TDepart;
import tdh.security.lic.License;

/** 流程办理：按 DWR 调用 LcglFunc/ZylcFunc 的方式（会话中有登录用户）提起、流转、待办、删除，超时定时器 */
public class LcglFuncTest {

	/**
	 * LC, CS, AU and SH are flow numbers that share one shape; A is the starter and Z the only
	 * participant of the approval node.
	 */
	static final String LC = "SPXT090001", CS = "SPXT090002", AU = "SPXT090003", SH = "SPXT090004", A = "320000001", Z = "320000002";
	/**
	 * Opened on first use by one() and closed by close(). JUnit builds a new instance per test, so
	 * it starts null each time.
	 */
	Connection conn;

	/** 流程定义（如 SavelcServlet 保存的）：LC 开始-审批(张三)-结束；CS、AU 同形，审批节点超时后按 CSCLFS 中止(3)、自动提交(2) */
	@BeforeClass
	public static void define() throws Exception {
		// Must run before DBConnection is used, because it sets up the framework context the
		// connection comes from.
		FrameTestSupport.start();
		Connection c = DBConnection.getConnection();
		Statement st = c.createStatement();
		// Not reset per flow, so the line ids x_1..x_8 differ across all four flows.
		int n = 0;
		for (String lc : new String[] { LC, CS, AU, SH }) {
			st.executeUpdate("insert into LC_DY(LCH,FYDM,LCBT,SFJY,GLZ) values('" + lc + "','320000','请假','0',',320000001,')");
			st.executeUpdate("insert into LC_QJBL(LCH,BLMC,FYDM,BLLX) values('" + lc + "','n_cljg','320000','N')");
			st.executeUpdate("insert into LC_JD(LCH,JDBH,FYDM,JDMC,ZBXY,CLRLX,JSP) values('" + lc + "','p_0','320000','开始','00100,00100','0','/main.jsp')");
			st.executeUpdate("insert into LC_JD(LCH,JDBH,FYDM,JDMC,ZBXY,CLRLX) values('" + lc + "','p_255','320000','结束','00500,00100','0')");
			// The approval node p_1 has Z as its participant and a deadline of 3 in unit 'd'.
			// CSCLFS is "3" for CS, "2" for AU and "0" otherwise. SFYXHT is 1 only for LC and SH,
			// and only SH gets JDBZ '0010000000'. The == checks work because the loop variable
			// holds the same String references as the constants.
			st.executeUpdate("insert into LC_JD(LCH,JDBH,FYDM,JDMC,CYZBDS,QXZ,QXSJDW,CSCLFS,ZBXY,CLRLX,SFYXHT,JDBZ) values('" + lc + "','p_1','320000','审批','1:YH." + Z
					+ "',3,'d','" + (lc == CS ? "3" : lc == AU ? "2" : "0") + "','00300,00100','0','" + (lc == LC || lc == SH ? 1 : 0) + "'," + (lc == SH ? "'0010000000'" : "null") + ")");
			// Each pair is one arrow, from start to approval and from approval to end.
			for (String[] l : new String[][] { { "p_0", "p_1" }, { "p_1", "p_255" } }) {
				n++;
				// Each arrow becomes a line object x_n. Its ZBXY alternates with n: n=1 gives
				// "00100,00100" and n=2 gives "00000,00100".
				st.executeUpdate("insert into LC_XPX(LCH,JDBH,FYDM,ZBXY) values('" + lc + "','x_" + n + "','320000','00" + (n % 2) + "00,00100')");
				// Two ZYX edges join source to line object and line object to target, so the
				// engine walks from p_0 through x_n to p_1.
				st.executeUpdate("insert into LC_ZYX(LCH,ZYXBH,FYDM,KSJD,JSJD) values('" + lc + "','z_" + n + "a','320000','" + l[0] + "','x_" + n + "')");
				st.executeUpdate("insert into LC_ZYX(LCH,ZYXBH,FYDM,KSJD,JSJD) values('" + lc + "','z_" + n + "b','320000','x_" + n + "','" + l[1] + "')");
			}
		}
		c.close();
	}

	/** 登录：会话中的 UserBean，如登录后 */
	static void login(String yhdm) throws Exception {
		// Takes the current mock request, so everything set on its session is seen by the service
		// calls that follow.
		MockHttpServletRequest req = FrameTestSupport.request();
		UserBean user = new UserBean();
		user.setYhdm(yhdm);
		TsFymc fy = new TsFymc();
		fy.setFydm("320000");
		user.setFy(fy);
		TDepart dep = new TDepart();
		dep.setBmdm("32000001");
		user.setDepart(dep);
		// The session needs the UserBean plus separate "yhdm" and "yydm" attributes; "yydm" is
		// "SPXT", the application the task tree groups flows under.
		req.getSession().setAttribute("user", user);
		req.getSession().setAttribute("yhdm", yhdm);
		req.getSession().setAttribute("yydm", "SPXT");
	}

	/**
	 * Returns the first column of the first row, or null when nothing matches. Tests use null to
	 * show that a step does not exist.
	 */
	String one(String sql) throws Exception {
		if (conn == null)
			conn = DBConnection.getConnection();
		ResultSet rs = conn.createStatement().executeQuery(sql);
		return rs.next() ? rs.getString(1) : null;
	}

	/**
	 * Picks the newest instance by string max. This relies on serials being fixed-width and
	 * increasing, which FlowEngineTest checks.
	 */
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
		// "opt=new" starts an instance and auto-submits the start node, so step 002 already sits
		// on p_1.
		assertEquals("succ", f.tylcLz("opt=new&lch=" + LC + "&beiz=请假三天&cljg=1"));
		String slh = lastSlh(LC);
		assertEquals("p_1", one("select JDBH from LCSL_JD where LCH='" + LC + "' and SLH='" + slh + "' and XH='002'"));
		// 张三的待办里有它，发起人的没有
		List<Map<String, Object>> todo = f.getMylcList(Z, LC, "", "", "", "", "", 0, 20, "");
		assertEquals(1, todo.get(0).get("total"));
		assertEquals(slh, todo.get(1).get("SLH"));
		assertEquals(0, f.getMylcList(A, LC, "", "", "", "", "", 0, 20, "").get(0).get("total"));
		// The remark is saved with spaces around it and read back trimmed.
		f.saveBEIZ(LC, slh, "002", "00", " 请尽快 ");
		assertEquals("请尽快", f.getBEIZ(LC, slh, "002", "00"));
		// ifFinished answers "no" while the approval step is still open.
		assertEquals("no", new ViewLc().ifFinished(LC, slh, "002", "00"));
		assertTrue(f.getVML(LC, slh).contains("审批"));
		// 非本人提交：拒绝
		String p = "lch=" + LC + "&slh=" + slh + "&xh=002&jdbh=p_1&cljg=1&beiz=同意";
		// A is not a participant of p_1, so the same parameters are refused until Z logs in.
		assertTrue(f.tylcLz(p).startsWith("err=提交失败"));
		login(Z);
		assertEquals("succ", f.tylcLz(p));
		// SFWC "1" marks normal completion, and the last processed node is the end node p_255.
		assertEquals("1", one("select SFWC from LCSL where LCH='" + LC + "' and SLH='" + slh + "'"));
		assertEquals("p_255", new ZylcFunc().getLastcljd(LC, slh));
		// 页面的流程选项与全部流程列表（按案件状态过滤）
		assertTrue(f.getMytjlcList(A).contains("'" + LC + "'"));
		assertTrue(f.getMylchList(Z).contains("'" + LC + "'"));
		login(A);
		// getAllLcList's last argument filters the list; any finished instance makes the total
		// positive.
		assertTrue(((Number) f.getAllLcList(0, 20, "", "", "1").get(0).get("total")).intValue() > 0);
		assertEquals("succ", f.tylcLz("opt=new&lch=" + LC + "&beiz=x"));
		// Stops a fresh instance so LC has instances for the DAO listing below; each row's first
		// element is the flow number.
		f.lcZz(LC, lastSlh(LC), A);
		boolean listed = false;
		for (Object[] lc : FrameTestSupport.<LcslDAO> bean("LcslDAO").getLcsl())
			listed |= LC.equals(lc[0]);
		assertTrue(listed);
	}

	/** 案件信息取自审判系统案件库（许可证产品为 SPXT 时用 CourtDataSource，否则用 T_APP 的 SPXT 库：框架库中无 EAJ） */
	@Test
	public void caseInfoFromCourtDatabase() throws Exception {
		// The case rows go into the court data source over their own connection, which is closed
		// before the service reads them.
		Connection court = WebAppContext.getNewConn("CourtDataSource");
		court.createStatement().executeUpdate("insert into EAJ(AHDM,AH,AYMS,LARQ,CBBM1,CBR) values('A1','(2026)苏民初1号','合同纠纷','20260101','B1','U1')");
		court.createStatement().executeUpdate("insert into V_DEPART(BMDM,BMMC) values('B1','民一庭')");
		court.createStatement().executeUpdate("insert into V_USER(YHDM,YHXM) values('U1','李四')");
		court.close();
		login(A);
		LcglFunc f = new LcglFunc();
		// With no license in the servlet context the lookup yields an empty map.
		assertTrue(f.getAjxxByAhdm("A1").isEmpty());
		ServletContext sc = FrameTestSupport.start();
		// A license for product "SPXT" switches the lookup to CourtDataSource. It is removed in
		// finally so other tests keep the default source.
		sc.setAttribute(License.WEB_KEY, new License("SPXT", ""));
		try {
			Map<String, String> aj = f.getAjxxByAhdm("A1");
			assertEquals("(2026)苏民初1号", aj.get("AH"));
			// CBBM and CBRR are names resolved through V_DEPART and V_USER from the case's CBBM1
			// and CBR codes.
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
		// An unknown flow comes back as an error string instead of an exception.
		assertEquals("err 流程不存在", f.tyspcl("opt=new&lch=SPXT9999&beiz=x"));
		String r = f.tyspcl("opt=new&lch=" + LC + "&beiz=用章申请");
		assertTrue(r.startsWith("succ_"));
		// Success looks like "succ_" plus the serial, so substring(5) strips the five-character
		// prefix.
		String slh = r.substring(5);
		login(Z);
		// The approval call echoes the same "succ_" plus serial; spjl=1 records the opinion shown
		// by getTyspYwxxList.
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
		// ISO-8859-1 maps each byte to one char, so the binary PDF can be searched as text.
		String pdf = new String(res.getContentAsByteArray(), "ISO-8859-1");
		assertTrue(pdf.startsWith("%PDF") && pdf.contains("STSong-Light"));
	}

	/**
	 * Finds a row by SLH and returns null if absent, so list checks work however many other
	 * instances earlier tests left.
	 */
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
		// DQJDMC is the current node's name as seen in the starter's list of sent flows.
		assertEquals("审批", row(f.getMyTjlcList(A, LC, "", "", 0, 20, ""), slh).get("DQJDMC"));
		assertTrue(row(f.getPllcList(Z, LC, "p_1", "", "", 0, 20), slh) != null);
		HttpServletRequest req = WebAppContext.getCurrentRequest();
		// Root "0" lists the application as a branch; asking under "SPXT" lists the flow as a
		// leaf.
		assertTrue(f.getRwflJson("0", req, "mytjlc").contains("'id':'SPXT','leaf':false"));
		assertTrue(f.getRwflJson("SPXT", req, "mytjlc").contains("'id':'" + LC + "','leaf':true"));
		assertEquals("张三", f.translateCYZ(",320000002,"));
		// Codes with no matching user translate to an empty string.
		assertEquals("", f.translateCYZ(",999999999,"));
		String mc = f.translateCYZ("," + A + "," + Z + ",");
		assertTrue(mc.contains("张三") && mc.contains("系统管理员"));
		// Resets step 002's participants to A alone. Z then loses the instance from the batch list
		// and is refused as "not the owner".
		assertEquals("1", f.setCyz(LC, slh, "002", ",320000001,"));
		assertTrue(row(f.getPllcList(Z, LC, "p_1", "", "", 0, 20), slh) == null);
		assertTrue(f.flowJDTJ("320000", Z, "", LC, slh, "p_1", "002", "00", "ok", "", "1", "张三").startsWith("err=提交失败：非本人"));
		// Success still starts with "err=": the error part is empty and exec=1 follows.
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
		// Sending back from step 002 to 001 returns "" and creates step 003 on the start node.
		String r = f.tylcBackWork(Z, LC, slh, "002", "001", "退回");
		assertEquals("", r);
		assertEquals("p_0", one("select JDBH from LCSL_JD where LCH='" + LC + "' and SLH='" + slh + "' and XH='003'"));
		assertEquals("1", f.lcZz(LC, slh, A));
		// A second stop is refused because SFWC is no longer open; "2" marks a stopped instance.
		assertTrue(f.lcZz(LC, slh, A).startsWith("err 实例已经完成或中止"));
		assertEquals("2", one("select SFWC from LCSL where LCH='" + LC + "' and SLH='" + slh + "'"));
	}

	@Test
	public void startFromPageAndDelete() throws Exception {
		login(A);
		LcglFunc f = new LcglFunc();
		// An empty ahdm still writes one AJ_LC link row for the new instance.
		f.lcfqSave("lch=" + LC + "&beiz=提起&ahdm=");
		String slh = lastSlh(LC);
		assertEquals("1", one("select count(*) from AJ_LC where LCH='" + LC + "' and SLH='" + slh + "'"));
		assertEquals("success", f.lcDel(LC, slh));
		assertEquals("0", one("select count(*) from LCSL where LCH='" + LC + "' and SLH='" + slh + "'"));
		// A null flow number returns "error" rather than throwing.
		assertEquals("error", f.lcDel(null, slh));
	}

	@Test
	public void timerHandlesOverdueNodes() throws Exception {
		login(A);
		LcglFunc f = new LcglFunc();
		// The CS instance is forced overdue below; its node's CSCLFS "3" makes the timer stop it.
		assertEquals("succ", f.tylcLz("opt=new&lch=" + CS + "&beiz=x"));
		String slh = lastSlh(CS);
		// Three AU instances with CSCLFS "2": a1 is made overdue, a2 keeps its real three-day
		// deadline, and a3 gets an empty deadline.
		assertEquals("succ", f.tylcLz("opt=new&lch=" + AU + "&beiz=x"));
		String a1 = lastSlh(AU);
		assertEquals("succ", f.tylcLz("opt=new&lch=" + AU + "&beiz=y"));
		String a2 = lastSlh(AU);
		assertEquals("succ", f.tylcLz("opt=new&lch=" + AU + "&beiz=z"));
		String a3 = lastSlh(AU);
		// 超时：CS 的实例与 AU 的第一个实例；AU 的第二个实例未到期；空期限如 Sybase 读作 1900-01-01，也算超时
		one("select 1");
		Statement st = conn.createStatement();
		st.executeUpdate("update LCSL_JD set CLQX='2000-01-01 00:00:00' where LCH='" + CS + "' and SLH='" + slh + "'");
		st.executeUpdate("update LCSL_JD set CLQX='2000-01-01 00:00:00' where LCH='" + AU + "' and SLH='" + a1 + "'");
		st.executeUpdate("update LCSL_JD set CLQX='' where LCH='" + AU + "' and SLH='" + a3 + "'");
		// Runs the timer task synchronously on this thread, so the checks below see its effects.
		new Ttask().run();
		assertEquals("1", one("select SFWC from LCSL where LCH='" + AU + "' and SLH='" + a1 + "'"));
		assertEquals("1", one("select SFWC from LCSL where LCH='" + AU + "' and SLH='" + a3 + "'"));
		// Auto-submitting a1's approval moved it to the end node as step 003.
		assertEquals("p_255", one("select JDBH from LCSL_JD where LCH='" + AU + "' and SLH='" + a1 + "' and XH='003'"));
		assertEquals("0", one("select SFWC from LCSL where LCH='" + AU + "' and SLH='" + a2 + "'"));
		assertEquals("2", one("select SFWC from LCSL where LCH='" + CS + "' and SLH='" + slh + "'"));
		// The overdue CS step is marked CLBZ "5" and the instance SFWC "2", stopped rather than
		// completed.
		assertEquals("5", one("select CLBZ from LCSL_JD where LCH='" + CS + "' and SLH='" + slh + "' and XH='002'"));
	}

	/**
	 * Starts through the page save call and returns the new serial; it needs the user already
	 * logged in.
	 */
	String start(LcglFunc f, String lch) throws Exception {
		f.lcfqSave("lch=" + lch + "&beiz=x&ahdm=");
		return lastSlh(lch);
	}

	/** 提交节点时带上传目录中的附件：存入 AJ_LCFJ，取回内容与大小 */
	@Test
	public void attachmentOfNode() throws Exception {
		login(A);
		LcglFunc f = new LcglFunc();
		// The file goes under the web root's upload folder, which tylcLz reads through fjname.
		File up = new File(WebAppContext.getServletContext().getRealPath("/") + "upload/a.txt");
		up.getParentFile().mkdirs();
		FileOutputStream o = new FileOutputStream(up);
		o.write("hello".getBytes());
		o.close();
		// fjbt is the title, fjgs the format and fjname the file in the upload folder; they attach
		// the file to the start step.
		assertEquals("succ", f.tylcLz("opt=new&lch=" + SH + "&beiz=x&fjbt=申请书&fjgs=txt&fjname=a.txt"));
		String slh = lastSlh(SH);
		// The attachment belongs to step 001, group "00"; step 002 has none, so its lookup is
		// empty.
		Map<String, Object> fj = f.getFjxx(SH, slh, "00", "001", "320000");
		assertEquals("申请书", fj.get("MC"));
		assertEquals("hello", new String((byte[]) fj.get("NR")));
		// The size is the byte count of "hello".
		assertEquals("5", f.getFjdx(SH, slh, "00", "001"));
		// The uploaded file is removed once stored in AJ_LCFJ.
		assertTrue(!up.exists());
		assertTrue(f.getFjxx(SH, slh, "00", "002", "320000").isEmpty());
	}

	/** 退回：允许回退的节点退到开始节点；不允许的被拒 */
	@Test
	public void backWorkAndApprovalBack() throws Exception {
		login(A);
		LcglFunc f = new LcglFunc();
		String slh = start(f, SH);
		login(Z);
		// SH's approval node allows going back, so Z can return it; the new step 003 is the start
		// node.
		assertTrue(f.backWork(Z, SH, slh, "p_1", "002", "00", "退回").startsWith("err=;exec=1;"));
		assertEquals("p_0", one("select JDBH from LCSL_JD where LCH='" + SH + "' and SLH='" + slh + "' and XH='003'"));
		String cs = start(f, CS);
		// CS's approval node has SFYXHT 0, so the same call is refused.
		assertTrue(f.backWork(Z, CS, cs, "p_1", "002", "00", "退回").contains("该节点不可回退"));
		login(A);
		// The result's "succ_" prefix is cut off below with substring(5).
		String r = f.tyspcl("opt=new&lch=" + SH + "&beiz=用章");
		login(Z);
		assertTrue(f.tyspBackWork(Z, SH, r.substring(5), "p_1", "002", "00", "退回").startsWith("err=;exec=1;"));
		assertTrue(f.tyspBackWork(Z, CS, cs, "p_1", "002", "00", "退回").contains("该节点不可回退"));
		// 退回开始节点的 CLQX 为 ''：H2 中 Ttask 的 CLQX < getdate() 对其报错，故删去
		assertEquals("1#0", f.doDel(SH + slh + "," + SH + r.substring(5)));
	}

	/** 重办（当前节点重新发送），批量删除 */
	@Test
	public void redoAndDelete() throws Exception {
		login(A);
		LcglFunc f = new LcglFunc();
		// Two instances: s1 is finished by Z before redo and delete, s2 stays open.
		String s1 = start(f, SH), s2 = start(f, SH);
		login(Z);
		assertEquals("succ", f.tylcLz("lch=" + SH + "&slh=" + s1 + "&xh=002&jdbh=p_1&cljg=1&beiz=同意"));
		// Keys for doRedo and doDel are flow number and serial joined with no separator; doDel
		// takes several, comma-separated.
		assertEquals("1##0", f.doRedo(SH + s2));
		assertEquals("1#0", f.doDel(SH + s1 + "," + SH + s2));
		// Both instances are gone from LCSL, the finished one as well.
		assertEquals("0", one("select count(*) from LCSL where LCH='" + SH + "' and SLH in ('" + s1 + "','" + s2 + "')"));
	}

	/** 多人共享的可认领节点：检查冲突、认领 */
	@Test
	public void competeOnSharedNode() throws Exception {
		login(A);
		LcglFunc f = new LcglFunc();
		String slh = start(f, SH);
		// CYZ and CLBZ are joined with '/' so one string checks both participants and state.
		String cyz = "select CYZ||'/'||CLBZ from LCSL_JD where LCH='" + SH + "' and SLH='" + slh + "' and XH='002'";
		assertEquals("0", f.checkCompete("320000", SH, slh));
		// Claiming with two users sets CYZ to both and CLBZ to 1, and checkCompete stops returning
		// "0".
		assertEquals("1", f.doCompete(SH, slh, "002", A + "," + Z));
		assertEquals("," + A + "," + Z + ",/1", one(cyz));
		assertEquals("1002", f.checkCompete("320000", SH, slh));
		// Claiming with one user narrows CYZ to Z and sets CLBZ 2; after that further claims are
		// refused.
		assertEquals("1", f.doCompete(SH, slh, "002", Z));
		assertEquals("," + Z + ",/2", one(cyz));
		assertEquals("该节点不需要竞争", f.doCompete(SH, slh, "002", A));
		// doZdcyz replaces the participant directly and leaves CLBZ at 2.
		f.doZdcyz(SH, slh, "002", A);
		assertEquals("," + A + ",/2", one(cyz));
	}

	/** 代理、部门任务、错误（中止）、无处理人、流程管理列表 */
	@Test
	public void moreTaskLists() throws Exception {
		login(A);
		LcglFunc f = new LcglFunc();
		String s1 = start(f, SH), s2 = start(f, SH), s3 = start(f, SH);
		Statement st = conn.createStatement();
		// Sets LCLX and SFACT directly so s1 shows in getMyDlzlcList and s2 does not.
		st.executeUpdate("update LCSL set LCLX='1',SFACT='1' where LCH='" + SH + "' and SLH='" + s1 + "'");
		// Assigning the department code with a "dept" prefix puts s2 in that department's task
		// list.
		f.doZdcyz(SH, s2, "002", "dept32000001");
		// With CYZ blank, s3 appears in the no-handler list with the submitter's department name.
		st.executeUpdate("update LCSL_JD set CYZ='' where LCH='" + SH + "' and SLH='" + s3 + "' and XH='002'");
		assertEquals("审批", row(f.getMyDlzlcList(A, SH, "", "", 0, 100), s1).get("DQJDMC"));
		assertTrue(row(f.getMyDlzlcList(A, SH, "", "", 0, 100), s2) == null);
		List<Map<String, Object>> l = f.getMyBmrwList("32000001", SH, "", "", 0, 100);
		assertEquals("p_1", row(l, s2).get("JDBH"));
		assertTrue(row(l, s1) == null);
		l = f.getNoclr(A, 0, 100);
		assertEquals("办公室", row(l, s3).get("TJBM"));
		assertTrue(row(l, s2) == null);
		assertEquals(",dept32000001,", row(f.getMylcglList(A, SH, "", "", "", 0, 100), s2).get("CYZ"));
		assertTrue(f.getMylcglList(A).contains("<option value='" + SH + "'>请假</option>"));
		// Once stopped, s1 shows in getCwlcList with SFWC "2"; open s2 does not.
		assertEquals("1", f.lcZz(SH, s1, A));
		assertEquals("2", row(f.getCwlcList(A, "1", 0, 100), s1).get("SFWC"));
		assertTrue(row(f.getCwlcList(A, "1", 0, 100), s2) == null);
		// The unit argument picks the text: "h" gives an hours string and "c" a minutes string,
		// while "d" with these inputs gives "".
		assertEquals("2小时", f.calculatYYSJ("1", "2", "3", "h"));
		assertEquals("30分钟", f.calculatYYSJ("0", "0", "30", "c"));
		assertEquals("", f.calculatYYSJ("0", "2", "3", "d"));
		assertEquals(0, f.getMylcglList(Z, SH, "", "", "", 0, 100).get(0).get("total"));
	}

	/** 部门树、人员树 */
	@Test
	public void trees() throws Exception {
		// The department tree's item ids use a "bm" prefix on the department code; the people
		// tree's ids are bare user codes.
		assertTrue(LcglUtil.getBmTree("320000", "1").contains("text='办公室' id='bm32000001'"));
		assertTrue(LcglUtil.getRyTree("320000", "32000001").contains("<item text='张三' id='320000002'"));
	}

	/** 审判流程页面：后续节点、节点属性、参与者、流转/处理、撤回、流程图 */
	@Test
	public void courtFlowPages() throws Exception {
		login(A);
		LcglFunc f = new LcglFunc();
		ZylcFunc z = new ZylcFunc();
		String slh = start(f, SH);
		// For the start node the option list holds only p_0 itself.
		assertEquals("<option value=p_0>开始</option>", z.getHxjdOption("320000", SH, slh, "p_0"));
		assertEquals("1", z.isQzjdgxCorrect("320000", SH, slh, "p_1"));
		assertEquals("单人;0", z.getJdAttribute(SH, "p_1"));
		assertEquals("<row id='320000002'><cell>张三</cell></row>", z.getCyzOfJd("320000", SH, slh, "p_1"));
		// The start node's JSP path is returned with "null" for its unset size.
		assertEquals("/main.jsp;null", z.getJspAndSize(SH, slh, "001", "p_0"));
		// Z routing to p_1 returns "1-002", matching the open step number.
		assertEquals("1-002", z.lzOrcl(SH, slh, "p_1", Z));
		assertTrue(z.getVML(SH, slh, "1").contains("onclick=\"lz_and_cl(this)\"  id=\"p_1\""));
		assertTrue(new DrawWorkFlow(SH, slh).generateVML2().contains(">审批</v:Textbox>"));
		assertEquals("true", z.doLclz(SH, slh, "p_1", Z, ""));
		// Both withdraw variants return "1" on the same instance, one after the other.
		assertEquals("1", z.doCh(SH, slh, "002", "p_1", "001", "1"));
		assertEquals("1", z.doCh2(SH, slh, "002", "1"));
		// Creates the two listed users with role XNYH, which the count below confirms.
		assertEquals("true", z.saveXnyh("XN", "990001,990002", "320000"));
		assertEquals("2", one("select count(*) from T_USERROLE where JSDM='XNYH' and YHDM like '99000%'"));
	}
}
