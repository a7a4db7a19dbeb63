/*
 * Manages task records in T_DSRW and the background scheduler that runs them, answering web
 * requests with short status strings. Queries go through JdbcTemplateExt, and single-record loads
 * and writes go through HibernateDao; both are injected by setters. Starting or stopping the whole
 * scheduler replaces TaskListener's static Timer and status. Starting or stopping one task goes
 * through TaskCheckTimer's static threadMap and logMap. Every request method catches its
 * exceptions, prints them and returns its default string.
 */
package tdh.frame.task.service;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import javax.servlet.http.HttpServletRequest;

import tdh.frame.task.TDsrw;
import tdh.frame.task.TDsrwId;
import tdh.frame.task.dao.TDsrwDAO;
import tdh.frame.web.core.Console;
import tdh.framework.dao.hibernate3.HibernateDao;
import tdh.framework.dao.springjdbc.JdbcTemplateExt;
import tdh.framework.util.StringUtils;

public class TDsrwService {
	
	public static final String GLOBAL_FY = "全局";
	/**
	 * Court code meaning all courts: getTDsrwFyYy expands it to every court listed in TS_DM, and
	 * setCheckMap always writes a key under it as well.
	 */
	public static final String GLOBAL_FY_DM = "999999";
	public static final String LOCAL_FY = "本院";
	
	public static final String TASK_START = "开始";
	public static final String TASK_STOP = "停止";
	
	/**
	 * Keys are fydm_yydm and values are System.currentTimeMillis() as text, so a newer value tells
	 * a polling page that some task changed state.
	 */
	public static Map<String,String> checkMap=new HashMap<>();

	
	private TDsrwDAO tDsrwDao;
	
	private JdbcTemplateExt jdbcTemplate;
	
	private HibernateDao hibernateTemplate;

	public TDsrwDAO gettDsrwDao() {
		return tDsrwDao;
	}

	public void settDsrwDao(TDsrwDAO tDsrwDao) {
		this.tDsrwDao = tDsrwDao;
	}

	public JdbcTemplateExt getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplateExt jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public HibernateDao getHibernateTemplate() {
		return hibernateTemplate;
	}
	
	public void update(Object instance) {
		this.hibernateTemplate.getHibernateTemplate().update(instance);
	}
	

	public void setHibernateTemplate(HibernateDao hibernateTemplate) {
		this.hibernateTemplate = hibernateTemplate;
	}

	/**
	 * Returns the task rows for one court and app. When fydm is 999999 it returns the rows for
	 * every court code under a fixed TS_DM KIND, joined in that list's order. On failure the list
	 * is empty.
	 */
	public List<Map> getTDsrwFyYy(String fydm, String yydm) {
		Object _fydm = null;
		List<Map> list = new ArrayList<Map>();
		try{
			// isnull turns a missing run count into 0, so xzcs is always a number here.
			String sqlStr = "select FYDM as fydm , RWDM as rwdm , RWMC as rwmc , LX as lx , SFQY as sfqy , SJGS as sjgs , ZXJG as zxjg  , SFWC as sfwc , isnull(XZCS,0) as xzcs from T_DSRW where FYDM = ? AND YYDM = ?";
			if(GLOBAL_FY_DM.equals(fydm)){
				String sql = "select CODE as code from TS_DM where KIND=?";
				_fydm = this.jdbcTemplate.queryForList(sql, new Object[]{"法院客户"});
			}else{
				_fydm = fydm;
			}
			// A null fydm matches neither branch, so the result stays empty.
			if(_fydm instanceof String){
				list = (List) this.jdbcTemplate.queryForList(sqlStr, new Object[] {fydm, yydm});
			}else if(_fydm instanceof List){
				List<Map> tmpList;
				for(Map map : (List<Map>)_fydm){
					tmpList = (List) this.jdbcTemplate.queryForList(sqlStr, new Object[] {map.get("code"), yydm});
					list.addAll(tmpList);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns success only when a record with this fydm, yydm and rwdm existed and was deleted;
	 * otherwise it returns an empty string.
	 */
	public String delTDsrw(HttpServletRequest request) {
		String ret = "";
		try{
			String fydm = StringUtils.trim(request.getParameter("fydm"));
			String yydm = StringUtils.trim(request.getParameter("yydm"));
			String rwdm = StringUtils.trim(request.getParameter("rwdm"));
			TDsrwId id = new TDsrwId(fydm, yydm, rwdm);
			TDsrw tdsrw = (TDsrw)this.getHibernateTemplate().get(id, TDsrw.class);
			if(tdsrw!=null){
				this.hibernateTemplate.delete(tdsrw);
				ret = "success";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Builds one option element per court code, with CODE as the value and BT as the label, all
	 * concatenated. The result is empty if there are no rows or the query fails.
	 */
	public String getFydmOption() {
		String ret = "";
		String sql = "select CODE as code , BT as bt from TS_DM where KIND=?";
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try{
			list = (List) this.jdbcTemplate.queryForList(sql, new Object[]{"法院客户"});
			for(Map<String, String> m : list){
				StringBuilder opt = new StringBuilder("<option value=\"").append(m.get("code")).append("\">").append(m.get("bt")).append("</option>");
				ret += opt;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Only name, type, time spec, enabled flag and job class are written, so an existing record
	 * keeps its run state, last run time, result and count.
	 */
	public String saveOrUpdaterTDsrw(HttpServletRequest request) {
		String ret = "";
		try{
			String fydm = StringUtils.trim(request.getParameter("fydm"));
			String yydm = StringUtils.trim(request.getParameter("yydm"));
			String rwdm = StringUtils.trim(request.getParameter("rwdm"));
			String rwmc = StringUtils.trim(request.getParameter("rwmc"));
			String lx = StringUtils.trim(request.getParameter("lx"));
			String sjgs = StringUtils.trim(request.getParameter("sjgs"));
			String sfqy = StringUtils.trim(request.getParameter("sfqy"));
			String interfacename = StringUtils.trim(request.getParameter("interfacename"));
			TDsrwId id = new TDsrwId(fydm, yydm, rwdm);
			TDsrw tdsrw = (TDsrw)this.hibernateTemplate.get(id, TDsrw.class);
			if(tdsrw==null){
				// A new record starts with a run count of 0.
				tdsrw = new TDsrw(id);
				tdsrw.setXzcs(0);
			}
			tdsrw.setRwmc(rwmc);
			tdsrw.setLx(lx);
			tdsrw.setSjgs(sjgs);
			tdsrw.setSfqy(sfqy);
			tdsrw.setInterfacename(interfacename);
			this.hibernateTemplate.saveOrUpdate(tdsrw);
			ret = "success";
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns "true" when TaskListener.status is START, otherwise "false".
	 */
	public String getTaskStatus(HttpServletRequest request) {
		String ret = "false";
		try{
			TaskListener.getInstance();
			if(TaskListener.status == TaskListener.taskStatus.START){
				ret = "true";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * sfwc 1 runs the task now and sfwc 2 stops its running thread; any other value leaves
	 * "false".
	 */
	public String setTaskStatus(HttpServletRequest request) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String ret = "false";
		try{
			String fydm = StringUtils.trim(request.getParameter("fydm"));
			String yydm = StringUtils.trim(request.getParameter("yydm"));
			String rwdm = StringUtils.trim(request.getParameter("rwdm"));
			String sfwc = StringUtils.trim(request.getParameter("sfwc"));
			if("1".equals(sfwc)){//立即执行
				TDsrwId id = new TDsrwId(fydm, yydm, rwdm);
				TDsrw tdsrw = (TDsrw)this.hibernateTemplate.get(id, TDsrw.class);
				// "true" is returned once the record exists, even when StartDsrw skips it because
				// it is disabled or already running.
				if(tdsrw!=null){
					TaskCheckTimer.StartDsrw(tdsrw);
					this.hibernateTemplate.saveOrUpdate(tdsrw);
					this.hibernateTemplate.getHibernateTemplate().flush();
					ret = "true";
				}
			}else if("2".equals(sfwc)){
				for(Map.Entry<String, TaskThread> entry : TaskCheckTimer.threadMap.entrySet()){
					String[] ids = entry.getKey().split("\\-");
					TDsrwId id = new TDsrwId(ids[0], ids[1], ids[2]);
					TDsrw dsrw = (TDsrw)this.hibernateTemplate.get(id, TDsrw.class);
					if(dsrw.getId().getFydm().equals(fydm) && dsrw.getId().getYydm().equals(yydm) && dsrw.getId().getRwdm().equals(rwdm)){
						if(dsrw.getXzcs()==null){
							dsrw.setXzcs(1);
						}else{
							int xzcs = dsrw.getXzcs();
							// The count wraps: 99999 becomes 100000, and 100000 or more restarts
							// at 1.
							dsrw.setXzcs(xzcs>=100000?1:xzcs+1);
						}
						dsrw.setSfwc("1");
						TDsrwService.setCheckMap(dsrw);
						// The log so far holds only the start time, so the end time and a
						// manual-stop result are appended before it is stored as zxjg.
						String logTmp = TaskCheckTimer.logMap.get(dsrw.getId().toString());
						TaskCheckTimer.logMap.remove(dsrw.getId().toString());
						logTmp += "结束时间_"+df.format(new Date())+"|";
						logTmp += "执行结果_用户手动结束任务|";
						dsrw.setZxjg(logTmp);
						dsrw.setZxsj(new Timestamp(System.currentTimeMillis()));//修改执行时间
						this.update(dsrw);
						this.hibernateTemplate.getHibernateTemplate().flush();
						entry.getValue().stop();
						TaskCheckTimer.threadMap.remove(dsrw.getId().toString());
						ret = "true";
						break;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * "start" builds a new Timer that runs TaskCheckTimer every TaskListener.period after
	 * TaskListener.delay. "end" cancels it and closes all running tasks. Returns ok, startAleady,
	 * endAleady, or an empty string for any other action.
	 */
	public String startEndTask(HttpServletRequest request , String action) {
		String ret = "";
		try{
			if("start".equals(action)){
				if(TaskListener.status == TaskListener.taskStatus.STOP){
					TaskListener.taskTimer = new Timer();
					TaskListener.taskTimer.schedule(new TaskCheckTimer(), TaskListener.delay, TaskListener.period);
					TaskListener.status = TaskListener.taskStatus.START;
					Console.print("定时任务成功启动");
					ret = "ok";
				}else{
					ret = "startAleady";
				}
			}else if("end".equals(action)){
				if(TaskListener.status == TaskListener.taskStatus.START){
					TaskListener.taskTimer.cancel();
					TaskListener.taskTimer = null;
					TaskListener.status = TaskListener.taskStatus.STOP;
					Console.print("定时任务成功停止");
					// Cancelling the Timer only stops future checks, so threads already started
					// keep running until endAllDsrw stops them.
					TaskCheckTimer.endAllDsrw();//处理任务
					ret = "ok";
				}else{
					ret = "endAleady";
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Stamps the current time under fydm_yydm and under 999999_yydm, so a page watching all courts
	 * also sees a change made for any single court.
	 */
	public static void setCheckMap(TDsrw dsrw){
		String key=new StringBuilder(String.valueOf(dsrw.getId().getFydm())).append("_").append(dsrw.getId().getYydm()).toString();
		TDsrwService.checkMap.put(key, String.valueOf(System.currentTimeMillis()));
		TDsrwService.checkMap.put(new StringBuilder("999999_").append(dsrw.getId().getYydm()).toString(), String.valueOf(System.currentTimeMillis()));
	}

	
	
	/**
	 * Returns the last change time for this fydm and yydm, or an empty string if none is recorded.
	 * A missing fydm is looked up as the text null.
	 */
	public String checkRunning(HttpServletRequest request) {
		String ret = "";
		try{
			String fydm = StringUtils.trim(request.getParameter("fydm"));
			String yydm = StringUtils.trim(request.getParameter("yydm"));
			if(TDsrwService.checkMap.get(new StringBuilder(String.valueOf(fydm)).append("_").append(yydm).toString())!=null){
				ret = TDsrwService.checkMap.get(new StringBuilder(String.valueOf(fydm)).append("_").append(yydm).toString());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
}
