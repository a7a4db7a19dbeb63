/*
 * Exercises the mail service reached over DWR and the mail picture servlet against the database:
 * each test calls one YjjrDwrService method, then reads back the EML_INBOX, EML_OUTBOX, EML_FJ or
 * EML_TXL rows it should change. Before each test, login puts user 320000001 into the session of
 * the shared mock request. Rows SJX0001 to SJX0003 and FJX0001 to FJX0002 must already exist in
 * the database.
 */
package tdh.frame.yjjr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import tdh.frame.FrameTestSupport;
import tdh.frame.common.UserBean;
import tdh.frame.yjjr.service.YjjrDwrService;
import tdh.frame.yjjr.service.getMailPicture;

/** 外部邮件：页面经 DWR 调用 YjjrDwrService（系统管理员已登录），以及邮件图片 Servlet */
public class YjjrTest {

	private YjjrDwrService dwr;
	private JdbcTemplate jdbc;

	@Before
	public void login() throws Exception {
		UserBean user = new UserBean();
		user.setYhdm("320000001");
		FrameTestSupport.request().getSession().setAttribute("user", user);
		dwr = FrameTestSupport.bean("YjjrDwrService");
		jdbc = FrameTestSupport.bean("jdbcTemplate");
	}

	/**
	 * queryForInt reads the single value of a one-row result, so a plain column such as FJS works
	 * here as well as count(*).
	 */
	private int count(String sql, Object... args) {
		return jdbc.queryForInt(sql, args);
	}

	@Test
	public void readMailMarksItReadAndReturnsBody() {
		// Reading must return a body that links attachment 1 through getMailPicture and must set
		// ZT to "1"; an unknown id gives an empty string.
		assertTrue(dwr.sjxRead("SJX0001").contains("getMailPicture?lshm=SJX0001&xh=1"));
		assertEquals("1", jdbc.queryForObject("select ZT from EML_INBOX where LSHM='SJX0001'", String.class));
		assertEquals("", dwr.sjxRead("NONE"));
	}

	@Test
	public void markRead() {
		assertEquals("", dwr.sjxMarkRead("SJX0002"));
		assertEquals("1", jdbc.queryForObject("select ZT from EML_INBOX where LSHM='SJX0002'", String.class));
	}

	@Test
	public void deleteFromInboxAndOutbox() {
		assertTrue(dwr.sjxDel("SJX0003"));
		// The sum is zero only if both the inbox row and all of its attachment rows are gone.
		assertEquals(0, count("select count(*) from EML_INBOX where LSHM='SJX0003'") + count("select count(*) from EML_FJ where LSHM='SJX0003'"));
		assertTrue(dwr.fjxDel("FJX0001"));
		// Unlike sjxDel, fjxDel keeps the outbox row and only sets its ZT to "2".
		assertEquals("2", jdbc.queryForObject("select ZT from EML_OUTBOX where LSHM='FJX0001'", String.class));
		assertTrue(dwr.allDelFromFjx("FJX0002"));
		// Attachments filed under both FJX0002 and FJXFJX0002 must be removed along with the
		// outbox row.
		assertEquals(0, count("select count(*) from EML_OUTBOX where LSHM='FJX0002'")
				+ count("select count(*) from EML_FJ where LSHM in ('FJX0002','FJXFJX0002')"));
	}

	@Test
	public void addressBook() {
		// The first add is expected to fail and the second to succeed; getDetail then returns the
		// fourth argument given for that address.
		assertEquals("添加失败", dwr.addToTxl("320000001", "lisi@other.example", "李四", ""));
		assertEquals("添加成功", dwr.addToTxl("320000001", "zhaoliu@other.example", "赵六", "中院"));
		assertEquals("中院", dwr.getDetail("zhaoliu@other.example"));
		// txlSave must store the sender of inbox mail SJX0002 in user 320000001's address book.
		assertTrue(dwr.txlSave("SJX0002"));
		assertEquals("王五", jdbc.queryForObject("select XINM from EML_TXL where YHDM='320000001' and DZYX='wangwu@other.example'", String.class));
		assertTrue(dwr.txlDel("zhaoliu@other.example"));
		assertEquals(0, count("select count(*) from EML_TXL where DZYX='zhaoliu@other.example'"));
	}

	@Test
	public void deleteAttachment() {
		assertTrue(dwr.deleteFj("1", "FJX0001"));
		assertEquals(0, count("select count(*) from EML_FJ where LSHM='FJX0001' and FJXH=1"));
		// Here count returns the FJS value itself, which must drop to 1 after one attachment is
		// deleted.
		assertEquals(1, count("select FJS from EML_OUTBOX where LSHM='FJX0001'"));
		assertFalse(dwr.deleteFj("x", "FJX0001"));
	}

	@Test
	public void inlinePicture() throws Exception {
		MockHttpServletRequest request = FrameTestSupport.request();
		request.setMethod("GET");
		request.addParameter("lshm", "SJX0001");
		request.addParameter("xh", "1");
		MockHttpServletResponse response = new MockHttpServletResponse();
		new getMailPicture().doGet(request, response);
		assertEquals("image/jpeg", response.getContentType());
		assertArrayEquals(jdbc.queryForObject("select FJNR from EML_FJ where LSHM='SJX0001' and FJXH=1", byte[].class),
				response.getContentAsByteArray());
		// JPEG data always starts with the marker bytes FF D8.
		assertEquals((byte) 0xFF, response.getContentAsByteArray()[0]);
	}
}
