/*
 * Reads and inserts LcDybl variable definitions keyed by yydm and blmc; neither method uses fydm.
 */
package tdh.frame.workflow.dao;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.workflow.model.LcDybl;

/**
 * DAO
 */

public class LcDyblDAO extends HibernateDaoSupport {
	private static final Log LOG = LogFactory.getLog(LcDyblDAO.class);

	/**
	 * 查找应用有关的记录集
	 * 
	 * @param yydm
	 * @return List of Model instance
	 */
	public List<LcDybl> findAll(String yydm) {
		try {
			String queryString = "from LcDybl where yydm=? order by blmc";
			return getHibernateTemplate().find(queryString, yydm);
		} catch (RuntimeException re) {
			LOG.error("获取预定义变量信息失败", re);
			throw re;
		}
	}

	/**
	 * 同名变量不存在时才保存
	 */
	public void saveOrUpdate(LcDybl bean) {

		// Despite its name, this never updates. It inserts the bean only when no row has the same
		// blmc and yydm and otherwise does nothing, so changes to an existing variable are not
		// saved.
		List<LcDybl> list = getHibernateTemplate().find(
				"from LcDybl where blmc=? and yydm=?",
				new Object[] { bean.getBlmc(), bean.getYydm() });
		if (list.size() == 0)
			getHibernateTemplate().save(bean);
	}
}
