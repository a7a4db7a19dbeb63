/*
 * Reads the predefined LcDyjd nodes ordered by jdbh. It also checks whether an LcJd node in a
 * process has a jsp value. hasJsp takes fydm as an argument instead of reading
 * WorkFlowUtil.getFydm().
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

import tdh.frame.workflow.model.LcDyjd;

/**
 * DAO
 */

public class LcDyjdDAO extends HibernateDaoSupport {
	private static final Log LOG = LogFactory.getLog(LcDyjdDAO.class);

	/**
	 * 查找所有预定义节点记录
	 * 
	 * @return List of Model instance
	 */
	public List<LcDyjd> findAll() {
		try {
			String queryString = "from LcDyjd order by jdbh";
			return getHibernateTemplate().find(queryString);
		} catch (RuntimeException re) {
			LOG.error("获取预定义节点信息失败", re);
			throw re;
		}
	}
	
	public boolean hasJsp(final String lch, final String jdbh,final String fydm){
		return (Boolean) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// isnull is passed through to the database, so a null jsp becomes a space. Only
				// values that compare above a space are counted, so a null or empty jsp yields
				// false.
				String hql="select count(*) from LcJd where id.lch = ? and " +
						"id.jdbh = ? and id.fydm = ? and isnull(jsp,' ') > ' ' ";
				long cnt =  (Long)session.createQuery(hql)
						.setString(0, lch).setString(1, jdbh).setString(2, fydm).uniqueResult();
				if(cnt>0)return true;
				else return false;
			}
		});
	}
	
}
