/*
 * Recycle-bin data access over HibernateTemplate with update, delete and lookup by the
 * SoaWsxxWjjId composite key. Each call logs any RuntimeException before rethrowing it unchanged.
 */
package tdh.frame.wsxx.dao;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.wsxx.SoaWsxxWjj;
import tdh.frame.wsxx.SoaWsxxWjjId;

/**
 * 回收站(SOA_WSXX_WJJ)
 */
public class SoaWsxxWjjDAO extends HibernateDaoSupport {

	private static final Log log = LogFactory.getLog(SoaWsxxWjjDAO.class);

	public void update(SoaWsxxWjj instance) {
		log.debug("update SoaWsxxWjj instance");
		try {
			// update writes the instance's state over the existing row with that key; it does not
			// insert a new one.
			getHibernateTemplate().update(instance);
		} catch (RuntimeException re) {
			log.error("update failed", re);
			throw re;
		}
	}

	public void delete(SoaWsxxWjj instance) {
		log.debug("delete SoaWsxxWjj instance");
		try {
			getHibernateTemplate().delete(instance);
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public SoaWsxxWjj findById(SoaWsxxWjjId id) {
		log.debug("getting SoaWsxxWjj instance with id: " + id);
		try {
			// The key compares by value, so a freshly built SoaWsxxWjjId with the same lshm and xh
			// finds the row; get returns null when none exists.
			return (SoaWsxxWjj) getHibernateTemplate().get(SoaWsxxWjj.class, id);
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
}
