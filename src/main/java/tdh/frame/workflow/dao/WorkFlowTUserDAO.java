/*
 * Reads WorkFlowTUser rows in two ways. findAll returns every user whose yhdm starts with the
 * current fydm, including rows with sfjy '1'. findByYhbm returns the users of one yhbm that are
 * not disabled, without any fydm filter. Each method logs and rethrows on RuntimeException. The
 * many property-name constants are not referenced by these queries.
 */
package tdh.frame.workflow.dao;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.workflow.model.WorkFlowTUser;
import tdh.frame.workflow.pub.WorkFlowUtil;

public class WorkFlowTUserDAO extends HibernateDaoSupport {
     private static final Log log = LogFactory.getLog(WorkFlowTUserDAO.class);

	// property constants
	public static final String DWDM = "dwdm";
	public static final String YHID = "yhid";
	public static final String YHXM = "yhxm";
	public static final String YHKL = "yhkl";
	public static final String YHXB = "yhxb";
	public static final String YHBM = "yhbm";
	public static final String CSRQ = "csrq";
	public static final String MZ = "mz";
	public static final String HYZK = "hyzk";
	public static final String RYBZ = "rybz";
	public static final String SFSPZ = "sfspz";
	public static final String SFPSY = "sfpsy";
	public static final String SFZHM = "sfzhm";
	public static final String WHCD = "whcd";
	public static final String ZZMM = "zzmm";
	public static final String XZJB = "xzjb";
	public static final String YHZW = "yhzw";
	public static final String FLZW = "flzw";
	public static final String RYDJ = "rydj";
	public static final String GZSJ = "gzsj";
	public static final String JYSJ = "jysj";
	public static final String LXFS = "lxfs";
	public static final String YHZP = "yhzp";
	public static final String YHDH = "yhdh";
	public static final String PXH = "pxh";
	public static final String SFJY = "sfjy";
	public static final String SFTB = "sftb";
	public static final String KJMENU = "kjmenu";
	public static final String LY = "ly";
	public static final String BS = "bs";
	public static final String LX = "lx";
	public static final String NL = "nl";
	public static final String GJ = "gj";
	public static final String SF = "sf";
	public static final String XYJRSF = "xyjrsf";
	public static final String JGZWXZ = "jgzwxz";
	public static final String JGGBJB = "jggbjb";
	public static final String QTZJZL = "qtzjzl";
	public static final String QTZJHM = "qtzjhm";
	public static final String ZY = "zy";
	public static final String SZDW = "szdw";
	public static final String TSSF = "tssf";
	public static final String TSSLHBL = "tsslhbl";
	public static final String HJSZD = "hjszd";
	public static final String JL = "jl";
	public static final String LDRY = "ldry";
	public static final String WCNRJTBJ = "wcnrjtbj";
	public static final String JTJJZK = "jtjjzk";
	public static final String DZ = "dz";
	public static final String YZBM = "yzbm";
	public static final String DZYX = "dzyx";
	public static final String QTLXFF = "qtlxff";
	public static final String QSAJFW = "qsajfw";
	public static final String GXBM = "gxbm";
	public static final String QSJS = "qsjs";
	public static final String SFDL = "sfdl";

	/**
	 * Empty override of the HibernateDaoSupport hook that runs after the DAO is configured.
	 */
	protected void initDao() {
		// do nothing
	}

	/**
	 * 返回WorkFlowTUser实例对应的表中的所有记录
	 * @return WorkFlowTUser实例列表
	 */
	public List<WorkFlowTUser> findAll() {
		try {
			String fydm=WorkFlowUtil.getFydm();
			// Ordering by yhbm first groups users by that value, with yhdm breaking ties within
			// each group.
			String queryString = "from WorkFlowTUser where yhdm like ? order by yhbm, yhdm";
			// Adding the char '%' to a String gives the same text as adding "%", so fydm "A1"
			// yields the pattern "A1%".
			return getHibernateTemplate().find(queryString, fydm +'%');
		} catch (RuntimeException re) {
			log.error("\u67e5\u627e\u7528\u6237\u4fe1\u606f\u5931\u8d25", re);
			throw re;
		}
	}
	
	/**
	 * 根据部门编码查询用户信息
	 * @param yhbm
	 * @return WorkFlowTUser实例列表
	 */
	public List<WorkFlowTUser> findByYhbm(String yhbm) {
		try {
			// yhbm must match exactly. isnull maps a null sfjy to '0', so users with no sfjy value
			// stay in the result and only sfjy '1' is dropped.
			String queryString = "from WorkFlowTUser where yhbm = ? and isnull(sfjy,'0')<>'1' order by pxh,yhdm";
			// This lookup does not add the fydm prefix that findAll applies, so it relies on yhbm
			// alone to pick the rows.
			return getHibernateTemplate().find(queryString, yhbm);
		} catch (RuntimeException re) {
			log.error("\u67e5\u627e\u90e8\u95e8\u4e0b\u7528\u6237\u4fe1\u606f\u5931\u8d25", re);
			throw re;
		}
	}
	
}
