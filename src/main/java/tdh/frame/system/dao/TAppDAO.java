/*
 * Reads TApp entities through HibernateTemplate in three ways: by identifier, by an HQL string the
 * caller supplies, and by a comma-separated list of appid values. Each method logs a runtime
 * failure and rethrows it, so callers still see the translated exception.
 */
package tdh.frame.system.dao;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.system.TApp;

/**
 * Data access object (DAO) for domain model class TApp.
 */
public class TAppDAO extends HibernateDaoSupport {
	private static final Log LOG = LogFactory.getLog(TAppDAO.class);

	public TApp findById(String id) {
		LOG.debug("getting TApp instance with id: " + id);
		try {
			// get addresses the entity by its full class-name string and returns null when no row
			// matches, rather than throwing.
			TApp instance = (TApp) getHibernateTemplate().get(
					"tdh.frame.system.TApp", id);
			return instance;
		} catch (RuntimeException re) {
			LOG.error("get failed", re);
			throw re;
		}
	}

	@SuppressWarnings("rawtypes")
	public List findByHql(String queryString) {
		try {
			// The query string runs exactly as given, with no parameters bound.
			return getHibernateTemplate().find(queryString);
		} catch (RuntimeException re) {
			LOG.error("find failed", re);
			throw re;
		}
	}

	/**
	 * 根据应用代码取应用列表
	 * 
	 * @param yydm
	 *            应用代码，多个用逗号分隔
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public List findAppByYydm(String yydm) {
		try {
			// Splits on commas without trimming, so "A, B" yields "A" and " B"; a null yydm throws
			// NullPointerException inside the try block, which is logged and rethrown.
			String[] yydms = yydm.split(",");
			// Passing the array makes HibernateTemplate bind it as a parameter list, so "A,B"
			// expands to in (?, ?) with one bind per element.
			return getHibernateTemplate().findByNamedParam(
					"from TApp where appid in (:yydms)", "yydms", yydms);
		} catch (RuntimeException re) {
			LOG.error("find failed", re);
			throw re;
		}
	}
}
