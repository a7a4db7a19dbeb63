/*
 * Runs one task's job and then records the outcome: appends the result and end time to the task's
 * logMap text and stores it as zxjg. It then bumps the run count, sets sfwc back to 1, saves and
 * flushes the record, and removes itself from threadMap.
 */
package tdh.frame.task.service;

import java.text.SimpleDateFormat;
import java.util.Date;

import tdh.frame.task.TDsrw;

public class TaskThread extends Thread{

	private TDsrw dsrw;
	
	public TaskThread(TDsrw dsrw){
		this.dsrw = dsrw;
		
		
	}
	
	public void run(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		String ret = TaskCheckTimer.runMethod(dsrw);
		String tmp = "";
		// With no start entry in logMap, the result is still logged, starting from an empty
		// string.
		if(TaskCheckTimer.logMap.containsKey(dsrw.getId().toString())){
			tmp = TaskCheckTimer.logMap.get(dsrw.getId().toString());
		}
		TaskCheckTimer.logMap.put(dsrw.getId().toString(), tmp+"执行结果_"+ret+"|");
		if(dsrw.getXzcs()==null){
			dsrw.setXzcs(1);
		}else{
			int xzcs = dsrw.getXzcs();
			dsrw.setXzcs(xzcs>=100000?1:xzcs+1);
		}
		dsrw.setSfwc("1");
		TDsrwService.setCheckMap(dsrw);
		if(TaskCheckTimer.logMap.containsKey(dsrw.getId().toString())){
			String logtmp = TaskCheckTimer.logMap.get(dsrw.getId().toString());
			logtmp += "结束时间_ "+df.format(new Date());
			TaskCheckTimer.logMap.remove(dsrw.getId().toString());
			dsrw.setZxjg(logtmp);
		}
		TaskCheckTimer.service.update(dsrw);
		TaskCheckTimer.service.getHibernateTemplate().getHibernateTemplate().flush();
		TaskCheckTimer.threadMap.remove(dsrw.getId().toString());
	}
}
