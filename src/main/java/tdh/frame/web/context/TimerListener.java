/*
 * Starts background timers when the web application starts and cancels them when it stops. Two
 * timers always start; two more start only if WebConfig is found in the servlet context and
 * enables them.
 */
package tdh.frame.web.context;

import java.util.Timer;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import tdh.frame.web.core.Console;
import tdh.frame.wsxx.face.MailPushTimer;

public class TimerListener implements ServletContextListener{
	private Timer lctimer = null; //流程定时器
	private Timer activeUserCheckTimer = null; //在线用户检测定时器
	private Timer soaTimer = null; //远程消息推送定时器
	private Timer webMailClearTimer = null; //网上消息自动清理定时器

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		// Null checks are needed because the optional timers may never have been created.
		// Cancelling stops each timer's thread, which would otherwise keep running after the
		// application is undeployed.
		if(lctimer!=null){
			lctimer.cancel();
		}
		if(activeUserCheckTimer!=null){
			activeUserCheckTimer.cancel();
		}
		if(soaTimer!=null){
			soaTimer.cancel();
		}
		if(webMailClearTimer!=null){
			webMailClearTimer.cancel();
		}
		
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		activeUserCheckTimer = new Timer();
		activeUserCheckTimer.schedule(new ActiveUserCheckTimer(), 60000L, 30 * ActiveUserMap.SECOND * 60);
		Console.print("定时器：在线用户检测服务启动完成...");
		lctimer = new Timer();
		lctimer.schedule(new tdh.frame.lcgl.Ttask(), 60000L, ActiveUserMap.SECOND * 60);
		
		//读取Web配置信息
		WebConfig wcf = (WebConfig) sce.getServletContext().getAttribute(WebConfig.WEBKEY);
		// If WebConfig is missing, the two timers already started keep running, and only the
		// optional ones are skipped.
		if(wcf==null){
			Console.print("无法读取WebConfig的信息");
			return;
		}
		//判断是否启用远程消息推送服务
		if(wcf.isSoaRemoteRun()){
			soaTimer = new Timer();
			// The period scales with getSoainterval(). A zero or negative interval makes
			// Timer.schedule throw IllegalArgumentException.
			soaTimer.schedule(new MailPushTimer(), 60000L, ActiveUserMap.SECOND * wcf.getSoainterval());
			Console.print("定时器：远程消息推送服务启动完成...");
		}
		
		//判断是否启用网上消息自动清理，每60分钟执行一次
		if(wcf.isMailAutoClear()){
			webMailClearTimer = new Timer();
			webMailClearTimer.schedule(new MailClearTimer(), 60000L, ActiveUserMap.SECOND * 60 * 60);
			Console.print("定时器：网上消息自动清理任务启动...");
		}
		
	}

	
}
