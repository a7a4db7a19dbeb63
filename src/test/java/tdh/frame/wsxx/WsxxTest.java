/*
 * Exercises the message services against the running frame instance. send posts one message with a
 * temporary attachment from an admin session and returns its LSHM. Each test then drives
 * WsxxService or WsxxDwrService and checks the SOA_WSXX_* tables through the shared JdbcTemplate.
 * login and jdbc are public so that the cross-court tests can reuse them. All tests share one
 * database, so each gives its message its own subject and finds its rows by that subject.
 */
package tdh.frame.wsxx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

import tdh.frame.FrameTestSupport;
import tdh.frame.cache.FacadeCacheUtils;
import tdh.frame.common.UserBean;
import tdh.frame.wsxx.service.WsxxDwrService;
import tdh.frame.wsxx.service.WsxxService;

/** 网上消息：发送（多人、附件、抄送）、阅读、整理（收藏/回收站/恢复/彻底删除） */
public class WsxxTest {

	/**
	 * The services read the current user from the session's user and yhdm attributes. The first
	 * six characters of yhdm pick the court, so 320000001 gives 320000.
	 */
	public static MockHttpServletRequest login(String yhdm) throws Exception {
		MockHttpServletRequest request = FrameTestSupport.request();
		UserBean user = new UserBean();
		user.setYhdm(yhdm);
		user.setYhxm(FacadeCacheUtils.convertYhxm(yhdm));
		user.setFy(FacadeCacheUtils.getTsFymc(yhdm.substring(0, 6)));
		request.getSession().setAttribute("user", user);
		request.getSession().setAttribute("yhdm", yhdm);
		return request;
	}

	public static JdbcTemplate jdbc() throws Exception {
		return FrameTestSupport.bean("jdbcTemplate");
	}

	/** 管理员发一条带附件的消息给张三、李四，返回流水号 */
	static String send(String zhut) throws Exception {
		WsxxService ws = FrameTestSupport.bean("WsxxService");
		MockHttpServletRequest request = login("320000001");
		// The service takes each attachment as the display name, a '|', then the file path; the
		// file holds known UTF-8 bytes so that later tests can compare them.
		File f = File.createTempFile("wsxx", ".txt");
		FileOutputStream out = new FileOutputStream(f);
		out.write("附件内容".getBytes("UTF-8"));
		out.close();
		Map<String, String> map = new HashMap<String, String>();
		// jsr names each recipient as ry_ followed by yhdm, and each entry ends with a comma.
		// jsrtxt holds the matching names, which come back later as CCXX.
		map.put("jsr", "ry_320000002,ry_320000003,");
		map.put("jsrtxt", "张三,李四,");
		map.put("zhut", zhut);
		map.put("nr", "<p>正文</p>");
		assertTrue(ws.sendMail_new(request, map, new String[] { "说明.txt|" + f.getPath(), "" }));
		// LSHM is looked up by subject, so queryForObject throws if two messages share a subject.
		return jdbc().queryForObject("select LSHM from SOA_WSXX_FJX where ZHUT=?", String.class, zhut);
	}

	@Test
	public void sendAndRead() throws Exception {
		String lshm = send("会议通知");
		JdbcTemplate jdbc = jdbc();
		// Two recipients give two inbox rows, and both still have JSBZ '2'.
		assertEquals(2, jdbc.queryForInt("select count(*) from SOA_WSXX_SJX where LSHM=? and JSBZ='2'", lshm));
		assertEquals(2, jdbc.queryForInt("select count(*) from SOA_WSXX_FJ where LSHM=?", lshm));
		assertEquals("张三,李四,", jdbc.queryForObject("select CCXX from SOA_WSXX_SJX_CC where LSHM=?", String.class, lshm));
		// 写信页的最近联系人与最近主题
		WsxxService ws = FrameTestSupport.bean("WsxxService");
		assertTrue(ws.getZjSjr("320000001").contains("张三●办公室"));
		WsxxDwrService dwr = FrameTestSupport.bean("WsxxDwrService");
		// Only the side effects of login matter here; the request it returns is not kept.
		login("320000002");
		assertTrue(ws.getZjZt("320000002").contains("会议通知"));
		int xh = jdbc.queryForInt("select XH from SOA_WSXX_SJX where LSHM=? and JSRR='320000002'", lshm);
		// The first read returns '2' and the second returns '1'. Afterwards exactly one row has
		// JSBZ '1', so reading marks only this recipient's row.
		assertEquals("2", dwr.sjxRead(lshm, xh));
		assertEquals("1", dwr.sjxRead(lshm, xh));
		assertEquals(1, jdbc.queryForInt("select count(*) from SOA_WSXX_SJX where LSHM=? and JSBZ='1'", lshm));
		// 阅读页（下一层目录的页面）的附件链接 ../getFj.jsp 送出所存附件的原样字节
		String link = ws.getFjList2(lshm).replaceAll(".*href='([^']*)'.*", "$1");
		// The link is resolved against the read page's URL, so a ../ prefix reaches the
		// application root. The bytes downloaded must equal the ones send wrote.
		assertArrayEquals("附件内容".getBytes("UTF-8"), IOUtils.toByteArray(new URL(new URL(FrameTestSupport.url("/wsxx/read.jsp")), link)));
	}

	@Test
	public void organiseFoldersAndRecycleBin() throws Exception {
		String lshm = send("整理");
		JdbcTemplate jdbc = jdbc();
		WsxxDwrService dwr = FrameTestSupport.bean("WsxxDwrService");
		// XH tells apart the recipients' inbox rows within one LSHM. The DWR calls below identify
		// a row by LSHM~XH.
		int x2 = jdbc.queryForInt("select XH from SOA_WSXX_SJX where LSHM=? and JSRR='320000002'", lshm);
		int x3 = jdbc.queryForInt("select XH from SOA_WSXX_SJX where LSHM=? and JSRR='320000003'", lshm);
		// 收藏：收件箱行移入收藏夹
		assertTrue(dwr.sjxFav(lshm + "~" + x2));
		assertEquals(1, jdbc.queryForInt("select count(*) from SOA_WSXX_WJJ where LSHM=?", lshm));
		assertEquals("1", dwr.wjjBj(lshm, x2));
		// 删除到回收站（打标记），再恢复
		assertTrue(dwr.sjxDel(lshm + "~" + x3, "2"));
		assertEquals("1", jdbc.queryForObject("select DELE from SOA_WSXX_SJX where LSHM=? and XH=?", String.class, lshm, x3));
		// The restore key adds a third field after LSHM~XH. After the call DELE is back to '2',
		// whereas '1' marked the row as being in the recycle bin.
		assertTrue(dwr.doRestore(lshm + "~" + x3 + "~2"));
		assertEquals("2", jdbc.queryForObject("select DELE from SOA_WSXX_SJX where LSHM=? and XH=?", String.class, lshm, x3));
		// 回收站彻底删除发件箱与收藏夹的行：收件箱仍有一行，附件保留
		assertTrue(dwr.fjxDel(lshm, "2"));
		assertTrue(dwr.wjjDel(lshm + "~" + x2, "2"));
		// hszDel takes several LSHM~XH~type items separated by ';'. The outbox item uses XH 0.
		assertTrue(dwr.hszDel(lshm + "~0~1;" + lshm + "~" + x2 + "~3"));
		assertEquals(0, jdbc.queryForInt("select count(*) from SOA_WSXX_FJX where LSHM=?", lshm));
		assertEquals(0, jdbc.queryForInt("select count(*) from SOA_WSXX_WJJ where LSHM=?", lshm));
		// Attachments stay as long as any inbox row for the message remains.
		assertEquals(2, jdbc.queryForInt("select count(*) from SOA_WSXX_FJ where LSHM=?", lshm));
		// 最后一行彻底删除：附件与抄送随之清除
		assertTrue(dwr.sjxDel(lshm + "~" + x3, "1"));
		assertEquals(0, jdbc.queryForInt("select count(*) from SOA_WSXX_FJ where LSHM=?", lshm));
		assertEquals(0, jdbc.queryForInt("select count(*) from SOA_WSXX_SJX_CC where LSHM=?", lshm));
		// 不存在的记录：页面得到 false
		assertEquals(false, dwr.sjxDel(lshm + "~" + x3, "2"));
	}

	@Test
	public void readBodyMarkReadAndSenderDeletesAll() throws Exception {
		String lshm = send("正文");
		WsxxDwrService dwr = FrameTestSupport.bean("WsxxDwrService");
		// The stored body comes back unchanged, markup included.
		assertEquals("<p>正文</p>", dwr.readNr(lshm));
		login("320000003");
		JdbcTemplate jdbc = jdbc();
		dwr.sjxMarkRead(lshm + "~" + jdbc.queryForInt("select XH from SOA_WSXX_SJX where LSHM=? and JSRR='320000003'", lshm));
		assertEquals("1", jdbc.queryForObject("select JSBZ from SOA_WSXX_SJX where LSHM=? and JSRR='320000003'", String.class, lshm));
		// Deleting from the sender's side also removes every recipient's inbox row.
		assertTrue(dwr.allDelFromFjx(lshm));
		assertEquals(0, jdbc.queryForInt("select count(*) from SOA_WSXX_SJX where LSHM=?", lshm));
	}

	@Test
	public void addressBookAndGroups() throws Exception {
		login("320000001");
		WsxxDwrService dwr = FrameTestSupport.bean("WsxxDwrService");
		// Details are delimited by ';'. An unknown yhdm gives an empty string, not null.
		assertTrue(dwr.getDetail("320000002").contains(";张三;"));
		assertEquals("", dwr.getDetail("999999999"));
		// The input has a leading comma. Each name in the output is followed by a comma.
		assertEquals("张三,李四,", dwr.getRy(",320000002,320000003"));
		WsxxService ws = FrameTestSupport.bean("WsxxService");
		assertTrue(ws.existRy("32000001", "", ""));
		tdh.frame.wsxx.dao.SoaTxXzglDAO xz = FrameTestSupport.bean("SoaTxXzglDAO");
		assertEquals(1, xz.findByYhdm("320000001").size());
		// With the admin's single stored group, the next order number is 2.
		assertEquals(2, xz.getNewMaxPxhByYhdm("320000001"));
	}
}
