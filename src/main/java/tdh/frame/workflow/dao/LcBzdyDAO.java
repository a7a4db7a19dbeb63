/*
 * Reads LcBzdy rows through the HibernateTemplate that HibernateDaoSupport supplies, so a session
 * factory must be set before any call. Neither query is limited by fydm, unlike the process-scoped
 * DAOs.
 */
package tdh.frame.workflow.dao;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.workflow.model.LcBzdy;

/**
 * LcBzdy entities.
 * 
 * @see tdh.frame.workflow.model.LcBzdy
 */

public class LcBzdyDAO extends HibernateDaoSupport {
	private static final Log LOG = LogFactory.getLog(LcBzdyDAO.class);

    /**
     * 获取所有定义信息
     */
	@SuppressWarnings("unchecked")
	public List<LcBzdy> findAll() {
		// The failure is logged and then rethrown unchanged, so callers still receive the original
		// Spring or Hibernate exception.
		try {
			String queryString = "from LcBzdy order by bzbh";
			return getHibernateTemplate().find(queryString);
		} catch (RuntimeException re) {
			LOG.error("获取LcBzdy记录集失败", re);
			throw re;
		}
	}
	public Long getCount(){
		return (Long) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// HQL count(*) comes back as a Long and is unboxed here; an empty table gives 0,
				// not null.
				long cnt =  (Long)session.createQuery("select count(*) from LcBzdy").uniqueResult();
				return cnt;
			}
		});
	}
}
