/*
 * Inbox data access over HibernateTemplate. save, update and delete take an entity, findById takes
 * the composite key, and two findByHql overloads run caller-written HQL with or without positional
 * values. Every method logs a RuntimeException and rethrows it unchanged.
 */
package tdh.frame.wsxx.dao;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.wsxx.SoaWsxxSjx;
import tdh.frame.wsxx.SoaWsxxSjxId;

/**
 * 收件箱(SOA_WSXX_SJX)
 */
public class SoaWsxxSjxDAO extends HibernateDaoSupport {

	private static final Log log = LogFactory.getLog(SoaWsxxSjxDAO.class);

	public void save(SoaWsxxSjx instance) {
		log.debug("save SoaWsxxSjx instance");
		// save inserts a new row from the instance rather than updating one, so a row whose key
		// already exists must go through update instead.
		try {
			getHibernateTemplate().save(instance);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void update(SoaWsxxSjx instance) {
		log.debug("update SoaWsxxSjx instance");
		try {
			getHibernateTemplate().update(instance);
		} catch (RuntimeException re) {
			log.error("update failed", re);
			throw re;
		}
	}

	public void delete(SoaWsxxSjx instance) {
		log.debug("delete SoaWsxxSjx instance");
		try {
			getHibernateTemplate().delete(instance);
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public SoaWsxxSjx findById(SoaWsxxSjxId id) {
		log.debug("getting SoaWsxxSjx instance with id: " + id);
		try {
			// Returns null for an unknown key instead of throwing.
			return (SoaWsxxSjx) getHibernateTemplate().get(SoaWsxxSjx.class, id);
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	@SuppressWarnings("rawtypes")
	public List findByHql(String queryString) {
		try {
			// No parameters are bound; the string runs exactly as the caller built it.
			return getHibernateTemplate().find(queryString);
		} catch (RuntimeException re) {
			log.error("find failed", re);
			throw re;
		}
	}

	@SuppressWarnings("rawtypes")
	public List findByHql(String queryString, Object[] values) {
		try {
			// Values bind in array order to the query's positional placeholders: a query with two
			// ? marks needs a two-element array, first element to the first mark.
			return getHibernateTemplate().find(queryString, values);
		} catch (RuntimeException re) {
			log.error("find failed", re);
			throw re;
		}
	}
}
