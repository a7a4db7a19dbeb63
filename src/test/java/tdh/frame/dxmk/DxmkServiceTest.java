/*
 * Checks the SMS service end to end. An immediate message and a scheduled one get consecutive
 * serial numbers, and status lookups report sent, pending or unknown. Only the immediate message
 * is copied into TBL_SMS_SNDTMP, which is read back over the temporary "szmsg" connection.
 */
package tdh.frame.dxmk;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

import tdh.frame.FrameTestSupport;
import tdh.frame.dxmk.service.DxmkService;
import tdh.frame.web.context.WebAppContext;

/** 短信：即时发送交给短信平台，定时短信待发；按流水号查状态 */
public class DxmkServiceTest {

	@Test
	public void sendNowQueueLaterAndStatus() throws Exception {
		DxmkService dxmk = FrameTestSupport.bean("DxmkService");
		FrameTestSupport.request();
		String now = dxmk.sendMsg("320000", "SPXT", "320000001", "13900000001", "明日开庭", "");
		String later = dxmk.sendMsg("320000", "SPXT", "320000001", "13900000002", "下周开会", "2999-01-01 08:00:00");
		// The second call's serial is expected to be exactly one above the first, so both calls
		// draw from one counter.
		assertEquals(Long.parseLong(now) + 1, Long.parseLong(later));
		assertEquals("1", dxmk.getMsgStatus(now));
		assertEquals("0", dxmk.getMsgStatus(later));
		// An unknown serial gives an empty status rather than an error.
		assertEquals("", dxmk.getMsgStatus("nothing"));
		// A blank phone number still returns "1", not an error string.
		assertEquals("1", dxmk.sendMsg("320000", "SPXT", "320000001", "", "无号码", ""));
		Connection conn = WebAppContext.getTempConn("szmsg");
		try {
			ResultSet rs = conn.createStatement().executeQuery("select SMS_CONTENT,SMS_SERVICEID from TBL_SMS_SNDTMP where USER_MBLPHONE='13900000001'");
			rs.next();
			assertEquals("明日开庭", rs.getString(1));
			assertEquals("SPXT", rs.getString(2));
			// The scheduled message must not be in the outgoing table yet; next() is false when
			// the query finds no row.
			assertEquals(false, conn.createStatement().executeQuery("select 1 from TBL_SMS_SNDTMP where USER_MBLPHONE='13900000002'").next());
		} finally {
			// Closing in finally keeps a failed assertion from leaking the connection.
			conn.close();
		}
	}
}
