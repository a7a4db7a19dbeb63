/*
 * Reads and writes LcTbjd rows through Spring's HibernateTemplate. The lookup is scoped to the
 * current fydm from WorkFlowUtil, so a caller passing only a lch sees only rows for that fydm.
 * Both methods log a failure and rethrow the same RuntimeException, leaving rollback and reporting
 * to the caller.
 */
package tdh.frame.workflow.dao;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.workflow.model.LcTbjd;
import tdh.frame.workflow.pub.WorkFlowUtil;

public class LcTbjdDAO extends HibernateDaoSupport {
    private static final Log LOG = LogFactory.getLog(LcTbjdDAO.class);
	

    /**
     * 根据流程号查找流程同步节点信息
     * @param lch
     * @return
    */ 
    public List<LcTbjd> findByLch(Object lch) {
		try {
			// fydm is fetched on every call rather than cached, so the filter follows whatever
			// WorkFlowUtil.getFydm returns at that moment.
			String fydm=WorkFlowUtil.getFydm();
			String queryString ="from LcTbjd as model where model.id.lch = ? and model.id.fydm= ?";
			return getHibernateTemplate().find(queryString, new Object[] { lch,fydm});
		} catch (RuntimeException re) {
			LOG.error("\u67e5\u627e\u6d41\u7a0b\u540c\u6b65\u8282\u70b9\u4fe1\u606f\u5931\u8d25",re);
			throw re;
		}
	}


    /**
     * 流程同步节点信息保存
     * @param transientInstance
    */ 
    public void saveOrUpdate(LcTbjd transientInstance) {
        try {
            // No fydm is filled in here; the instance is stored with whatever id values the caller
            // has already set.
            getHibernateTemplate().saveOrUpdate(transientInstance);
        } catch (RuntimeException re) {
            LOG.error("\u6d41\u7a0b\u540c\u6b65\u8282\u70b9\u4fe1\u606f\u4fdd\u5b58\u5931\u8d25", re);
            throw re;
        }
    }
    
}
