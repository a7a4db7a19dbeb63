/*
 * Counts live HTTP sessions with a static counter that goes up on creation and down on
 * destruction, and is exposed through getCount.
 */
package tdh.frame.web.context;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WebSessionListener implements HttpSessionListener {
	private static final Log log = LogFactory.getLog(WebSessionListener.class);

	/**
	 * The count is shared by all listener instances and starts at zero when the class loads.
	 */
	private static int count = 0;

	@Override
	public void sessionCreated(HttpSessionEvent event) {
		count++;
		log.info("当前用户数(创建)：" + count);
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent event) {
		count--;
		log.info("当前用户数(销毁)：" + count);
	}

	public static int getCount() {
		return count;
	}
}
