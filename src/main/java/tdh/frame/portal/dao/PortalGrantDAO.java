/*
 * Reads and writes grant rows that tie a user code (yhdm) to a function identified by application
 * code and function code. getGrantList and convertMap together give a lookup of one user's grants,
 * keyed the same way PortalFunctionDAO keys functions. executeDelSQL removes all of a user's
 * grants with a single native statement.
 */
package tdh.frame.portal.dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.portal.PortalGrant;
import tdh.frame.portal.PortalGrantId;

/**
 * Data access object (DAO) for PortalGrant
 */
public class PortalGrantDAO extends HibernateDaoSupport {

	private static final Log log = LogFactory.getLog(PortalGrantDAO.class);

	/**
	 * 更新对象
	 *
	 * @param portalGrant
	 */
	public void updateGrant(PortalGrant portalGrant) {
		getHibernateTemplate().update(portalGrant);
	}

	/**
	 * 把用户绑定的功能点信息全部保存到表内中。。。
	 *
	 * @param list
	 */
	public void updateGrantList(List<PortalGrant> list) {
		// Each element is inserted or updated according to its identifier state.
		getHibernateTemplate().saveOrUpdateAll(list);
	}

	/**
	 * 根据应用代码、功能代码（点）结合 用户代码得到此对象的授权信息
	 *
	 * @param yydm
	 * @param gndm
	 * @param yhdm
	 * @return
	 */
	public PortalGrant getUserGrant(String yydm, String gndm, String yhdm) {
		// The id combines all three codes; returns null when the user holds no grant for that
		// function.
		return (PortalGrant) getHibernateTemplate().get(PortalGrant.class, new PortalGrantId(yydm, gndm, yhdm));

	}

	/**
	 * 批量删除指定用户的全部授权<br>
	 * 这里执行原生态Sql删除。
	 *
	 * @param yhdm
	 */
	public void executeDelSQL(final String yhdm) {

		log.debug("delete from Portal_Grant where YHDM=?");
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

				// Native SQL on the table, bypassing the entity mapping. flush then pushes any
				// pending session changes to the database.
				session.createSQLQuery("delete from Portal_Grant where YHDM=?").setString(0, yhdm).executeUpdate();
				session.flush();
				return null;
			}

		});

	}

	/**
	 * 根据指定用户代码获取用户的全部授权列表
	 *
	 * @param yhdm
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<PortalGrant> getGrantList(String yhdm) {
		return getHibernateTemplate().find("from PortalGrant where id.yhdm=?", new Object[] { yhdm });
	}

	/**
	 * 转换为map表
	 *
	 * @param list
	 * @return
	 */
	public Map<String, PortalGrant> convertMap(List<PortalGrant> list) {
		Map<String, PortalGrant> map = new HashMap<String, PortalGrant>();
		for (PortalGrant grant : list) {
			// The user code is not part of the key, so a list holding grants of several users
			// keeps only the last grant per function. With output from getGrantList there is one
			// entry per function.
			map.put(grant.getId().getYydm() + grant.getId().getGndm(), grant);
		}
		return map;
	}

}
