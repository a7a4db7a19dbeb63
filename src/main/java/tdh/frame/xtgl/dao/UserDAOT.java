/*
 * Provides Hibernate access to TUser entities through HibernateDaoSupport's template: save, delete
 * and get by id, HQL lookups by DWDM, by any property or by caller-supplied HQL, and the largest
 * remainder of BS modulo 65536 within one DWDM. Every method logs any RuntimeException from the
 * template and rethrows it.
 */
package tdh.frame.xtgl.dao;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.common.UtilComm;
import tdh.frame.system.TUser;
import tdh.frame.web.context.WebAppContext;

public class UserDAOT extends HibernateDaoSupport {

	private static final Log MYLOG = LogFactory.getLog(UserDAOT.class);

	public void save(TUser transientInstance) {
		MYLOG.debug("saving TUser instance");
		try {
			// saveOrUpdate inserts a transient instance and updates a detached one, so the same
			// call serves both new and existing users.
			getHibernateTemplate().saveOrUpdate(transientInstance);
			MYLOG.debug("save successful");
		} catch (RuntimeException re) {
			MYLOG.error("save failed", re);
			throw re;
		}
	}
	
	public void delete(TUser persistentInstance) {
		MYLOG.debug("deleting TUser instance");
		try {
			getHibernateTemplate().delete(persistentInstance);
			MYLOG.debug("delete successful");
		} catch (RuntimeException re) {
			MYLOG.error("delete failed", re);
			throw re;
		}
	}

	public TUser findById(String id) {
		MYLOG.debug("getting TUser instance with id: " + id);
		try {
			// The result is null when no TUser has this id, because HibernateTemplate.get does not
			// throw for a missing row.
			TUser instance = (TUser) getHibernateTemplate().get(
					"tdh.frame.system.TUser", id);
			return instance;
		} catch (RuntimeException re) {
			MYLOG.error("get failed", re);
			throw re;
		}
	}

	@SuppressWarnings("rawtypes")
	public List<TUser> findBySingleFy(String fydm, String orderStr, boolean sfjy) {
		// A blank orderStr falls back to ordering by pxh and then bmmc; any other value is
		// appended verbatim, so it must carry its own leading space and order by keyword.
		if("".equals(UtilComm.trim(orderStr))) {
			orderStr = " order by pxh, bmmc ";
		}
		String whereStr = "";
		if(sfjy) {
			// With sfjy true, rows whose sfjy is '1' are excluded, and a null sfjy counts as '0',
			// so those rows are kept.
			whereStr = " and isnull(sfjy, '0') <> '1'"; 
		}
		MYLOG.debug("finding TUser BySingleFy instances");
		try {
			String queryString = new StringBuilder("from TUser where dwdm = ?").append(whereStr).append(orderStr).toString();
			return getHibernateTemplate().find(queryString, fydm);
		} catch (RuntimeException re) {
			MYLOG.error("find BySingleFy failed", re);
			throw re;
		}
	}
	
	@SuppressWarnings("rawtypes")
	public Long getRybs(String fydm){
		MYLOG.debug("getRybs instances");
		try {
			String dbtype = WebAppContext.getWebConfig().getDbType();
			// Takes the largest BS remainder modulo 65536 among users with this DWDM, e.g. BS
			// 131075 gives 131075 - 2*65536 = 3; Oracle uses mod directly.
			String queryString = "select max(bs - (bs/65536)*65536) from TUser where dwdm = ?";
			if(dbtype.equals("oracle")) {
				queryString = "select max(mod(bs,65536)) from TUser where dwdm = ?";
			}
			List list = getHibernateTemplate().find(queryString,fydm);
			if(list!=null&&list.size()>0){
				if(list.get(0)!=null){
					// The value is converted through a string so that whichever numeric type
					// Hibernate returns will parse; an empty list or a null max, as when no rows
					// match, gives 0.
					return Long.parseLong(list.get(0)+"");
				}else{
					return 0L;
				}
			}else{
				return 0L;
			}
		} catch (RuntimeException re) {
			MYLOG.error("getRybs failed", re);
			throw re;
		}
	}
	
	@SuppressWarnings("rawtypes")
	public List findByHql(String queryString) {
		MYLOG.debug("gettign User list");
		try {
			return getHibernateTemplate().find(queryString);
		} catch (RuntimeException re) {
			MYLOG.error("find failed", re);
			throw re;
		}
	}
	
	@SuppressWarnings("rawtypes")
	public List findByHql(String queryString, Object[] params) {
		MYLOG.debug("gettign User list");
		try {
			return getHibernateTemplate().find(queryString, params);
		} catch (RuntimeException re) {
			MYLOG.error("find failed", re);
			throw re;
		}
	}
	
	@SuppressWarnings("rawtypes")
	public List findByProperty(String propertyName, Object value) {
		MYLOG.debug("finding TUser instance with property: " + propertyName
				+ ", value: " + value);
		try {
			// propertyName is inserted into the HQL as a path on model, while value is bound
			// positionally.
			String queryString = "from TUser as model where model."
					+ propertyName + "= ?";
			return getHibernateTemplate().find(queryString, value);
		} catch (RuntimeException re) {
			MYLOG.error("find by property name failed", re);
			throw re;
		}
	}
}
