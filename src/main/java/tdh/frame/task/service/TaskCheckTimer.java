/*
 * On each Timer tick it starts a TaskThread for every enabled, idle task of this app whose time
 * has come; static helpers start or end tasks on demand. A task counts as running while its id
 * string is a key in threadMap. logMap holds its log text under the same key until the thread or a
 * stop writes it to zxjg.
 */
package tdh.frame.task.service;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import tdh.frame.task.ExecuteJob;
import tdh.frame.task.TDsrw;
import tdh.frame.task.TDsrwId;
import tdh.frame.web.context.WebAppContext;

public class TaskCheckTimer extends TimerTask {
	
	/**
	 * Skips a tick while the previous one is still in progress.
	 */
	private static boolean isRunning = false;

	/**
	 * Check interval in ms, from the configured gap in seconds.
	 */
	private static long timeGap = WebAppContext.getWebConfig().getTaskGap() * 1000L;
	
	public static final TDsrwService service = (TDsrwService) WebAppContext.getBeanEx("TDsrwService");

	public static Map<String,TaskThread> threadMap = new ConcurrentHashMap<String,TaskThread>();
	
	public static Map<String,String> logMap = new ConcurrentHashMap<String,String>();
	

	public void run() {

		if (isRunning)
			return;
		isRunning = true;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		String appid = WebAppContext.getAppIDEx();
		// An app id of FRAME reads the tasks stored under COMM.
		if("FRAME".equals(appid)){
			appid = "COMM";
		}
		// 获取配置列表
		List<TDsrw> tdsrws = service.gettDsrwDao().findAll();
		for(TDsrw tdsrw : tdsrws){
			//判断配置是否符合
			if(appid.equals(tdsrw.getId().getYydm()) && "1".equals(tdsrw.getSfqy()) && !"2".equals(tdsrw.getSfwc())){
				if(isStart(tdsrw)){
					TaskThread t = new TaskThread(tdsrw);
					threadMap.put(tdsrw.getId().toString(), t);
					t.start();
					logMap.put(tdsrw.getId().toString(), "开始时间_"+df.format(new Date())+"|");
				}
			}
		}
		
		isRunning = false;

	}

	private static boolean isStart(TDsrw tdsrw) {
		boolean ret = false;
		long currentTime = System.currentTimeMillis();
		// A task already in threadMap is not started again.
		if(threadMap.get(tdsrw.getId().toString())!=null){
			//说明在运行中
			return false;
		}
		if("1".equals(tdsrw.getLx())){//定时任务
			if(canStart(tdsrw.getSjgs())){
				// Before the thread starts, the record is marked sfwc 2 with the current time and
				// flushed, so later checks see it as running.
				tdsrw.setZxsj(new Timestamp(currentTime));//修改执行时间
				tdsrw.setSfwc("2");
				TDsrwService.setCheckMap(tdsrw);
				service.update(tdsrw);
				service.getHibernateTemplate().getHibernateTemplate().flush();
				ret = true;
			}
		}else if("2".equals(tdsrw.getLx())){//间隔任务
			currentTime = System.currentTimeMillis();
			// For an interval task sjgs is seconds between runs. For example, 300 starts the task
			// once 300000 ms have passed since zxsj, or at once if zxsj is null.
			if(tdsrw.getZxsj()==null || (currentTime-tdsrw.getZxsj().getTime() >= (Long.parseLong(tdsrw.getSjgs())*1000))){
				tdsrw.setZxsj(new Timestamp(currentTime));//修改执行时间
				tdsrw.setSfwc("2");
				TDsrwService.setCheckMap(tdsrw);
				service.update(tdsrw);
				service.getHibernateTemplate().getHibernateTemplate().flush();
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Matches a daily HH:mm time within half a check interval of now. With a 60 s gap, 08:30
	 * matches from about 08:29:30 to 08:30:30. The target keeps the current milliseconds.
	 */
	private static boolean canStart(String ms1) {
		boolean ret = false;
		//解析时间
		String[] ms1_s = ms1.split(":");
		//建立日历对象初始化当前时间
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		//更改时分秒
		c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(ms1_s[0]));
		c.set(Calendar.MINUTE, Integer.valueOf(ms1_s[1]));
		c.set(Calendar.SECOND, 0);
		//判断配置时间是否在当前时间前后半个检查间隔之内
		long now = System.currentTimeMillis();
		long calTime = c.getTimeInMillis();
		long dis = calTime - now;
		ret = (Math.abs(dis)<timeGap/2) || (dis==timeGap/2);
		// Covers a time just after midnight seen shortly before it. For 00:00 at 23:59:50, today's
		// 00:00 plus a day is 10000 ms ahead, which is within 30000.
		if((calTime+86400000L-now)<=timeGap/2){
			ret = true;
		}
		return ret;
	}
	
	
	
	/**
	 * Loads the class named in interfacename, creates it with its no-arg constructor and runs it
	 * as an ExecuteJob with an empty params map. Returns a fixed success text or the error text.
	 */
	public static String runMethod(TDsrw dsrw){
		String fydm = dsrw.getId().getFydm();
		String yydm = dsrw.getId().getYydm();
		String ret = "成功";
		Map<String,String> params = new HashMap<String,String>();
		try{
			Class<?> clazz = Class.forName(dsrw.getInterfacename());//获取类信息
			ExecuteJob execute = (ExecuteJob)clazz.newInstance();
			execute.run(fydm, yydm, params);
		}catch(Exception e){
			ret = e.getMessage()!=null ? e.getMessage() : e.toString();
			// Class.forName reports a missing class with its name as the message, which then gets
			// a not-found suffix.
			if(ret.equals(dsrw.getInterfacename())){
				ret = ret+" 未找到";
			}
			// | and _ separate log entries and their labels, so both are stripped from the error
			// text.
			ret = ret.replace("|", "");
			ret = ret.replace("_", "");
		}
		return ret;
	}

	
	/**
	 * Applies the tick's enabled and idle checks, but not the app or schedule checks. It marks the
	 * record running and persists it, then starts and registers the thread.
	 */
	public static void StartDsrw(TDsrw tdsrw){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		if("1".equals(tdsrw.getSfqy()) && !"2".equals(tdsrw.getSfwc())){
			tdsrw.setSfwc("2");
			tdsrw.setZxsj(new Timestamp(System.currentTimeMillis()));//修改执行时间
			TDsrwService.setCheckMap(tdsrw);
			service.update(tdsrw);
			service.getHibernateTemplate().getHibernateTemplate().flush();
			TaskThread t = new TaskThread(tdsrw);
			t.start();
			logMap.put(tdsrw.getId().toString(), "开始时间_ "+df.format(new Date())+"|");
			threadMap.put(tdsrw.getId().toString(), t);
		}
	}
	
	/**
	 * Closes each running task as a manual stop: bumps its count, marks it done, stores its log
	 * with an end time, saves it, then stops the thread and drops it from threadMap.
	 */
	public static void endAllDsrw(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for(Map.Entry<String, TaskThread> entry : threadMap.entrySet()){
			String[] ids = entry.getKey().split("\\-");
			TDsrwId id = new TDsrwId(ids[0], ids[1], ids[2]);
			TDsrw dsrw = (TDsrw)service.getHibernateTemplate().get(id, TDsrw.class);
			if(dsrw.getXzcs()==null){
				dsrw.setXzcs(1);
			}else{
				int xzcs = dsrw.getXzcs();
				dsrw.setXzcs(xzcs>=100000?1:xzcs+1);
			}
			dsrw.setSfwc("1");
			TDsrwService.setCheckMap(dsrw);
			String logTmp = logMap.get(dsrw.getId().toString());
			logMap.remove(dsrw.getId().toString());
			logTmp += "结束时间_"+df.format(new Date())+"|";
			logTmp += "执行结果_用户手动结束任务|";
			dsrw.setZxjg(logTmp);
			dsrw.setZxsj(new Timestamp(System.currentTimeMillis()));
			service.update(dsrw);
			service.getHibernateTemplate().getHibernateTemplate().flush();
			entry.getValue().stop();
			threadMap.remove(dsrw.getId().toString());
		}
	}
	
	
}
