/*
 * Timer task that on each tick reactivates historical mail, sends every pending mail, then sends
 * feedback, all through the SendRemoteMailService bean.
 */
package tdh.frame.wsxx.face;

import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import tdh.frame.web.context.WebAppContext;

/**
 * 主要用来每隔一段时间检查是否有新邮件需要发送
 * 
 *
 */
public class MailPushTimer extends TimerTask {

	private boolean isRun = false;

	@Override
	public void run() {
		try {
			// isRun skips a tick that arrives while this instance is still running; the finally
			// block clears it even after an error.
			if (isRun)
				return;
			isRun = true;
			try {
				reActive();
				SendMailAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Feedback runs in its own try, so a failure while reactivating or sending mail does
			// not stop it.
			try {
				SendFeedBack();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			isRun = false;
		}
	}

	/**
	 * 重新激活历史邮件.
	 */
	private void reActive() {
		SendRemoteMailService service = (SendRemoteMailService) WebAppContext
				.getBeanEx("SendRemoteMailService");
		service.reActiveHistoryMail();
	}

	private void SendFeedBack() {
		SendRemoteMailService service = (SendRemoteMailService) WebAppContext
				.getBeanEx("SendRemoteMailService");
		service.SendFeedBack();
	}

	private void SendMailAll() {
		SendRemoteMailService service = (SendRemoteMailService) WebAppContext
				.getBeanEx("SendRemoteMailService");

		List<Map> list = null;
		// isnull turns a null MBFY into '0', so such rows are excluded; the > compares strings.
		String sql = "select distinct LSHM FROM SOA_WSXX_SJX where isnull(MBFY,'0') > '0' AND FSZT in ('0','1','2','3','4') ";
		list = (List) service.getJdbcTemplate().queryForList(sql);
		if (list != null && list.size() > 0) {
			for (Map map : list) {
				String lshm = (String) map.get("LSHM");
				try {
					service.SendMail(lshm);
					// Mails go out one at a time with a 50 ms pause, and one failure is printed
					// without stopping the rest.
					Thread.sleep(50);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
