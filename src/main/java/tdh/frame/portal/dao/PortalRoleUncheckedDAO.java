/*
 * Deletes rows from Portal_Role_Unchecked by one column at a time, by BQDM or by DXDM. Both public
 * methods share one private helper that runs a parameterized native SQL delete inside a
 * HibernateTemplate callback, logs the value on failure and rethrows.
 */
package tdh.frame.portal.dao;

import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Data access object (DAO) for Portal_Role_Unchecked (角色未选栏目)
 */
public class PortalRoleUncheckedDAO extends HibernateDaoSupport {
	private static final Log log = LogFactory.getLog(PortalRoleUncheckedDAO.class);

	/**
	 * 删除标签代码下的角色未选栏目
	 * @param bqdm
	 */
	public void deleteByBqdm(String bqdm) {
		delete("delete from Portal_Role_Unchecked where BQDM = ?", bqdm);
	}

	/**
	 * 按对象代码(DXDM, 角色代码)删除角色未选栏目
	 * @param jsdm
	 */
	public void deletePortalRoleUnchecked(String jsdm) {
		delete("delete from Portal_Role_Unchecked where DXDM = ?", jsdm);
	}

	/**
	 * Binds the single value at position 0 of the given one-placeholder statement and discards the
	 * affected-row count, so deleting zero rows is not treated as an error.
	 */
	private void delete(final String sql, final String value) {
		try {
			getHibernateTemplate().execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					session.createSQLQuery(sql).setString(0, value).executeUpdate();
					return null;
				}
			});
		} catch (RuntimeException re) {
			// The bound value goes into the log message to identify which key failed, and the
			// exception is then rethrown so the caller's transaction handling still sees it.
			log.error("删除角色未选栏目失败: " + value, re);
			throw re;
		}
	}
}
