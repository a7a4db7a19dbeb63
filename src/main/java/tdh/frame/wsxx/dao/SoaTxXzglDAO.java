/*
 * Provides Hibernate persistence for two entity types: groups (SoaTxXz, keyed by a String xzh and
 * holding yhdm and pxh) and group members (SoaTxXzry, with a composite id containing xzh). Every
 * method delegates to HibernateTemplate, logs at debug level, and logs and rethrows any
 * RuntimeException. Members are linked to their group through id.xzh, which findByXzh queries. The
 * class-level @Transactional gives each public method a transaction when it is called through a
 * Spring proxy.
 */
package tdh.frame.wsxx.dao;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.transaction.annotation.Transactional;

import tdh.frame.wsxx.SoaTxXz;
import tdh.frame.wsxx.SoaTxXzry;
import tdh.frame.wsxx.SoaTxXzryId;

/**
	 * A data access object (DAO) providing persistence and search support for
	 * SoaTxXz and SoaTxXzry entities.
	 * 
	 * @see tdh.frame.wsxx.SoaTxXz
	 */
@Transactional
public class SoaTxXzglDAO extends HibernateDaoSupport {

	private static final Log log = LogFactory.getLog(SoaTxXzglDAO.class);
	
	//SoaTxXz-------------------------------------------------------------------------
	public void save(SoaTxXz transientInstance) {
		log.debug("saving SoaTxXz instance");
		try {
			getHibernateTemplate().save(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(SoaTxXz persistentInstance) {
		log.debug("deleting SoaTxXz instance");
		try {
			getHibernateTemplate().delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public void update(SoaTxXz persistentInstance) {
		log.debug("updating SoaTxXz instance");
		try {
			getHibernateTemplate().update(persistentInstance);
		} catch (RuntimeException re) {
			log.error("update failed", re);
			throw re;
		}
	}

	/**
	 * HibernateTemplate.get returns null when no group has this xzh, rather than throwing.
	 */
	public SoaTxXz findById(String xzh) {
		log.debug("getting SoaTxXz instance with id: " + xzh);
		try {
			SoaTxXz instance = (SoaTxXz) getHibernateTemplate().get(
					"tdh.frame.wsxx.SoaTxXz", xzh);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	
	/**
	 * 根据用户代码查找对应的通讯小组列表
	 * @param yhdm 用户代码
	 * @return
	 */
	public List<SoaTxXz> findByYhdm(String yhdm){
		log.debug("getting SoaTxXz instance with yhdm: " + yhdm);
		try {
			// Lists the user's groups in ascending pxh order, which is the display order this DAO
			// maintains.
			String query = " from SoaTxXz where yhdm = ? order by pxh asc " ;
			return getHibernateTemplate().find(query, yhdm);
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	
	/**
	 * Hql查询通讯组
	 * @param queryString String hql查询语句
	 * @param args Object[] hql参数
	 * @return
	 */
	public List<SoaTxXz> findSoaTxXzByHql(String queryString, Object args[]) {
		log.debug("getting SoaTxXz list");
		try {
			List<SoaTxXz> list = getHibernateTemplate().find(queryString,args);
			return list;
		} catch (RuntimeException re) {
			log.error("find failed", re);
			throw re;
		}
	}
	
	/**
	 * 获取用户最新的排序号
	 * @param yhdm
	 * @return
	 */
	public int getNewMaxPxhByYhdm(String yhdm){
		log.debug("getNewMaxPxhByYhdm ");		
		int pxh = 0;
		int xh = 0;
		try {
			String query = " from SoaTxXz where yhdm = ? order by pxh desc " ;
			List<SoaTxXz> list = getHibernateTemplate().find(query, yhdm);
			if(list!=null && list.size()>0){
				SoaTxXz xz = (SoaTxXz)list.get(0);
				if(xz!=null){
					pxh = ((xz.getPxh()==null)?0:xz.getPxh());
				}
			}
		} catch (RuntimeException re) {
			log.error("getNewMaxPxhByYhdm failed", re);
			throw re;
		}
		xh = pxh+1;
		return xh;
	}
	
	//SoaTxXzry-------------------------------------------------------------------------
	/**
	 * Hql查询通讯组小组---SoaTxXz和SoaTxXzry都可查询
	 * @param queryString String hql查询语句
	 * @return
	 */
	public List findByHql(String queryString) {
		log.debug("getting Object(SoaTxXz or SoaTxXzzry) list");
		try {
			List list = getHibernateTemplate().find(queryString);
			return list;			
		} catch (RuntimeException re) {
			log.error("find failed", re);
			throw re;
		}
	}
	
	/**
	 * 保存更新-----SoaTxXzry通讯组成员对象
	 * @param list List所有
	 */
	public void saveOrUpdateAll(List<SoaTxXzry> list) {
		log.debug("saveOrUpdateAll SoaTxXzry list");
		try {
			getHibernateTemplate().saveOrUpdateAll(list);
		} catch (RuntimeException re) {
			log.error("saveOrUpdateAll failed", re);
			throw re;
		}
	}
	
	/**
	 * Deletes each given member. The entities must be persistent or detached with their ids set.
	 */
	public void deleteAll(List<SoaTxXzry> list) {
		log.debug("deleteAll SoaTxXzry list");
		try {
			getHibernateTemplate().deleteAll(list);
		} catch (RuntimeException re) {
			log.error("deleteAll failed", re);
			throw re;
		}
	}
	
	public void save(SoaTxXzry transientInstance) {
		log.debug("saving SoaTxXzry instance");
		try {
			getHibernateTemplate().save(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(SoaTxXzry persistentInstance) {
		log.debug("deleting SoaTxXzry instance");
		try {
			getHibernateTemplate().delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public void update(SoaTxXzry persistentInstance) {
		log.debug("updating SoaTxXzry instance");
		try {
			getHibernateTemplate().update(persistentInstance);
		} catch (RuntimeException re) {
			log.error("update failed", re);
			throw re;
		}
	}

	/**
	 * Members are keyed by the composite SoaTxXzryId, so lookups need the full id, not just xzh.
	 */
	public SoaTxXzry findById(SoaTxXzryId id) {
		log.debug("getting SoaTxXzry instance with id: " + id);
		try {
			SoaTxXzry instance = (SoaTxXzry) getHibernateTemplate().get(
					"tdh.frame.wsxx.SoaTxXzry", id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	
	/**
	 * 根据小组号查询对应成员组
	 * @param xzh 小组号
	 * @return
	 */
	public List<SoaTxXzry> findByXzh(String xzh){
		log.debug("getting SoaTxXzry instance with id.xzh: " + xzh);
		try {
			// id.xzh navigates into the composite key, so every member of the group is returned.
			String query = " from SoaTxXzry where id.xzh = ?" ;			
			return getHibernateTemplate().find(query, xzh);
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	
	/**
	 * Hql查询通讯组成员-soatxxzry
	 * @param queryString String hql查询语句
	 * @param args Object[] hql参数
	 * @return
	 */
	public List<SoaTxXzry> findSoaTxXzryByHql(String queryString, Object args[]) {
		log.debug("getting SoaTxXzry list");
		try {
			List<SoaTxXzry> list = getHibernateTemplate().find(queryString,args);
			return list;
		} catch (RuntimeException re) {
			log.error("find failed", re);
			throw re;
		}
	}
}
