/*
 * Reads WorkFlowTDepart rows that are not disabled, ordered by pxh and then bmdm. Department codes
 * belong to a fydm by prefix. findAll takes the fydm from WorkFlowUtil, while findAllByFydm takes
 * it from the caller. Both share the same HQL, and both log and rethrow any RuntimeException.
 */
package tdh.frame.workflow.dao;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.workflow.model.WorkFlowTDepart;
import tdh.frame.workflow.pub.WorkFlowUtil;

public class WorkFlowTDepartDAO extends HibernateDaoSupport {
     private static final Log log = LogFactory.getLog(WorkFlowTDepartDAO.class);

	// property constants
	public static final String FBMDM = "fbmdm";
	public static final String DWDM = "dwdm";
	public static final String BMID = "bmid";
	public static final String BMMC = "bmmc";
	public static final String BMJC = "bmjc";
	public static final String PCFT = "pcft";
	public static final String LXRR = "lxrr";
	public static final String LXDH = "lxdh";
	public static final String SFLAST = "sflast";
	public static final String SFJY = "sfjy";
	public static final String PXH = "pxh";
	public static final String BMBS = "bmbs";

	/**
	 * Overrides the HibernateDaoSupport hook that runs after the DAO's properties are set; it is
	 * left empty.
	 */
	protected void initDao() {
		// do nothing
	}

	/**
	 * 返回WorkFlowTDepart实例对应的表中的所有记录
	 * @return WorkFlowTDepart实例列表
	 */
	public List<WorkFlowTDepart> findAll() {
		try {
			String fydm=WorkFlowUtil.getFydm();
			// The LIKE pattern is fydm followed by "%", so fydm "A1" matches bmdm "A1" and
			// "A1003". isnull maps a null sfjy to '0', so only rows with sfjy '1' are excluded.
			String queryString = "from WorkFlowTDepart where bmdm like ? and isnull(sfjy,'0')<>'1' order by pxh, bmdm";
			return getHibernateTemplate().find(queryString,fydm+"%");
		} catch (RuntimeException re) {
			log.error("\u67e5\u627e\u90e8\u95e8\u4fe1\u606f\u5931\u8d25", re);
			throw re;
		}
	}
	
	public List<WorkFlowTDepart> findAllByFydm(String fydm) {
		try {
			String queryString = "from WorkFlowTDepart where bmdm like ? and isnull(sfjy,'0')<>'1' order by pxh, bmdm";
			// A null fydm becomes the pattern "null%" through string concatenation rather than
			// matching everything.
			return getHibernateTemplate().find(queryString,fydm+"%");
		} catch (RuntimeException re) {
			log.error("\u67e5\u627e\u90e8\u95e8\u4fe1\u606f\u5931\u8d25", re);
			throw re;
		}
	}
	
}
