/*
 * Outbox data access over HibernateTemplate offering update, delete and lookup by id. Each method
 * wraps one template call so that a failure is logged and the same exception is rethrown.
 */
package tdh.frame.wsxx.dao;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.wsxx.SoaWsxxFjx;

/**
 * 发件箱(SOA_WSXX_FJX)
 */
public class SoaWsxxFjxDAO extends HibernateDaoSupport {

	private static final Log log = LogFactory.getLog(SoaWsxxFjxDAO.class);

	public void update(SoaWsxxFjx instance) {
		log.debug("update SoaWsxxFjx instance");
		try {
			// update writes the instance's state over the existing row with the same key; it does
			// not insert, and this class has no save method.
			getHibernateTemplate().update(instance);
		} catch (RuntimeException re) {
			log.error("update failed", re);
			throw re;
		}
	}

	public void delete(SoaWsxxFjx instance) {
		log.debug("delete SoaWsxxFjx instance");
		try {
			getHibernateTemplate().delete(instance);
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public SoaWsxxFjx findById(String id) {
		log.debug("getting SoaWsxxFjx instance with id: " + id);
		try {
			// get returns null when no row has this id, so callers must check the result before
			// using it.
			return (SoaWsxxFjx) getHibernateTemplate().get(SoaWsxxFjx.class, id);
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
}
