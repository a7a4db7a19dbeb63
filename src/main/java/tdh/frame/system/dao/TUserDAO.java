/*
 * Reads and updates TUser records through the HibernateTemplate inherited from Spring's
 * HibernateDaoSupport, so a SessionFactory must be injected before any method runs. Every method
 * logs a RuntimeException at error level and rethrows it unchanged, so callers still receive the
 * original data-access exception.
 */
package tdh.frame.system.dao;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.system.TUser;

/**
 * Data access object (DAO) for domain model class TUser.
 */
public class TUserDAO extends HibernateDaoSupport {
	private static final Log LOG = LogFactory.getLog(TUserDAO.class);

	public void update(TUser transientInstance) {
		LOG.debug("updating TUser instance");
		try {
			getHibernateTemplate().update(transientInstance);
			LOG.debug("update successful");
		} catch (RuntimeException re) {
			LOG.error("update failed", re);
			throw re;
		}
	}

	public TUser findById(String id) {
		LOG.debug("getting TUser instance with id: " + id);
		try {
			// Looks up by entity name; get returns null rather than throwing when no row has this
			// id.
			TUser instance = (TUser) getHibernateTemplate().get(
					"tdh.frame.system.TUser", id);
			return instance;
		} catch (RuntimeException re) {
			LOG.error("get failed", re);
			throw re;
		}
	}

	/**
	 * 根据法院代码和用户ID取用户
	 */
	@SuppressWarnings("rawtypes")
	public TUser findByFydmandYhid(String fydm, String yhid) {
		try {
			// The court code is bound to the dwdm column. If several rows match, the first in
			// database order wins, and an empty result gives null.
			List list = getHibernateTemplate().find(
					"from TUser where dwdm=? and yhid=?", new Object[] { fydm, yhid });
			if (list != null && list.size() > 0) {
				return (TUser) list.get(0);
			}
			return null;
		} catch (RuntimeException re) {
			LOG.error("find failed", re);
			throw re;
		}
	}

	@SuppressWarnings("rawtypes")
	public List findAll() {
		try {
			return getHibernateTemplate().find("from TUser");
		} catch (RuntimeException re) {
			LOG.error("find all failed", re);
			throw re;
		}
	}

	@SuppressWarnings("rawtypes")
	public List findByHql(String queryString) {
		try {
			// The text runs exactly as given; the overload below binds values as positional
			// parameters instead.
			return getHibernateTemplate().find(queryString);
		} catch (RuntimeException re) {
			LOG.error("find failed", re);
			throw re;
		}
	}

	@SuppressWarnings("rawtypes")
	public List findByHql(String queryString, Object[] params) {
		try {
			// The params fill the ? placeholders in order, so their count must match.
			return getHibernateTemplate().find(queryString, params);
		} catch (RuntimeException re) {
			LOG.error("find failed", re);
			throw re;
		}
	}
}
