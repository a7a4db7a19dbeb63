/*
 * Stores and queries Portal_Portlet rows, mostly through the inherited Hibernate template, and
 * clears dependent tables through a separately injected JdbcTemplate. The entity methods log each
 * runtime failure and rethrow it, so callers still see the exception. Native SQL handles the
 * highest-PDDM lookup and the bulk delete or update by BQDM. deleteByPddm depends on
 * setJdbcTemplate having been called first.
 */
package tdh.frame.portal.dao;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.portal.PortalPortlet;
import tdh.frame.portal.PortalPortletId;

/**
 * Data access object (DAO) for PortalPortlet
 */
public class PortalPortletDAO extends HibernateDaoSupport {
	private static final Log log = LogFactory.getLog(PortalPortletDAO.class);

	/**
	 * Spring's DaoSupport calls this hook after properties are set; here it adds no extra checks.
	 */
	protected void initDao() {
		// do nothing
	}

	/**
	 *
	 * @Description: 保存Portlet信息
	 *
	 * @param transientInstance
	 */
	public void save(PortalPortlet transientInstance) {
		log.debug("saving PortalPortlet instance");
		try {

			// saveOrUpdate inserts an instance Hibernate sees as new and updates one it sees as
			// existing, so this method serves for both cases.
			getHibernateTemplate().saveOrUpdate(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	/**
	 * 根据主方代码获取最大的子方代码
	 *
	 * @param fydm
	 * @return
	 */
	public String getMaxXh(String fydm) {
		Session session = null;
		try {
			// A fresh session is opened here instead of the template's bound one, so the finally
			// block must release it.
			session = getHibernateTemplate().getSessionFactory().openSession();
			// This finds the largest PDDM under a FYDM whose PDDM also starts with that FYDM; with
			// fydm "A1", "A1003" matches but "B1003" does not. It returns null when no row
			// matches.
			String xh = (String) session
					.createSQLQuery(
							"select max(PDDM) MAXXH from Portal_Portlet where FYDM = ? and PDDM like ?")
					.addScalar("MAXXH", Hibernate.STRING).setString(0, fydm).setString(1, fydm + "%").uniqueResult();
			return xh;
		} catch (RuntimeException re) {
			log.error("Portal_Portlet-最大序号:", re);
			throw re;
		} finally {
			// The session stays null if openSession threw, so there is nothing to release.
			if (session != null) {
				super.releaseSession(session);
			}
		}
	}

	/**
	 * 根据主方代码及portlet代码删除相关数据
	 *
	 * @param fydm
	 * @param pddm
	 */
	public void deleteByPddm(String fydm, String pddm) {
		// The four dependent tables are cleared by PDDM alone, across every FYDM, before the
		// portlet row itself is removed.
		this.getJdbcTemplate()
				.update("delete from Portal_Aut where PDDM= ?", new Object[] { pddm });
		this.getJdbcTemplate().update(
				"delete from Portal_Display where PDDM= ?", new Object[] { pddm });
		this.getJdbcTemplate().update(
				"delete from Portal_Unchecked where PDDM= ?", new Object[] { pddm });
		this.getJdbcTemplate().update(
				"delete from Portal_Role_Unchecked where PDDM= ?", new Object[] { pddm });
		// Only the portlet row is matched on both PDDM and FYDM.
		this.getJdbcTemplate().update(
				"delete from Portal_Portlet where PDDM= ? and FYDM = ?", new Object[] { pddm, fydm });
	}

	/**
	 * 根据标签代码 删除portlet
	 *
	 * @param bqdm
	 */
	public void deleteByBqdm(final String bqdm) {

		// The callback runs with a template-managed session, and the statement is native SQL on
		// the table, not HQL.
		getHibernateTemplate().execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String hql = "delete from Portal_Portlet where BQDM=?";
				session.createSQLQuery(hql).setParameter(0, bqdm).executeUpdate();
				return null;
			}
		});

	}

	/**
	 * 将标签代码置空portlet
	 *
	 * @param bqdm
	 */
	public void updateByBqdm(final String bqdm) {
		getHibernateTemplate().execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// The matching portlets are kept, and their BQDM is set to the empty string.
				String hql = "update Portal_Portlet set BQDM='' where BQDM = ?";
				session.createSQLQuery(hql).setParameter(0, bqdm).executeUpdate();
				return null;
			}
		});

	}

	public void update(PortalPortlet transientInstance) {
		log.debug("updating PortalPortlet instance");
		try {
			getHibernateTemplate().update(transientInstance);
			log.debug("update successful");
		} catch (RuntimeException re) {
			log.error("update failed", re);
			throw re;
		}
	}

	public void delete(PortalPortlet persistentInstance) {
		log.debug("deleting PortalPortlet instance");
		try {
			getHibernateTemplate().delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public PortalPortlet findById(PortalPortletId id) {
		try {
			// get returns null when no row has this composite id.
			PortalPortlet instance = (PortalPortlet) getHibernateTemplate().get(PortalPortlet.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	/**
	 *
	 * @Description: 根据portlet代码获取portlet对象
	 * @param id
	 * @return
	 */
	public PortalPortlet findById(String id) {
		log.debug("getting PortalPortlet instance with id: " + id);
		try {
			// Only the pddm part of the composite id is matched; if several rows share it, the
			// first one returned wins, and null comes back when none match.
			List list = getHibernateTemplate().find("from PortalPortlet as model where model.id.pddm = ?", id);
			PortalPortlet instance = list.isEmpty() ? null : (PortalPortlet) list.get(0);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	public List findByProperty(String propertyName, Object value) {
		log.debug("finding PortalPortlet instance with property: " + propertyName
						+ ", value: " + value);
		try {
			// The property name is joined into the HQL text, while the value is bound as a
			// parameter.
			String queryString = "from PortalPortlet as model where model."
					+ propertyName + "= ?";
			return getHibernateTemplate().find(queryString, value);
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	public List findAll() {
		log.debug("finding all PortalPortlet instances");
		try {
			String queryString = "from PortalPortlet";
			return getHibernateTemplate().find(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	public static PortalPortletDAO getFromApplicationContext(ApplicationContext ctx) {
		// The bean must be registered under exactly this name.
		return (PortalPortletDAO) ctx.getBean("PortalPortletDAO");
	}

	/**
	 * This stays null until the setter runs, and only deleteByPddm uses it.
	 */
	private JdbcTemplate jdbcTemplate;

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

}
