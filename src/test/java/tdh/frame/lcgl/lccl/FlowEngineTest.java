/*
 * Drives the workflow engine directly on a JDBC connection, calling FlowWork, FlowVariant,
 * GlobalValue, Lctj, Lccl, LcglCompete and ZylcFlowWork as the page functions do. Three flow
 * definitions are written once for the class, each test gets a session user and a new connection,
 * and the helpers start and submit advance an instance and commit. Results are compared as
 * strings, such as 1 or an empty string on success and text starting with err on refusal, and
 * state is read back from LCSL and LCSL_JD through one and jd.
 */
package tdh.frame.lcgl.lccl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import tdh.frame.FrameTestSupport;
import tdh.frame.common.UserBean;
import tdh.frame.lcgl.pub.DBConnection;
import tdh.frame.xtgl.TDepart;
import tdh.frame.system.TsFymc;

/** 流程引擎：按 LcglFunc 的调用方式提起、提交、分支、组节点、退回、中止、变量与执行步骤 */
public class FlowEngineTest {

	/**
	 * LC, ZLC and TLC are the flows written by define; A, the session user, and Z are user codes
	 * of court 320000.
	 */
	static final String LC = "SPXT0001", ZLC = "SPXT0002", TLC = "SPXT0004", A = "320000001", Z = "320000002";
	/**
	 * New for each test; the helpers commit on it, so changes last across tests unless a test
	 * rolls them back or undoes them.
	 */
	Connection conn;

	/** 按 SavelcServlet 保存的样子写两条流程定义：LC 开始-审批-(n_cljg=1 结束 | n_cljg=2 复核-结束)；ZLC 开始-会签组节点-结束 */
	@BeforeClass
	public static void define() throws Exception {
		FrameTestSupport.start();
		Connection c = DBConnection.getConnection();
		Statement st = c.createStatement();
		// 应用的变量字典：n_cljg 由程序赋值（无 SQL）
		st.executeUpdate("insert into LC_DYBL(BLMC,YYDM,BLLX,SQL) values('n_cljg','SPXT','N','')");
		// Each flow gets a definition row, the numeric global n_cljg, start node p_0 and end node
		// p_255.
		for (String lc : new String[] { LC, ZLC, TLC }) {
			st.executeUpdate("insert into LC_DY(LCH,FYDM,LCBT,SFJY) values('" + lc + "','320000','测试流程','0')");
			st.executeUpdate("insert into LC_QJBL(LCH,BLMC,FYDM,BLLX) values('" + lc + "','n_cljg','320000','N')");
			st.executeUpdate("insert into LC_JD(LCH,JDBH,FYDM,JDMC) values('" + lc + "','p_0','320000','开始')");
			st.executeUpdate("insert into LC_JD(LCH,JDBH,FYDM,JDMC) values('" + lc + "','p_255','320000','结束')");
		}
		// Approval node p_1 has participant Z, a limit of 3 in unit d and the global n_cljg.
		st.executeUpdate("insert into LC_JD(LCH,JDBH,FYDM,JDMC,CYZBDS,QXZ,QXSJDW,QJBL) values('" + LC + "','p_1','320000','审批','1:YH." + Z + "',3,'d','n_cljg')");
		st.executeUpdate("insert into LC_JD(LCH,JDBH,FYDM,JDMC,CYZBDS) values('" + LC + "','p_2','320000','复核','1:YH." + A + "')");
		st.executeUpdate("update LC_JD set SFYXHT='1' where JDBH in ('p_1','p_2')");
		// Group node g_1 names both A and Z, so starting ZLC opens one sub-node per participant.
		st.executeUpdate("insert into LC_ZJD(LCH,JDBH,FYDM,JDMC,CYZBDS,JDBZ) values('" + ZLC + "','g_1','320000','会签','1:YH." + A + " + YH." + Z + "','0010000000')");
		// TLC 开始-(甲: 角色 SYSADMIN 的办公室成员 | 乙)-同步(and)-结束
		st.executeUpdate("insert into LC_JD(LCH,JDBH,FYDM,JDMC,CYZBDS) values('" + TLC + "','p_1','320000','甲','1:JS.SYSADMIN * BM.32000001')");
		st.executeUpdate("insert into LC_JD(LCH,JDBH,FYDM,JDMC,CYZBDS) values('" + TLC + "','p_2','320000','乙','1:YH." + A + "')");
		st.executeUpdate("insert into LC_TBJD(LCH,JDBH,FYDM,QQLX) values('" + TLC + "','r_1','320000','and')");
		String[][] lines = { { LC, "p_0", "p_1", "" }, { LC, "p_1", "p_255", "n_cljg = 1" }, { LC, "p_1", "p_2", "n_cljg = 2" },
				{ LC, "p_2", "p_255", "" }, { ZLC, "p_0", "g_1", "" }, { ZLC, "g_1", "p_255", "" }, { TLC, "p_0", "p_1", "" },
				{ TLC, "p_0", "p_2", "" }, { TLC, "p_1", "r_1", "" }, { TLC, "p_2", "r_1", "" }, { TLC, "r_1", "p_255", "" } };
		// Each entry, given as flow, source, target and condition, becomes an intermediate node
		// x_n in LC_XPX with edge z_na from the source to x_n carrying the condition and edge z_nb
		// from x_n to the target; n runs across all flows, so the second entry gives z_2a from p_1
		// to x_2 with n_cljg = 1 and z_2b from x_2 to p_255.
		int n = 0;
		for (String[] l : lines) {
			n++;
			st.executeUpdate("insert into LC_XPX(LCH,JDBH,FYDM) values('" + l[0] + "','x_" + n + "','320000')");
			st.executeUpdate("insert into LC_ZYX(LCH,ZYXBH,FYDM,KSJD,JSJD,ZYTJ) values('" + l[0] + "','z_" + n + "a','320000','" + l[1] + "','x_" + n + "','" + l[3] + "')");
			st.executeUpdate("insert into LC_ZYX(LCH,ZYXBH,FYDM,KSJD,JSJD) values('" + l[0] + "','z_" + n + "b','320000','x_" + n + "','" + l[2] + "')");
		}
		c.close();
	}

	@Before
	public void login() throws Exception {
		MockHttpServletRequest req = FrameTestSupport.request();
		UserBean user = new UserBean();
		user.setYhdm(A);
		TsFymc fy = new TsFymc();
		fy.setFydm("320000");
		user.setFy(fy);
		TDepart dep = new TDepart();
		dep.setBmdm("32000001");
		user.setDepart(dep);
		req.getSession().setAttribute("user", user);
		req.getSession().setAttribute("yhdm", A);
		conn = DBConnection.getConnection();
	}

	@After
	public void close() throws Exception {
		conn.close();
	}

	/** 如 LcglFunc.tylcLz 的 "new"：提起实例，设变量，自动提交开始节点 */
	String start(String lch) throws Exception {
		// Starts an instance as A, runs FlowVariant for step 001 at p_0, submits that start node
		// with result 3 expecting 1, and commits.
		FlowWork fw = new FlowWork(conn);
		String slh = fw.instant(lch, A, "提起", false);
		new FlowVariant(conn, lch, slh, "001", "p_0", "xxx").setVariant();
		assertEquals("1", new FlowWork(conn).flow_jdtj(lch, slh, "001", "", "p_0", A, "提起", "3", true));
		conn.commit();
		return slh;
	}

	/** 如 LcglFunc 的非开始节点：设 n_cljg 后提交 */
	String submit(String lch, String slh, String xh, String znxh, String jdbh, String yhdm, String cljg) throws Exception {
		// cljg is stored as global n_cljg and also passed as the result argument; the commit
		// happens even when the answer is an err text.
		new GlobalValue(conn, lch, slh, "n_cljg", cljg).setglobal();
		String r = new FlowWork(conn).flow_jdtj(lch, slh, xh, znxh, jdbh, yhdm, "同意", cljg, false);
		conn.commit();
		return r;
	}

	String one(String sql) throws Exception {
		// First column of the first row, or null when there is no row.
		ResultSet rs = conn.createStatement().executeQuery(sql);
		return rs.next() ? rs.getString(1) : null;
	}

	String jd(String lch, String slh, String xh, String col) throws Exception {
		return one("select " + col + " from LCSL_JD where LCH='" + lch + "' and SLH='" + slh + "' and XH='" + xh + "'");
	}

	@Test
	public void startSubmitAndFinish() throws Exception {
		String s1 = start(LC), s2 = start(LC);
		assertEquals(10, s1.length());
		assertTrue(s2.compareTo(s1) > 0);
		assertEquals("0", one("select SFWC from LCSL where LCH='" + LC + "' and SLH='" + s1 + "'"));
		assertEquals("3", jd(LC, s1, "001", "CLBZ"));
		assertEquals("p_1", jd(LC, s1, "002", "JDBH"));
		assertEquals("," + Z + ",", jd(LC, s1, "002", "CYZ"));
		// substring(11) drops the date and the following space, so CLQX and CJSJ must share their
		// time of day, as p_1's limit is counted in days.
		assertEquals(jd(LC, s1, "002", "CJSJ").substring(11), jd(LC, s1, "002", "CLQX").substring(11));
		// 非本人处理
		assertTrue(submit(LC, s1, "002", "", "p_1", A, "1").startsWith("err 非本人"));
		// n_cljg 1 matches the edge n_cljg = 1 straight to p_255, so step 003 is the end node and
		// SFWC is 1.
		assertEquals("1", submit(LC, s1, "002", "", "p_1", Z, "1"));
		assertEquals("1", one("select SFWC from LCSL where LCH='" + LC + "' and SLH='" + s1 + "'"));
		assertEquals("p_255", jd(LC, s1, "003", "JDBH"));
		// 已完成的实例不能再提交
		assertTrue(submit(LC, s1, "002", "", "p_1", Z, "1").startsWith("err 流程已经完成"));
	}

	@Test
	public void branchByVariable() throws Exception {
		String slh = start(LC);
		assertEquals("1", submit(LC, slh, "002", "", "p_1", Z, "2"));
		// Value 2 takes the n_cljg = 2 edge to review node p_2, whose participant is A.
		assertEquals("p_2", jd(LC, slh, "003", "JDBH"));
		assertEquals("," + A + ",", jd(LC, slh, "003", "CYZ"));
		// The global is answered as its type letter N followed by the value.
		assertEquals("N2", new FlowWork(conn).flow_getglobal(LC, slh, "n_cljg"));
		assertEquals("1", submit(LC, slh, "003", "", "p_2", A, "1"));
		assertEquals("1", one("select SFWC from LCSL where LCH='" + LC + "' and SLH='" + slh + "'"));
	}

	@Test
	public void parallelGroupNode() throws Exception {
		// 提交时先取新子节点的 CJSJ、后取本节点的 CLSJ（精确到秒）：从一秒之初开始，两者落在同一秒，getZjdZdcrz 的 CJSJ>=CLSJ 才成立
		while (System.currentTimeMillis() % 1000 > 300)
			Thread.sleep(10);
		String slh = start(ZLC);
		// Two sub-nodes stand at CLBZ 2; submitted below as sub-node numbers 01 and 02, the
		// instance completes only after the second.
		assertEquals("2", one("select count(*) from LCSL_ZJD where LCH='" + ZLC + "' and SLH='" + slh + "' and CLBZ='2'"));
		assertTrue(new FlowWork(conn).getZjdZdcrz(ZLC, slh, "001", "00"));
		assertEquals("1", submit(ZLC, slh, "002", "01", "g_1", A, "1"));
		assertEquals("0", one("select SFWC from LCSL where LCH='" + ZLC + "' and SLH='" + slh + "'"));
		assertEquals("1", submit(ZLC, slh, "002", "02", "g_1", Z, "1"));
		assertEquals("1", one("select SFWC from LCSL where LCH='" + ZLC + "' and SLH='" + slh + "'"));
	}

	@Test
	public void sendBackAndWithdraw() throws Exception {
		String slh = start(LC);
		submit(LC, slh, "002", "", "p_1", Z, "2");
		FlowWork fw = new FlowWork(conn);
		// 复核退回审批
		assertEquals("1", fw.flow_back_common(LC, slh, "003", "p_2", A, true, true));
		conn.commit();
		assertEquals("p_1", one("select JDBH from LCSL_JD where LCH='" + LC + "' and SLH='" + slh + "' and CLBZ in ('1','2')"));
		// 已退回的节点不能再退回
		assertTrue(fw.flow_back(LC, slh, "003", "p_2", A, true, true).startsWith("err "));
	}

	@Test
	public void stopInstance() throws Exception {
		String slh = start(LC);
		assertEquals("1", new FlowWork(conn).flow_zzsl(LC, slh, A));
		conn.commit();
		// Stopping sets SFWC to 2, unlike 1 for completion.
		assertEquals("2", one("select SFWC from LCSL where LCH='" + LC + "' and SLH='" + slh + "'"));
		assertTrue(submit(LC, slh, "002", "", "p_1", Z, "1").startsWith("err 流程已经完成或中止"));
	}

	@Test
	public void globalsAndExec() throws Exception {
		String slh = start(LC);
		FlowWork fw = new FlowWork(conn);
		new GlobalValue(conn, LC, slh, "n_cljg", "7").setglobal();
		assertEquals("N7", fw.flow_getglobal(LC, slh, "n_cljg"));
		assertTrue(fw.flow_getglobal(LC, slh, "n_none").startsWith("err "));
		// :n_cljg is replaced by the stored 7, so 'T' joined with 7 gives T7.
		assertEquals("1", fw.flow_exec(LC, slh, "update LCSL set SLBT='T' + convert(varchar(10), :n_cljg) where LCH='" + LC + "' and SLH='" + slh + "'"));
		assertEquals("T7", one("select SLBT from LCSL where LCH='" + LC + "' and SLH='" + slh + "'"));
	}

	/** 超时定时器执行节点的 CSCLJB：变量在脚本末尾时读到结尾（在限时的线程中执行，出错时失败而不是挂住） */
	@Test
	public void execScriptEndingInAVariable() throws Exception {
		String slh = start(LC);
		new GlobalValue(conn, LC, slh, "n_cljg", "7").setglobal();
		String cljb = "update LCSL set SLBT='E' where LCH='" + LC + "' and SLH='" + slh + "' and 7=:n_cljg";
		// get times out after 20 seconds with a TimeoutException instead of blocking the test, and
		// the daemon flag keeps a stuck thread from holding the JVM open; with n_cljg 7 the
		// condition 7=:n_cljg holds, so SLBT becomes E.
		FutureTask<String> exec = new FutureTask<String>(() -> new FlowWork(conn, "320000").flow_exec(LC, slh, cljb));
		Thread t = new Thread(exec);
		t.setDaemon(true);
		t.start();
		assertEquals("1", exec.get(20, TimeUnit.SECONDS));
		assertEquals("E", one("select SLBT from LCSL where LCH='" + LC + "' and SLH='" + slh + "'"));
	}

	@Test
	public void deadlineSkipsHolidays() throws Exception {
		FlowWork fw = new FlowWork(conn, "320000");
		// From 2024-01-02 10:00:00 a limit of 3 in unit d ends at 2024-01-05 at the same time, and
		// a limit of 0 gives no deadline; both checks run before the holiday rows exist.
		assertEquals("2024-01-05 10:00:00", fw.flow_clqx(LC, "x", "", 3, "d", "2024-01-02 10:00:00"));
		assertEquals("", fw.flow_clqx(LC, "x", "", 0, "d", "2024-01-02 10:00:00"));
		conn.createStatement().executeUpdate("insert into U_JRSZ(KSRQ,ZZRQ,FLAG,FYDM) values('20240108','20240109','0','320000')");
		conn.createStatement().executeUpdate("insert into U_JRSZ(KSRQ,ZZRQ,FLAG,FYDM) values('20240113','20240113','1','320000')");
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd");
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTime(f.parse("20240106")); // 周六，周一周二放假 -> 周三
		assertEquals("20240110", f.format(fw.gf_get_jrts(c).getTime()));
		c.setTime(f.parse("20240113")); // 调休上班的周六
		assertEquals("20240113", f.format(fw.gf_get_jrts(c).getTime()));
	}

	@Test
	public void competeAndCommitThroughLctj() throws Exception {
		Lctj tj = new Lctj();
		// Null instance, step and node make flowCommit start a new LC instance for case AH1; its
		// answer begins with the ten-character instance number.
		String r = tj.flowCommit(conn, LC, null, null, null, null, "AH1", "测试案", "32000001", A, false);
		String slh = r.substring(0, 10);
		assertEquals("," + Z + ",", jd(LC, slh, "002", "CYZ"));
		assertEquals("AH1", one("select AHDM from AJ_LC where LCH='" + LC + "' and SLH='" + slh + "'"));
		// 共同处理的节点由一人领取
		assertEquals("1", new LcglCompete(conn, LC, slh, "002", A + "," + Z).doCompete());
		assertEquals("1", jd(LC, slh, "002", "CLBZ"));
		assertEquals("1", new LcglCompete(conn, LC, slh, "002", Z).doCompete());
		// n_cljg 1 for the next commit sends Z's submission of p_1 to the end node, finishing the
		// instance.
		tj.setSdBl("n_cljg", "1");
		assertTrue(tj.flowCommit(conn, LC, slh, "002", "p_1", "", "AH1", "测试案", "32000001", Z, false).startsWith(slh));
		assertTrue(tj.isFinish(conn, LC, slh));
	}

	/** 调用方事务中的领取随事务回滚；布尔变量作条件；按处理结果取后续节点 */
	@Test
	public void competeInCallersTransactionConditionsAndFollowers() throws Exception {
		String slh = start(LC);
		conn.setAutoCommit(false);
		assertEquals("1", new LcglCompete(conn, LC, slh, "002", A + "," + Z).doCompete());
		// With autocommit off the rollback undoes the claim, so step 002 still lists only Z.
		conn.rollback();
		assertEquals("," + Z + ",", jd(LC, slh, "002", "CYZ"));
		// Boolean variable b_ok makes condition b_ok evaluate to true, and result 2 at step 002
		// has p_2 among its following nodes; the last rollback drops the b_ok row.
		conn.createStatement().executeUpdate("insert into LCSL_QJBL(LCH,SLH,BLMC,BLLX,BLZ) values('" + LC + "','" + slh + "','b_ok','B','true')");
		FlowWork fw = new FlowWork(conn, "320000");
		assertEquals("true", fw.flow_tjjs(LC, slh, ",b_ok,", "b_ok"));
		assertTrue(fw.flow_getHxjd("320000", LC, slh, "002", "2").contains("\"p_2\""));
		conn.rollback();
	}

	/** 期限参考非日期变量时不计期限；Lctj、Lccl 提交到多人可指定的节点时，由其第一位参与者办理 */
	@Test
	public void deadlineByNonDateVariableAndLctjLcclParticipant() throws Exception {
		Statement st = conn.createStatement();
		// The deadline of p_1 now refers to the numeric global n_cljg, so step 002 gets an empty
		// CLQX; p_2 is opened to A and Z. Both changes are committed and undone in finally.
		st.executeUpdate("update LC_JD set QXCKJD='global_n_cljg' where LCH='" + LC + "' and JDBH='p_1'");
		st.executeUpdate("update LC_JD set JDBZ='0010000000',CYZBDS='1:YH." + A + " + YH." + Z + "' where LCH='" + LC + "' and JDBH='p_2'");
		conn.commit();
		try {
			String slh = start(LC);
			assertEquals("", jd(LC, slh, "002", "CLQX"));
			Lctj tj = new Lctj();
			tj.setSdBl("n_cljg", "2");
			assertTrue(tj.flowCommit(conn, LC, slh, "002", "p_1", "", "AH1", "测试案", "32000001", Z, true).startsWith(slh));
			assertEquals("," + A + ",", jd(LC, slh, "002", "CYZ"));
			slh = start(LC);
			Lccl lccl = new Lccl();
			lccl.setSdBl("n_cljg", "2");
			assertTrue(lccl.flowCommit(Z, LC, slh, "002", "p_1", "", "AH1", true).startsWith(slh));
			assertEquals("," + A + ",", jd(LC, slh, "002", "CYZ"));
		} finally {
			st.executeUpdate("update LC_JD set QXCKJD=null where LCH='" + LC + "' and JDBH='p_1'");
			st.executeUpdate("update LC_JD set JDBZ=null,CYZBDS='1:YH." + A + "' where LCH='" + LC + "' and JDBH='p_2'");
			conn.commit();
		}
	}

	@Test
	public void copyFlowsOnRenumberAndMessage() throws Exception {
		// 复制按 LCSL 的最大实例号续号，用单独的流程号以免与 TS_DM 的实例号相撞
		String lc = "SPXT0003", slh = "0000000001";
		Statement st = conn.createStatement();
		// A hand-made instance 0000000001 of SPXT0003 at p_0, linked to case OLD1; copying it to
		// case NEW1 gives 0000000002, the largest number plus one, padded to ten digits.
		st.executeUpdate("insert into LCSL(LCH,SLH,CJZ,SFWC,FYDM,LCLX) values('" + lc + "','" + slh + "','" + A + "','0','320000','0')");
		st.executeUpdate("insert into LCSL_JD(LCH,SLH,XH,JDBH,CLBZ) values('" + lc + "','" + slh + "','001','p_0','3')");
		st.executeUpdate("insert into AJ_LC(LCH,SLH,AHDM,AH,XTLC,FYDM) values('" + lc + "','" + slh + "','OLD1','旧案号','1','320000')");
		assertTrue(new AjglCopylc(conn, "旧案号", "OLD1", "新案号", "NEW1", lc).doCopylc());
		conn.commit();
		assertEquals("0000000002", one("select SLH from AJ_LC where AHDM='NEW1' and AH='新案号'"));
		assertEquals("p_0", jd(lc, "0000000002", "001", "JDBH"));
		// SendMessage 以 LSHM 的最大值（整数）续号：在只有它自己行的收件箱里发送，完成后撤回
		conn.setAutoCommit(false);
		st.executeUpdate("delete from SOA_WSXX_SJX");
		new SendMessage(conn).sendMessage(A, Z, "待办", "请办理", null, slh);
		assertEquals("请办理", one("select NEIR from SOA_WSXX_SJX where FLSH='" + slh + "'"));
		conn.rollback();
	}

	@Test
	public void withdraw() throws Exception {
		String slh = start(LC);
		FlowWork fw = new FlowWork(conn);
		// The start step cannot be withdrawn; withdrawing step 002 deletes it and returns step 001
		// to CLBZ 2.
		assertTrue(fw.flow_cancel(LC, slh, "001", "p_0").startsWith("err "));
		assertEquals("1", fw.flow_cancel(LC, slh, "002", "p_1"));
		conn.commit();
		assertEquals(null, jd(LC, slh, "002", "JDBH"));
		assertEquals("2", jd(LC, slh, "001", "CLBZ"));
	}

	@Test
	public void historyBackAndCanBack() throws Exception {
		String slh = start(LC);
		submit(LC, slh, "002", "", "p_1", Z, "2");
		FlowWork fw = new FlowWork(conn, "320000");
		// An empty answer allows going back; step 002, already handled, is refused.
		assertEquals("", fw.canBack(LC, slh, "003", "p_2"));
		assertTrue(fw.canBack(LC, slh, "002", "p_1").startsWith("err "));
		// Returning from step 003 to step 002 with reason 重审 answers empty and reopens p_1; a
		// second return from step 003 is refused.
		assertEquals("", fw.flow_historyback(LC, slh, "003", "002", A, "重审"));
		conn.commit();
		assertEquals("p_1", one("select JDBH from LCSL_JD where LCH='" + LC + "' and SLH='" + slh + "' and CLBZ in ('1','2')"));
		assertTrue(fw.flow_historyback(LC, slh, "003", "002", A, "").startsWith("err "));
	}

	@Test
	public void syncNodeWaitsForAllAndRoleParticipants() throws Exception {
		String slh = start(TLC), q = "select XH from LCSL_JD where LCH='" + TLC + "' and SLH='" + slh + "' and JDBH=";
		// Start opens p_1 and p_2 together, so their step numbers are looked up by node.
		String x1 = one(q + "'p_1'"), x2 = one(q + "'p_2'");
		// JS.SYSADMIN * BM.32000001 resolves to both A and Z.
		assertEquals("," + A + "," + Z + ",", jd(TLC, slh, x1, "CYZ"));
		assertEquals("1", submit(TLC, slh, x1, "", "p_1", Z, "1"));
		// With only p_1 done, the and-sync node r_1 waits, so there is no end step yet; finishing
		// p_2 completes the instance.
		assertEquals(null, one(q + "'p_255'"));
		assertEquals("1", submit(TLC, slh, x2, "", "p_2", A, "1"));
		assertEquals("1", one("select SFWC from LCSL where LCH='" + TLC + "' and SLH='" + slh + "'"));
		FlowWork fw = new FlowWork(conn, "320000");
		assertTrue(fw.flow_cyz(TLC, slh, "1:JS.NONE", "320000", "").startsWith("err "));
		// Role SYSADMIN minus user A leaves ,Z,, while an unknown role gives an err text.
		assertEquals("," + Z + ",", fw.flow_cyz(TLC, slh, "1:JS.SYSADMIN - YH." + A, "320000", ""));
	}

	/** 自由流程的协作组：只按本实例的处理方式判断是否已处理；未办完的组不算最后已处理节点 */
	@Test
	public void freeFlowGroupsOfOwnInstance() throws Exception {
		String lc = "SPXT0005", ins = "insert into LCSL_JDCLFS(LCH,SLH,XZXH,CLFS,LZFS) values('" + lc + "',";
		ZylcFlowWork zf = new ZylcFlowWork(conn, "320000");
		Statement st = conn.createStatement();
		st.executeUpdate("insert into LC_JD(LCH,JDBH,FYDM,JDMC,CLRLX) values('" + lc + "','p_1','320000','会办','1')");
		st.executeUpdate("insert into LCSL_JD(LCH,SLH,XH,JDBH,CLBZ,CYZ,XZXH) values('" + lc + "','1','002','p_1','3','," + A + ",','01')");
		st.executeUpdate("insert into LCSL_JD(LCH,SLH,XH,JDBH,CLBZ,CYZ,XZXH) values('" + lc + "','1','003','p_1','2','," + Z + ",','01')");
		// For group 01, instance 1 gets CLFS 1 and LZFS 0 and instance 2 gets CLFS 0 and LZFS 1;
		// instance 1 has one step at CLBZ 3 and one at CLBZ 2 in that group. The rollback discards
		// all these rows.
		st.executeUpdate(ins + "'1','01','1','0')");
		st.executeUpdate(ins + "'2','01','0','1')");
		assertEquals("0", zf.hasCL(lc, "1", "p_1"));
		assertEquals("", zf.getLastcljd(lc, "1"));
		conn.rollback();
	}

	/** 如 ZylcFunc.doLclz 流转后，经 flow_jdtj_common 由 ZylcFlowWork 提交 */
	@Test
	public void courtCaseFlowSubmitsThroughZylc() throws Exception {
		// LC counts as LCLX 1 only for this test; finally clears it and commits.
		conn.createStatement().executeUpdate("update LC_DY set LCLX='1' where LCH='" + LC + "'");
		try {
			String r = new ZylcFlowWork(conn).instant(LC, A, "", false, "案件流程");
			// The answer starts with the instance number followed by a dash; q selects a node's
			// highest step number.
			String slh = r.substring(0, r.indexOf("-")), q = "select max(XH) from LCSL_JD where LCH='" + LC + "' and SLH='" + slh + "' and JDBH=";
			conn.commit();
			assertEquals("1", one("select LCLX from LCSL where LCH='" + LC + "' and SLH='" + slh + "'"));
			assertEquals("案件流程", one("select SLBT from LCSL where LCH='" + LC + "' and SLH='" + slh + "'"));
			tdh.frame.lcgl.ZylcFunc zf = new tdh.frame.lcgl.ZylcFunc();
			assertEquals("true", zf.doLclz(LC, slh, "p_1", Z, "0"));
			String xh = one(q + "'p_1'");
			// 审批节点的变量 n_cljg 未赋值时不能提交
			assertTrue(new FlowWork(conn).flow_jdtj_common(LC, slh, xh, "", "p_1", Z, "", "", false).startsWith("err 变量n_cljg"));
			new GlobalValue(conn, LC, slh, "n_cljg", "1").setglobal();
			assertTrue(new FlowWork(conn).flow_jdtj_common(LC, slh, xh, "", "p_1", Z, "同意", "", false).startsWith("1"));
			conn.commit();
			assertEquals("3", jd(LC, slh, xh, "CLBZ"));
		} finally {
			conn.createStatement().executeUpdate("update LC_DY set LCLX=null where LCH='" + LC + "'");
			conn.commit();
		}
	}
}
