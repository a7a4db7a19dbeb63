/*
 * Persists and loads LcJd process nodes, the rows that hasJsp in LcDyjdDAO counts and deleteLc in
 * LcDyDAO removes. findByLch limits rows to the fydm from WorkFlowUtil.getFydm(), and findById
 * uses the complete LcJdId, which itself carries fydm.
 */
package tdh.frame.workflow.dao;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.workflow.model.LcJd;
import tdh.frame.workflow.model.LcJdId;
import tdh.frame.workflow.pub.WorkFlowUtil;

/**
 * DAO
 */

public class LcJdDAO extends HibernateDaoSupport {
	private static final Log LOG = LogFactory.getLog(LcJdDAO.class);

	/**
	 * 按流程号查找流程节点记录
	 * 
	 * @param lch
	 * @return List of Model instance
	 */
	public List<LcJd> findByLch(Object lch) {
		try {
			String fydm = WorkFlowUtil.getFydm();
			String queryString = "from LcJd where id.lch = ?"
					+" "+"and id.fydm= ?";
			// No ORDER BY is used, so callers that need node order must sort the list themselves.
			return getHibernateTemplate().find(queryString, new Object[] { lch,fydm });
		} catch (RuntimeException re) {
			LOG.error("查找流程节点信息失败", re);
			throw re;
		}
	}
	
    /**
     * 新增或修改流程节点
     * @param transientInstance
     */
	public void saveOrUpdate(LcJd transientInstance) {
		try{
			// The error is logged and rethrown, so a failed save still stops the caller's work.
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
	public LcJd findById(LcJdId id) {
    	LOG.debug("getting LcJd instance with id: " + id);
        try {
    		// Looked up by the fully qualified entity name, which resolves to the same mapping as
    		// the class; null comes back when the key has no row.
    		LcJd instance = (LcJd) getHibernateTemplate().get(
                    "tdh.frame.workflow.model.LcJd", id);
    		return instance;
        } catch (RuntimeException re) {
            LOG.error("get failed", re);
            throw re;
        }
    }
}
