/*
 * Stores and queries portal tab records through Hibernate and finds the highest tab code under a
 * parent code. The entity methods wrap HibernateTemplate calls, log failures and rethrow them.
 * getMaxXh runs native SQL inside a template callback, so the template opens and closes the
 * session. findByHql runs caller-supplied HQL with positional arguments.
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
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.portal.PortalTab;

/**
 * Data access object (DAO) for PortalTab
 */
public class PortalTabDAO extends HibernateDaoSupport {
	private static final Log log = LogFactory.getLog(PortalTabDAO.class);

	/**
	 * Empty override of the DaoSupport post-configuration hook.
	 */
	protected void initDao() {
		// do nothing
	}

	/**
	 *
	 * @Description: 查询最后的子方代码
	 *
	 * @param fydm
	 * @return
	 */
	public String getMaxXh(final String fydm) {

		// Unlike the portlet variant, this runs in a HibernateCallback, so session handling is
		// left to the template and no finally block is needed.
		String xh = (String) getHibernateTemplate().execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// Looks at tabs of the given FYDM whose BQDM starts with that code. For example,
				// fydm "01" with tab codes "0101" and "0102" yields "0102", and no match yields
				// null.
				String xh = (String) session
						.createSQLQuery(
								"select max(BQDM) MAXXH from Portal_Tab where FYDM = ? and BQDM like ?")
						.addScalar("MAXXH", Hibernate.STRING).setString(0, fydm).setString(1, fydm + "%").uniqueResult();
				return xh;
			}
		});
		return xh;
	}

	/**
	 * 保存标签信息
	 *
	 * @param transientInstance
	 */
	public void save(PortalTab transientInstance) {
		log.debug("saving PortalTab instance");
		try {
			// Uses saveOrUpdate, so the same method serves both new and existing tabs.
			getHibernateTemplate().saveOrUpdate(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	/**
	 * 更新标签信息
	 *
	 * @param transientInstance
	 */
	public void update(PortalTab transientInstance) {
		log.debug("updating PortalTab instance");
		try {
			getHibernateTemplate().update(transientInstance);
			log.debug("update successful");
		} catch (RuntimeException re) {
			log.error("update failed", re);
			throw re;
		}
	}

	/**
	 * 删除标签信息
	 *
	 * @param persistentInstance
	 */
	public void delete(PortalTab persistentInstance) {
		log.debug("deleting PortalTab instance");
		try {
			getHibernateTemplate().delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * 根据标签代码获取标签对象
	 *
	 * @param id
	 * @return
	 */
	public PortalTab findById(String id) {
		log.debug("getting PortalTab instance with id: " + id);
		try {
			// Returns null rather than throwing when no tab has this code.
			PortalTab instance = (PortalTab) getHibernateTemplate().get(
					PortalTab.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	/**
	 * 获取所有的标签对象并集合
	 *
	 * @return
	 */
	public List findAll() {
		log.debug("finding all PortalTab instances");
		try {
			String queryString = "from PortalTab";
			return getHibernateTemplate().find(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	/**
	 * 根据hql 查询标签对象
	 *
	 * @param queryString
	 *            hql
	 * @return
	 */
	public List<PortalTab> findByHql(String queryString, Object[] args) {
		log.debug("finding  PortalTab instances by hql= " + queryString);
		try {
			// The HQL and args come from the caller unchanged, and args fill the ? placeholders in
			// order. The result is returned as a list of tabs without any check, so the query must
			// select PortalTab rows.
			return getHibernateTemplate().find(queryString, args);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	public static PortalTabDAO getFromApplicationContext(ApplicationContext ctx) {
		// Fetches the bean registered as "PortalTabDAO".
		return (PortalTabDAO) ctx.getBean("PortalTabDAO");
	}
}
