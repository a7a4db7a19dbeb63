/*
 * Attachment data access built on Spring's HibernateDaoSupport. One method inserts an attachment
 * row and one runs caller-written HQL; both log any runtime failure and rethrow it.
 */
package tdh.frame.wsxx.dao;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.wsxx.SoaWsxxFj;

/**
 * 附件(SOA_WSXX_FJ)
 */
public class SoaWsxxFjDAO extends HibernateDaoSupport {

	private static final Log log = LogFactory.getLog(SoaWsxxFjDAO.class);

	public void save(SoaWsxxFj instance) {
		log.debug("save SoaWsxxFj instance");
		try {
			// getHibernateTemplate needs a SessionFactory set on this DAO beforehand. A failure is
			// logged and rethrown unchanged, so callers still receive it.
			getHibernateTemplate().save(instance);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	@SuppressWarnings("rawtypes")
	public List findByHql(String queryString) {
		try {
			// The query text runs as given, with no bound parameters; a query that matches nothing
			// returns an empty list.
			return getHibernateTemplate().find(queryString);
		} catch (RuntimeException re) {
			log.error("find failed", re);
			throw re;
		}
	}
}
