/*
 * Queries roles and the users holding a role. The role finders return all roles, or the 'COMM'
 * roles plus one yydm, ordered by pxh and then jsdm. The user finders go through WorkFlowTUserrole
 * and keep only users whose yhdm starts with a fydm. That fydm comes either from WorkFlowUtil or
 * from the caller. Every method logs a failure and rethrows it.
 */
package tdh.frame.workflow.dao;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.workflow.model.WorkFlowTRole;
import tdh.frame.workflow.model.WorkFlowTUser;
import tdh.frame.workflow.pub.WorkFlowUtil;

public class WorkFlowTRoleDAO extends HibernateDaoSupport {
    private static final Log log = LogFactory.getLog(WorkFlowTRoleDAO.class);

	// property constants
	public static final String MC = "mc";
	public static final String SM = "sm";
	public static final String LB = "lb";
	public static final String FLAG = "flag";
	public static final String SFJY = "sfjy";
	public static final String PXH = "pxh";
	public static final String KJMENU = "kjmenu";

	/**
	 * Empty override of the DaoSupport initialization hook.
	 */
	protected void initDao() {
		// do nothing
	}

	/**
	 * 返回WorkFlowTRole实例对应的表中的所有记录
	 * @return WorkFlowTRole实例列表
	 */
	@SuppressWarnings("unchecked")
	public List<WorkFlowTRole> findAll() {
		try {
			// There is no fydm or yydm filter here, so every role row is returned.
			String queryString = "from WorkFlowTRole  order by pxh, jsdm";
			return getHibernateTemplate().find(queryString);
		} catch (RuntimeException re) {
			log.error("\u67e5\u627e\u89d2\u8272\u4fe1\u606f\u5931\u8d25", re);
			throw re;
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<WorkFlowTRole> findAll(String yydm) {
		try {
			// Roles with yydm 'COMM' are always included alongside those of the given yydm. A null
			// yydm binds a null, which matches no row in "yydm = ?", so only 'COMM' roles remain.
			String queryString = "from WorkFlowTRole where (yydm ='COMM' or yydm = ? )  order by pxh, jsdm";
			return getHibernateTemplate().find(queryString, new Object[]{yydm});
		} catch (RuntimeException re) {
			log.error("\u67e5\u627e\u89d2\u8272\u4fe1\u606f\u5931\u8d25", re);
			throw re;
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<WorkFlowTUser> findByJsdm(String jsdm) {
		try {
			String fydm=WorkFlowUtil.getFydm();
			// The subquery picks the yhdm values linked to jsdm whose code starts with fydm; the
			// outer query then loads those users, ordered by yhdm.
			String queryString = "from WorkFlowTUser where yhdm in " +
					"(select id.yhdm from WorkFlowTUserrole where id.jsdm=? and id.yhdm like ?) order by yhdm";
			return getHibernateTemplate().find(queryString, new Object[]{jsdm,fydm+"%"});
		} catch (RuntimeException re) {
			log.error("\u67e5\u627e\u67d0\u89d2\u8272\u4e0b\u7684\u7528\u6237\u4fe1\u606f\u5931\u8d25", re);
			throw re;
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<WorkFlowTUser> findByJsdmAndFydm(String jsdm,String fydm) {
		try {
			String queryString = "from WorkFlowTUser where yhdm in " +
					"(select id.yhdm from WorkFlowTUserrole where id.jsdm=? and id.yhdm like ?) order by yhdm";
			// Identical to findByJsdm except that the fydm prefix is supplied by the caller
			// instead of WorkFlowUtil.
			return getHibernateTemplate().find(queryString, new Object[]{jsdm,fydm+"%"});
		} catch (RuntimeException re) {
			log.error("\u67e5\u627e\u67d0\u89d2\u8272\u4e0b\u7684\u7528\u6237\u4fe1\u606f\u5931\u8d25", re);
			throw re;
		}
	}
	
}
