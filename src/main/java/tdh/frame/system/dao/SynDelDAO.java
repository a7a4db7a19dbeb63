/*
 * Saves SynDel records through HibernateTemplate, logging the attempt and its outcome and
 * rethrowing any runtime failure unchanged.
 */
package tdh.frame.system.dao;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.system.SynDel;

/**
 * SynDelDAO: 删除同步记录(SYN_DEL)
 */
public class SynDelDAO extends HibernateDaoSupport {

	private static final Log log = LogFactory.getLog(SynDelDAO.class);

	public void save(SynDel transientInstance) {
		log.debug("saving SynDel instance");
		try {
			// HibernateTemplate.save returns the identifier of the saved instance, which is
			// ignored here; the SynDelId key comes from whatever the caller set on the object.
			getHibernateTemplate().save(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
}
