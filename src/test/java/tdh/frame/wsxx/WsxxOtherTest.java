/*
 * Exercises message-related services taken as Spring beans from FrameTestSupport, with WsxxTest
 * supplying a sent message (send), a logged-in request (login) and the JdbcTemplate (jdbc). Tests
 * cover admin deletion, notices with a Word body file, the pending-SMS list, the clearing timer,
 * province-wide messages over the center connection, and history read through a per-court legacy
 * connection. Tests that open a Connection close it in finally, and rows they insert there are
 * deleted before closing.
 */
package tdh.frame.wsxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

import tdh.frame.FrameTestSupport;
import tdh.frame.common.UtilComm;
import tdh.frame.web.context.MailClearTimer;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.wsxx.service.DxxDfsService;
import tdh.frame.wsxx.service.SnxxService;
import tdh.frame.wsxx.service.TzggService;
import tdh.frame.wsxx.service.WsxxService;
import tdh.frame.wsxx.service.WsxxwhService;

/** 网上消息的维护、通知公告、待发短信、定时清理、全省消息（ahdc 替代库）与旧库消息（Sybase 替代驱动） */
public class WsxxOtherTest {

	@Test
	public void adminDeletesSentMessages() throws Exception {
		String lshm = WsxxTest.send("维护");
		WsxxwhService wh = FrameTestSupport.bean("WsxxwhService");
		// The number is passed already wrapped in single quotes. The assertions show that the
		// inbox and attachment rows are removed along with it.
		wh.delAllFjx("'" + lshm + "'");
		JdbcTemplate jdbc = WsxxTest.jdbc();
		assertEquals(0, jdbc.queryForInt("select count(*) from SOA_WSXX_SJX where LSHM=?", lshm));
		assertEquals(0, jdbc.queryForInt("select count(*) from SOA_WSXX_FJ where LSHM=?", lshm));
	}

	@Test
	public void noticeWithWordBody() throws Exception {
		MockHttpServletRequest request = WsxxTest.login("320000001");
		// Before saving, a .doc file is written under upload/ in the webapp root, named by
		// UtilComm.encode of the logged-in user code.
		File doc = new File(request.getRealPath("/") + "/upload/" + UtilComm.encode("320000001") + ".doc");
		doc.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(doc);
		out.write("正文".getBytes("UTF-8"));
		out.close();
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "new");
		map.put("zhut", "放假通知");
		map.put("djrr", "320000001");
		map.put("fbrq", "2024-01-01");
		map.put("fbqx", "2024-12-31");
		TzggService tz = FrameTestSupport.bean("TzggService");
		// saveTzgg receives an empty three-element array and returns true when it stores the
		// notice.
		assertTrue(tz.saveTzgg(request, map, new String[3]));
		String lshm = WsxxTest.jdbc().queryForObject("select LSHM from OA_YNGG where ZHUT='放假通知'", String.class);
		assertEquals("放假通知", tz.getTzggById("320000", lshm).get("zhut"));
		assertTrue(tz.getTzggFbrJson("320000").contains("'id':'320000001'"));
		// 日期写错：不保存
		map.put("fbrq", "无");
		assertFalse(tz.saveTzgg(request, map, new String[3]));
		assertTrue(tz.delTzgg("320000", lshm));
	}

	/** 没有通知公告的法院：发布人树为空数组 */
	@Test
	public void noticePublishersOfACourtWithoutNotices() throws Exception {
		assertEquals("[]", FrameTestSupport.<TzggService> bean("TzggService").getTzggFbrJson("320100"));
	}

	@Test
	public void smsPendingList() throws Exception {
		DxxDfsService dx = FrameTestSupport.bean("DxxDfsService");
		// getMaxXh is read before and after, so one saveSDF call must raise it by exactly 1.
		int n = dx.getMaxXh();
		SoaDxxDfs sdf = new SoaDxxDfs();
		// lshm is today's yyMMdd followed by 0001.
		sdf.setLshm(new java.text.SimpleDateFormat("yyMMdd").format(new Date()) + "0001");
		sdf.setFsrdm("320000009");
		sdf.setJsrr("张三");
		sdf.setFssj(new Date());
		sdf.setZt("0");
		dx.saveSDF(sdf);
		assertEquals(n + 1, dx.getMaxXh());
		assertEquals("张三", dx.getList("320000009").get(0).getJsrr());
		// A user with no pending rows gets null, not an empty value.
		assertNull(dx.getJsr("320000002"));
	}

	@Test
	public void mailClearTimerRemovesExpiredMessages() throws Exception {
		String lshm = WsxxTest.send("过期");
		JdbcTemplate jdbc = WsxxTest.jdbc();
		// Both outbox and inbox rows are backdated so that the timer treats them as expired.
		jdbc.update("update SOA_WSXX_FJX set FSRQ='2000-01-01' where LSHM=?", lshm);
		jdbc.update("update SOA_WSXX_SJX set FSRQ='2000-01-01' where LSHM=?", lshm);
		// Setting the clear hour to the current hour makes the direct run() call below do its
		// clearing now.
		WebAppContext.getWebConfig().setMailClearTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		new MailClearTimer().run();
		assertEquals(0, jdbc.queryForInt("select count(*) from SOA_WSXX_FJX where LSHM=?", lshm));
		assertEquals(0, jdbc.queryForInt("select count(*) from SOA_WSXX_FJ where LSHM=?", lshm));
	}

	@Test
	public void provinceWideMessages() throws Exception {
		MockHttpServletRequest request = WsxxTest.login("320000001");
		SnxxService sn = FrameTestSupport.bean("SnxxService");
		Map<String, String> map = new HashMap<String, String>();
		// Recipients carry the ry_ prefix and can span courts, here 320000 and 320100. The second
		// court's inbox then shows the subject.
		map.put("jsr", "ry_320000002,ry_320100001");
		map.put("jsrtxt", "张三,王五");
		map.put("zhut", "全省通知");
		map.put("nr", "内容");
		assertTrue(sn.send_mail(request, map, null));
		assertTrue(sn.getSjxListData("320100", "001", "", "", "", "全省", 0, 10).contains("全省通知"));
		assertTrue(sn.getRyTree("3201").contains("王五"));
		SoaWsxxXz xz = new SoaWsxxXz();
		xz.setXzh("SN01");
		xz.setYhdm("320000001");
		xz.setXzmc("全省联络员");
		xz.setPxh(1);
		// "new" makes saveorUpdateXz insert a group, which getCyxz then reads back by its id.
		sn.saveorUpdateXz(xz, "new");
		assertEquals("全省联络员", sn.getCyxz("SN01").getXzmc());
	}

	/** 全省科室树：只列本院的一级科室 */
	@Test
	public void provinceDepartmentTreeOfOneCourt() throws Exception {
		SnxxService sn = FrameTestSupport.bean("SnxxService");
		// The center connection is used to add a department of court 320100 directly. The tree for
		// 320000 must list its own department and exclude that one.
		Connection conn = sn.getCenterConnection();
		try {
			conn.createStatement().executeUpdate("insert into T_DEPART(BMDM,DWDM,BMMC,FBMDM,PXH,SFJY) values('32010009','320100','外院审判庭','320100',2,'0')");
			assertTrue(sn.getTsTree("320100").contains("外院审判庭"));
			String tree = sn.getTsTree("320000");
			assertTrue(tree, tree.contains("id='bm_32000001'") && !tree.contains("外院审判庭"));
		} finally {
			conn.createStatement().executeUpdate("delete from T_DEPART where BMDM='32010009'");
			conn.close();
		}
	}

	@Test
	public void legacyHistoryFromOldSybaseDatabase() throws Exception {
		WsxxService ws = FrameTestSupport.bean("WsxxService");
		// getConnByFydm returns the legacy connection for a registered court and null for an
		// unregistered one, as the end of this test checks.
		Connection conn = ws.getConnByFydm("320000");
		try {
			assertEquals("<option value='张三'>张三</option><option value='李四'>李四</option>", ws.getSjxFsrOption_his(conn, "系统管理员", false));
			assertTrue(ws.getFjxJsrOption_his(conn, "李四", true).contains("张三"));
		} finally {
			conn.close();
		}
		// 未登记旧库的法院：无连接
		assertNull(ws.getConnByFydm("999999"));
	}
}
