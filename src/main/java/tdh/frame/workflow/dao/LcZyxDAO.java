/*
 * Loads and saves LcZyx rows for one lch within the current fydm, using HibernateTemplate for both
 * operations. Any RuntimeException is logged with its stack trace and rethrown.
 */
package tdh.frame.workflow.dao;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.workflow.model.LcZyx;
import tdh.frame.workflow.pub.WorkFlowUtil;

public class LcZyxDAO extends HibernateDaoSupport {
        private static final Log LOG = LogFactory.getLog(LcZyxDAO.class);
    
	/**
	 *  根据流程号查找流程转移线信息
	 * @param lch
	 * @return
	 */
    public List<LcZyx> findByLch(Object lch) {
    	try {
			String fydm=WorkFlowUtil.getFydm();
			String queryString ="from LcZyx as model where model.id.lch = ? and model.id.fydm= ?";
			// The lch value is passed as a bound parameter, never concatenated, so any value is
			// matched literally against id.lch.
			return getHibernateTemplate().find(queryString, new Object[] {lch,fydm});
		} catch (RuntimeException re) {
			LOG.error("find by property name failed",re);
			throw re;
		}
	}

    /**
     * 流程转移线信息保存
     * @param transientInstance
     */
    public void saveOrUpdate(LcZyx transientInstance) {
        try {
            // The save runs through the template's session; the effect is committed by whatever
            // transaction surrounds the call.
            getHibernateTemplate().saveOrUpdate(transientInstance);
        } catch (RuntimeException re) {
            LOG.error("\u6d41\u7a0b\u8f6c\u79fb\u7ebf\u4fe1\u606f\u4fdd\u5b58\u5931\u8d25", re);
            throw re;
        }
    }
}
