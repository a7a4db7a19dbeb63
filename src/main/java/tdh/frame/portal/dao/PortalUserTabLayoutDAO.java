/*
 * Manages PortalUserTabLayout rows through Hibernate. Most methods wrap HibernateTemplate calls
 * and log and rethrow failures. Two bulk deletes use native SQL. One deletes by tab code on a
 * session opened from the factory and released in finally. The other deletes by the DXDM column
 * inside a template callback that flushes and clears the session afterwards. findByBjdm and
 * findByProperty build HQL from a property name, and findByHql runs caller-supplied HQL with
 * positional arguments.
 */
package tdh.frame.portal.dao;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.portal.PortalUserTabLayout;
import tdh.frame.portal.PortalUserTabLayoutId;

/**
 * Data access object (DAO) for PortalUserTabLayout
 */
public class PortalUserTabLayoutDAO extends HibernateDaoSupport {
	private static final Log log = LogFactory
			.getLog(PortalUserTabLayoutDAO.class);

	// property constants
	public static final String BJDM = "bjdm";

	/**
	 * Empty override of the DaoSupport hook.
	 */
	protected void initDao() {
		// do nothing
	}

    public void save(PortalUserTabLayout transientInstance) {
        log.debug("saving PortalUserTabLayout instance");
        try {
            // Uses save, not saveOrUpdate, so each call inserts the instance as new.
            getHibernateTemplate().save(transientInstance);
            log.debug("save successful");
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }
    /**
     * 删除标签代码下的所展示的信息
     * @param bqdm
     */
    public void deleteByBqdm(String bqdm){
    	
    	// Opened directly from the session factory, outside the template, so the finally block has
    	// to release it even when the delete throws.
    	Session session= getHibernateTemplate().getSessionFactory().openSession();
    	try{
    		String sql="delete from Portal_User_Tab_Layout where BQDM=?";
    		// Removes every layout row for the tab code with native SQL.
    		session.createSQLQuery(sql).setParameter(0, bqdm).executeUpdate();
    	}catch (RuntimeException re) {
            log.error("删除频道按照标签代码:" + bqdm, re);
            throw re;
        }finally{
        	if(session!=null){
        		super.releaseSession(session);
        	}
        }
    }
    
    public void delete(PortalUserTabLayout persistentInstance) {
		log.debug("deleting PortalUserTabLayout instance");
		try {
			getHibernateTemplate().delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public PortalUserTabLayout findById(PortalUserTabLayoutId id) {
		log.debug("getting PortalUserTabLayout instance with id: " + id);
		try {
			// Fetched by the entity name "tdh.portal.PortalUserTabLayout" with the composite id;
			// returns null when absent.
			PortalUserTabLayout instance = (PortalUserTabLayout) getHibernateTemplate()
					.get("tdh.portal.PortalUserTabLayout", id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	public List findByProperty(String propertyName, Object value) {
		log.debug("finding PortalUserTabLayout instance with property: "
				+ propertyName + ", value: " + value);
		try {
			// The property name is concatenated into the HQL text and must be a mapped property;
			// the value is bound to the placeholder.
			String queryString = "from PortalUserTabLayout as model where model."
					+ propertyName + "= ?";
			return getHibernateTemplate().find(queryString, value);
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	public List findByBjdm(Object bjdm) {
		// Delegates with the constant BJDM ("bjdm") as the property name.
		return findByProperty(BJDM, bjdm);
	}

	public List findAll() {
		log.debug("finding all PortalUserTabLayout instances");
		try {
			String queryString = "from PortalUserTabLayout";
			return getHibernateTemplate().find(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	/**
	 * 根据hql 查询标签对象列表
	 *
	 * @param queryString
	 *            hql
	 * @return 标签对象集合
	 */
	public List<PortalUserTabLayout> findByHql(String queryString, Object[] args) {
		log.debug("finding  PortalTab instances by hql= " + queryString);
		try {
			// Arguments fill the ? placeholders in order. The caller's query must return
			// PortalUserTabLayout rows for the declared list type to hold.
			return getHibernateTemplate().find(queryString, args);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	/**
	 * 按对象代码(DXDM)删除用户标签布局
	 *
	 * @param jsdm
	 */
	public void deletePortalUserTabLayout(final String jsdm){
		// Although the parameter is named jsdm, its value is matched against the DXDM column.
		getHibernateTemplate().execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sqlStr = "";
				sqlStr = 
					"delete from Portal_User_Tab_Layout where DXDM = ?";
				session.createSQLQuery(sqlStr).setString(0, jsdm).executeUpdate();
				// flush writes pending changes, then clear detaches every object in the session.
				// This means layouts loaded earlier in the same session are not reused after their
				// rows are gone.
				session.flush();
				session.clear();
				
				return null;
			}
		});
		
	}
}
