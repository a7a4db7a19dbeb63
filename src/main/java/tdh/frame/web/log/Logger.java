/*
 * Static facade over three loggers: info and debug go to a commons-logging log for this class,
 * both error overloads go to the log4j logger named errorLogger, and printinfo writes at info
 * level to the log4j logger named tdh.log, so where each message lands is decided by the log4j
 * setup for those names.
 */
package tdh.frame.web.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Logger {
	
	private static final Log log = LogFactory.getLog(Logger.class);
	private static org.apache.log4j.Logger loggerr = org.apache.log4j.Logger.getLogger("errorLogger");
	private static org.apache.log4j.Logger accessloggerr = org.apache.log4j.Logger.getLogger("tdh.log");
	
	public static void info(String msg){
		log.info(msg);
	}
	public static void debug(Object msg){
		log.debug(msg);
	}
	public static void error(String msg){
		loggerr.error(msg);
	}
	public static void error(String msg, Throwable tb){
		loggerr.error(msg, tb);
	}
	
	public static void printinfo(String msg){
		accessloggerr.info(msg);
	}
}
