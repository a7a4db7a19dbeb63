/*
 * Maintains rows of the TU_XTQX table through Hibernate, each keyed by a PortalTuXtqxId of FYDM
 * and GNDM and tagged with an LB value. setFyPdQx replaces the 'Portal' rows of one FYDM inside
 * its own session and transaction, and deleteByBqdm removes 'Portal' rows whose GNDM is listed in
 * Portal_Portlet for a given BQDM. The other methods wrap HibernateTemplate calls, logging at
 * debug level and logging then rethrowing any RuntimeException.
 */
package tdh.frame.portal.dao;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.portal.PortalTuXtqx;
import tdh.frame.portal.PortalTuXtqxId;

public class TuXtqxDAO extends HibernateDaoSupport {
	private static final Log log = LogFactory.getLog(TuXtqxDAO.class);
	// property constants
	public static final String LB = "lb";

	protected void initDao() {
		// do nothing
	}

	/**
	 * Returns "success" once the transaction commits; an exception thrown inside is not caught, so
	 * it reaches the caller after the finally block releases the session.
	 */
	public String setFyPdQx(String[] pddms, String fydm) {
		Session session = null;
		Transaction tx = null;
		PortalTuXtqx tu = null;
		PortalTuXtqxId tuid = null;
		String flag = "error";
		try {
			session = getHibernateTemplate().getSessionFactory().openSession();
			tu = new PortalTuXtqx();
			tx = session.beginTransaction();

			// Deleting first makes the call a replacement: with pddms {"A","B"} the fydm ends with
			// exactly the Portal rows for A and B, whatever it held before.
			session.createSQLQuery(
					"delete from TU_XTQX where FYDM = ? and LB = 'Portal'")
					.setParameter(0, fydm).executeUpdate();

			int len = pddms.length;
			int ii = 0;
			// pddms needs at least one element; a first element of "" skips the inserts, so {""}
			// just clears the fydm's Portal rows.
			if (!"".equals(pddms[0])) {
				for (ii = 0; ii < len; ii++) {
					tuid = new PortalTuXtqxId();
					tuid.setFydm(fydm);
					tuid.setGndm(pddms[ii]);
					// One PortalTuXtqx object is reused for every row; flushing writes its insert
					// and clearing detaches it, so the next pass can save it again under a new id.
					tu.setId(tuid);
					tu.setLb("Portal");
					session.save(tu);
					session.flush();
					session.clear();
				}
			}
			tx.commit();
			flag = "success";
		} finally {
			if (session != null) {
				super.releaseSession(session);
			}
		}
		return flag;
	}

	public void save(PortalTuXtqx transientInstance) {
		log.debug("saving TuXtqx instance");
		try {
			getHibernateTemplate().save(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void deleteByBqdm(final String bqdm) {
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// Runs inside the session HibernateTemplate supplies; the subquery picks the PDDM
				// codes of every Portal_Portlet row with the given BQDM.
				session.createSQLQuery(
						"delete from TU_XTQX where LB = 'Portal' and GNDM in "
								+ " (select PDDM from Portal_Portlet where BQDM = ?) ")
						.setParameter(0, bqdm).executeUpdate();
				return null;
			}
		});
	}

	public void delete(PortalTuXtqx persistentInstance) {
		log.debug("deleting TuXtqx instance");
		try {
			getHibernateTemplate().delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public PortalTuXtqx findById(tdh.frame.portal.PortalTuXtqxId id) {
		log.debug("getting TuXtqx instance with id: " + id);
		try {
			// Looks up by the entity name "tdh.portal.TuXtqx" rather than by class;
			// HibernateTemplate.get returns null when no row has the id.
			PortalTuXtqx instance = (PortalTuXtqx) getHibernateTemplate().get(
					"tdh.portal.TuXtqx", id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	public List findByExample(PortalTuXtqx instance) {
		log.debug("finding TuXtqx instance by example");
		try {
			List results = getHibernateTemplate().findByExample(instance);
			log.debug("find by example successful, result size: "
					+ results.size());
			return results;
		} catch (RuntimeException re) {
			log.error("find by example failed", re);
			throw re;
		}
	}

	public List findByProperty(String propertyName, Object value) {
		log.debug("finding TuXtqx instance with property: " + propertyName
				+ ", value: " + value);
		try {
			// propertyName is placed into the HQL text while value is bound as the single
			// positional parameter.
			String queryString = "from TuXtqx as model where model."
					+ propertyName + "= ?";
			return getHibernateTemplate().find(queryString, value);
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	public List findByLb(Object lb) {
		return findByProperty(LB, lb);
	}

	public List findAll() {
		log.debug("finding all TuXtqx instances");
		try {
			String queryString = "from TuXtqx";
			return getHibernateTemplate().find(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
}
