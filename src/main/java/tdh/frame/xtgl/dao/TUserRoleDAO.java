/*
 * Reads and writes TUserRole rows through HibernateTemplate, the Hibernate session and an injected
 * JdbcTemplate. Besides save, delete and HQL lookups, it builds HTML option lists of the users who
 * hold a role. It also reads a user's smallest positive role flag and removes all user-role rows
 * of a role with plain SQL. setJdbcTemplate must be called before getRoleUserOpt or
 * deleteUserRole, because both reach the database through getJdbcTemplate. Failures are logged and
 * rethrown.
 */
package tdh.frame.xtgl.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.transaction.annotation.Transactional;

import tdh.frame.xtgl.TUserRole;

public class TUserRoleDAO extends HibernateDaoSupport {
	private static final Log log = LogFactory.getLog(TUserRoleDAO.class);
	/**
	 * Stays null until setJdbcTemplate is called; getRoleUserOpt and deleteUserRole depend on it.
	 */
	private JdbcTemplate jdbcTemplate;

	public JdbcTemplate getJdbcTemplate() {
		return this.jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public TUserRoleDAO() {

	}

	@Transactional
	public void save(TUserRole transientInstance) {
		log.debug("saving TUserRole instance");
		try {
			getHibernateTemplate().save(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	@Transactional
	public void delete(TUserRole persistentInstance) {
		log.debug("deleting TUserRole instance");
		try {
			// Deletes through the session returned by HibernateDaoSupport.getSession() instead of
			// the template, so it works within the session the surrounding @Transactional scope
			// provides.
			this.getSession().delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public List<TUserRole> findByHql(String hql) {
		log.debug("getting TRuserRole instance list by hql");
		try {
			return getHibernateTemplate().find(hql);
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	public List<TUserRole> findByHql(String hql, Object[] values) {
		log.debug("getting TRuserRole instance list by hql");
		try {
			// The values bind in order to the ? placeholders in hql, e.g. "from TUserRole where
			// id.yhdm=?" with {"u1"}.
			return getHibernateTemplate().find(hql, values);
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}

	}



	@Transactional
	public void deleteByHql(String hql) {
		log.debug("deleting TUserRole instance");
		try {
			Iterator<TUserRole> userrole = getHibernateTemplate().find(hql)
					.iterator();
			// The HQL must select TUserRole entities, because each result is deleted one by one in
			// the same transaction; no match means no delete.
			while (userrole.hasNext()) {
				TUserRole inst = (TUserRole) userrole.next();
				getHibernateTemplate().delete(inst);
			}
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public Map<String, String> getURmap(List<TUserRole> list, boolean user) {
		log.debug("geting TRoleAuth map");
		try {
			Map<String, String> map = new HashMap<String, String>();
			// With user true the map is yhdm to jsdm, otherwise jsdm to yhdm. A repeated key keeps
			// the last row's value, so a user with roles r1 then r2 maps to r2.
			for (TUserRole ra : list) {
				if (user) {
					map.put(ra.getId().getYhdm(), ra.getId().getJsdm());
				} else {
					map.put(ra.getId().getJsdm(), ra.getId().getYhdm());
				}
			}
			log.debug("get successful");
			return map;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	public String getRoleUserOpt(String fydm, String jsdm, final String selected, boolean withSpace) {
		final String sql = "select A.YHDM YHDM, B.YHXM YHXM from T_USERROLE A, T_USER B " +
				" where A.YHDM = B.YHDM and A.FYDM=? and A.JSDM=? " +
				"order by YHDM";
		// Filled from inside the anonymous row callback, which is why the buffer and selected are
		// final. The optional empty option lets the list start with no choice.
		final StringBuffer opt=new StringBuffer(); 
		if(withSpace){
			opt.append("<option value=\"\"></option>\n");
		}
		try {
			getJdbcTemplate().query(sql, new Object[] { fydm, jsdm }, new RowCallbackHandler(){
				public void processRow(ResultSet rs) throws SQLException {
		    		// Compares the raw YHDM with selected, so with selected "u2" and rows u1, u2,
		    		// only the second option gets the selected attribute. A null selected marks no
		    		// option.
		    		if (rs.getString("YHDM").equals(selected)) {
		    			opt.append("<option selected value=\"" + escapeHtml(rs.getString("YHDM")) + "\">"
		    					+ escapeHtml(rs.getString("YHXM")) + "</option>");
		    		}else {
		    			opt.append("<option value=\"" + escapeHtml(rs.getString("YHDM")) + "\">"
		    					+ escapeHtml(rs.getString("YHXM")) + "</option>");
		    		}
				}
			});
		}catch(RuntimeException re) {
			log.error("get users with role failed",re);
			throw re;
		}
		return opt.toString();
	}

	private static String escapeHtml(String s) {
		// Replaces & first so the entities added by later replacements are not escaped again, e.g.
		// a<b" becomes a&lt;b&quot;. Null is returned as null.
		return s == null ? null : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	@SuppressWarnings("unchecked")
	public List<Object> findBySql(final String sql) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
		      public Object doInHibernate(Session session)
		          throws HibernateException, SQLException {
		    	  // The native query must return a column named JSDM; each list element is that
		    	  // column's String value.
		    	  return session.createSQLQuery(sql).
		          	addScalar("JSDM", Hibernate.STRING).
		          list();
		      }
		    });
	}

	public int getMinRoleFlag(String fydm, String yhdm) {
		String sql;
		Session session=null;
		int flag;
		log.debug("取用户角色最小flag");
		try {
			// Opens a new session from the factory instead of using a bound one, which is why the
			// finally block releases it whether the query succeeds or throws.
			session = getHibernateTemplate().getSessionFactory().openSession();
			// Takes the minimum FLAG over the roles joined to the user's rows for the given fydm,
			// keeping only flags greater than '0'. A user with flags 3 and 5 gets 3, and ISNULL
			// returns '9' when no row matches.
			sql = "select ISNULL(MIN(FLAG), '9') Minflag from T_ROLE,T_USERROLE where T_ROLE.JSDM=T_USERROLE.JSDM "+
				"and T_USERROLE.FYDM=? AND T_USERROLE.YHDM=? AND ISNULL(FLAG, '0')>'0'";
			flag = ((Number)session.createSQLQuery(sql). 
			          	addScalar("Minflag", Hibernate.INTEGER). 
			          	setString(0, fydm). 
			          	setString(1, yhdm). 
			          uniqueResult()).intValue(); 
			// no positive flag found: fall back to the lowest rank 9
			flag = 0==flag ? 9 : flag;
			return flag;
		} catch (RuntimeException re) {
			log.error("取用户角色最小flag失败",re);
			throw re;
		} finally {
	        if (session != null) {
	        	super.releaseSession(session);
	        }
		}
	}

	public void deleteUserRole(String jsdm) {
		log.debug("用户角色 删除");
		// One statement removes every user-role row with this jsdm, whatever its fydm or user.
		String sql = "DELETE FROM T_USERROLE WHERE JSDM = ?";
		try {
			getJdbcTemplate().update(sql, new Object[] { jsdm });
		} catch (RuntimeException re) {
			log.error("用户角色失败", re);
			throw re;
		}
	}
	
}
