/*
 * Saves, updates, deletes and queries TUserAuth rows through Spring's HibernateTemplate. It can
 * also turn a list of these rows into a lookup map keyed by one of the two codes in each composite
 * id. The write methods are @Transactional, so they join or start a Spring-managed transaction.
 * Each method logs a RuntimeException and rethrows it unchanged, so callers still get the original
 * error.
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

import tdh.frame.xtgl.TUserAuth;
import tdh.frame.xtgl.TUserAuthId;

public class TUserAuthDAO extends HibernateDaoSupport {
	private static final Log log = LogFactory.getLog(TUserAuthDAO.class);
	
	public TUserAuthDAO(){

	}
	
	@Transactional
	public void save(TUserAuth transientInstance) {
		log.debug("saving TUserAuth instance");
		try {
			getHibernateTemplate().save(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	@Transactional
	public void update(TUserAuth transientInstance) {
		log.debug("saving TUserAuth instance");
		try {
			// saveOrUpdate inserts a transient instance and updates one that already has an
			// identifier, so callers may pass either a new row or a detached one.
			getHibernateTemplate().saveOrUpdate(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	@Transactional
	public void delete(TUserAuth persistentInstance) {
		log.debug("deleting TUserAuth instance");
		try {
			getHibernateTemplate().delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	public List<TUserAuth> findByHql(String hql) {
		log.debug("getting TRoleAuth instance list by hql");
		try {
			return getHibernateTemplate().find(hql);
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	
	@Transactional
	public void deleteByHql(String hql) {
		log.debug("deleting TUserAuth instance");
		try {
			// The HQL must select TUserAuth entities, because each result is deleted as an entity;
			// an empty result deletes nothing.
			Iterator<TUserAuth> userauth = getHibernateTemplate().find(hql)
				.iterator();
			while (userauth.hasNext()) {			
				TUserAuth inst = userauth.next();
				getHibernateTemplate().delete(inst);
			}
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public Map<String,String> getUAmap(List<TUserAuth> list, boolean user) {
		log.debug("geting TRoleAuth map");
		try {
			Map<String, String> map = new HashMap<String, String>();
			// With user true the map is yhdm to gndm, otherwise gndm to yhdm. A HashMap keeps only
			// the last value per key, so rows (u1,g1),(u1,g2) with user true give {u1=g2}. An
			// empty list gives an empty map.
			for (TUserAuth ra : list) {
				TUserAuthId id = ra.getId();
				if (user) {
					map.put(id.getYhdm(), id.getGndm());
				}else {
					map.put(id.getGndm(), id.getYhdm());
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
