/*
 * Lists and persists the LcQjbl global variables of one process, scoped to the fydm from
 * WorkFlowUtil.getFydm(); deleteLc in LcDyDAO removes the same rows in bulk.
 */
package tdh.frame.workflow.dao;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.workflow.model.LcQjbl;
import tdh.frame.workflow.pub.WorkFlowUtil;

public class LcQjblDAO extends HibernateDaoSupport {
	private static final Log LOG = LogFactory.getLog(LcQjblDAO.class);

	/**
	 * 查找流程有关的全局变量集
	 * 
	 * @param lch
	 * @return List of Model instance
	 */
	public List<LcQjbl> findByLch(Object lch) {
		try {
			String fydm = WorkFlowUtil.getFydm();
			// No ORDER BY is used, so list order is whatever the database returns; an unknown lch
			// yields an empty list.
			String queryString = "from LcQjbl as model where model.id.lch = ?"
					+" "+"and model.id.fydm= ?";
			return getHibernateTemplate().find(queryString, new Object[] { lch,fydm });
		} catch (RuntimeException re) {
			LOG.error("查找流程全局变量信息失败", re);
			throw re;
		}
	}
	
    /**
     * 新增或修改全局变量
     * @param transientInstance
     */
	public void saveOrUpdate(LcQjbl transientInstance) {
		// Hibernate picks insert or update from the entity's identifier state; failures are logged
		// and rethrown.
		try{
			getHibernateTemplate().saveOrUpdate(transientInstance);
		}catch(RuntimeException re){
			LOG.error("全局变量信息保存失败", re);
			throw re;
		}
	}
	
}
