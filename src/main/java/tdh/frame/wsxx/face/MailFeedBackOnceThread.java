/*
 * Background thread that sends one feedback item, identified by lshm and xh, through the
 * SendRemoteMailService bean; failures are only printed.
 */
package tdh.frame.wsxx.face;

import tdh.frame.web.context.WebAppContext;

/**
 * 发送单个反馈用线程类
 *
 */
public class MailFeedBackOnceThread extends Thread {

	private String lshm;
	private int xh;

	public MailFeedBackOnceThread(String lshm, int xh) {
		this.lshm = lshm;
		this.xh = xh;
	}

	@Override
	public void run() {
		try {
			SendRemoteMailService service = (SendRemoteMailService) WebAppContext
					.getBeanEx("SendRemoteMailService");
			service.SendFeedBack(lshm,xh);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
