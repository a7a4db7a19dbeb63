/*
 * Holds the scheduler's shared static state: the Timer, its start delay and period, and whether it
 * is on. At web-app startup it reads WebConfig and, if tasks are enabled, schedules TaskCheckTimer
 * every taskGap seconds after one second. At shutdown it cancels the Timer.
 */
package tdh.frame.task.service;

import java.util.Timer;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServlet;

import tdh.frame.web.context.WebConfig;

public class TaskListener extends HttpServlet  implements ServletContextListener  {

	private static final long serialVersionUID = -6106673348879739090L;
	
	public enum taskStatus{
		START,STOP
	}
	
	public static Timer taskTimer = null;
	
	public static long delay = 1000L;
	
	public static long period = 1000L;
	
	public static taskStatus status = taskStatus.STOP;
	
	private static class TaskHolder {
		static TaskListener instance = new TaskListener();
	}
	
	public static TaskListener getInstance() {
		return TaskHolder.instance;
	}

	public void contextInitialized(ServletContextEvent sce) {
		WebConfig wcf =(WebConfig)sce.getServletContext().getAttribute(WebConfig.WEBKEY);
		status = wcf.isTask()?taskStatus.START:taskStatus.STOP;
		// period is set even when tasks start off, so a later start from TDsrwService uses the
		// configured gap.
		period = wcf.getTaskGap() * 1000L;
		if(wcf.isTask()){
			status = taskStatus.START;
			taskTimer = new Timer();
			taskTimer.schedule(new TaskCheckTimer(), delay, period);
		}
	}
	
	public void contextDestroyed(ServletContextEvent sce) {
		if(taskTimer!=null){
			taskTimer.cancel();
			taskTimer =null;
		}
	}

}
