package tdh.frame.lcgl.lccl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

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

	static final String LC = "SPXT0001", ZLC = "SPXT0002", A = "320000001", Z = "320000002";
	Connection conn;

	/** 按 SavelcServlet 保存的样子写两条流程定义：LC 开始-审批-(n_cljg=1 结束 | n_cljg=2 复核-结束)；ZLC 开始-会签组节点-结束 */
	@BeforeClass
	public static void define() throws Exception {
		FrameTestSupport.start();
		Connection c = DBConnection.getConnection();
		Statement st = c.createStatement();
		// 应用的变量字典：n_cljg 由程序赋值（无 SQL）
		st.executeUpdate("insert into LC_DYBL(BLMC,YYDM,BLLX,SQL) values('n_cljg','SPXT','N','')");
		for (String lc : new String[] { LC, ZLC }) {
			st.executeUpdate("insert into LC_DY(LCH,FYDM,LCBT,SFJY) values('" + lc + "','320000','测试流程','0')");
			st.executeUpdate("insert into LC_QJBL(LCH,BLMC,FYDM,BLLX) values('" + lc + "','n_cljg','320000','N')");
			st.executeUpdate("insert into LC_JD(LCH,JDBH,FYDM,JDMC) values('" + lc + "','p_0','320000','开始')");
			st.executeUpdate("insert into LC_JD(LCH,JDBH,FYDM,JDMC) values('" + lc + "','p_255','320000','结束')");
		}
		st.executeUpdate("insert into LC_JD(LCH,JDBH,FYDM,JDMC,CYZBDS,QXZ,QXSJDW,QJBL) values('" + LC + "','p_1','320000','审批','1:YH." + Z + "',3,'d','n_cljg')");
		st.executeUpdate("insert into LC_JD(LCH,JDBH,FYDM,JDMC,CYZBDS) values('" + LC + "','p_2','320000','复核','1:YH." + A + "')");
		st.executeUpdate("insert into LC_ZJD(LCH,JDBH,FYDM,JDMC,CYZBDS,JDBZ) values('" + ZLC + "','g_1','320000','会签','1:YH." + A + " + YH." + Z + "','0010000000')");
		String[][] lines = { { LC, "p_0", "p_1", "" }, { LC, "p_1", "p_255", "n_cljg = 1" }, { LC, "p_1", "p_2", "n_cljg = 2" },
				{ LC, "p_2", "p_255", "" }, { ZLC, "p_0", "g_1", "" }, { ZLC, "g_1", "p_255", "" } };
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
		FlowWork fw = new FlowWork(conn);
		String slh = fw.instant(lch, A, "提起", false);
		new FlowVariant(conn, lch, slh, "001", "p_0", "xxx").setVariant();
		assertEquals("1", new FlowWork(conn).flow_jdtj(lch, slh, "001", "", "p_0", A, "提起", "3", true));
		conn.commit();
		return slh;
	}

	/** 如 LcglFunc 的非开始节点：设 n_cljg 后提交 */
	String submit(String lch, String slh, String xh, String znxh, String jdbh, String yhdm, String cljg) throws Exception {
		new GlobalValue(conn, lch, slh, "n_cljg", cljg).setglobal();
		String r = new FlowWork(conn).flow_jdtj(lch, slh, xh, znxh, jdbh, yhdm, "同意", cljg, false);
		conn.commit();
		return r;
	}

	String one(String sql) throws Exception {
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
		assertEquals(jd(LC, s1, "002", "CJSJ").substring(11), jd(LC, s1, "002", "CLQX").substring(11));
		// 非本人处理
		assertTrue(submit(LC, s1, "002", "", "p_1", A, "1").startsWith("err 非本人"));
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
		assertEquals("p_2", jd(LC, slh, "003", "JDBH"));
		assertEquals("," + A + ",", jd(LC, slh, "003", "CYZ"));
		assertEquals("N2", new FlowWork(conn).flow_getglobal(LC, slh, "n_cljg"));
		assertEquals("1", submit(LC, slh, "003", "", "p_2", A, "1"));
		assertEquals("1", one("select SFWC from LCSL where LCH='" + LC + "' and SLH='" + slh + "'"));
	}

	@Test
	public void parallelGroupNode() throws Exception {
		String slh = start(ZLC);
		assertEquals("2", one("select count(*) from LCSL_ZJD where LCH='" + ZLC + "' and SLH='" + slh + "' and CLBZ='2'"));
		assertTrue(new FlowWork(conn).getZjdZdcrz(ZLC, slh, "001", "00"));
		assertEquals("1", submit(ZLC, slh, "002", "01", "g_1", A, "1"));
		assertEquals("0", one("select SFWC from LCSL where LCH='" + ZLC + "' and SLH='" + slh + "'"));
		assertEquals("1", submit(ZLC, slh, "002", "02", "g_1", Z, "1"));
		assertEquals("1", one("select SFWC from LCSL where LCH='" + ZLC + "' and SLH='" + slh + "'"));
	}
}
