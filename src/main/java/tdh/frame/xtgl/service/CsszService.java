/*
 * Keeps a user's personal function list (TUserfunc rows keyed by user code and function code) in
 * step with a selection and with authorization. saveCssz adds missing rows with ascending sort
 * numbers and deletes rows that are no longer selected. updatePxh swaps the sort numbers of two
 * rows. clearUnAuthGndm removes rows whose module is unknown or not in an authorization map. Both
 * pruning methods build a map of the app ids in the web config's app list and keep rows whose
 * module belongs to an app that is not in that list.
 */
package tdh.frame.xtgl.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.common.UtilComm;
import tdh.frame.system.TApp;
import tdh.frame.system.TModule;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.xtgl.TUserfunc;
import tdh.frame.xtgl.TUserfuncId;
import tdh.framework.dao.springjdbc.JdbcTemplateExt;

public class CsszService extends HibernateDaoSupport{
	private JdbcTemplateExt jdbc;

	public JdbcTemplateExt getJdbc() {
		return jdbc;
	}

	public void setJdbc(JdbcTemplateExt jdbc) {
		this.jdbc = jdbc;
	}
	
	public void saveCssz(String yhdm,String gndms){
		
		// Blank segments, as in "a,,b", survive the split and are skipped by the isEmpty checks
		// below.
		String gdmsarr[]=UtilComm.trim(gndms).split("\\,");
		List<TUserfunc> list=getHibernateTemplate().find("from TUserfunc where id.yhdm=? ",new Object[]{yhdm});
		Map<String,TUserfunc> alMap=new HashMap();
		Map<String,String> saveMap=new HashMap();
		List<String> delList=new ArrayList();
		for(String gndm:gdmsarr){
			if(!UtilComm.isEmpty(gndm))
				saveMap.put(gndm, gndm);
		}
		// Holds the highest existing sort number, so new rows go after all existing ones; for
		// example, existing 1 and 3 lead to new rows numbered 4 and 5.
		int maxpxh=0;
		for(TUserfunc f:list){
			alMap.put(f.getId().getGndm(), f);
			// A stored row whose code is absent from the selection becomes a deletion candidate.
			if(saveMap.get(f.getId().getGndm())==null){
				delList.add(f.getId().getGndm());//保存未加入的，需要随后删除
			}
			if(maxpxh<f.getPxh()){
				maxpxh=f.getPxh();
			}
		}
		
		for (String gndm : gdmsarr) {
			if (!UtilComm.isEmpty(gndm)) {
				TUserfunc f = alMap.get(gndm);
				if (f == null) {
					f = new TUserfunc(new TUserfuncId(yhdm, gndm));
					getHibernateTemplate().save(f);
					// The sort number is set after save() on the object just passed to Hibernate,
					// so the value reaches the database only through the managed entity's later
					// flush.
					f.setPxh(++maxpxh);// 设置最大排序
				}
			}
		}
		List<TApp> appList=WebAppContext.getWebConfig().getApplist();
		Map<String,TApp> appMap=new HashMap();
		for (TApp app : appList) {
			appMap.put(app.getAppid(), app);
		}
		//删除无用的信息
		for (String delId : delList) {
			TUserfunc f=alMap.get(delId);
			TModule tm=(TModule) getHibernateTemplate().get(TModule.class, f.getId().getGndm());
			
			// A candidate is kept only when its module exists and belongs to an app missing from
			// the configured list; candidates with no module record are deleted.
			if(tm!=null&&appMap.get(tm.getYydm())==null){
				continue;//是保留的应用，不需删除
			}
			getHibernateTemplate().delete(alMap.get(delId));
		}
	}
	
	public void updatePxh(String yhdm,String gndm,String nextid) {
		// Both rows must exist for the swap; if either is missing, nothing changes.
		TUserfunc f1=(TUserfunc) getHibernateTemplate().get(TUserfunc.class, new TUserfuncId(yhdm, gndm));
		TUserfunc f2=(TUserfunc) getHibernateTemplate().get(TUserfunc.class, new TUserfuncId(yhdm, nextid));
		if (f1 != null && f2 != null) {
			Integer temp = f1.getPxh();
			f1.setPxh(f2.getPxh());
			f2.setPxh(temp);
			getHibernateTemplate().update(f1);
			getHibernateTemplate().update(f2);
		}
		
	}
	
	public List<TUserfunc> getTUserFuncList(String yhdm){
		List<TUserfunc> list=getHibernateTemplate().find("from TUserfunc where id.yhdm=? ",new Object[]{yhdm});
	    return list;
	}

	/**
	 * Only the keys of authMap are tested, against function codes; its values are ignored.
	 */
	public void clearUnAuthGndm(Map<String,String> authMap,String yhdm){
		List<TUserfunc> list=getTUserFuncList(yhdm);
		List<TApp> appList=WebAppContext.getWebConfig().getApplist();
		Map<String,TApp> appMap=new HashMap();
		for (TApp app : appList) {
			appMap.put(app.getAppid(), app);
		}
		for(TUserfunc tf:list){
			TModule tm=(TModule) getHibernateTemplate().get(TModule.class, tf.getId().getGndm());	
			if(tm==null){
				getHibernateTemplate().delete(tf);
				continue;
			}else{
				if(appMap.get(tm.getYydm())==null){
					continue;//不是当前应用的功能模块 ，保留，不删除				
				}
				else{
					if(authMap.get(tf.getId().getGndm())==null)
						getHibernateTemplate().delete(tf);
				}
			}
		}
	}
}
