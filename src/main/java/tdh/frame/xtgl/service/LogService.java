package tdh.frame.xtgl.service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.cache.FacadeCacheUtils;
import tdh.frame.common.UUID;
import tdh.frame.common.UserBean;
import tdh.frame.system.TUser;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.xtgl.TuLogin;
import tdh.framework.dao.springjdbc.JdbcTemplateExt;
import tdh.framework.util.CalendarUtil;

public class LogService extends HibernateDaoSupport{
    private JdbcTemplateExt jdbc;
    
	/**
	 * 记录登录和活动的用户信息
	 * @param sessionid
	 * @param user
	 */
	public void insertLoginUser(String sessionid,UserBean user){
		// Users whose code ends in "admin" are never recorded, so they never appear in the online
		// lists or counts.
		if(user.getYhdm().endsWith("admin"))return;//以admin结尾的用户不做记录
		boolean update=false;
		// The first record found for the session is refreshed. Its login time stays as set at
		// creation, while lastactive is renewed on each call.
		List<TuLogin> list=getHibernateTemplate().find("from TuLogin where sessionid=? ",new Object[]{sessionid});
		TuLogin bean=null;
		if(list.size()>0){
			bean=list.get(0);
			update=true;
		}else{
			bean=new TuLogin();
			bean.setId(UUID.genUuid());
			bean.setLogintime(new Date());//记录登录时间
		}
		String yydm=WebAppContext.getYydm();
		bean.setFydm(user.getFydm());
		bean.setYhdm(user.getYhdm());
		bean.setYydm(yydm);
		bean.setSessionid(sessionid);
		bean.setYhxm(user.getYhxm());
		// A user without a department is stored with an empty department code.
		bean.setYhbm(user.getDepart()==null?"":user.getDepart().getBmdm());
		bean.setLoginip(user.getLoginIp());
		bean.setDeployid(WebAppContext.getWebConfig().getDeployid());
		bean.setLastactive(CalendarUtil.getNowLong());
		if(update){
			getHibernateTemplate().update(bean);
		}else{
			getHibernateTemplate().save(bean);
		}
		
	}
	
	
	/**
	 * 删除用户登录记录
	 * @param sessionid
	 */
	public void deleteLoginUser(String sessionid){
		List<TuLogin> list=getHibernateTemplate().find("from TuLogin where sessionid=? ",new Object[]{sessionid});
		if(list!=null&&list.size()>0){
			getHibernateTemplate().deleteAll(list);
		}
	
	}
	
	/**
	 * 更新最近活动时间
	 * @param sessionId
	 * @param newUser
	 */
	public void updateActiveTime(String sessionId,UserBean newUser){
		// If the session's record has been deleted since login, this call creates a new record
		// with a fresh login time.
		insertLoginUser(sessionId, newUser);
	}
	
	/**
	 * 所有在线用户
	 * @return
	 */
	public List<TuLogin> getAllOnlineUser(){
		String yydm=WebAppContext.getYydm();
		String deployid=WebAppContext.getWebConfig().getDeployid();
		List<TuLogin> list=getHibernateTemplate().find("from TuLogin where yydm=? and deployid=? ",new Object[]{yydm,deployid});
		return list;
	}
	
	
	/**
	 * 返回所有在线用户的UserBean
	 * @return
	 */
	public List<UserBean> getUserBeanListAll(){
		return getUserBeanListByFydm(null);
	}

	/**
	 * 返回指定法院的在线用户
	 * @param fydm
	 * @return
	 */
	public List<UserBean> getUserBeanListByFydm(String fydm){
		List<Map<String, Object>> list=null;
		// A null or blank court code selects users from every court.
		if(fydm!=null&&!"".equals(fydm.trim())){
			list=jdbc.queryForList("select  YHDM,LOGINTIME from TU_LOGIN where YYDM=? and FYDM=? and DEPLOYID=? ", 
					new Object[]{WebAppContext.getYydm(),fydm,WebAppContext.getWebConfig().getDeployid()});	
		}else{
			list=jdbc.queryForList("select  YHDM,LOGINTIME from TU_LOGIN where YYDM=? and DEPLOYID=? ", 
				new Object[]{WebAppContext.getYydm(),WebAppContext.getWebConfig().getDeployid()});
		}
		SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<UserBean> users=new ArrayList();
		// hasMap keeps a user with several sessions to one entry. The login time comes from
		// whichever row the database returns first, since the query has no ORDER BY.
		Map<String,String> hasMap=new HashMap(); 
		for(Map<String, Object> row:list){
			UserBean userbean=new UserBean();
			String yhdm=(String) row.get("YHDM");
			if(hasMap.get(yhdm)!=null){
				continue;//已转换过
			}
			TUser user=FacadeCacheUtils.getTUser(yhdm);
			// Rows whose user code is missing from the cache are skipped.
			if(user==null)continue;//用户已经被删除
			userbean.setYhdm(user.getYhdm());
			userbean.setYhxm(user.getYhxm());		
			try {
				// Formatting and then parsing drops the fractional seconds; for example,
				// 10:00:05.789 becomes 10:00:05. If parsing fails, the login time is left unset.
				userbean.setLoginTime(f.parse(f.format(row.get("LOGINTIME"))));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Users without a sort number are given 999.
			userbean.setPxh(user.getPxh()==null?999:user.getPxh());
			String bmdm=user.getYhbm();
			if(bmdm!=null&&!"".equals(bmdm.trim())){
				userbean.setDepart(FacadeCacheUtils.getTDepart(bmdm));
			}else{
				userbean.setDepart(null);
			}
			hasMap.put(yhdm,yhdm);
			users.add(userbean);
		}
		return users;
	}
	/**
	 * 清除指定应用在线用户
	 */
	public void deleteAllOnlineUserByYYdm(){
		// Removes every session record for the current app and deployment, whatever its court.
		jdbc.execute("delete from TU_LOGIN where YYDM='"+WebAppContext.getYydm()+"' and "+
				" DEPLOYID='"+WebAppContext.getWebConfig().getDeployid()+"' ");
	}
	
	/**
	 * 当前用户所在法院在线用户数量
	 * @param fydm
	 * @return
	 */
	public int getOnlineUserCount(String fydm) {
		String yydm=WebAppContext.getYydm();
		// Counting distinct user codes means a user with several sessions counts once.
		return jdbc.queryForInt("select count(distinct(YHDM)) from TU_LOGIN where FYDM=? AND YYDM=? and DEPLOYID=? ", new Object[]{fydm,yydm,WebAppContext.getWebConfig().getDeployid()});
	}
	
	/**
	 * 所有用户在线用户数量
	 * @return
	 */
	public int getAllOnlineUserCount(){
		String yydm=WebAppContext.getYydm();
		return jdbc.queryForInt("select count(distinct(YHDM)) from TU_LOGIN where  YYDM=? and DEPLOYID=? ", new Object[]{yydm,WebAppContext.getWebConfig().getDeployid()});
	}

	public JdbcTemplateExt getJdbc() {
		return jdbc;
	}


	public void setJdbc(JdbcTemplateExt jdbc) {
		this.jdbc = jdbc;
	}

}
