/*
 * Reads permission data through Spring's JdbcTemplate. It covers role-to-module grants, roles for
 * a module, user or application, users holding a module or role, module and menu maps keyed by
 * GNDM, per-department user counts and grant counts. Each query method fills a final collection
 * from a RowCallbackHandler and then returns that collection. Runtime failures are logged and
 * rethrown. Several methods run caller-supplied SQL or SQL fragments as given, so the caller
 * decides which rows come back and must select every column the handler reads.
 */
package tdh.frame.xtgl.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import tdh.frame.system.TApp;
import tdh.frame.system.TMenu;
import tdh.frame.system.TModule;
import tdh.frame.system.TUser;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.xtgl.TRole;
import tdh.frame.xtgl.TRoleAuth;
import tdh.frame.xtgl.TRoleAuthId;

public class QxglJdbcDAO extends JdbcDaoSupport {
	private static final Log log = LogFactory.getLog(QxglJdbcDAO.class);

	/**
	 * A null sql returns an empty list without touching the database; otherwise every row must
	 * supply JSDM, GNDM, FYDM and FLAG.
	 */
	public List<TRoleAuth> getBySql(String sql) {
		log.debug("getting TRoleAuth instance by sql");
		final List<TRoleAuth> list = new ArrayList<TRoleAuth>();
		try {
			if(sql==null){
				return list;
			}
			this.getJdbcTemplate().query(sql, new RowCallbackHandler() {
				public void processRow(ResultSet rs) throws SQLException {
					TRoleAuth instance = new TRoleAuth();
					TRoleAuthId id=new TRoleAuthId();
					id.setJsdm(rs.getString("JSDM"));
					id.setGndm(rs.getString("GNDM"));
					id.setFydm(rs.getString("FYDM"));
					instance.setId(id);
					instance.setFlag(rs.getString("FLAG"));
					list.add(instance);
				}
			});
			return list;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}

	}

	/**
	 * Passes a null appid. For type 2 that binds YYDM=null, which matches no row under SQL
	 * comparison rules, so only roles whose YYDM is 'COMM' remain.
	 */
	public List<TRole> getBySql(String dm, String fydm, int type) {
		return getBySql(dm,fydm,type,null);
	}
	
	/**
	 * type picks the query. Type 1 lists roles with a T_ROLEAUTH row for GNDM dm and FYDM fydm.
	 * Type 2 lists roles assigned to user dm, narrowed by appid. Type 3 lists every role whose
	 * SFJY is not '1'. Any other type returns an empty list. Rows from types 1 and 2 come back
	 * checked; rows from type 3 come back unchecked.
	 */
	public List<TRole> getBySql(String dm, String fydm, int type, String appid) {
		String sql = null;
		List<Object> args = new ArrayList<Object>();
		if (type == 1) {
			sql = "select T_ROLE.*,'1' as CHECKED from T_ROLE,T_ROLEAUTH where FYDM=?"
					+ " and GNDM=? and T_ROLE.JSDM=T_ROLEAUTH.JSDM order by T_ROLE.JSDM";
			args.add(fydm);
			args.add(dm);
		} else if (type == 2) {
			sql = "select T_ROLE.*,'1' as CHECKED from T_ROLE,T_USERROLE where YHDM=?"
					+ " and T_ROLE.JSDM=T_USERROLE.JSDM ";
			args.add(dm);
			// For "FRAME" in any case, roles of every app in the web config are allowed. The app
			// ids are inlined as quoted literals, so apps A and B give "in ('A','B')".
			if("FRAME".equalsIgnoreCase(appid)){
				List<TApp> appList = WebAppContext.getWebConfig().getApplist();
				List<String> appDmArr = new ArrayList<String>();
				for(TApp tapp : appList){
					appDmArr.add("'" + tapp.getAppid() + "'");
				}
				String appids = StringUtils.join(appDmArr, ",");
				sql += " and T_ROLE.YYDM in (" + appids + ")";
			}
			else{
				// Any other appid allows the shared COMM roles plus that app's own roles, with the
				// app bound as a parameter.
				sql += " and (T_ROLE.YYDM ='COMM' or T_ROLE.YYDM=?)";
				args.add(appid);
			}
			sql += " order by T_ROLE.JSDM";
		}
		else if(type==3){
			// Type 3 binds nothing, so args stays empty and dm and fydm are ignored.
			sql = "select T_ROLE.*,'0' as CHECKED from T_ROLE where SFJY<>'1' or SFJY is null "
					+" order by JSDM";
		}

		log.debug("getting TModule instance by sql");
		final List<TRole> list = new ArrayList<TRole>();
		try {
			if(sql==null){
				return list;
			}
			this.getJdbcTemplate().query(sql, args.toArray(), new RowCallbackHandler() {
				public void processRow(ResultSet rs) throws SQLException {
					TRole instance = new TRole();
					instance.setJsdm(rs.getString("JSDM"));
					instance.setMc(rs.getString("MC"));
					instance.setLb(rs.getString("LB"));
					instance.setAjjs(rs.getString("AJJS"));
					if("1".equals(rs.getString("CHECKED"))){
						instance.setChecked(true);
					}
					else{
						instance.setChecked(false);
					}
					list.add(instance);
				}
			});
			return list;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	/**
	 * Type 1 lists users in DWDM fydm who hold a T_USERAUTH grant whose GNDM matches dm as a LIKE
	 * pattern, so dm may carry wildcards such as "01%". Type 2 lists users holding role dm in FYDM
	 * fydm. Other types return an empty list. Both queries bind dm first and fydm second.
	 */
	public List<TUser> getUserBySql(String dm, String fydm,int type) {
		String sql=null;
		if(type==1){
			sql="select distinct YHXM,T_USER.YHDM,T_USER.YHBM,T_USER.YHZW"+ 
			    " from T_USER,T_USERAUTH "+ 
				" where T_USER.YHDM=T_USERAUTH.YHDM "+
				" and T_USERAUTH.GNDM like ?"+
				" and T_USER.DWDM=?";
		}
		else if(type==2){
			sql= "select distinct YHXM,T_USER.YHDM,T_USER.YHBM,T_USER.YHZW"+
				" from T_USER,T_USERROLE " +
				" where T_USER.YHDM=T_USERROLE.YHDM " +
				"and T_USERROLE.JSDM=?"+
				" and T_USERROLE.FYDM=?";
		}
		log.debug("getting TModule instance by sql");
		final List<TUser> list = new ArrayList<TUser>();
		try {
			if(sql==null){
				return list;
			}
			this.getJdbcTemplate().query(sql, new Object[] { dm, fydm }, new RowCallbackHandler() {
				public void processRow(ResultSet rs) throws SQLException {
					TUser instance = new TUser();
					instance.setYhdm(rs.getString("YHDM"));
					instance.setYhxm(rs.getString("YHXM"));
					instance.setYhbm(rs.getString("YHBM"));
					instance.setYhzw(rs.getString("YHZW"));
					list.add(instance);
				}
			});
			return list;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	/**
	 * The caller's SQL must return every column read below, including SFJC, CHECKED and GNTB. A
	 * repeated GNDM replaces the earlier entry, so the last row wins.
	 */
	public Map<String, TModule> getModuleMap(String sql) {
		log.debug("获取功能map");
		final Map<String, TModule> map = new HashMap<String, TModule>();
		try {
			this.getJdbcTemplate().query(sql, new RowCallbackHandler() {
				public void processRow(ResultSet rs) throws SQLException {
					String key=rs.getString("GNDM");
					TModule instance = new TModule();
					instance.setGndm(key);
					instance.setFdm(rs.getString("FDM"));
					instance.setMc(rs.getString("MC"));
					instance.setSm(rs.getString("SM"));
					instance.setLb(rs.getString("LB"));
					instance.setSfjy(rs.getString("SFJY"));
					instance.setUrl(rs.getString("URL"));
					instance.setPxh(rs.getInt("PXH"));
					instance.setKjfs(rs.getString("KJFS"));
					instance.setXdfw(rs.getString("XDFW"));
					instance.setDkfs(rs.getString("DKFS"));
					instance.setFlag(rs.getString("FLAG"));
					instance.setSyajlx(rs.getString("SYAJLX"));
					instance.setYydm(rs.getString("YYDM"));
					String sfjc=rs.getString("SFJC");
					// SFJC values other than null, "0" or "1" leave the flag at TModule's default;
					// the CHECKED handling below works the same way.
					if(sfjc==null || "0".equals(sfjc)){
						instance.setSfjc(false);
					}
					else if("1".equals(sfjc)){
						instance.setSfjc(true);
					}
					String checked=rs.getString("CHECKED");
					if(checked==null || "0".equals(checked)){
						instance.setChecked(false);
					}
					else if("1".equals(checked)){
						instance.setChecked(true);
					}
					instance.setGntb(rs.getString("GNTB"));
					map.put(key, instance);
				}
			});
			return map;
		} catch (RuntimeException re) {
			log.error("获取功能map", re);
			throw re;
		}
	}
	
	/**
	 * Counts users per YHBM in DWDM fydm, excluding rows with SFJY '1'. tj is appended verbatim
	 * after " and ", so it must be a complete SQL condition. A blank tj adds nothing.
	 */
	public Map<String, Integer> bmRys(String fydm, String tj) {
		log.debug("获取部门中的人员数目");
		final Map<String, Integer> map = new HashMap<String, Integer>();
		try {
			String sql="select YHBM,count(1) AS SL from T_USER where DWDM=? and (SFJY<>'1' or SFJY is null) ";
			if(tj!=null && !tj.trim().equals("")){
				sql+=" and "+tj;
			}
			sql+=" group by YHBM order by YHBM";
			this.getJdbcTemplate().query(sql, new Object[] { fydm }, new RowCallbackHandler() {
				public void processRow(ResultSet rs) throws SQLException {
					String bmdm=rs.getString("YHBM");
					// getInt returns 0 if the count column is SQL NULL.
					Integer sl=rs.getInt("SL");
					map.put(bmdm, sl);
				}
			});
			return map;
		} catch (RuntimeException re) {
			log.error("获取功能map", re);
			throw re;
		}
	}
	
	/**
	 * table and colun are spliced into the SQL text, while dm and fydm are bound in that order.
	 * For T_USERROLE, only rows whose YHDM still exists in T_USER are counted. A count query
	 * returns one row, so list.get(0) holds the total.
	 */
	public int getCount(String fydm, String table, String colun,
			String dm) {
		try {
			final List<Integer> list = new ArrayList<Integer>();
			String sql = "select count(1) from " + table + " where " + colun + "=?"
					+ " and FYDM=?";
			if("T_USERROLE".equals(table)){
			 sql = "select count(1) from " + table + " where " + colun + "=?"
					+ " and FYDM=? and YHDM in (SELECT YHDM FROM T_USER)";	
			}
			this.getJdbcTemplate().query(sql, new Object[] { dm, fydm },
					new RowCallbackHandler() {
						public void processRow(ResultSet rs) throws SQLException {
							list.add(rs.getInt(1));
						}
					});
			return list.get(0);
		} catch (RuntimeException re) {
			log.error("获取已授权的数量", re);
			throw re;
		}
	}
	
	/**
	 * Same as the previous count, except for tables other than T_USERROLE. When yydm is not
	 * "FRAME", it also keeps only GNDM values that belong to modules of app yydm or of COMM. args
	 * grows in step with the placeholders: dm, fydm, then yydm.
	 */
	public int getCount(String fydm, String table, String colun,
			String dm, String yydm) {
		try {
			final List<Integer> list = new ArrayList<Integer>();
			List<Object> args = new ArrayList<Object>();
			args.add(dm);
			args.add(fydm);
			String sql = "select count(1) from " + table + " where " + colun + "=?"
					+ " and FYDM=?";
			if("T_USERROLE".equals(table)){
			 sql = "select count(1) from " + table + " where " + colun + "=?"
					+ " and FYDM=? and YHDM in (SELECT YHDM FROM T_USER)";	
			}
			else{
				if(!"FRAME".equalsIgnoreCase(yydm)){
					sql +=" and GNDM in (SELECT GNDM from T_MODULE where YYDM=?"+
							" or YYDM='COMM')";
					args.add(yydm);
				}
			}
			this.getJdbcTemplate().query(sql, args.toArray(),
					new RowCallbackHandler() {
						public void processRow(ResultSet rs) throws SQLException {
							list.add(rs.getInt(1));
						}
					});
			return list.get(0);
		} catch (RuntimeException re) {
			log.error("获取已授权的数量", re);
			throw re;
		}
	}
	
	/**
	 * Lists roles of app yydm whose SFJY is not '1', ordered by JSDM, all unchecked. Unlike
	 * getBySql, it also fills YYDM.
	 */
	public List<TRole> getRoleByYydm(String yydm) {
		String sql = "select T_ROLE.*,'0' as CHECKED from T_ROLE where YYDM=?"
				+ " and (SFJY<>'1' or SFJY is null)  order by JSDM";
		log.debug("getting TRole instance by sql");
		final List<TRole> list = new ArrayList<TRole>();
		try {
			if(sql==null){
				return list;
			}
			this.getJdbcTemplate().query(sql, new Object[] { yydm }, new RowCallbackHandler() {
				public void processRow(ResultSet rs) throws SQLException {
					TRole instance = new TRole();
					instance.setYydm(rs.getString("YYDM"));
					instance.setJsdm(rs.getString("JSDM"));
					instance.setMc(rs.getString("MC"));
					instance.setLb(rs.getString("LB"));
					instance.setAjjs(rs.getString("AJJS"));
					if("1".equals(rs.getString("CHECKED"))){
						instance.setChecked(true);
					}
					else{
						instance.setChecked(false);
					}
					list.add(instance);
				}
			});
			return list;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	/**
	 * Builds TMenu entries from the caller's SQL, which must select ID, PID, PIC and the other
	 * columns read below. Entries are keyed by GNDM, so rows sharing a GNDM collapse to the last
	 * one read.
	 */
	public Map<String, TMenu> getMenuMap(String sql) {
		log.debug("获取功能map");
		final Map<String, TMenu> map = new HashMap<String, TMenu>();
		try {
			this.getJdbcTemplate().query(sql, new RowCallbackHandler() {
				public void processRow(ResultSet rs) throws SQLException {
					String key=rs.getString("GNDM");
					TMenu instance = new TMenu();
					instance.setId(rs.getString("ID"));
					instance.setPid(rs.getString("PID"));
					instance.setGndm(key);
					instance.setMc(rs.getString("MC"));
					instance.setSfjy(rs.getString("SFJY"));
					instance.setUrl(rs.getString("URL"));
					instance.setPxh(rs.getInt("PXH"));
					instance.setDkfs(rs.getString("DKFS"));
					instance.setYydm(rs.getString("YYDM"));
					instance.setPic(rs.getString("PIC"));
					map.put(key, instance);
				}
			});
			return map;
		} catch (RuntimeException re) {
			log.error("获取功能map", re);
			throw re;
		}
	}

}
