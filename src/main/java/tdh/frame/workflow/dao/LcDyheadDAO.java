/*
 * Reads every LcDyhead row ordered by id, with no fydm or other filter; a failure is logged under
 * this class and rethrown unchanged.
 */
package tdh.frame.workflow.dao;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.workflow.model.LcDyhead;

/**
 * DAO
 */

public class LcDyheadDAO extends HibernateDaoSupport {
	private static final Log LOG = LogFactory.getLog(LcDyheadDAO.class);

	/**
	 * 查找所有记录
	 * 
	 * @return List of Model instance
	 */
	public List<LcDyhead> findAll() {
		try {
			String queryString = "from LcDyhead order by id";
			return getHibernateTemplate().find(queryString);
		} catch (RuntimeException re) {
			LOG.error("获取LcDyhead信息失败", re);
			throw re;
		}
	}
}
