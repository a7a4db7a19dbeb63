/*
 * Looks up court-name rows (TsFymc) through Hibernate by code prefix, exact short name, key, a
 * comma-separated code list or a caller-supplied HQL fragment. Most queries drop rows whose sfjy
 * is '1', turn on query caching on the shared template and order by dm. Failures are logged and
 * rethrown.
 */
package tdh.frame.system.dao;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.system.TsFymc;

public class TsFymcDao extends HibernateDaoSupport {
	private static final Log LOG = LogFactory.getLog(TsFymcDao.class);

	public List<TsFymc> findAll() {
		try {
			this.getHibernateTemplate().setCacheQueries(true);
			List<TsFymc> list = this.getHibernateTemplate().find(
					"from TsFymc where isnull(sfjy,'0')<>'1' order by dm");
			return list;
		} catch (RuntimeException re) {
			LOG.error(re);
			throw re;
		}
	}
	
	/**
	 * Same as findAll but also keeps rows flagged sfjy '1'.
	 */
	public List<TsFymc> findAllwithJy() {
		try {
			this.getHibernateTemplate().setCacheQueries(true);
			List<TsFymc> list = this.getHibernateTemplate().find(
					"from TsFymc  order by dm");
			return list;
		} catch (RuntimeException re) {
			LOG.error(re);
			throw re;
		}
	}
	
	public List<TsFymc> findByCode(String code) {
		try {
			if(code == null){
				code = "";
			}
			// A null code becomes "", so the pattern "%" matches every active row; "32" becomes
			// "32%" and matches every fydm starting with 32.
			code = code+"%";
			this.getHibernateTemplate().setCacheQueries(true);
			List<TsFymc> list = this.getHibernateTemplate().find(
					"from TsFymc where isnull(sfjy,'0')<>'1' and  fydm like ? order by dm",code);
			return list;
		} catch (RuntimeException re) {
			LOG.error(re);
			throw re;
		}
	}
	
	public List<TsFymc> findByAuthCode(String code) {
		try {
			
			// A null code throws NullPointerException here, which is logged and rethrown; "A,B"
			// becomes an IN list of two values.
			String[] codes = code.split(",");
			List<TsFymc> list = this.getHibernateTemplate().findByNamedParam(
					"from TsFymc where isnull(sfjy,'0')<>'1' and fydm in (:codes) order by fydm", "codes", codes);
			return list;
		} catch (RuntimeException re) {
			LOG.error(re);
			throw re;
		}
	}
	
	public List<TsFymc> findByFyjc(String code) {
		try {
			if(code == null){
				code = "";
			}
			this.getHibernateTemplate().setCacheQueries(true);
			List<TsFymc> list = this.getHibernateTemplate().find(
					"from TsFymc where isnull(sfjy,'0')<>'1' and  fyjc = ? order by dm",code);
			return list;
		} catch (RuntimeException re) {
			LOG.error(re);
			throw re;
		}
	}
	public TsFymc findById(String fydm) {
		try {
			this.getHibernateTemplate().setCacheQueries(true);
			TsFymc instance = (TsFymc) this.getHibernateTemplate().get(
					TsFymc.class, fydm);
			return instance;
		} catch (RuntimeException re) {
			LOG.error(re);
			throw re;
		}
	}
	
	public List<TsFymc> findByCond(String cond) {
		try {
			if(cond == null){
				cond = "";
			}
			this.getHibernateTemplate().setCacheQueries(true);
			List list = this.getHibernateTemplate().find(
					"from TsFymc where isnull(sfjy,'0')<>'1' " +cond+
					" order by dm");
			return list;
		} catch (RuntimeException re) {
			LOG.error(re);
			throw re;
		}
	}
	
	public String getFydmByDm(String dm) {
		try {
			if(dm == null || "".equals(dm)){
				return "";
			}
			String fydm="";
			this.getHibernateTemplate().setCacheQueries(true);
			// dm is parsed as a Short, so non-numeric input throws NumberFormatException, which is
			// logged and rethrown; when several rows match, the loop keeps the last one's fydm,
			// and no match leaves "".
			List<TsFymc> list = this.getHibernateTemplate().find("from TsFymc where dm = ?", Short.valueOf(dm));
			for (TsFymc tsfymc : list) {
				fydm = tsfymc.getFydm();
			}
			return fydm;
		} catch (RuntimeException re) {
			LOG.error(re);
			throw re;
		}
	}
	
	public List<TsFymc> findFyListByFydm(String fydm) {
		try {
			// fydm is used as the LIKE pattern as given, so the caller adds any wildcard; rows
			// flagged sfjy '1' are included.
			List<TsFymc> list = this.getHibernateTemplate().find("from TsFymc where fydm like ? order by fydm", new Object[] { fydm });
			return list;
		} catch (RuntimeException re) {
			LOG.error("法院结果集TS_FYMC", re);
			throw re;
		}
	}
}
