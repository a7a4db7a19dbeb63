/*
 * Creates, updates, deletes and looks up TsDm code-table entries, keyed by a composite TsDmId with
 * kind and code parts, through HibernateTemplate. Lookups by kind or by bt leave out entries whose
 * sfjy is '1' and sort the rest by code. updateZdy replaces an entry by deleting the old one and
 * saving the new one. getMaxXh and findBySql run native SQL, and the other lookups use HQL.
 */
package tdh.frame.xtgl.dao;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.xtgl.TsDm;
import tdh.frame.xtgl.TsDmId;

/**
 * Data access object (DAO) for domain model class TsDm.
 */
public class TsDmDAO extends HibernateDaoSupport {
	private static final Log log = LogFactory.getLog(TsDmDAO.class);
	
	public TsDmDAO() {
	}

	public void save(TsDm transientInstance) {
		log.debug("saving TsDm instance");
		try {
			getHibernateTemplate().save(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void update(TsDm transientInstance) {
		log.debug("saving TsDm instance");
		try {
			// update reattaches an instance that already has an identifier; unlike saveOrUpdate it
			// never inserts.
			getHibernateTemplate().update(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	public void delete(TsDm persistentInstance) {
		log.debug("deleting TsDm instance");
		try {
			getHibernateTemplate().delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public TsDm findById(TsDmId id) {
		log.debug("getting TsDm instance with id: " + id);
		try {
			// get returns null when no row has this id instead of throwing.
			TsDm instance = (TsDm) getHibernateTemplate().get(
					"tdh.frame.xtgl.TsDm", id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<TsDm> findByKind(String kind) {
		try{
			// The caching flag is set on the template this DAO shares, so it stays on for later
			// find calls made through the same template.
			getHibernateTemplate().setCacheQueries(true);
			// kind binds to the single ?. isnull treats a missing sfjy as '0', so only entries
			// explicitly marked '1' are left out.
			return getHibernateTemplate().find("from TsDm where id.kind =? and isnull(sfjy,'0')<>'1' order by id.code",kind);
		}catch(RuntimeException re){
			log.error("TsDmDao:", re);
			throw re;
		}

	}
	public List<TsDm> findByFkfs(String kind) {
		try{
			getHibernateTemplate().setCacheQueries(true);
			// Same filter and ordering as findByKind, but matches on bt instead of kind.
			return getHibernateTemplate().find("from TsDm where bt =? and isnull(sfjy,'0')<>'1' " +
					" order by id.code",kind);
		}catch(RuntimeException re){
			log.error("TsDmDao:", re);
			throw re;
		}

	}
	
	//修改自定义代码表
	public void updateZdy(TsDmId id, TsDm newInstance){
		// Deleting and then saving lets the replacement carry a different id, which update could
		// not change.
		TsDm oldInstance = findById(id);
		delete(oldInstance);
		save(newInstance);
	}
	
	public String getMaxXh(){
		Session session=null;
		String xh;
		try {
			session = getHibernateTemplate().getSessionFactory().openSession();
			// uniqueResult returns null when no SWHLB rows exist, so callers get null instead of a
			// code.
			xh = (String)session.createSQLQuery("select max(CODE) MAXXH from TS_DM where KIND='SWHLB'"). 
			          	addScalar("MAXXH", Hibernate.STRING). 
			          uniqueResult();
			// The session was opened here instead of taken from the template, so the finally block
			// below must release it.
			return xh;
		} catch (RuntimeException re) {
			log.error("TS_DM-最大序号:",re);
			throw re;
		} finally {
	        if (session != null) {
	        	super.releaseSession(session);
	        }
		}
	}

	public List<TsDm> findByHsql(final String hsql) {
		try{
			return getHibernateTemplate().find(hsql);
		}catch(RuntimeException e){
			e.printStackTrace();
			throw e;
		}
	}

	public List<Object> findBySql(final String sql) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
		      public Object doInHibernate(Session session)
		          throws HibernateException, SQLException {
		    	  // The native query must return a column named FYDM; each list element is that
		    	  // column's String value.
		    	  return session.createSQLQuery(sql).
		          	addScalar("FYDM", Hibernate.STRING).
		          list();
		      }
		    });
	}

}
