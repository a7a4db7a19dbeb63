/*
 * Reads and writes TRole entities with HibernateTemplate and runs count queries through an
 * injected JdbcTemplate, which must be set before roleIsExist is called. Several finders accept
 * raw HQL, and findTRoleByYydm builds an IN list with one placeholder per code in a
 * comma-separated list, always adding 'COMM'. outXml renders a role list as row and cell XML
 * fragments escaped by escapeXml. roleIsExist combines three reference counts into a "true" or
 * "false" string. The save, update, delete and find methods log failures and rethrow them
 * unchanged.
 */
package tdh.frame.xtgl.dao;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.xtgl.TRole;

/**
 * Data access object (DAO) for domain model class TRole.
 */
public class TRoleDAO extends HibernateDaoSupport {

    private static final Log MYLOG = LogFactory.getLog(TRoleDAO.class);

    
	   /**
	    * Injected via the setter; only roleIsExist uses it.
	    */
	   private JdbcTemplate jdbcTemplate;

		public JdbcTemplate getJdbcTemplate() {
			return jdbcTemplate;
		}

		public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
			this.jdbcTemplate = jdbcTemplate;
		}

    //insert instrance
    public void save(TRole transientInstance) {
        MYLOG.debug("saving TRole instance");
        try {
            getHibernateTemplate().save(transientInstance);
            MYLOG.debug("save successful");
        } catch (RuntimeException re) {
            MYLOG.error("save failed", re);
            throw re;
        }
    }

    /**
     * 获取用户对应的角色的最高权限
     * 
     * @param yhdm
     * @return
     */
    public String getUserMaxQxfw(final String yhdm){
    	List list = getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {  
            	// Native SQL that takes the smallest FLAG other than '0' or null among the TRole
            	// rows linked to yhdm in T_USERROLE; min compares character values as strings,
            	// e.g. FLAGs '2', '3' and '0' give '2'.
            	Query query = session.createSQLQuery("select min(FLAG) from T_ROLE where FLAG<>'0' AND FLAG IS NOT NULL AND " +
            			" JSDM in (select JSDM FROM T_USERROLE where YHDM=?)"); 
            	query.setString(0, yhdm);
            	return query.list();
            }  
        });
    	
    	// When no role qualifies, the aggregate is null, and both that case and an empty list map
    	// to "".
    	if (list.size()>0 && list.get(0) != null){
    		return (String)list.get(0);
    	}
    	return "";
    }
    
    public List<TRole> getUserRoleList(String yhdm){
    	// Joining two entities makes each result an Object[] with TRole at index 0; a role appears
    	// once per matching TUserRole row.
    	List list =  getHibernateTemplate().find("from TRole r,TUserRole u where r.jsdm=u.id.jsdm and u.id.yhdm=?",yhdm);
    	List<TRole> trlist = new ArrayList<TRole>();
    	for(int i=0,size=list.size();i<size;i++){
    		trlist.add((TRole)((Object[]) list.get(i))[0]);
    	}
    	return trlist;
    }
    
    //update instrance
    public void update(TRole transientInstance) {
        MYLOG.debug("updating TRole instance");
        try {
            getHibernateTemplate().update(transientInstance);
            MYLOG.debug("update successful");
        } catch (RuntimeException re) {
            MYLOG.error("update failed", re);
            throw re;
        }
    }

   //delete instrance
    public void delete(TRole persistentInstance) {
        MYLOG.debug("deleting TRole instance");
        try {
            getHibernateTemplate().delete(persistentInstance);
            MYLOG.debug("delete successful");
        } catch (RuntimeException re) {
            MYLOG.error("delete failed", re);
            throw re;
        }
    }

    //finde value by id
    public TRole findById(java.lang.String id) {
        MYLOG.debug("getting TRole instance with id: " + id);
        try {
            TRole instance = (TRole) getHibernateTemplate().get(
                    "tdh.frame.xtgl.TRole", id);
            return instance;
        } catch (RuntimeException re) {
            MYLOG.error("get failed", re);
            throw re;
        }
    }
    
    //find role by special property
    public List findByProperty(String propertyName, Object value) {
        MYLOG.debug("finding TRole instance with property: " + propertyName
                + ", value: " + value);
        try {
            // propertyName is concatenated into the HQL, so it must be a mapped TRole property
            // name; only value is bound as a parameter.
            String queryString = "from TRole as model where model."
                    + propertyName + "= ?";
            return getHibernateTemplate().find(queryString, value);
        } catch (RuntimeException re) {
            MYLOG.error("find by property name failed", re);
            throw re;
        }
    }


    //(select all)
    public List<TRole> findAll() {
        MYLOG.debug("finding all TRole instances");
        try {
            String queryString = "from TRole order by lb asc, jsdm asc";
            return getHibernateTemplate().find(queryString);
        } catch (RuntimeException re) {
            MYLOG.error("find all failed", re);
            throw re;
        }
    }
    
    //select by query
    public List<TRole> findRole(String queryString) {
        MYLOG.debug("finding all TRole instances");
        try {
            return getHibernateTemplate().find(queryString);
        } catch (RuntimeException re) {
            MYLOG.error("find all failed", re);
            throw re;
        }
    }

    public List<TRole> findTRoleByYydm(String yydms){
    	String[] yydm = yydms.split(",");
    	// e.g. "A,B" builds "'COMM',?,?", so the query becomes yydm in ('COMM','A','B'); an empty
    	// string splits into one empty code, giving one placeholder bound to "".
    	StringBuilder sb = new StringBuilder();
    	//通用模块
    	sb.append("'COMM',");
    	// One placeholder per split code, so the same array passed to find binds in that order;
    	// the trailing comma is then removed.
    	for(String sub_yydm : yydm)
    		sb.append("?,");
		//去掉最后一个逗号
		if (sb.length() > 0)
            sb.delete(sb.length() - 1, sb.length());
    	try{
    		// Turns on query caching on the template this DAO shares, and the setting stays on for
    		// later queries run through it.
    		getHibernateTemplate().setCacheQueries(true);
    		return getHibernateTemplate().find("from TRole where  yydm in ("+sb.toString()+") order by lb asc, yydm asc, jsdm asc", (Object[]) yydm);
    	}catch(RuntimeException e){
    		MYLOG.error(e);
    		throw e;
    	}
    }
                
    public List<TRole> finaAll(String hsql) {
        MYLOG.debug("finding all TRole instances");
        try {
            return getHibernateTemplate().find(hsql);
        } catch (RuntimeException re) {
            MYLOG.error("find all failed", re);
            throw re;
        }
    }
    //output xml dataset 1.rw,2.cx
    public String outXml(List<TRole> rlist,int type){
    	StringBuffer sb = new StringBuffer();
    	// Type 1 adds a second cell with a delete link that calls deleteuser with the jsdm; type 2
    	// emits only the name cell; any other type returns an empty string.
    	if(type == 1){
    		for(TRole role:rlist){
    			sb.append("<row id='" + escapeXml(role.getJsdm()) + "'>");
    			sb.append("<cell>" + escapeXml(role.getMc()) + "</cell>");
    			// jsdm is escaped for JavaScript first, because it sits inside a quoted script
    			// string, and then for XML, because that script text sits inside a cell element.
    			sb.append("<cell>../../images/del.gif^删除^javascript:deleteuser(\"" + escapeXml(StringEscapeUtils.escapeJavaScript(role.getJsdm())) + "\");^_self</cell>");
    			sb.append("</row>");
    		}
    	}else if(type == 2){
    		for(TRole role:rlist){
    			sb.append("<row id='" + escapeXml(role.getJsdm()) + "'>");
    			sb.append("<cell>" + escapeXml(role.getMc()) + "</cell>");
    			sb.append("</row>");
    		}
    	}
    	return sb.toString();
    }

    private static String escapeXml(String s) {
    	// String.valueOf turns null into "null"; & is replaced first so the entities added by the
    	// later replacements are not escaped again.
    	return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    			.replace("\"", "&quot;").replace("'", "&#39;");
    }
    //验证角色是否被使用
	public String roleIsExist(String jsdm) {
		String rtn = "false";
		// Each of the three counts appends "1," when jsdm is referenced and "0," otherwise, so
		// counts 0, 2 and 0 give "0,1,0," and the result "true".
		StringBuffer flag = new StringBuffer("");
		String sql = " select count(1) from T_USERROLE where JSDM=?";
		Object[] param = new Object[] { jsdm };
		int[] types = new int[] { Types.VARCHAR };
		try {
			Integer cnt = getJdbcTemplate().queryForInt(sql, param, types);
			if (cnt != null && cnt >= 1)
				flag.append("1,");
			else
				flag.append("0,");
		} catch (RuntimeException re) {
			// The exception is rethrown and propagates to the caller, so the flag appended here is
			// never read.
			flag.append("1,");
			MYLOG.error(re);
			throw re;
		}
		sql = " select count(1) from T_ROLEAUTH where JSDM=?";
		param = new Object[] { jsdm };
		types = new int[] { Types.VARCHAR };
		try {
			Integer cnt = getJdbcTemplate().queryForInt(sql, param, types);
			if (cnt != null && cnt >= 1)
				flag.append("1,");
			else
				flag.append("0,");
		} catch (RuntimeException re) {
			flag.append("1,");
			MYLOG.error(re);
			throw re;
		}

        // Portal_Aut is matched on DXDM using the same jsdm value.
        sql = " select count(1) from Portal_Aut where DXDM=?";
        param = new Object[] { jsdm };
        types = new int[] { Types.VARCHAR };
        try {
            Integer cnt = getJdbcTemplate().queryForInt(sql, param, types);
            if (cnt != null && cnt >= 1)
                flag.append("1,");
            else
                flag.append("0,");
        } catch (RuntimeException re) {
            flag.append("1,");
            MYLOG.error(re);
            throw re;
        }
		// A reference in any one of the three tables makes the role count as in use.
		if (flag.indexOf("1") >= 0)
			rtn = "true";
		return rtn;
	}
 
}
