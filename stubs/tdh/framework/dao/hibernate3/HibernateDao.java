/*
 * 替代件：供应商库 tdh.framework.dao.hibernate3.HibernateDao 无法获得，按调用方所用成员编写的小型实现。
 */
package tdh.framework.dao.hibernate3;

import java.io.Serializable;
import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class HibernateDao extends HibernateDaoSupport {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Object get(Serializable id, Class entityClass) {
		return getHibernateTemplate().get(entityClass, id);
	}

	public void delete(Object entity) {
		getHibernateTemplate().delete(entity);
	}

	@SuppressWarnings("rawtypes")
	public List queryForList(String hql) {
		return getHibernateTemplate().find(hql);
	}

	public void saveOrUpdate(Object entity) {
		getHibernateTemplate().saveOrUpdate(entity);
	}
}
