/*
 * Data access for menu entities through Spring's Hibernate template: save, update, delete by id,
 * lookup by id, and one native-SQL scalar query. Every method except getMaxPXh logs and rethrows
 * any runtime failure, so callers see the original exception.
 */
package tdh.frame.system.dao;

import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.system.TMenu;

public class TMenuDAO extends HibernateDaoSupport {

	private static final Log log = LogFactory.getLog(TMenuDAO.class);

	public void save(TMenu transientInstance) {
		log.debug("saving TMenu instance");
		try {
			getHibernateTemplate().save(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void update(TMenu transientInstance) {
		log.debug("updating TMenu instance");
		try {
			getHibernateTemplate().update(transientInstance);
			log.debug("update successful");
		} catch (RuntimeException re) {
			log.error("update failed", re);
			throw re;
		}
	}

	/**
	 * Loads the row first and deletes only if it exists, so an unknown id is a silent no-op rather
	 * than an error.
	 */
	public void deleteTMenu(String id) {
		log.debug("deleting TMenu instance");
		try {
			TMenu tm = findById(id);
			if (tm != null)
				getHibernateTemplate().delete(tm);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public TMenu findById(String id) {
		log.debug("getting TUser instance with id: " + id);
		try {
			TMenu instance = (TMenu) getHibernateTemplate().get(
					"tdh.frame.system.TMenu", id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	/**
	 * Runs caller-supplied native SQL, which must return a column aliased MAXXH; yields null when
	 * no row matches, and Hibernate's uniqueResult throws if more than one row comes back.
	 */
	public String getMaxPXh(final String sql) {
		return (String) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException,
					SQLException {
				return (String) session.createSQLQuery(sql).addScalar(
						"MAXXH", Hibernate.STRING).uniqueResult();
			}
		});
	}

}
