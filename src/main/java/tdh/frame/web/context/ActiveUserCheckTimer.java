/*
 * Timer task that runs the periodic online-user timeout check in ActiveUserMap.checkActiveUser.
 */
package tdh.frame.web.context;

import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ActiveUserCheckTimer extends TimerTask {

	private static final Log log = LogFactory.getLog(ActiveUserCheckTimer.class);
	@Override
	public void run() {
		// Every exception is caught and logged here because an exception escaping a
		// java.util.TimerTask cancels its Timer, which would stop all later checks.
		try {
			log.debug("开始检测在线的用户信息...");
			ActiveUserMap.checkActiveUser();
			log.debug("结束本次在线用户的轮询检查...");
		} catch (Exception e) {
			log.error("在线用户检测发生异常(ActiveUserCheckTimer)",e);
		}
	}
	
}
