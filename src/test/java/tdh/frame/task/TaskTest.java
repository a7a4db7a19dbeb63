package tdh.frame.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

import tdh.frame.FrameTestSupport;
import tdh.frame.message.MsgDBConnection;
import tdh.frame.task.service.TDsrwService;
import tdh.frame.task.service.TaskCheckTimer;

/**
 * 定时任务：页面经 DWR 维护任务；检查器按类型与时间启动本应用（无许可证时应用代码为空串）的任务。
 */
public class TaskTest {

	private TDsrwService service;
	private JdbcTemplate jdbc;

	@Before
	public void setUp() throws Exception {
		service = FrameTestSupport.bean("TDsrwService");
		jdbc = FrameTestSupport.bean("jdbcTemplate");
	}

	private void task(String rwdm, String lx, String sjgs, String cls, Timestamp zxsj) {
		// Each task starts enabled, with SFWC '1' and a run count of 0, and YYDM matches the code
		// the checker runs under here.
		jdbc.update("insert into T_DSRW (FYDM, YYDM, RWDM, RWMC, LX, SFQY, SJGS, SFWC, XZCS, INTERFACENAME, ZXSJ) values ('320000', '', ?, ?, ?, '1', ?, '1', 0, ?, ?)",
				rwdm, rwdm, lx, sjgs, cls, zxsj);
	}

	private Map<String, Object> row(String rwdm) {
		return jdbc.queryForMap("select * from T_DSRW where FYDM='320000' and RWDM=?", rwdm);
	}

	/** 运行一次检查，等所启动的任务线程写回结果 */
	private void check() throws Exception {
		// The wait is at most 100 × 100 ms = 10 s. If threads are still running after that, the
		// test goes on and its asserts may see old values.
		new TaskCheckTimer().run();
		for (int i = 0; i < 100 && !TaskCheckTimer.threadMap.isEmpty(); i++)
			Thread.sleep(100);
	}

	@Test
	public void defineEditEnableDeleteTask() throws Exception {
		MockHttpServletRequest request = FrameTestSupport.request();
		request.addParameter("fydm", "320000");
		request.addParameter("yydm", "COMM");
		request.addParameter("rwdm", "T1");
		request.addParameter("rwmc", "未读提醒");
		request.addParameter("lx", "2");
		request.addParameter("sjgs", "60");
		request.addParameter("sfqy", "1");
		request.addParameter("interfacename", "tdh.frame.message.MsgTask");
		assertEquals("success", service.saveOrUpdaterTDsrw(request));
		// Keys come back in lower case.
		assertEquals("60", service.getTDsrwFyYy("320000", "COMM").get(0).get("sjgs"));
		request.setParameter("sfqy", "0");
		request.setParameter("sjgs", "120");
		assertEquals("success", service.saveOrUpdaterTDsrw(request));
		Map<String, Object> r = jdbc.queryForMap("select SFQY, SJGS, XZCS from T_DSRW where YYDM='COMM' and RWDM='T1'");
		assertEquals("0", r.get("SFQY"));
		assertEquals("120", r.get("SJGS"));
		// Editing a task does not change its run count.
		assertEquals(0, ((Number) r.get("XZCS")).intValue());
		assertEquals("success", service.delTDsrw(request));
		// A second delete of a row that is already gone answers an empty string.
		assertEquals("", service.delTDsrw(request));
	}

	@Test
	public void startAndStopTheChecker() throws Exception {
		MockHttpServletRequest request = FrameTestSupport.request();
		assertEquals("false", service.getTaskStatus(request));
		assertEquals("ok", service.startEndTask(request, "start"));
		// Start and end are not repeated; a second call answers with the "…Aleady" word, spelled
		// as returned.
		assertEquals("startAleady", service.startEndTask(request, "start"));
		assertEquals("true", service.getTaskStatus(request));
		// Ends stopped, so the status is back to "false" for later tests.
		assertEquals("ok", service.startEndTask(request, "end"));
		assertEquals("endAleady", service.startEndTask(request, "end"));
	}

	@Test
	public void periodicTaskRunsMsgTask() throws Exception {
		// 提醒只给有未读（JSBZ<>'1'）且未删除的邮件的收件人
		jdbc.update("insert into SOA_WSXX_SJX (LSHM, XH, JSRR, JSBZ, DELE) values ('T-MSG', 1, '320000099', '0', '0')");
		jdbc.update("insert into SOA_WSXX_SJX (LSHM, XH, JSRR, JSBZ, DELE) values ('T-MSG', 2, '320000099', '0', '1')");
		jdbc.update("insert into SOA_WSXX_SJX (LSHM, XH, JSRR, JSBZ, DELE) values ('T-MSG', 3, '320000098', '1', '0')");
		// The interval is long enough that the second check in this test falls inside it.
		task("MSG", "2", "3600", "tdh.frame.message.MsgTask", null);
		check();
		Map<String, Object> r = row("MSG");
		assertEquals("1", r.get("SFWC"));
		assertEquals(1, ((Number) r.get("XZCS")).intValue());
		assertTrue(((String) r.get("ZXJG")).contains("执行结果_成功"));
		// Messages are written through MsgDBConnection, not jdbcTemplate.
		Connection conn = MsgDBConnection.getConnection();
		ResultSet rs = conn.createStatement().executeQuery("select messagestr from textmessages where receiver='320000099'");
		assertTrue(rs.next());
		assertEquals("您有1封邮件未读，请及时查阅。", rs.getString(1));
		assertFalse(conn.createStatement().executeQuery("select 1 from textmessages where receiver='320000098'").next());
		conn.close();
		// 间隔未到，不再执行
		check();
		assertEquals(1, ((Number) row("MSG").get("XZCS")).intValue());
	}

	@Test
	public void clockTaskRunsOnlyAtItsTime() throws Exception {
		long now = System.currentTimeMillis();
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		task("NOW", "1", hm.format(new Date(now)), "tdh.frame.task.TaskTest$NoopJob", null);
		// Clock tasks compare HH:mm. Two hours later still formats correctly across midnight. A
		// null ZXSJ shows the task never ran.
		task("LATER", "1", hm.format(new Date(now + 2 * 3600 * 1000L)), "tdh.frame.task.TaskTest$NoopJob", null);
		check();
		assertEquals(1, ((Number) row("NOW").get("XZCS")).intValue());
		assertNull(row("LATER").get("ZXSJ"));
	}

	@Test
	public void missingJobClassIsRecordedAsFailed() throws Exception {
		task("BAD", "2", "60", "tdh.frame.task.NoSuchJob", null);
		check();
		assertTrue(((String) row("BAD").get("ZXJG")).contains("执行结果_tdh.frame.task.NoSuchJob 未找到"));
		// 任务抛出无消息的异常：照样结束，记下异常
		task("NPE", "2", "60", "tdh.frame.task.TaskTest$FailingJob", null);
		check();
		assertEquals("1", row("NPE").get("SFWC"));
		// Even with a null message, the result records the exception class.
		assertTrue(((String) row("NPE").get("ZXJG")).contains("执行结果_java.lang.NullPointerException"));
	}

	/**
	 * Public static nested classes, so the checker can load them by the binary name with "$".
	 */
	public static class NoopJob implements ExecuteJob {
		public void run(String fydm, String rwdm, Map<String, String> params) {
		}
	}

	public static class FailingJob implements ExecuteJob {
		public void run(String fydm, String rwdm, Map<String, String> params) {
			throw new NullPointerException();
		}
	}
}
