/*
 * Reads and writes TDepart entities through Spring's HibernateTemplate, running save, update and
 * delete under @Transactional, while the finders build HQL strings from an optional order clause,
 * a disabled-row filter and fbmdm or dwdm values. Each method logs at debug or info level. On a
 * RuntimeException it logs at error level and rethrows the same exception, so callers see the
 * original failure. The finders share conventions: a blank orderStr falls back to ordering by pxh
 * then bmmc, sfjy true adds a clause dropping rows whose sfjy is '1', and isnull(col, default)
 * maps null columns to a default before comparing. Only getBmbs reads the database type from
 * WebAppContext, to pick an expression form.
 */
package tdh.frame.xtgl.dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.transaction.annotation.Transactional;

import tdh.frame.common.UtilComm;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.xtgl.TDepart;

/**
 * Data access object (DAO) for domain model class TDepart.
 */
public class TDepartDAO extends HibernateDaoSupport {

    /**
     * Shared by every method of the class, both for debug traces and for logging failures before
     * they are rethrown.
     */
    private static final Log MYLOG = LogFactory.getLog(TDepartDAO.class);

    //insert instrance
    @Transactional
    public void save(TDepart transientInstance) {
        MYLOG.debug("saving TDepart instance");

        try {
            getHibernateTemplate().save(transientInstance);

            MYLOG.debug("save successful");
        } catch (RuntimeException re) {
            MYLOG.error("save failed", re);
            // Rethrown after logging, so under Spring's default rules the @Transactional boundary
            // sees the RuntimeException and rolls back.
            throw re;
        }
    }

    //updating instrance
    @Transactional
    public void update(TDepart transientInstance) {

        MYLOG.debug("updating TDepart instance");
        try {
            getHibernateTemplate().update(transientInstance);
            MYLOG.debug("update successful");
        } catch (RuntimeException re) {
            MYLOG.error("update failed", re);
            throw re;
        }
    }

    //delete instrance
    @Transactional
    public void delete(TDepart persistentInstance) {
        MYLOG.info("deleting TDepart instance");
        try {
            getHibernateTemplate().delete(persistentInstance);
            MYLOG.debug("delete successful");
        } catch (RuntimeException re) {
            MYLOG.error("delete failed", re);
            throw re;
        }
    }

    //selec value by id
    public TDepart findById(java.lang.String id) {
        MYLOG.debug("getting TDepart instance with id: " + id);
        try {
            // Looks the row up by entity name and primary key; HibernateTemplate.get returns null
            // rather than throwing when no row has this id.
            TDepart instance = (TDepart) getHibernateTemplate().get(
                    "tdh.frame.xtgl.TDepart", id);
            return instance;
        } catch (RuntimeException re) {
            MYLOG.error("get failed", re);
            throw re;
        }
    }

    //(select all)
    public List<TDepart> findAll() {
        MYLOG.debug("finding all TDepart instances");
        try {
            // No filter at all: rows of every dwdm are returned, disabled ones included.
            String queryString = "from TDepart order by pxh, bmmc";
            return getHibernateTemplate().find(queryString);
        } catch (RuntimeException re) {
            MYLOG.error("find all failed", re);
            throw re;
        }
    }

    //select by single fy
	public List<TDepart> findBySingleFy(String fydm, String orderStr,
			boolean sfjy) {
		// A null or blank orderStr (as judged by UtilComm.trim) gets the default; any other value
		// is appended verbatim, so it must begin with a space and hold the whole clause, e.g. "
		// order by bmdm".
		if ("".equals(UtilComm.trim(orderStr)))
			orderStr = " order by pxh, bmmc ";

		String whereStr = "";
		// Rows whose sfjy is null count as '0' and are kept; only sfjy = '1' is dropped.
		if (sfjy)
			whereStr = " and isnull(sfjy, '0') <> '1'"; // 排除禁用的部门

		MYLOG.debug("finding TDepart BySingleFy instances");
		try {
			String queryString = "from TDepart where dwdm = ?" + whereStr
					+ orderStr;
			// fydm is the single positional parameter and is compared with dwdm.
			return getHibernateTemplate().find(queryString, fydm);
		} catch (RuntimeException re) {
			MYLOG.error("find bySingleFy failed", re);
			throw re;
		}
	}
    //select by single fy
	public List<TDepart> findBySingleFy(String fydm, String orderStr,
			String bmdmpara, boolean sfjy) {
		if ("".equals(UtilComm.trim(orderStr)))
			orderStr = " order by pxh, bmmc ";

		String whereStr = "";
		if (sfjy)
			whereStr = " and isnull(sfjy, '0') <> '1'"; // 排除禁用的部门

		MYLOG.debug("finding TDepart BySingleFy instances");
		try {
			// Matches a row by its own bmdm and also its direct children by fbmdm, within one
			// dwdm: for bmdmpara "X" the result holds X and every row whose fbmdm is X.
			String queryString = "from TDepart where (bmdm=? or fbmdm=?) and dwdm = ?" + whereStr
					+ orderStr;
			// Parameters follow placeholder order: bmdmpara twice, then fydm.
			return getHibernateTemplate().find(queryString, new Object[] { bmdmpara, bmdmpara, fydm });
		} catch (RuntimeException re) {
			MYLOG.error("find bySingleFy failed", re);
			throw re;
		}
	}
    
    //select by fbmdm
    public List<TDepart> findByFbmdm(String fbmdm, String fydm) {
    	
        MYLOG.debug("finding TDepart ByFbmdm instances");
        try {
            // Null fbmdm and dwdm are compared as a single space, so passing " " for fbmdm finds
            // rows with no parent; disabled rows are always excluded here, unlike
            // findByFbmdm(String) and findByFbmdm2(String,String).
            String queryString = "from TDepart where isnull(fbmdm, ' ') = ? and isnull(dwdm, ' ') = ?  and isnull(sfjy,'0')<>'1' order by bmdm";
            return getHibernateTemplate().find(queryString, new String[] { fbmdm,fydm });
        } catch (RuntimeException re) {
            MYLOG.error("find ByFbmdm failed", re);
            throw re;
        }
    }
    //selec by fbmdm
    public List<TDepart> findByFbmdm2(String fbmdm) {
        MYLOG.debug("finding TDepart ByFbmdm instances");
        try {
            // Same as findByFbmdm(String,String) but without the dwdm restriction.
            String queryString = "from TDepart where isnull(fbmdm, ' ') = ? and isnull(sfjy,'0')<>'1' order by bmdm";
            return getHibernateTemplate().find(queryString, new String[] { fbmdm });
        } catch (RuntimeException re) {
            MYLOG.error("find ByFbmdm failed", re);
            throw re;
        }
    }
    //select by fbmdm
    public List<TDepart> findByFbmdm2(String fbmdm,String fydm) {
        MYLOG.debug("finding TDepart ByFbmdm instances");
        String queryString = "";
        try {
        	// fbmdm must not be null because equals is called on it; an empty string selects rows
        	// whose fbmdm is null or empty, whereas the other branch reaches null parents only
        	// through the ' ' mapping. Neither branch filters on sfjy.
        	if(fbmdm.equals("")){
                queryString = "from TDepart where (fbmdm is null or fbmdm = '') and isnull(dwdm, ' ') = ? order by bmdm";
                return getHibernateTemplate().find(queryString, new String[] { fydm});
        	}else{
                queryString = "from TDepart where isnull(fbmdm, ' ') = ? and isnull(dwdm, ' ') = ? order by bmdm";
                return getHibernateTemplate().find(queryString, new String[] { fbmdm,fydm });
        	}
        } catch (RuntimeException re) {
            MYLOG.error("find ByFbmdm failed", re);
            throw re;
        }
    }
    
    
    //select by fbmdm
    public List<TDepart> findByFbmdm(String fbmdm) {
        MYLOG.debug("finding TDepart ByFbmdm instances");
        try {
            // No dwdm or sfjy filtering: returns every row with this parent across all dwdm
            // values.
            String queryString = "from TDepart where isnull(fbmdm, ' ') = ? order by bmdm";
            return getHibernateTemplate().find(queryString, new String[] { fbmdm });
        } catch (RuntimeException re) {
            MYLOG.error("find ByFbmdm failed", re);
            throw re;
        }
    }
    public Long getBmbs(String fydm) {
        MYLOG.debug("getBmbs instances");
        try {
        	String dbtype = WebAppContext.getWebConfig().getDbType();
        	
            // Takes the largest remainder of bmbs modulo 65536 within one dwdm by integer
            // division, e.g. bmbs 131077 gives 131077 - 2*65536 = 5.
            String queryString = "select max(bmbs - (bmbs/65536)*65536) from TDepart where dwdm = ?";
            // For the "oracle" type the same remainder is computed with mod(); every other type
            // keeps the subtraction form.
            if(dbtype.equals("oracle"))
            	queryString = "select max(mod(bmbs,65536)) from TDepart where dwdm = ?";
            List list = getHibernateTemplate().find(queryString, fydm);
            // max() over no matching rows gives one null value, so an empty list and a null first
            // element both fall through to 0; the value is parsed from its string form whatever
            // numeric type Hibernate returns.
            if (list != null && list.size() > 0 && list.get(0) != null)
				return Long.parseLong(String.valueOf(list.get(0)));
        } catch (RuntimeException re) {
            MYLOG.error("getBmbs failed", re);
            throw re;
        }
        return 0L;
    }
    
    // select by single fy
 	public Map<String, String> findBySingleFyM(String fydm, String orderStr,
 			boolean sfjy) {
 		
 		Map<String,String> map = new HashMap<String,String>();
 		if ("".equals(UtilComm.trim(orderStr)))
 			orderStr = " order by pxh, bmmc ";

 		String whereStr = "";
 		if (sfjy)
 			whereStr = " and isnull(sfjy, '0') <> '1'"; // 排除禁用的部门

 		MYLOG.debug("finding TDepart BySingleFy instances");
 		try {
 			String queryString = "from TDepart where dwdm = ?" + whereStr
 					+ orderStr;
 			List<TDepart> list = getHibernateTemplate().find(queryString, fydm);
 			// Keys are bmdm and values bmmc; a repeated bmdm keeps the last bmmc, and because
 			// HashMap keeps no order, the sort from orderStr does not carry into the map.
 			for(TDepart dep:list){
 				map.put(dep.getBmdm(), dep.getBmmc());
 			}
 			return map;
 		} catch (RuntimeException re) {
 			MYLOG.error("find bySingleFy failed", re);
 			throw re;
 		}
 	}
 	
 	public List<TDepart> findByDwdm(String dwdm,String fbmdm,String orderStr,boolean sfjy) {
 		
		MYLOG.debug("finding TDepart ByDwdm instances");
        try {
        	String queryString = "from TDepart where dwdm = ? ";
        	Object[] params;
        	// A blank fbmdm selects rows whose fbmdm is null or empty and binds only dwdm;
        	// otherwise fbmdm is bound second, so params always matches the placeholder count.
        	if(!"".equals(UtilComm.trim(fbmdm))) {
        		queryString += "and fbmdm = ? ";
        		params = new Object[] { dwdm, fbmdm };
        	} else {
        		queryString += "and (fbmdm is null or fbmdm = '') ";
        		params = new Object[] { dwdm };
        	}
        	if(sfjy) 
 				queryString += " and isnull(sfjy, '0') <> '1'"; // 排除禁用的部门
        	
 			// Unlike findBySingleFy, a custom orderStr gets a leading space added here, so " order
 			// by bmdm" and "order by bmdm" both work.
 			if ("".equals(UtilComm.trim(orderStr)))
 				queryString += " order by pxh, bmmc ";
 			else
 				queryString += " " + orderStr;
		
            return getHibernateTemplate().find(queryString, params);
        } catch (RuntimeException re) {
            MYLOG.error("find byDwdm failed", re);
            throw re;
        }
	}
	
    //select by hql
    public List<TDepart> findByHql(String hql) {
        MYLOG.debug("finding TDepart instances");
        try {
            // Runs the caller's HQL as is; the element type depends on what that HQL selects.
            return getHibernateTemplate().find(hql);
        } catch (RuntimeException re) {
            MYLOG.error("find failed", re);
            throw re;
        }
    }
    //select by hql with parameters
    public List<TDepart> findByHql(String hql,Object[] objs) {
        MYLOG.debug("finding TDepart instances");
        try {
            // objs bind to the positional ? placeholders in order.
            return getHibernateTemplate().find(hql,objs);
        } catch (RuntimeException re) {
            MYLOG.error("find failed", re);
            throw re;
        }
    }
}
