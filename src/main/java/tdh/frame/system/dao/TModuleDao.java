/*
 * Reads function-module records and shapes them into trees for the UI. Hibernate template queries
 * return enabled or filtered modules, and JDBC queries merge role-, user- and court-level grants
 * into one entry per function code. getGnmkTreeMember adds ancestor entries that live under
 * another application, then setDependency and getMap link every module to its parent under
 * per-application root nodes built from the session's app_list. setDependency and getMap add
 * entries to the caller's list and set parent and child links on the modules passed in.
 */
package tdh.frame.system.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.system.TApp;
import tdh.frame.system.TModule;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.util.SpringBeanUtils;

public class TModuleDao extends HibernateDaoSupport {
	private static final Log LOG = LogFactory.getLog(TModuleDao.class);

	/**
	 * 取全部功能代码
	 * 
	 * @return
	 */
	public List<TModule> findAll() {
		try {

			List<TModule> list = getHibernateTemplate().find(
					"from TModule order by pxh,gndm");
			return list;
		} catch (RuntimeException re) {
			LOG.error(re);
			throw re;
		}
	}

	/**
	 * 根据功能代码找到有关数据
	 * 
	 * @param gndm
	 *            功能代码
	 * @return
	 */
	public TModule findByGndm(String gndm) {
		LOG.debug("getting TModule instance with gndm: " + gndm);
		try {
			TModule instance = (TModule) getHibernateTemplate().get(
					"tdh.frame.system.TModule", gndm);
			return instance;
		} catch (RuntimeException re) {
			LOG.error("get failed", re);
			throw re;
		}
	}

	/**
	 * 获得启用的全部功能代码
	 * 
	 */
	public List<TModule> findAllUsed() {
		try {
			// A null SFJY counts as enabled through isnull(sfjy,'0'), so only rows explicitly
			// marked '1' are excluded.
			List<TModule> list = getHibernateTemplate().find(
					"from TModule where  isnull(sfjy,'0') <> '1'"
							+ "order by pxh,gndm ");
			return list;
		} catch (RuntimeException re) {
			LOG.error(re);
			throw re;
		}
	}

	/**
	 * 获得启用的菜单功能代码
	 * 
	 */
	public List<TModule> findGNTreeUsed() {
		try {
			List<TModule> list = getHibernateTemplate().find(
					"from TModule where lb<>'2' and isnull(sfjy,'0')<>'1'"
							+ "order by pxh,gndm ");
			return list;
		} catch (RuntimeException re) {
			LOG.error(re);
			throw re;
		}
	}

	/**
	 * Returns only enabled, non-type-'2' modules that have no parent code, i.e. the top-level
	 * entries.
	 */
	public List<TModule> findGnmkUsed() {
		try {
			List<TModule> list = getHibernateTemplate().find(
					"from TModule where (fdm is null or fdm = '') "
							+ "and lb<>'2' and isnull(sfjy,'0')<>'1' "
							+ "order by pxh,gndm ");
			return list;
		} catch (RuntimeException re) {
			LOG.error(re);
			throw re;
		}
	}

	/**
	 * 获得单个案件启用的功能
	 * 
	 */
	public List<TModule> findBySingleAj(String type, String ajlx, String ajzt) {
		List<TModule> list = null;
		String cond = null;
		// The state pattern wraps ajzt in commas, so an AJZTFW of ",10,20," matches ajzt "20" but
		// not "2"; a null or empty AJZTFW or SYAJLX matches every state or case type.
		cond = new StringBuilder("from TModule where fdm like ?")
				.append(" and lb='2' and isnull(sfjy,'0')<>'1' ")
				.append("and (ajztfw like ?")
				.append(" "
						+ "or (ajztfw is null or ajztfw = ''))"
						+ " and (syajlx like ?")
				.append(" or (syajlx is null or syajlx = '')) ")
				.append(" order by pxh,gndm ").toString();

		try {
			list = getHibernateTemplate().find(cond,
					new Object[] { type + "%", "%," + ajzt + ",%", "%" + ajlx + "%" });
			return list;
		} catch (RuntimeException re) {
			LOG.error(re);
			throw re;
		}
	}

	public List<TModule> findBySingleAj2(String ajzt) {
		List<TModule> list = null;
		String cond = null;
		cond = new StringBuilder()
				.append("from TModule where isnull(sfjy,'0')<>'1' ")
				.append("and (ajztfw like ?")
				.append(" or (ajztfw is null or ajztfw = '')) ").toString();

		try {
			list = getHibernateTemplate().find(cond, new Object[] { "%," + ajzt + ",%" });
			return list;
		} catch (RuntimeException re) {
			LOG.error(re);
			throw re;
		}
	}

	/**
	 * 按功能代码前缀获得启用的功能
	 * 
	 */
	public List<TModule> findTmAll(String type) {
		List<TModule> list = null;
		String cond = new StringBuilder().append("from TModule where gndm like ?")
				.append(" and lb='2' and isnull(sfjy,'0')<>'1' ").append("order by pxh,gndm ")
				.toString();

		try {
			list = getHibernateTemplate().find(cond, new Object[] { type + "%" });
			return list;
		} catch (RuntimeException re) {
			LOG.error(re);
			throw re;
		}
	}

	/**
	 * Returns null as soon as any parent code along a chain is missing from T_MODULE, so callers
	 * must check for null before using the result.
	 */
	public List<TModule> getGnmkTreeMember(List<TModule> list) {
		List<TModule> listall = this.findAll();
		Map<String, TModule> allmap = new HashMap<String, TModule>();

		for (TModule m : listall) {
			allmap.put(m.getGndm(), m);
		}

		Map temp_module_map = new HashMap();

		for (TModule tm : list) {
			if (tm.getFdm() != null && !tm.getFdm().trim().equals("")) {
				TModule fdm_t_module = allmap.get(tm.getFdm());
				if (fdm_t_module == null) {
					System.out.println("--------------1在T_MODULE表中找不到功能代码为" + tm.getFdm()
							+ "的记录");
					return null;
				} else {
					// Ancestors are copied only when the parent belongs to a different application
					// than the child; same-application parents are expected to be in the list
					// already.
					if (!tm.getYydm().equals(fdm_t_module.getYydm())) {
						// A single space rather than an empty string stands in for "no parent",
						// because String.split drops trailing empty fields and the later split
						// must yield three parts.
						String fdm = " ";
						if (!UtilComm.isEmpty(fdm_t_module.getFdm())) {
							fdm = fdm_t_module.getFdm();
						}
						// The key is "childYydm,parentGndm", so an ancestor shared by several
						// children of one application is stored once. For example, child yydm A
						// with parent P whose own parent is Q gives "A,P" -> "P,mc,Q".
						temp_module_map.put(
								new StringBuilder().append(tm.getYydm()).append(",").append(tm.getFdm()).toString(),
								new StringBuilder().append(fdm_t_module.getGndm()).append(",")
										.append(fdm_t_module.getMc())
										.append(",").append(fdm).toString());
						// Climbs until an ancestor has no parent code, recording each level under
						// the child's application code; the loop relies on the parent chain having
						// no cycle.
						while (true) {
							if (!UtilComm.isEmpty(fdm_t_module.getFdm())) {
								TModule fdm_fdm_t_module = allmap
										.get(fdm_t_module.getFdm());
								if (fdm_fdm_t_module == null) {
									System.out
											.println("--------------2在T_MODULE表中找不到功能代码为"
													+ fdm_t_module.getFdm()
													+ "的记录");
									return null;
								}
								String fdm_fdm = " ";
								if (!UtilComm.isEmpty(fdm_fdm_t_module.getFdm())) {
									fdm_fdm = fdm_fdm_t_module.getFdm();
								}
								temp_module_map.put(
										new StringBuilder().append(tm.getYydm())
												.append(",")
												.append(fdm_t_module.getFdm())
												.toString(),
										new StringBuilder().append(fdm_fdm_t_module.getGndm()).append(",")
												.append(fdm_fdm_t_module.getMc())
												.append(",").append(fdm_fdm).toString());
								fdm_t_module = fdm_fdm_t_module;
							} else {
								break;
							}
						}
					}
				}
			}
		}
		Iterator it = null;
		if (temp_module_map != null) {
			it = temp_module_map.entrySet().iterator();
		}
		while (it != null && it.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry entry = (Map.Entry) it.next();
			String key = (String) entry.getKey();
			// Each copied ancestor becomes a synthetic enabled menu node (lb "1", sfjy "0")
			// flagged as newly added and owned by the child's application, so it links into that
			// application's tree.
			TModule tmodule = new TModule();
			String mapaval = (String) entry.getValue();
			String[] gndm_mc_fdm = mapaval.split(",");
			String[] yydm_fdm = key.split(",");
			tmodule.setGndm(gndm_mc_fdm[0]);
			tmodule.setLb("1");
			tmodule.setSfjy("0");
			tmodule.setMc(gndm_mc_fdm[1]);
			tmodule.setYydm(yydm_fdm[0]);
			tmodule.setFdm(gndm_mc_fdm[2]);
			tmodule.setIsnewadd(true);
			list.add(tmodule);
		}
		List<TModule> dtree = this.setDependency(list);

		List<TModule> menbertree = new ArrayList<TModule>();
		// Only modules left without a parent after linking are roots; children are reached through
		// each root's child list.
		for (TModule tm : dtree) {
			if (tm.getParent() == null) {
				menbertree.add(tm);
			}
		}
		allmap.clear();
		allmap=null;
		return menbertree;

	}

	public List<TModule> setDependency(List<TModule> list) {
		// Must run first: getMap appends the application root nodes to list, so the loop below
		// also sees them.
		Map<String, TModule> map = getMap(list);

		for (TModule tm : list) {
			String fdm = tm.getFdm();
			if (fdm == null)
				fdm = "";
			// A module with no parent code is attached to its own application's root node, whose
			// map key is yydm_yydm because getMap gives it gndm = yydm = appid.
			if (fdm.trim().equals("")) {
				tm.setFdm(tm.getYydm());
				fdm = tm.getFdm();
			}
			fdm = fdm.trim();
			// Application root nodes carry fdm "APP" and are never attached to anything, so they
			// stay roots.
			if (fdm.equals("")||fdm.equals("APP"))
				continue;
			TModule parent = map.get(tm.getYydm()+"_"+fdm);
			if (parent != null) {
				tm.setParent(parent);
				parent.getChildList().add(tm);
			}
		}
		// Drops application roots that received no children; i is decremented after each removal
		// because the following element shifts into the current index.
		for(int i=0;i<list.size();i++){
			if(list.size()>0){
				TModule tm = list.get(i);
				if(tm.getFdm().equals("APP")&&tm.getChildList().size()==0){
					list.remove(tm);
					i--;
				}
			}
		}
		
		return list;

	}

	public Map<String, TModule> getMap(List<TModule> list) {
		Map<String, TModule> map = new HashMap<String, TModule>();
		HttpSession session = WebAppContext.getCurrentSession();
		// Reads the application list from the current HTTP session, so this method needs a
		// request-bound session; without app_list no root nodes are added.
		List<TApp> app_list = (List) session.getAttribute("app_list");
		if (app_list != null) {
			for (TApp tapp : app_list) {
				TModule t_module = new TModule();
				t_module.setGndm(tapp.getAppid());
				t_module.setFdm("APP");
				t_module.setMc(tapp.getAppmc());
				t_module.setYydm(tapp.getAppid());
				list.add(t_module);
			}
		}
		for (TModule tm : list) {
			// Keys combine application code and function code, so equal function codes in
			// different applications do not collide.
			map.put(tm.getYydm()+"_"+tm.getGndm(), tm);
		}
		return map;
	}

	public List<TModule> getGnmkTreeMemberForSY(List<TModule> list) {
		List<TModule> dtree = setDependencyForSY(list);

		List<TModule> menbertree = new ArrayList<TModule>();
		for (TModule tm : dtree) {
			if (tm.getParent() == null) {
				menbertree.add(tm);
			}
		}
		return menbertree;

	}

	/**
	 * Simpler linking than setDependency: parents are looked up by function code alone and no
	 * application root nodes are added.
	 */
	public List<TModule> setDependencyForSY(List<TModule> list) {
		Map<String, TModule> map = getMapForSY(list);

		for (TModule tm : list) {
			String fdm = tm.getFdm();
			if (fdm == null)
				fdm = "";
			fdm = fdm.trim();
			if (fdm.equals(""))
				continue;
			TModule parent = map.get(fdm);
			if (parent != null) {
				tm.setParent(parent);
				parent.getChildList().add(tm);
			}
		}
		return list;

	}

	public Map<String, TModule> getMapForSY(List<TModule> list) {
		Map<String, TModule> map = new HashMap<String, TModule>();
		for (TModule tm : list) {
			map.put(tm.getGndm(), tm);
		}
		return map;
	}

	/**
	 * 根据hql语句对树据进行查找操作
	 * 
	 * @param hql
	 * @return 返回查找到的数据(List)
	 */
	public List<TModule> findByHql(String hql) {
		List<TModule> list = null;
		LOG.debug("getting TModule instance list by hql");
		try {
			list = getHibernateTemplate().find(hql);
			return list;
		} catch (RuntimeException re) {
			LOG.error("get failed", re);
			throw re;
		}
	}

	/**
	 * 根据查询类型(1-4)用sql语句查找功能模块
	 * 
	 * @return 返回查找到的数据(List)
	 */
	public List<TModule> getBySql(HttpServletRequest request, String dm,
			String fydm, int type) {
		int list_type = type;
		String sql = null;
		List<String> params = new ArrayList<String>();
		// The session attribute "yydm" holds a comma-separated list of application codes; 'COMM'
		// is always included ahead of them in the IN list used by type 3.
		String yydms = (String) request.getSession().getAttribute("yydm");
		String[] yydm = yydms.split(",");
		StringBuilder sb = new StringBuilder("'COMM',");
		for (String sub_yydm : yydm) {
			sb.append("'" + sub_yydm + "',");
		}
		// Removes the trailing comma left after the last quoted code.
		if (sb.length() > 0)
			sb.delete(sb.length() - 1, sb.length());
		// Type 1 is a role's grants at one court, 2 is a user's direct grants plus those inherited
		// from the user's roles, 3 is court-level grants limited to the session's applications,
		// and 4 is a user's direct grants only; any other type leaves sql null and returns an
		// empty list.
		if (list_type == 1) {
			sql = new StringBuilder()
					.append("select T_MODULE.*,'1' as SFJC,'0' as CHECKED,'5' as FLAG from T_MODULE,T_ROLEAUTH  where   T_MODULE.GNDM=T_ROLEAUTH.GNDM and FYDM=?")
					.append(" and T_ROLEAUTH.JSDM=?")
					.append(" and ISNULL(T_MODULE.SFJY,'0')<>'1' ")
					.toString();
			params.add(fydm);
			params.add(dm);
		} else if (list_type == 2) {
			sql = new StringBuilder()
					.append("select T_MODULE.*,'0' as SFJC,'1' as CHECKED,FLAG from T_MODULE,T_USERAUTH where  T_MODULE.GNDM=T_USERAUTH.GNDM and YHDM=?")
					.append(" and ISNULL(T_MODULE.SFJY,'0')<>'1' ")
					
					.append(" union all   select T_MODULE.*,'1' as SFJC,'0' as CHECKED,'5' as FLAG from T_MODULE,T_USERROLE,T_ROLEAUTH where ")
					.append("  T_MODULE.GNDM=T_ROLEAUTH.GNDM and T_USERROLE.JSDM=T_ROLEAUTH.JSDM and T_USERROLE.YHDM=?")
					.append(" and ISNULL(T_MODULE.SFJY,'0')<>'1' ")
					.toString();
			params.add(dm);
			params.add(dm);
		} else if (list_type == 3) {
			sql = new StringBuilder()
					.append("select T_MODULE.*,'0' as SFJC,'0' as CHECKED,'-1' as FLAG from T_MODULE,TU_XTQX  where T_MODULE.GNDM=TU_XTQX.GNDM and FYDM=?")
					.append(" and TU_XTQX.LB='module'")
					.append(" and T_MODULE.YYDM")
					.append(" in (")
					.append(sb.toString())
					.append(")")
					.append(" and ISNULL(T_MODULE.SFJY,'0')<>'1' ")
					.toString();
			params.add(fydm);
		} else if (list_type == 4) {
			sql = new StringBuilder()
					.append("select T_MODULE.*,'0' as SFJC,'1' as CHECKED,FLAG from T_MODULE,T_USERAUTH  where   T_MODULE.GNDM=T_USERAUTH.GNDM and YHDM=?")
					.append(" and ISNULL(T_MODULE.SFJY,'0')<>'1' ").toString();
			params.add(dm);
		}
		LOG.debug("getting TModule instance by sql");
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		List<TModule> list = new ArrayList<TModule>();
		HashMap<String, TModule> map = new HashMap<String, TModule>();
		try {
			if (sql != null) {
				try {
					conn = SpringBeanUtils.getConn(request);
					st = conn.prepareStatement(sql);
					for (int i = 0; i < params.size(); i++) {
						st.setString(i + 1, params.get(i));
					}
					rs = st.executeQuery();
					TModule module = null;
					while (rs.next()) {
						String gndm = rs.getString("GNDM");
						// A function code can arrive in several rows, for example a type-2 grant
						// both directly and through a role; rows are merged so that a role row can
						// raise SFJC and a direct row can raise CHECKED, neither flag is ever
						// cleared, and FLAG from later rows applies only to disabled modules.
						if (map.containsKey(gndm)) {
							module = map.get(gndm);
							if (!"1".equals(module.getSfjy())) { // 未禁用功能
								if ("1".equals(rs.getString("SFJC"))) {
									module.setSfjc(true);
								}
							}
							if (!module.isChecked()) {
								if ("1".equals(rs.getString("CHECKED")))
									module.setChecked(true);
							}
							if ("1".equals(module.getSfjy())) { // 禁用功能
								module.setFlag(rs.getString("FLAG"));
							}
							map.put(gndm, module);
						} else {
							module = new TModule();
							module.setGndm(gndm);
							module.setFdm(rs.getString("FDM"));
							module.setMc(rs.getString("MC"));
							module.setYjd(rs.getString("YJD"));
							module.setXdfw(rs.getString("XDFW"));
							module.setPxh(rs.getInt("PXH"));
							module.setYydm(rs.getString("YYDM"));
							if ("1".equals(rs.getString("SFJC"))) {
								module.setSfjc(true);
							} else {
								module.setSfjc(false);
							}
							if ("1".equals(rs.getString("CHECKED"))) {
								module.setChecked(true);
							} else {
								module.setChecked(false);
							}
							module.setFlag(rs.getString("FLAG"));
							map.put(gndm, module);
						}
					}
					// The result follows HashMap iteration order, not query order.
					Iterator<Map.Entry<String, TModule>> it = map.entrySet()
							.iterator();
					while (it.hasNext()) {
						Map.Entry<String, TModule> entry = it.next();
						TModule t_modelu = entry.getValue();
						list.add(t_modelu);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		} catch (RuntimeException re) {
			LOG.error("get failed", re);
			throw re;
		} finally {
			DBUtils.close(conn, st, rs);
		}
		return list;
	}

	/**
	 * 用sql语句查找工具栏功能模块
	 * 
	 * @return 返回查找到的数据(List)
	 */
	public List<TModule> getByToolbarSql(HttpServletRequest request, String dm, String fdm,
			int type) {
		String sql = "";
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		List<TModule> list = new ArrayList<TModule>();
		HashMap<String, TModule> map = new HashMap<String, TModule>();
		LOG.debug("getting TModule instance by sql");
		try {
			// The first UNION part selects enabled direct children whose code starts with fdm and
			// whose parent is exactly fdm; for a parent code starting with "39" only type-'2'
			// modules qualify.
			sql = new StringBuilder()
					.append("select GNDM,FDM,MC,PXH,YYDM,LB FROM T_MODULE WHERE ")
					.append("GNDM LIKE ?")
					.append(" and FDM = ?")
					.append(" and isnull(SFJY,'0')<>'1' ").toString();
			if(fdm.startsWith("39")){
				sql +=	" and LB='2' ";
			}
			// Type 9 hides a fixed set of codes and keeps only case type 98 or unrestricted
			// modules in the role and user parts; every other type excludes code 3921 and its
			// descendants.
			if(type ==9){
				sql +=" and GNDM<>'3910' ";
				sql +=" and GNDM<>'3925' "; 
				sql +=" and GNDM<>'3930' ";
				sql +=" and GNDM<>'3935' ";
			}else{
				sql +=" and GNDM<>'3921' ";
			}
			
			
			// The second and third parts add modules under the same code prefix but with a
			// different parent, granted through the user's roles or directly to the user.
			sql +=	"UNION select T_MODULE.GNDM,T_MODULE.FDM,T_MODULE.MC,T_MODULE.PXH,T_MODULE.YYDM,T_MODULE.LB FROM T_MODULE ,"
					+"T_ROLEAUTH,T_USERROLE WHERE T_MODULE.GNDM LIKE ?"
					+ " AND T_MODULE.GNDM=T_ROLEAUTH.GNDM and" 
					+" T_MODULE.FDM != ?" + " and isnull(T_MODULE.SFJY,'0')<>'1'" 
					+" and T_ROLEAUTH.JSDM=T_USERROLE.JSDM AND T_USERROLE.YHDM=? ";	
			if(type ==9){
				sql +=" and (T_MODULE.SYAJLX like '%98%' or (T_MODULE.SYAJLX is null or T_MODULE.SYAJLX = '') ) ";
			}else{
				sql +=" and T_MODULE.GNDM not like '3921%' ";
			}
			sql +=	"UNION select T_MODULE.GNDM,T_MODULE.FDM,T_MODULE.MC,T_MODULE.PXH,T_MODULE.YYDM,T_MODULE.LB "
					+"FROM T_MODULE,T_USERAUTH WHERE T_MODULE.GNDM LIKE ?"
					+ " AND T_MODULE.GNDM=T_USERAUTH.GNDM "
					+"and T_USERAUTH.YHDM = ?" + " AND T_MODULE.FDM != ?" + " and isnull(T_MODULE.SFJY,'0')<>'1'";
			if(type ==9){
				sql +=" and (T_MODULE.SYAJLX like '%98%' or T_MODULE.SYAJLX = 'all' ) ";
			}else{
				 sql +=" and T_MODULE.GNDM not like '3921%' ";
			}
			sql += " order by PXH";
			
			try {
				conn = SpringBeanUtils.getConn(request);
				st = conn.prepareStatement(sql);
				// 参数顺序与上面三段查询中的占位符一致
				st.setString(1, fdm + "%");
				st.setString(2, fdm);
				st.setString(3, fdm + "%");
				st.setString(4, fdm);
				st.setString(5, dm);
				st.setString(6, fdm + "%");
				st.setString(7, dm);
				st.setString(8, fdm);
				// Rows arrive ordered by PXH, and a repeated GNDM keeps only its first occurrence,
				// so the list has unique codes in display order.
				rs = st.executeQuery();
				TModule module = null;
				while (rs.next()) {
					String gndm = rs.getString("GNDM");
					if (!map.containsKey(gndm)) {
						module = new TModule();
						module.setGndm(gndm);
						module.setFdm(rs.getString("FDM"));
						module.setMc(rs.getString("MC"));
						module.setPxh(rs.getInt("PXH"));
						module.setYydm(rs.getString("YYDM"));
						module.setLb(rs.getString("LB"));
						list.add(module);
						map.put(gndm, module);
					}
				}
			} catch (SQLException se) {
				se.printStackTrace();
			}
		} catch (RuntimeException re) {
			LOG.error("error:" + re);
		} finally {
			DBUtils.close(conn, st, rs);
		}
		return list;
	}

}
