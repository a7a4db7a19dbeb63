/*
 * Writes and queries PortalUnchecked rows, mostly through HibernateTemplate calls that log a
 * failure and rethrow it. deleteByBqdm differs: it opens a session straight from the session
 * factory, runs a native delete, and releases that session in a finally block. The finders cover
 * lookup by composite id, by example, by an arbitrary property, by tab code, and all rows.
 */
package tdh.frame.portal.dao;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.portal.PortalUnchecked;
import tdh.frame.portal.PortalUncheckedId;

/**
 * Data access object (DAO) for PortalUnchecked
 */
public class PortalUncheckedDAO extends HibernateDaoSupport {
	private static final Log log = LogFactory.getLog(PortalUncheckedDAO.class);

	// property constants
	public static final String BQDM = "bqdm";

	
	/**
	 * Empty override of the DaoSupport hook, so nothing extra runs after injection.
	 */
	protected void initDao() {
		// do nothing
	}

    public void save(PortalUnchecked transientInstance) {
        log.debug("saving PortalUnchecked instance");
        try {
            // Uses save rather than saveOrUpdate, so the instance is treated as new and inserted.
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
    	
    	// The session comes from openSession, not the template, so it is released in the finally
    	// block whether the delete succeeds or throws.
    	Session session= getHibernateTemplate().getSessionFactory().openSession();
    	try{
    		String sql="delete from Portal_Unchecked where BQDM=?";
    		// Native SQL against Portal_Unchecked that removes every row carrying the tab code.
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
    public void delete(PortalUnchecked persistentInstance) {
        log.debug("deleting PortalUnchecked instance");
        try {
            getHibernateTemplate().delete(persistentInstance);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }

    public PortalUnchecked findById( PortalUncheckedId id) {
        log.debug("getting PortalUnchecked instance with id: " + id);
        try {
            // Fetched by the entity name "tdh.portal.PortalUnchecked" with the composite id;
            // returns null when absent.
            PortalUnchecked instance = (PortalUnchecked) getHibernateTemplate()
                    .get("tdh.portal.PortalUnchecked", id);
            return instance;
        } catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }
    }

    public List findByExample(PortalUnchecked instance) {
        log.debug("finding PortalUnchecked instance by example");
        try {
            // Query by example matches rows on the instance's non-null property values. The result
            // size is logged before returning.
            List results = getHibernateTemplate().findByExample(instance);
            log.debug("find by example successful, result size: " + results.size());
            return results;
        } catch (RuntimeException re) {
            log.error("find by example failed", re);
            throw re;
        }
    }    
    
    public List findByProperty(String propertyName, Object value) {
      log.debug("finding PortalUnchecked instance with property: " + propertyName
            + ", value: " + value);
      try {
         // The property name becomes part of the HQL text, so it must name a mapped property; only
         // the value is bound.
         String queryString = "from PortalUnchecked as model where model." 
         						+ propertyName + "= ?";
         return getHibernateTemplate().find(queryString, value);
      } catch (RuntimeException re) {
         log.error("find by property name failed", re);
         throw re;
      }
	}
    
    public List findByBqdm(Object bqdm) {
        // Delegates with the BQDM constant "bqdm" as the property name.
        return findByProperty(BQDM, bqdm);
    }
    

	public List findAll() {
		log.debug("finding all PortalUnchecked instances");
		try {
			// Returns every row, with no ordering.
			String queryString = "from PortalUnchecked";
		 	return getHibernateTemplate().find(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

}
