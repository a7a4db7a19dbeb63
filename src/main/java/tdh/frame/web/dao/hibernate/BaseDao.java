/*
 * Generic DAO contract: fetch one entity of type T by id or all of them, and save, update, remove
 * or save-or-update any object.
 */
package tdh.frame.web.dao.hibernate;

import java.io.Serializable;
import java.util.List;

/**
 * Data access object (DAO) interface.
 */
public interface BaseDao<T> {

	T get(Serializable id);

	List<T> getAll();

	void save(Object object);

	void update(Object object);

	void remove(Object object);

	public void saveOrUpdate(Object obj);

}
