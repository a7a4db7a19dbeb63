/*
 * Routes flow-processing debug messages to the framework logger.
 */
package tdh.frame.lcgl;

import tdh.frame.web.log.Logger;

/**
 * 流程处理日志
 */
public class FlowLogUtils {

	public static void debug(String msg) {
		Logger.debug(msg);
	}
}
