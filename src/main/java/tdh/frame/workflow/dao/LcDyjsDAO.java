/*
 * Lists the LcDyjs rows for one yydm, with no ordering and no fydm filter.
 */
package tdh.frame.workflow.dao;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.workflow.model.LcDyjs;

/**
 * LcDyjs entities.
 * 
 * @see tdh.frame.workflow.model.LcDyjs
 */

public class LcDyjsDAO extends HibernateDaoSupport {
	private static final Log LOG = LogFactory.getLog(LcDyjsDAO.class);

	/**
	 * 查找指定的应用的记录
	 * @param yydm
	 */
	public List<LcDyjs> findAll(String yydm) {
		try {
			String queryString = "from LcDyjs where yydm=?";
			// An unmatched or null yydm gives an empty list, because '=' against a null parameter
			// matches no row.
			return getHibernateTemplate().find(queryString,new Object[]{yydm});
		} catch (RuntimeException re) {
			LOG.error("获取LcDyjs记录集失败", re);
			throw re;
		}
	}
}
