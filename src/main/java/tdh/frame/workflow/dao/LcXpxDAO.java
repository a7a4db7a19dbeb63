/*
 * Finds and stores LcXpx rows keyed by lch, following the same pattern as the other per-lch DAOs
 * in this package. The finder adds the current fydm from WorkFlowUtil as a second key part.
 * Failures in either method are logged and the same RuntimeException is rethrown unchanged.
 */
package tdh.frame.workflow.dao;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.workflow.model.LcXpx;
import tdh.frame.workflow.pub.WorkFlowUtil;

public class LcXpxDAO extends HibernateDaoSupport {
    private static final Log LOG = LogFactory.getLog(LcXpxDAO.class);

    /**
     * 根据流程号查找流程信牌箱信息
     * @param lch
     * @return
     */ 
    public List<LcXpx> findByLch(Object lch) {
		try {
			String fydm=WorkFlowUtil.getFydm();
			String queryString = "from LcXpx as model where model.id.lch = ? and model.id.fydm= ?";
			// Parameters bind by position: lch to the first ?, fydm to the second. An lch with no
			// rows gives an empty list, not null.
			return getHibernateTemplate().find(queryString, new Object[] { lch,fydm});
		} catch (RuntimeException re) {
			LOG.error("\u67e5\u627e\u6d41\u7a0b\u4fe1\u724c\u7bb1\u4fe1\u606f\u5931\u8d25",re);
			throw re;
		}
	}

    /**
     * 流程信牌箱信息保存
     * @param transientInstance
     */ 
    public void saveOrUpdate(LcXpx transientInstance) {
        try {
            // Hibernate decides between insert and update from the instance's persistent state, so
            // the same call serves new and existing rows.
            getHibernateTemplate().saveOrUpdate(transientInstance);
        } catch (RuntimeException re) {
            LOG.error("\u6d41\u7a0b\u4fe1\u724c\u7bb1\u4fe1\u606f\u4fdd\u5b58\u5931\u8d25", re);
            throw re;
        }
    }
    

}
