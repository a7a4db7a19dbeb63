/*
 * Reads and writes LcGlJd related-node rows. findByLch lists one process's rows within the fydm
 * from WorkFlowUtil.getFydm(), saveOrUpdate persists one row, and findById loads by the full
 * composite key. deleteLc in LcDyDAO removes these rows in bulk.
 */
package tdh.frame.workflow.dao;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.workflow.model.LcGlJd;
import tdh.frame.workflow.model.LcGlJdId;
import tdh.frame.workflow.pub.WorkFlowUtil;

/**
 * DAO
 */

public class LcGlJdDAO extends HibernateDaoSupport {
	private static final Log LOG = LogFactory.getLog(LcGlJdDAO.class);

	/**
	 * 按流程号查找关联节点记录
	 * 
	 * @param lch
	 * @return List of Model instance
	 */
	public List<LcGlJd> findByLch(Object lch) {
		try {
			String fydm = WorkFlowUtil.getFydm();
			String queryString = "from LcGlJd as model where model.id.lch = ?"
					+" "+" and model.id.fydm= ?";
			// Rows come back in database order, and the list is empty when the process has none.
			return getHibernateTemplate().find(queryString, new Object[] { lch,fydm });
		} catch (RuntimeException re) {
			LOG.error("查找流程节点信息失败", re);
			throw re;
		}
	}
	
    /**
     * 新增或修改关联节点
     * @param transientInstance
     */
	public void saveOrUpdate(LcGlJd transientInstance) {
		try{
			// Hibernate chooses insert or update from the entity's identifier state; errors are
			// logged and rethrown.
			getHibernateTemplate().saveOrUpdate(transientInstance);
		}catch(RuntimeException re){
			LOG.error("流程节点信息保存失败", re);
			throw re;
		}
	}
    /**
     * 根据主键来找明细
     * @param id
     */
	public LcGlJd findById(LcGlJdId id) {
    	LOG.debug("getting LcJd instance with id: " + id);
        try {
    		// Loaded by class and composite key with no separate fydm check, since id.fydm is part
    		// of the key; null is returned when no row exists.
    		LcGlJd instance = (LcGlJd) getHibernateTemplate().get(
                    LcGlJd.class, id);
    		return instance;
        } catch (RuntimeException re) {
            LOG.error("get failed", re);
            throw re;
        }
    }
}
