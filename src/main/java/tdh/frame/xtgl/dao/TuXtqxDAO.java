/*
 * Saves, updates, deletes and queries TuXtqx rows through HibernateTemplate, and builds a map
 * between the fydm and gndm codes of their composite ids. The write methods are @Transactional, so
 * they run inside a Spring-managed transaction. Each method logs a RuntimeException and rethrows
 * it unchanged.
 */
package tdh.frame.xtgl.dao;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.transaction.annotation.Transactional;

import tdh.frame.xtgl.TuXtqx;
import tdh.frame.xtgl.TuXtqxId;

public class TuXtqxDAO extends HibernateDaoSupport {
	private static final Log log = LogFactory.getLog(TuXtqxDAO.class);
	
	public TuXtqxDAO() {
	}
	
	@Transactional
	public void save(TuXtqx transientInstance) {
		log.debug("saving TuXtqx instance");
		try {
			getHibernateTemplate().save(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	@Transactional
	public void update(TuXtqx transientInstance) {
		log.debug("saving TuXtqx instance");
		try {
			// update reattaches an instance that already has an identifier and never inserts a new
			// row.
			getHibernateTemplate().update(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	@Transactional
	public void delete(TuXtqx persistentInstance) {
		log.debug("deleting TuXtqx instance");
		try {
			// Deletes through HibernateDaoSupport.getSession() instead of the template, within the
			// session the @Transactional scope provides.
			getSession().delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public List<TuXtqx> findByHql(String hql) {
		log.debug("getting TuXtqx instance list by hql");
		try {
			return getHibernateTemplate().find(hql);
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	
	@Transactional
	public void deleteByHql(String hql) {
		log.debug("deleting TuXtqx instance");
		try {
			// The HQL must select TuXtqx entities, since each result is deleted one by one; no
			// match deletes nothing.
			Iterator<TuXtqx> xtqx = getHibernateTemplate().find(hql)
				.iterator();
			while (xtqx.hasNext()) {			
				TuXtqx inst = xtqx.next();
				getHibernateTemplate().delete(inst);
			}
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public Map<String,String> getFAmap(List<TuXtqx> list, boolean fydm) {
		log.debug("geting TRoleAuth map");
		try {
			Map<String, String> map = new HashMap<String, String>();
			// With fydm true the map is fydm to gndm, otherwise gndm to fydm. A repeated key keeps
			// the last value, so rows (f1,g1),(f1,g2) give {f1=g2}.
			for (TuXtqx fa : list) {
				TuXtqxId id = fa.getId();
				if (fydm) {
					map.put(id.getFydm(), id.getGndm());
				}else {
					map.put(id.getGndm(), id.getFydm());
				}
			}
			log.debug("get successful");
			return map;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	
}
