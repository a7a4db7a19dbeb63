/*
 * Reads every row of Portal_Layout through a native SQL query run inside a HibernateTemplate
 * callback. It returns the BJDM and BJSM columns as one Map per row, sorted by BJDM, and logs and
 * rethrows any runtime failure.
 */
package tdh.frame.portal.dao;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.transform.Transformers;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Data access object (DAO) for Portal_Layout (布局: BJDM, BJSM)
 */
public class PortalLayoutDAO extends HibernateDaoSupport {
	private static final Log log = LogFactory.getLog(PortalLayoutDAO.class);

	/**
	 * 所有布局, 每行一个Map(BJDM, BJSM)
	 */
	public List findAll() {
		log.debug("finding all Portal_Layout rows");
		try {
			return (List) getHibernateTemplate().execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					// ALIAS_TO_ENTITY_MAP turns each result row into a Map keyed by column alias,
					// so the key spelling comes from the column labels the database reports; an
					// empty table yields an empty list.
					return session.createSQLQuery("select BJDM, BJSM from Portal_Layout order by BJDM")
							.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP).list();
				}
			});
		} catch (RuntimeException re) {
			// The exception is logged and rethrown unchanged, so callers still receive the
			// exception already translated by HibernateTemplate.
			log.error("find all failed", re);
			throw re;
		}
	}
}
