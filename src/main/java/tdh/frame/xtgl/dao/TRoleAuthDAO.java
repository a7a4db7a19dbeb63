/*
 * Persists TRoleAuth entities, which pair a jsdm with a gndm in their id, through
 * HibernateTemplate; a bulk delete by jsdm goes through a separately injected JdbcTemplate
 * instead. Failures are logged and rethrown unchanged. getRAmap turns a list of these entities
 * into a lookup map in either direction.
 */
package tdh.frame.xtgl.dao;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.transaction.annotation.Transactional;

import tdh.frame.xtgl.TRoleAuth;

/**
 * Data access object (DAO) for domain model class TRoleAuth.
 */
public class TRoleAuthDAO extends HibernateDaoSupport {

	private static final Log log = LogFactory.getLog(TRoleAuthDAO.class);

	
	/**
	 * Set through setter injection and used only by deleteRoleAuth, so it must be set before that
	 * method is called.
	 */
	private JdbcTemplate jdbcTemplate;

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
	//insert instrance
	@Transactional
	public void save(TRoleAuth transientInstance) {
		log.debug("saving TRoleAuth instance");

		try {
			getHibernateTemplate().save(transientInstance);

			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	//update
	@Transactional
	public void update(TRoleAuth transientInstance) {
		log.debug("updateing TRoleAuth instance");

		try {
			
			getHibernateTemplate().update(transientInstance);

			log.debug("update successful");
		} catch (RuntimeException re) {
			log.error("update failed", re);
			throw re;
		}
	}

	//delete
	@Transactional
	public void delete(TRoleAuth persistentInstance) {
		log.debug("deleting TRoleAuth instance");

		try {
			getHibernateTemplate().delete(persistentInstance);

			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}

	}

	
	//get dataset by hql.
	public List<TRoleAuth> findByHql(String hql) {
		log.debug("getting TRoleAuth instance list by hql");

		try {
			return getHibernateTemplate().find(hql);
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	//delete by hql
	@Transactional
	public void deleteByHql(String hql) {
		log.debug("deleting TRoleAuth instance");

		try {
			//get all data set
			Iterator roleauth = getHibernateTemplate().find(hql).iterator();
			while(roleauth.hasNext())
			{
				TRoleAuth inst = (TRoleAuth) roleauth.next();
				getHibernateTemplate().delete(inst);
			}
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}

	}
	
	//get dataset map for RoleAuth or AuthRole
	public Map<String,String> getRAmap(List<TRoleAuth> list,boolean role){
		log.debug("geting TRoleAuth map");
		try {
			Map<String,String> map = new HashMap<String,String>();
			for(TRoleAuth ra:list){
				// With role true the key is jsdm and the value gndm; otherwise the direction is
				// reversed. A key keeps only its last value, e.g. pairs (R1,A) and (R1,B) with
				// role true give {R1=B}.
				if(role){
					map.put(ra.getId().getJsdm(),ra.getId().getGndm());
				}else{
					map.put(ra.getId().getGndm(), ra.getId().getJsdm());
				}
			}
			log.debug("get successful");
			return map;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
    // 角色授权 删除
    public void deleteRoleAuth(String jsdm) {
        log.debug("角色授权 删除");        
        // Removes every row of one jsdm in a single SQL statement without loading entities, so
        // TRoleAuth objects already held in a Hibernate session are not updated by it.
        String sql = "DELETE FROM T_ROLEAUTH WHERE JSDM = ?";
        try {
        	getJdbcTemplate().update(sql, new Object[] { jsdm });
        } catch (RuntimeException re) {
            log.error("角色授权删除失败", re);
            throw re;
        }        
    } 
}
