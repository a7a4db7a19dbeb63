/*
 * Reads code dictionary rows (TsBzdm, whose id holds a kind and a code) through Hibernate, mostly
 * limited to active version '09' rows, and returns them as lists or as maps keyed by code. Nearly
 * every query first turns on query caching on the shared HibernateTemplate, and that setting stays
 * on the template for later calls. Several variants paste caller-supplied HQL fragments into the
 * query text, so callers own their syntax. Failures are logged and rethrown unchanged.
 */
package tdh.frame.system.dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.system.TsBzdm;
import tdh.frame.system.TsBzdmId;

public class TsBzdmDao extends HibernateDaoSupport {
	private static final Log LOG = LogFactory.getLog(TsBzdmDao.class);

	/**
	 * The same code can exist under several kinds, and the query has no ordering, so the database
	 * decides which row comes first; null is returned when nothing matches.
	 */
	public TsBzdm findByCode(String code) {
		List<TsBzdm> list = this.getHibernateTemplate().find(
				"from TsBzdm where id.code=? ", new Object[] { code });
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public List<TsBzdm> findAll() {
		try {
			this.getHibernateTemplate().setCacheQueries(true);
			List<TsBzdm> list = this.getHibernateTemplate().find(
					"from TsBzdm");
			return list;
		} catch (RuntimeException re) {
			LOG.error("TsBzdmDao:", re);
			throw re;
		}
	}

	/**
	 * 查询所有代码。
	 * 
	 * @return
	 */
	public Map<String, TsBzdm> findAllMap() {
		List<TsBzdm> list = this.findAll();
		Map<String, TsBzdm> map = new HashMap<String, TsBzdm>();
		// A code repeated under different kinds keeps only the row that comes last in the list.
		for (TsBzdm bzdm : list) {
			map.put(bzdm.getId().getCode(), bzdm);
		}
		return map;
	}
	
	public List<TsBzdm> findAllUsed() {
		try {
			this.getHibernateTemplate().setCacheQueries(true);
			List<TsBzdm> list = this.getHibernateTemplate().find(
					"from TsBzdm where isnull(sfjy,'0')<>'1' and ver='09' order by id.kind,pxh ");
			return list;
		} catch (RuntimeException re) {
			LOG.error("TsBzdmDao:", re);
			throw re;
		}
	}

	public TsBzdm findById(TsBzdmId id) {
		try {
			this.getHibernateTemplate().setCacheQueries(true);
			TsBzdm instance = (TsBzdm) this.getHibernateTemplate().get(
					TsBzdm.class, id);
			return instance;
		} catch (RuntimeException re) {
			LOG.error("TsBzdmDao:", re);
			throw re;
		}
	}

	public List<TsBzdm> findByKind(String kind) {
		try {
			this.getHibernateTemplate().setCacheQueries(true);
			List list = this.getHibernateTemplate().find(
					"from TsBzdm where id.kind =? and isnull(sfjy,'0')<>'1' and ver='09' order by pxh,id.code ", kind);
			return list;
		} catch (RuntimeException re) {
			LOG.error("TsBzdmDao:", re);
			throw re;
		}
	}

	/**
	 * 查询字典代码。
	 * 
	 * @param kind
	 * @param include05 是否包含05版的代码
	 * @return
	 */
	public List<TsBzdm> findByKind(String kind, boolean include05) {
		try {
			this.getHibernateTemplate().setCacheQueries(true);
			if (include05) {
				// A row matches either as a '09' row of this kind or as a '05' row whose kin09
				// names this kind, so the same kind value is bound to both placeholders.
				List list = this.getHibernateTemplate().find(
						"from TsBzdm where isnull(sfjy,'')<>'1' and (id.kind =? and ver='09' or kin09 = ? and ver='05' ) order by pxh,id.code ",
						new Object[] { kind, kind });
				return list;
			}
			List list = this.getHibernateTemplate().find(
					"from TsBzdm where id.kind =? and isnull(sfjy,'0')<>'1' and ver='09' order by pxh,id.code ", kind);
			return list;
		} catch (RuntimeException re) {
			LOG.error("TsBzdmDao:", re);
			throw re;
		}
	}
	
	/**
	 * 查询代码类别10002、10003、10004、10005的代码
	 * 
	 * @return
	 */
	public List<TsBzdm> findByKind2() {
		try {
			this.getHibernateTemplate().setCacheQueries(true);
			List list = this.getHibernateTemplate().find(
					"from TsBzdm where (id.kind ='10002' or id.kind='10003' or id.kind='10004' or id.kind='10005') and isnull(sfjy,'0')<>'1' and ver='09' order by pxh");
			return list;
		} catch (RuntimeException re) {
			LOG.error("TsBzdmDao:", re);
			throw re;
		}
	}

	/**
	 * The order text follows ver='09' and a space directly, so it must contain its own "order by"
	 * keyword; an empty string leaves the result unordered.
	 */
	public List<TsBzdm> findByKind(String kind, String order) {
		try {
			this.getHibernateTemplate().setCacheQueries(true);
			List list = this.getHibernateTemplate().find(
					"from TsBzdm where id.kind =? and isnull(sfjy,'0')<>'1' and ver='09' " + order, kind);
			return list;
		} catch (RuntimeException re) {
			LOG.error("TsBzdmDao:", re);
			throw re;
		}
	}

	public List<TsBzdm> findByKind(String kind, String order, boolean include05) {
		try {
			this.getHibernateTemplate().setCacheQueries(true);
			if (include05) {
				List list = this.getHibernateTemplate().find(
						"from TsBzdm where isnull(sfjy,'0')<>'1' and (id.kind =? and ver='09' or kin09 = ? and ver='05' ) "
								+ order,
						new Object[] { kind, kind });
				return list;
			}
			List list = this.getHibernateTemplate().find(
					"from TsBzdm where id.kind =? and isnull(sfjy,'0')<>'1' and ver='09' " + order, kind);
			return list;
		} catch (RuntimeException re) {
			LOG.error("TsBzdmDao:", re);
			throw re;
		}
	}
	
	/**
	 * cond follows the kind filter directly and order follows cond with no separator, so cond must
	 * start with ' and' and one of the two must supply the space between them, e.g. ' and pxh>0 '
	 * then 'order by pxh'.
	 */
	public List<TsBzdm> findByCond(String kind, String cond,String order, boolean include05) {
		try {
			this.getHibernateTemplate().setCacheQueries(true);
			if (include05) {
				List list = this.getHibernateTemplate().find(
						"from TsBzdm where isnull(sfjy,'0')<>'1' and (id.kind =? and ver='09' or kin09 = ? and ver='05' ) "+cond+order,
						new Object[] { kind, kind });
				return list;
			}
			List list = this.getHibernateTemplate().find(
					"from TsBzdm where id.kind =? and isnull(sfjy,'0')<>'1' and ver='09' "+cond + order, kind);
			return list;
		} catch (RuntimeException re) {
			LOG.error("TsBzdmDao:", re);
			throw re;
		}
	}

	/**
	 * 查询字典代码
	 * 
	 * @param kind
	 * @return
	 */
	public Map<String, TsBzdm> findByKindMap(String kind) {
		List<TsBzdm> list = this.findByKind(kind);
		Map<String, TsBzdm> map = new HashMap<String, TsBzdm>();
		for (TsBzdm bzdm : list) {
			map.put(bzdm.getId().getCode(), bzdm);
		}
		return map;
	}

	public List<TsBzdm> findByCondition(String kind, String cond) {
		try {
			this.getHibernateTemplate().setCacheQueries(true);
			List list = this.getHibernateTemplate().find(
					"from TsBzdm where id.kind =? and isnull(sfjy,'0')<>'1' and ver='09' " + cond + " order by id.kind,pxh ",
					kind);
			return list;
		} catch (RuntimeException re) {
			LOG.error("TsBzdmDao:", re);
			throw re;
		}
	}
	/**
	 * Takes three characters of the code starting at position 10, wraps them in commas and keeps
	 * rows where that token occurs in hasVal; characters '001' match ',001,002,', so hasVal needs
	 * commas at both ends. Rows flagged sfjy '1' are not excluded here.
	 */
	public List<TsBzdm> findByHasVal(String kind, String hasVal) {
		try {
			this.getHibernateTemplate().setCacheQueries(true);
			List list = this.getHibernateTemplate().find(
					"from TsBzdm where id.kind=?  and ver='09' and charindex(','+substring(id.code,10,3)+',',?)>0",
					new Object[] { kind, hasVal });
			return list;
		} catch (RuntimeException re) {
			LOG.error("TsBzdmDao:", re);
			throw re;
		}
	}
	
	/**
	 * No kind or version filter applies, so this spans all kinds and versions; cond must start
	 * with ' and' to join the sfjy test.
	 */
	public List<TsBzdm> findByCondition(String cond) {
		try {
			this.getHibernateTemplate().setCacheQueries(true);
			List list = this.getHibernateTemplate().find(
					"from TsBzdm where isnull(sfjy,'0')<>'1' " + cond + " order by id.kind,pxh ");
			return list;
		} catch (RuntimeException re) {
			LOG.error("TsBzdmDao:", re);
			throw re;
		}
	}
}
