/*
 * Lists and persists LcJdsx node attributes for a process. Reads are limited to the fydm from
 * WorkFlowUtil.getFydm() and sorted by jdbh then xh, so the attributes of one node come out
 * together and in sequence.
 */
package tdh.frame.workflow.dao;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.workflow.model.LcJdsx;
import tdh.frame.workflow.pub.WorkFlowUtil;

public class LcJdsxDAO extends HibernateDaoSupport {
	private static final Log LOG = LogFactory.getLog(LcJdsxDAO.class);

	/**
	 * 按流程查找相应的结点属性记录集
	 * 
	 * @param lch
	 * @return List of Model instance
	 */

	public List<LcJdsx> findByLch(Object lch) {
		try {
			String fydm = WorkFlowUtil.getFydm();
			String queryString = "from LcJdsx as model where model.id.lch=?"
					+" "+"and model.id.fydm=? order by model.id.jdbh, model.id.xh";
			return getHibernateTemplate().find(queryString, new Object[] { lch,fydm });
		} catch (RuntimeException re) {
			LOG.error("查找节点属性信息失败", re);
			throw re;
		}
	}
	/**
	 * Hibernate decides between insert and update; errors are logged and rethrown unchanged.
	 */
	public void saveOrUpdate(LcJdsx transientInstance) {
		try{
			getHibernateTemplate().saveOrUpdate(transientInstance);
		}catch(RuntimeException re){
			LOG.error("节点属性信息保存失败", re);
			throw re;
		}
	}
}
