/*
 * Background thread that sends the mail for one lshm through the SendRemoteMailService bean; any
 * exception is printed and the thread ends.
 */
package tdh.frame.wsxx.face;

import tdh.frame.web.context.WebAppContext;

/**
 * 发送单个邮件用线程类
 * 
 * 
 */
public class MailPushOnceThread extends Thread {
	private String lshm;

	public MailPushOnceThread(String lshm) {
		this.lshm = lshm;
	}

	@Override
	public void run() {
		try {
			SendRemoteMailService service = (SendRemoteMailService) WebAppContext
					.getBeanEx("SendRemoteMailService");
			service.SendMail(lshm);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
