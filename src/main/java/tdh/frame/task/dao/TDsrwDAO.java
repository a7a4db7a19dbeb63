/*
 * Loads every TDsrw entity with one HQL query through the inherited HibernateTemplate,
 * unchecked-cast to the element type.
 */
package tdh.frame.task.dao;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.task.TDsrw;

/**
 * 定时任务(T_DSRW) DAO
 */
public class TDsrwDAO extends HibernateDaoSupport {

	@SuppressWarnings("unchecked")
	public List<TDsrw> findAll() {
		return getHibernateTemplate().find("from TDsrw");
	}
}
