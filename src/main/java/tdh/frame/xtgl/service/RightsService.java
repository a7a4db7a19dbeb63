/*
 * Keeps the permission tables in step with what an administrator submits, and builds module and
 * menu trees that screens render from the stored grants. The four update methods share one
 * pattern: load the stored rows, delete those missing from the input, then update or insert each
 * submitted row. On the role and permission updates, deletion is limited to modules or roles of
 * the current application set. That set comes from the session attributes syfs, yydm and app_list,
 * so a web session must be bound. The tree methods merge direct user grants, role grants and the
 * modules enabled for a court into a parent/child TModule list. outJs, outJion and outTModuleXML
 * then turn that list into HTML rows, object-literal text or XML items. Every DAO field is
 * injected through its setter and must be set before the methods that use it are called.
 */
package tdh.frame.xtgl.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Transactional;

import tdh.frame.common.UtilComm;
import tdh.frame.system.TApp;
import tdh.frame.system.TMenu;
import tdh.frame.system.TModule;
import tdh.frame.system.TUser;
import tdh.frame.system.dao.TModuleDao;
import tdh.frame.system.dao.TUserDAO;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.util.SpringBeanUtils;
import tdh.frame.xtgl.TRole;
import tdh.frame.xtgl.TRoleAuth;
import tdh.frame.xtgl.TUserAuth;
import tdh.frame.xtgl.TUserAuthId;
import tdh.frame.xtgl.TUserRole;
import tdh.frame.xtgl.TUserRoleId;
import tdh.frame.xtgl.TUserfunc;
import tdh.frame.xtgl.TuXtqx;
import tdh.frame.xtgl.dao.QxglJdbcDAO;
import tdh.frame.xtgl.dao.TRoleAuthDAO;
import tdh.frame.xtgl.dao.TRoleDAO;
import tdh.frame.xtgl.dao.TUserAuthDAO;
import tdh.frame.xtgl.dao.TUserRoleDAO;
import tdh.frame.xtgl.dao.TuXtqxDAO;
import tdh.framework.dao.springjdbc.JdbcTemplateExt;

/**
 * 权限管理处理类
 */
public class RightsService {

	/**
	 * Shared by every method; each catch block logs the RuntimeException here and then rethrows it
	 * unchanged.
	 */
	private static final Log log = LogFactory.getLog(RightsService.class);
	/**
	 * DAO collaborators, all injected through the setters at the end of the class; none is created
	 * here, so a method fails with a NullPointerException if its DAO was not set.
	 */
	private TUserDAO tuserdao;
	private TModuleDao tmoduledao;
	private TRoleDAO troledao;
	private TUserAuthDAO tuserauthdao;
	private TUserRoleDAO tuserroledao;
	private TRoleAuthDAO troleauthdao;
	private TuXtqxDAO tuxtqxdao;
	private QxglJdbcDAO qxgljdbcdao;

	/**
	 * Replaces the function grants of user yhdm with inst. Rethrowing the RuntimeException lets
	 * Spring roll the whole transaction back, so deletions and inserts land together or not at
	 * all. The method returns true on success and never returns false.
	 */
	@Transactional
	public boolean updateUserAuth(String yhdm, List<TUserAuth> inst) {

		log.debug("updateing  TUserAuth instance");
		try {

			// syfs "1" selects the multi-application branch below, which uses every app in
			// app_list. Any other value uses the single session yydm plus the shared COMM
			// application.
			String syfs = (String) WebAppContext.getCurrentSession()
					.getAttribute("syfs");
			String yydm = escapeLiteral((String) WebAppContext.getCurrentSession()
					.getAttribute("yydm"));
			List<TApp> app_list = (List<TApp>) WebAppContext
					.getCurrentSession().getAttribute("app_list");
			// Joins the quoted app ids with commas. For apps A and B the result is 'A','B', ready
			// to sit inside an in (...) clause.
			StringBuilder yycond = new StringBuilder("");
			for (TApp app : app_list) {
				if (yycond.length() > 0) {
					yycond.append(",");
				}
				yycond.append("'").append(escapeLiteral(app.getAppid())).append("'");
			}
			String hql = new StringBuilder("from TUserAuth a where id.yhdm='").append(
					escapeLiteral(yhdm)).append("'").toString();
			Map<String, String> mapold = null;
			// The delete queries below treat each key of these maps as a gndm and its value as a
			// yhdm. Because both maps are keyed by gndm, a submitted grant matches a stored one by
			// function code alone.
			mapold = tuserauthdao.getUAmap(tuserauthdao.findByHql(hql), false);
			Map<String, String> mapin = null;
			mapin = tuserauthdao.getUAmap(inst, false);
			// A stored grant whose gndm is absent from the submitted list is deleted only if its
			// module belongs to the permitted applications. For example, with yydm X, a grant on a
			// module of app Y survives even though it was not submitted, so screens that show one
			// app cannot wipe another app's grants.
			Iterator<Entry<String, String>> its = mapold.entrySet().iterator();
			while (its.hasNext()) {
				Entry<String, String> entry = its.next();
				String key = (String) entry.getKey();
				if (!mapin.containsKey(key)) {
					String hql1 = "";					
					if ("1".equals(syfs)) {// 使用协同
						hql1 = new StringBuilder("from TUserAuth a where id.yhdm='").append(
								escapeLiteral((String) mapold.get(key))).append(
								"' and id.gndm='").append(escapeLiteral(key)).append("'")
								.toString();
						hql1 = new StringBuilder(hql1).append(" and id.gndm in (select gndm from TModule where yydm in (").append(
								yycond.toString()).append("))").toString();
					} else {
						hql1 = new StringBuilder("from TUserAuth a where id.yhdm='").append(
								escapeLiteral((String) mapold.get(key))).append(
								"' and id.gndm='").append(escapeLiteral(key)).append("'").toString();
						hql1 = new StringBuilder(hql1).append(" and id.gndm in (select gndm from TModule where yydm='").append(yydm)
								.append("' or yydm='COMM')").toString();
					}
					tuserauthdao.deleteByHql(hql1);
				}
			}
			// The upsert runs after the deletions and uses each element's own yhdm and gndm, not
			// the yhdm parameter. An element naming another user is therefore written for that
			// user.
			int length = inst.size();
			for (int i = 0; i < length; i++) {
				String hql2 = new StringBuilder("from TUserAuth a where id.yhdm='").append(
						escapeLiteral(((TUserAuth) inst.get(i)).getId().getYhdm())).append("' and id.gndm='").append(
						escapeLiteral(((TUserAuth) inst.get(i)).getId().getGndm())).append("'").toString();
				List<TUserAuth> ualist = tuserauthdao.findByHql(hql2);
				// Only the flag is copied onto the loaded row, so any other persisted column keeps
				// its stored value. A row found here is never also inserted, so there is no
				// duplicate key.
				if (ualist.size() > 0) {
					TUserAuth ua = (TUserAuth) ualist.get(0);
					ua.setFlag(((TUserAuth) inst.get(i)).getFlag());
					tuserauthdao.update(ua);
				} else {
					tuserauthdao.save((TUserAuth) inst.get(i));
				}
			}
			log.debug("update successful");
			return true;
		} catch (RuntimeException re) {
			log.error("update failed", re);
			throw re;
		}
	}

	/**
	 * 
	 * @param type
	 *            szjs为设置人员角色，szyh为设置角色人员
	 * @param dm
	 *            如果type为szjs时，dm为用户代码，如果type为szyh时，dm为角色代码
	 * @param qsjs
	 *            默认登录角色
	 * @param inst
	 *            转换后的角色list
	 */
	@Transactional
	public void updateUserRole(String type, String dm, String fydm,
			String qsjs, List<TUserRole> inst) {
		// Two modes share one algorithm. With szjs, dm is a user and the user's roles are
		// replaced. With szyh, dm is a role and its users within court fydm are replaced. qsjs is
		// written as the default login role only in szjs mode. A type other than these two leaves
		// hql null.
		log.debug("updateing  TUserRole instance");
		try {

			String syfs = (String) WebAppContext.getCurrentSession()
					.getAttribute("syfs");
			String yydm = escapeLiteral((String) WebAppContext.getCurrentSession()
					.getAttribute("yydm"));
			List<TApp> app_list = (List<TApp>) WebAppContext
					.getCurrentSession().getAttribute("app_list");
			StringBuilder yycond = new StringBuilder("");
			for (TApp app : app_list) {
				if (yycond.length() > 0) {
					yycond.append(",");
				}
				yycond.append("'").append(escapeLiteral(app.getAppid())).append("'");
			}
			String hql = null;
			boolean users = false;
			// users sets the map orientation. When it is false, keys are jsdm and values yhdm;
			// when it is true, keys are yhdm and values jsdm. The two delete branches below build
			// the pair in the matching order.
			if (type.equals("szjs")) {
				hql = new StringBuilder("from TUserRole a where id.yhdm='").append(escapeLiteral(dm))
						.append("'").toString();
				users = false;
			} else if (type.equals("szyh")) {
				hql = new StringBuilder("from TUserRole a where id.jsdm='").append(escapeLiteral(dm))
						.append("' and a.fydm='").append(escapeLiteral(fydm)).append("'")
						.toString();
				users = true;
			}
			Map<String, String> mapold = null;
			mapold = tuserroledao.getURmap(tuserroledao.findByHql(hql), users);
			Map<String, String> mapin = null;
			mapin = tuserroledao.getURmap(inst, users);
			// Each stored pair that was not submitted is deleted, filtered by application as in
			// updateUserAuth. Each stored pair that was submitted is removed from mapin, so mapin
			// ends up holding only pairs that do not exist yet.
			Iterator<Entry<String, String>> its = mapold.entrySet().iterator();
			while (its.hasNext()) {
				Entry<String, String> entry = its.next();
				String key = (String) entry.getKey();
				if (!mapin.containsKey(key)) {
					String hql1 = "";
					
					if ("1".equals(syfs)) {
						if (users)
							hql1 = new StringBuilder("from TUserRole a where id.jsdm='")
									.append(escapeLiteral((String) mapold.get(key))).append(
											"' and id.yhdm='").append(escapeLiteral(key))
									.append("'").toString();
						else
							hql1 = new StringBuilder("from TUserRole a where id.jsdm='")
									.append(escapeLiteral(key)).append("' and id.yhdm='")
									.append(escapeLiteral((String) mapold.get(key)))
									.append("'").toString();
						hql1 = new StringBuilder(hql1).append(" and id.jsdm in (select jsdm from TRole where yydm in (").append(
								yycond.toString()).append("))").toString();
					} else {
						if (users)
							hql1 = new StringBuilder("from TUserRole a where id.jsdm='")
									.append(escapeLiteral((String) mapold.get(key))).append(
											"' and id.yhdm='").append(escapeLiteral(key))
									.append("' and id.jsdm in (select jsdm from TRole where yydm='")
									.append(yydm).append("' or yydm='COMM')")
									.toString();						
						else
							hql1 = new StringBuilder("from TUserRole a where id.jsdm='")
									.append(escapeLiteral(key)).append("' and id.yhdm='").append(
											escapeLiteral((String) mapold.get(key))).append(
											"' and id.jsdm in (select jsdm from TRole where yydm='").append(
											yydm).append("' or yydm='COMM')").toString();						
					}
					tuserroledao.deleteByHql(hql1);
				} else {
					// Removing from mapin while iterating mapold does not disturb the iterator.
					// Without this removal, the save loops below would insert pairs that are
					// already stored.
					mapin.remove(key);
				}
			}
			// For example, stored roles {R1,R2} and submitted {R2,R3}: R1 is deleted if its role
			// belongs to a permitted app, R2 is dropped from mapin and left alone, and only R3 is
			// saved.
			if (users) {
				int length = inst.size();
				for (int i = 0; i < length; i++) {
					if (mapin
							.containsKey(((TUserRole) inst.get(i)).getId().getYhdm()))
						tuserroledao.save((TUserRole) inst.get(i));
				}
			} else {
				int length = inst.size();
				for (int i = 0; i < length; i++) {
					if (mapin
							.containsKey(((TUserRole) inst.get(i)).getId().getJsdm()))
						tuserroledao.save((TUserRole) inst.get(i));
				}
			}
			// In szjs mode the user's default role is overwritten with qsjs, even when qsjs is not
			// one of the roles just kept.
			if (type.equals("szjs")) {
				TUser user = tuserdao.findById(dm);
				user.setQsjs(qsjs);
				tuserdao.update(user);
			} else if (type.equals("szyh")) {
				// In szyh mode, users of court fydm whose default role is this role lose that
				// default when they are not in the submitted list. The membership test goes
				// through TUserRole.equals on a newly built object carrying fydm, jsdm and yhdm.
				String userhql = "from TUser a where a.dwdm=? and qsjs=?";
				Object[] obj = { fydm, dm };
				Iterator<TUser> it = tuserdao.findByHql(userhql, obj).iterator();
				while (it.hasNext()) {
					TUser user = it.next();
					TUserRole userrole = new TUserRole();
					userrole.setFydm(fydm);
					TUserRoleId id = new TUserRoleId();
					id.setJsdm(dm);
					id.setYhdm(user.getYhdm());
					userrole.setId(id);
					if (!inst.contains(userrole)) {
						user.setQsjs(null);
						tuserdao.update(user);
					}
				}
			}
			log.debug("update successful");
		} catch (RuntimeException re) {
			log.error("update failed", re);
			throw re;
		}
	}

	/**
	 * Replaces the function grants of role jsdm in court fydm with inst, following the same
	 * delete-then-upsert pattern as updateUserAuth. The session reads happen before the try, so a
	 * failure there is not logged by this method's catch. Map keys are gndm and values are jsdm.
	 */
	@Transactional
	public void updateRoleAuth(String jsdm, String fydm, List<TRoleAuth> inst) {
		String syfs = (String) WebAppContext.getCurrentSession()
				.getAttribute("syfs");
		String yydm = escapeLiteral((String) WebAppContext.getCurrentSession().getAttribute(
				"yydm"));
		List<TApp> app_list = (List<TApp>) WebAppContext.getCurrentSession()
				.getAttribute("app_list");
		StringBuilder yycond = new StringBuilder("");
		for (TApp app : app_list) {
			if (yycond.length() > 0) {
				yycond.append(",");
			}
			yycond.append("'").append(escapeLiteral(app.getAppid())).append("'");
		}
		log.debug("updateing  TRoleAuth instance");
		try {
			String hql = new StringBuilder("from TRoleAuth a where id.jsdm='").append(escapeLiteral(jsdm)).append(
					"' and id.fydm='").append(escapeLiteral(fydm)).append("'").toString();
			Map<String, String> mapold = null;
			mapold = troleauthdao
					.getRAmap(troleauthdao.findByHql(hql), false);
			Map<String, String> mapin = null;
			mapin = troleauthdao.getRAmap(inst, false);
			Iterator<Entry<String, String>> its = mapold.entrySet().iterator();
			while (its.hasNext()) {
				Entry<String, String> entry = its.next();
				if (!mapin.containsKey(entry.getKey())) {
					String hql1 = "";
					// The fydm condition stays in both branches, so grants the same role holds in
					// other courts are never deleted here.
					if ("1".equals(syfs)) {
						hql1 = new StringBuilder("from TRoleAuth a where id.jsdm='").append(
								escapeLiteral((String) mapold.get(entry.getKey())))
								.append("' and id.gndm='").append(
										escapeLiteral(entry.getKey())).append(
										"' and id.fydm='").append(escapeLiteral(fydm)).append(
										"'").toString();
						hql1 = new StringBuilder(hql1).append(" and id.gndm in (select gndm from TModule where yydm in( ").append(
								yycond.toString()).append("))").toString();
					} else {
						hql1 = new StringBuilder("from TRoleAuth a where id.jsdm='").append(
								escapeLiteral((String) mapold.get(entry.getKey())))
								.append("' and id.gndm='").append(
										escapeLiteral(entry.getKey())).append(
										"' and id.fydm='").append(escapeLiteral(fydm)).append(
										"' and id.gndm in (select gndm from TModule where yydm='").append(
										yydm).append("' or yydm='COMM')").toString();						
					}
					troleauthdao.deleteByHql(hql1);
				}
			}
			// The lookup key comes from each element's own jsdm, gndm and fydm, not from the
			// method parameters. Only the flag of an existing row is replaced.
			int length = inst.size();
			for (int i = 0; i < length; i++) {
				String hql2 = new StringBuilder("from TRoleAuth a where id.jsdm='").append(
						escapeLiteral(((TRoleAuth) inst.get(i)).getId().getJsdm())).append(
						"' and id.gndm='").append(
						escapeLiteral(((TRoleAuth) inst.get(i)).getId().getGndm())).append(
						"' and id.fydm='").append(
						escapeLiteral(((TRoleAuth) inst.get(i)).getId().getFydm())).append(
						"'").toString();
				List<TRoleAuth> ualist = troleauthdao.findByHql(hql2);
				if (ualist.size() > 0) {
					TRoleAuth ra = (TRoleAuth) ualist.get(0);
					ra.setFlag(((TRoleAuth) inst.get(i)).getFlag());
					troleauthdao.update(ra);
				} else {
					troleauthdao.save((TRoleAuth) inst.get(i));
				}
			}
			log.debug("update successful");
		} catch (RuntimeException re) {
			log.error("update failed", re);
			throw re;
		}
	}

	/**
	 * Replaces the function set enabled for court fydm (the TuXtqx rows). Unlike the other
	 * updates, deletion is not filtered by application. Map keys are gndm and values are fydm. The
	 * method returns true or throws.
	 */
	@Transactional
	public boolean updateTuXtqx(String fydm, List<TuXtqx> inst) {
		log.debug("updateing  TuXtqx instance");
		try {			
			String hql = new StringBuilder("from TuXtqx a where id.fydm='").append(escapeLiteral(fydm)).append(
					"'").toString();
			Map<String, String> mapold = null;
			mapold = tuxtqxdao.getFAmap(tuxtqxdao.findByHql(hql), false);
			Map<String, String> mapin = null;
			mapin = tuxtqxdao.getFAmap(inst, false);
			Iterator<Entry<String, String>> its = mapold.entrySet().iterator();
			while (its.hasNext()) {
				Entry<String, String> entry = its.next();
				String key = (String) entry.getKey();
				if (!mapin.containsKey(key)) {					
					String hql1 = new StringBuilder("from TuXtqx a where id.fydm='").append(
							escapeLiteral((String) mapold.get(key)))
							.append("' and id.gndm='").append(escapeLiteral(key)).append("'")
							.toString();
					tuxtqxdao.deleteByHql(hql1);
				}
			}
			int length = inst.size();
			for (int i = 0; i < length; i++) {
				String hql2 = new StringBuilder("from TuXtqx a where id.fydm='").append(
						escapeLiteral(((TuXtqx) inst.get(i)).getId().getFydm())).append(
						"' and id.gndm='").append(
						escapeLiteral(((TuXtqx) inst.get(i)).getId().getGndm())).append("'")
						.toString();
				// An existing row is passed to update as loaded, without copying any field from
				// the input. Only rows that are missing are inserted from inst.
				List<TuXtqx> ualist = tuxtqxdao.findByHql(hql2);
				if (ualist.size() > 0) {
					TuXtqx ua = (TuXtqx) ualist.get(0);
					tuxtqxdao.update(ua);
				} else {
					tuxtqxdao.save((TuXtqx) inst.get(i));
				}
			}
			log.debug("update successful");
			return true;
		} catch (RuntimeException re) {
			log.error("update failed", re);
			throw re;
		}
	}

	/**
	 * 用户权限图表
	 * 
	 * @param yhdm
	 * @return
	 */
	public List<TModule> getUserAuthTree(HttpServletRequest request,
			String yhdm, boolean showonly) {
		// Builds the module tree for one user with checkboxes set. When showonly is true, the tree
		// holds only modules the user reaches directly or through roles, plus their ancestors.
		// Otherwise it is the full module tree returned by getBySql.
		log.debug("outting UserAuth Tree");
		// 角色优先,用户权限和角色权限都是描述用户当前具有的
		int len = 6;
		int type = 3;

		try {
			String hql = new StringBuilder("from TUserAuth a where id.yhdm='").append(escapeLiteral(yhdm)).append(
					"'").toString();
			List<TUserAuth> ualist = tuserauthdao.findByHql(hql);

			// 获取角色dm in的sql语句
			String ursql = new StringBuilder("from TUserRole a where id.yhdm ='").append(escapeLiteral(yhdm))
					.append("'").toString();
			List<TUserRole> urlist = tuserroledao.findByHql(ursql);
			Iterator<TUserRole> itur = urlist.iterator();
			// Collects the user's role codes. For roles R1 and R2 this gives 'R1','R2',, and the
			// trailing comma is cut below.
			StringBuffer sb = new StringBuffer();
			while (itur.hasNext()) {
				TUserRole userrole = itur.next();
				sb.append(new StringBuilder("'").append(escapeLiteral(userrole.getId().getJsdm())).append("',").toString());
			}
			String jsdmin = sb.toString();
			if (jsdmin.indexOf(",") > 0) {
				jsdmin = jsdmin.substring(0, jsdmin.length() - 1);
			}
			String rahql = new StringBuilder("from TRoleAuth where id.jsdm in(").append(jsdmin).append(
					")").toString();
			List<TRoleAuth> ralist = null;
			// With no roles, jsdmin is empty and the role query is skipped. This leaves ralist
			// null and ramap empty.
			if (jsdmin.length() > 0) {
				ralist = troleauthdao.findByHql(rahql);
			}
			// uamap is filled before role grants are merged, so it holds only direct user grants.
			// Role-only functions are added to ualist as flagless TUserAuth objects but not to
			// uamap. The result is that setXg checks only direct grants and marks role grants
			// through sfjc, while the showonly tree still includes role-granted modules.
			Map<String, TUserAuth> uamap = new HashMap<String, TUserAuth>();// 用户功能权限信息
			Iterator<TUserAuth> it = ualist.iterator();
			while (it.hasNext()) {
				TUserAuth userauth = (TUserAuth) it.next();
				uamap.put(userauth.getId().getGndm(), userauth);
			}
			Map<String, TRoleAuth> ramap = new HashMap<String, TRoleAuth>();// 角色功能权限信息
			if (ralist != null) {
				Iterator<TRoleAuth> itra = ralist.iterator();
				while (itra.hasNext()) {
					// 在用户功能权限列表应有此权限
					TRoleAuth roleauth = itra.next();
					String gndm = roleauth.getId().getGndm();
					// 加入角色权限列表
					ramap.put(gndm, roleauth);
					// 如果用户的功能权限列表里面没有此角色权限
					if (!uamap.containsKey(gndm)) {
						TUserAuth ua = new TUserAuth();
						TUserAuthId id = new TUserAuthId();
						id.setGndm(gndm);
						id.setYhdm(yhdm);
						ua.setId(id);
						ualist.add(ua);
					}
				}
			}
			List<TModule> list = null;

			if (showonly) {
				list = getUserAuthTree(yhdm, ualist);
			} else {
				// 查出所有的
				String fydm = null;
				if (yhdm.length() >= len)
					fydm = yhdm.substring(0, len);

				list = tmoduledao.getGnmkTreeMember(tmoduledao.getBySql(
						request, null, fydm, type));
			}
			int length = list.size();
			Map<String, TUserAuth> usermap = uamap;
			// setXg mutates each root and its subtree in place; the set call stores back the same
			// object.
			for (int i = 0; i < length; i++) {
				TModule module = (TModule) list.get(i);
				// 打钩
				setXg(module, usermap, ramap);
				list.set(i, module);
			}
			return list;
		} catch (RuntimeException re) {
			log.error("out failed", re);
			throw re;
		}
	}

	/**
	 * Appends one HTML table row per module, depth first, to sb. obj[0] is an Integer type, obj[1]
	 * is a Boolean show flag for read-only output, and obj[2] is read as a String only when type
	 * is 1. allmap is used to build an ancestor path so every row, checkbox and select gets an id
	 * the page script can address.
	 */
	public void outJs(TModule module, StringBuffer sb, int depth, Object[] obj ,Map<String, TModule> allmap) {
		log.debug("outting UserAuth Tree");
		try {
			if (module != null) {
				//增加一个累计的fdm，用以javascript用id索引
				String allfdm = "";
				if(module != null&&!module.getFdm().equals("APP")){
					allfdm = getAllFdmOfGndm(module.getGndm(),allmap);
				}
				int type = ((Integer) obj[0]).intValue();
				boolean show = ((Boolean) obj[1]).booleanValue();
				String flag = null;
				if (type == 1)
					flag = (String) obj[2];
				// An unchecked module gets a disabled select, so a scope can be chosen only for a
				// function that is granted.
				String check = "";
				String disabled = "";
				if (module != null && module.isChecked()) {
					check = "checked";
				} else
					disabled = "disabled";
				String sfcq = "";
				if (module != null && module.isSfjc()) {
					sfcq = "<font color=red>*</font>";
				}

				if (module != null && module.getFdm().equals("APP")) {
					sb.append("<tr style='font-size:11pt;' id=tr_" + module.getYydm()
							+ " >\n");
				} else {
					if (module != null && module.isIsnewadd())
						sb.append("<tr style='color:red;' id=tr_" + 
								module.getYydm()+"_"+allfdm 
								+ " >\n");
					else
						sb.append("<tr id=tr_" + 
								module.getYydm()+"_"+allfdm 
								 + " >\n");
				}
				sb.append("<td  align=left >");
				// Indents by four non-breaking spaces per depth level. For example, depth 2 gives
				// eight spaces before the label.
				String whiteSpace = "&nbsp;&nbsp;&nbsp;&nbsp;";
				StringBuffer space = new StringBuffer();
				for (int i = 0; i < depth; i++) {
					space.append(whiteSpace);
				}
				sb.append(space.toString());
				boolean haschild = false;
				// The expand/collapse image is drawn only in edit mode and only for modules that
				// have children.
				if (!show) {
					if (module.getChildList() == null
							|| module.getChildList().size() == 0) {
						haschild = false;
					} else {
						haschild = true;
						if (module.getFdm().equals("APP"))
							sb
									.append("<img style='cursor:hand;' id='img_"
											+ module.getYydm()
											+ "' src='../../images/list_minus.gif'  "
											+ " onclick='disposeTree(id);' />");
						else
							sb
									.append("<img style='cursor:hand;' id='img_"
											+ module.getYydm() +"_"+allfdm
											+ "' src='../../images/list_minus.gif'  "
											+ " onclick='disposeTree(id);' />");
					}
				}

				// haschild is recomputed regardless of show, so children are rendered in read-only
				// mode too, even though that mode draws no toggle image.
				if (module.getChildList() == null || module.getChildList().size() == 0) {
					haschild = false;
				} else {
					haschild = true;
				}

				if (show) {
					sb.append(module.getMc()).append(sfcq);
				} else {
					if (module.getFdm().equals("APP")) {
						sb
								.append("<label>")
								.append(
										"<input type='checkbox' id ='"
												+ module.getYydm()
												+ "' onclick=sel(checked,id) "
												+ check
												+ "/>").append(module.getMc())
								.append(sfcq).append("</label>");
					} else {
						sb
								.append("<label>")
								.append(
										"<input type='checkbox' id ='"
												+ module.getYydm() +"_"+allfdm
												+ "' onclick=sel(checked,id) "
												+ check
												+ "/>").append(module.getMc())
								.append(sfcq).append("</label>");
					}

				}
				sb.append("</td>");
				sb.append("<td align=center>");
				// For type 2, a module needing a scope (xdfw "1") shows the chosen scope name when
				// read-only, or a select in edit mode. Type 1 always draws the select. Any other
				// type leaves the cell blank.
				if (type == 2) {
					if ("1".equals(module.getXdfw())) {
						// 如果需选中范围
						if (show) {
							sb.append(getFwOption(module.getFlag(), show));
						} else {
							sb.append("<select id='select_" + module.getYydm() +"_"+allfdm + "'　style='color:red' "
									+ disabled + ">").append(getFwOption(module.getFlag(), show)).append("</select>");
						}
					}
				} else if (type == 1) {
					if ("1".equals(module.getXdfw())) {
						// 如果需选中范围
						sb.append("<select id='select_" + module.getYydm()+"_"+allfdm + "'　style='color:red' "
								+ disabled + ">").append(getFwOption(module.getFlag(), show)).append("</select>");
					}
				} else {
					sb.append("&nbsp;");
				}
				// 备注
				String sm = UtilComm.trim(module.getSm());
				sb.append("</td>");
				sb.append("<td class=\"td_1 ellipsis\" title='" + sm + "'>");
				sb.append(sm);
				sb.append("</td>");
				sb.append("</tr>\n");
				// Children share sb, obj and allmap and are written one level deeper, right after
				// their parent's row, so the table reads in tree order.
				if (haschild) {
					List<TModule> molist = module.getChildList();
					for (TModule mo : molist) {
						outJs(mo, sb, depth + 1, obj,allmap);
					}
				}
			}
			log.debug("out successful");
		} catch (RuntimeException re) {
			log.error("out failed", re);
			throw re;
		}
	}
	
	/**
	 * Serialises a module and its subtree as object-literal text of the form {
	 * name:'..',id:'..',check:'true',...,children:[...] }. Booleans become the strings
	 * 'true'/'false', and field values are inserted as they are between single quotes.
	 */
	public StringBuffer outJion(TModule module) {
		log.debug("outting UserAuth Tree");
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("");

			String id = module.getGndm();
			String name = module.getMc();
			String select = module.getFlag();
			String xdfw = module.getXdfw();
			boolean check = module.isChecked();
			boolean refer = module.isSfjc();

			String jion = new StringBuilder("{ name:'").append(name).append("',id:'").append(id)
					.append("',check:'").append(check).append("',xdfw:'").append(xdfw).append("',select:'").append(select)
					.append("',refer:'").append(refer).append("',children:[").toString();
			sb.append(jion);
			if (module.getChildList() != null && module.getChildList().size() > 0) {
				List<TModule> molist = module.getChildList();
				// The counter puts a comma before every child except the first, giving
				// children:[{...},{...}].
				int i = 0;
				for (TModule mo : molist) {
					if (i >= 1)	sb.append(",");
					sb.append(outJion(mo));					
					i++;
					}
				}
			
			String jionend = "]}";
			sb.append(jionend);
			
			return sb;
		} catch (RuntimeException re) {
			log.error("out failed", re);
			throw re;
		}
	}

	/**
	 * @param value
	 *            当前选中的范围值
	 * @param showonly
	 *            为true时只返回选中项的名称，否则返回全部option
	 * @return
	 */
	public static String getFwOption(String value, boolean showonly) {
		// Any value other than null, "", "-1" or "1" to "5" selects no option. In that case
		// showonly returns an empty string.
		String rtnStr = "";
		String rtnStr1 = "<option value=-1 >　</option>";
		String rtnStr2 = "<option value='1' style='color:red'>本院</option>";
		String rtnStr3 = "<option value='2' style='color:red'>分管部门</option>";
		String rtnStr4 = "<option value='3' style='color:red'>本一级部门</option>";
		String rtnStr5 = "<option value='4' style='color:red'>本二级部门</option>";
		String rtnStr7 = "<option value='5' style='color:red'>本人</option>";
		// For example, value "2" with showonly false returns all six options with the '2' option
		// marked selected. With showonly true it returns just that scope's label.
		if (value == null || "".equals(value) || "-1".equals(value)) {
			rtnStr1 = "<option value=-1 selected>　</option>";
			rtnStr = rtnStr1;
		} else if ("1".equals(value)) {
			rtnStr2 = "<option value='1' style='color:red' selected>本院</option>";
			rtnStr = "本院";
		} else if ("2".equals(value)) {
			rtnStr3 = "<option value='2' style='color:red' selected>分管部门</option>";
			rtnStr = "分管部门";
		} else if ("3".equals(value)) {
			rtnStr4 = "<option value='3' style='color:red' selected>本一级部门</option>";
			rtnStr = "一级部门";
		} else if ("4".equals(value)) {
			rtnStr5 = "<option value='4' style='color:red' selected>本二级部门</option>";
			rtnStr = "二级部门";
		} else if ("5".equals(value)) {
			rtnStr7 = "<option value='5' style='color:red' selected>本人</option>";
			rtnStr = "本人";
		}
		if (showonly)
			return rtnStr;
		rtnStr = 
			new StringBuilder(rtnStr1).append(rtnStr2).append(rtnStr3).append(rtnStr4)
				.append(rtnStr5).append(rtnStr7).toString();
		return rtnStr;
	}

	/**
	 * Turns a list of grants into a tree. It loads the granted modules, adds their ancestors from
	 * all used modules, then hands the flat set to getGnmkTreeMember. An empty ualist skips the
	 * module query, and an empty list is passed to the tree builder.
	 */
	public List<TModule> getUserAuthTree(String yhdm, List<TUserAuth> ualist) {
		log.debug("getting TModule from TUserAuth");
		try {
			// 获取模块List
			Iterator<TUserAuth> it = ualist.iterator();
			StringBuffer sb = new StringBuffer();
			while (it.hasNext()) {
				TUserAuth userauth = (TUserAuth) it.next();
				sb.append(new StringBuilder("'").append(escapeLiteral(userauth.getId().getGndm())).append("',").toString());
			}
			// For grants on F1 and F2 this gives 'F1','F2'; the trailing comma is removed only
			// when a comma exists.
			String gndmin = sb.toString();
			if (gndmin.indexOf(",") > 0)
				gndmin = gndmin.substring(0, gndmin.length() - 1);
			// 从用户权限表中查出来的模块
			String hql = new StringBuilder("from TModule a where a.gndm in(").append(gndmin).append(
					")").toString();
			List<TModule> umlist = null;
			if (gndmin.length() > 0)
				umlist = tmoduledao.findByHql(hql);
			// All modules in use serve as the lookup source for ancestors. modulemap receives
			// those ancestors as getParentModule climbs, so a parent appears once even when many
			// grants share it.
			List<TModule> mlist = tmoduledao.findAllUsed();
			Map<String, TModule> map = tmoduledao.getMap(mlist);
			Map<String, TModule> modulemap = null;
			if (umlist != null) {
				modulemap = tmoduledao.getMap(umlist);
				for (TModule inst : umlist) {
					String gndm = inst.getGndm();
					getParentModule(modulemap, map, gndm, "show");
				}
			}
			List<TModule> mappedlist = new ArrayList<TModule>();
			if (modulemap != null) {
				Iterator itm = modulemap.values().iterator();
				while (itm.hasNext()) {
					TModule mo = (TModule) itm.next();
					mappedlist.add(mo);
				}
			}
			List<TModule> tree = tmoduledao.getGnmkTreeMember(mappedlist);
			log.debug("getting successful");
			return tree;
		} catch (RuntimeException re) {
			log.error("getting failed", re);
			throw re;
		}

	}

	/**
	 * Sets checked from direct user grants and sfjc from role grants on each node, recursing
	 * through non-leaf nodes. A node with yjd null or "1" is treated as a leaf. The user's flag is
	 * copied only onto leaves the user holds directly.
	 */
	public void setXg(TModule module, Map<String, TUserAuth> usermap,
			Map<String, TRoleAuth> rolemap) {
		if (module == null)
			return;
		// 设置打钩
		module.setChecked(usermap.containsKey(module.getGndm()));
		// 权限值
		module.setSfjc(rolemap.containsKey(module.getGndm()));
		// 叶子节点
		if (module.getYjd() == null || module.getYjd().equals("1")) {
			// 设置权限
			if (usermap.containsKey(module.getGndm()))
				module.setFlag(usermap.get(module.getGndm()).getFlag());
		} else {
			// 非叶子节点
			List<TModule> cmodulel = module.getChildList();
			int size = cmodulel.size();
			for (int i = 0; i < size; i++) {
				TModule cmodule = cmodulel.get(i);
				setXg(cmodule, usermap, rolemap);
				cmodulel.set(i, cmodule);
			}
			module.setChildList(cmodulel);
		}
	}

	/**
	 * 加载权限树父节点。
	 * type为show时，上级菜单所属应用与当前菜单不属于同一应用时，
	 * 不加入上级菜单
	 * @param modulemap
	 * @param map
	 * @param gndm
	 * @param type
	 */
	public void getParentModule(Map<String, TModule> modulemap,
			Map<String, TModule> map, String gndm, String type) {
		// Climbs from gndm through fdm links, adding parents to modulemap. The climb stops when a
		// code is not in map, when fdm is null, or when the parent is already in modulemap, which
		// keeps shared ancestors from being processed twice.
		TModule module = (TModule) map.get(gndm);
		if (module == null)
			return;
		String fdm = module.getFdm();

		if (fdm != null) {// 如果还有父权限
			// 如果查找的这一级功能权限已经加入
			if (!modulemap.containsKey(fdm)) {
				// In show mode each parent is read again with findByGndm. The parent is added only
				// when fdm is non-blank and it has the same yydm as the child. The climb still
				// continues past a skipped parent, so a higher ancestor of the same app can still
				// be added.
				if (type.equals("show")) {
					TModule f_t_module = tmoduledao.findByGndm(fdm);
					if(!fdm.trim().equals("")&&module.getYydm().equals(f_t_module.getYydm()))
						modulemap.put(fdm, (TModule)map.get(fdm));
				}else if (type.equals("showsy")) {
					modulemap.put(fdm, (TModule)map.get(fdm));
				}
				getParentModule(modulemap, map, fdm, type);
			}
		}
	}

	public static Log getLog() {
		return log;
	}

	/**
	 * Doubles each single quote so a value can be placed inside a '...' literal in the HQL and SQL
	 * built here; for example, O'Neil becomes O''Neil. A null input stays null, and StringBuilder
	 * then appends it as the text null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Uses a positional parameter instead of a concatenated literal, so this query needs no
	 * escaping.
	 */
	public List<TUserRole> getUserRole(String yhdm) {
		Object[] values = { yhdm };
		return tuserroledao.findByHql("from TUserRole a where id.yhdm=?", values);
	}

	public List<TUserAuth> getUserAuth(String yhdm) {
		return tuserauthdao.findByHql(new StringBuilder("from TUserAuth a where id.yhdm='").append(escapeLiteral(yhdm)).append(
				"'").toString());
	}

	public List<TRoleAuth> getRoleAuth(String jsdm) {
		return troleauthdao
				.findByHql("from TRoleAuth a where id.jsdm='" + escapeLiteral(jsdm) + "'");
	}

	/**
	 * Writes each module as an <item> element with id, text and checked='1' when checked, nesting
	 * children recursively. Each module's child list must be non-null because isEmpty is called on
	 * it.
	 */
	public String outTModuleXML(List<TModule> list) {
		List<TModule> dtree = list;
		StringBuffer sb = new StringBuffer();
		for (TModule tm : dtree) {
			sb.append(new StringBuilder("<item id='").append(tm.getGndm()).append("' text='").append(
					tm.getMc()).append("' ").toString());
			if (tm.isChecked())
				sb.append("checked='1' >");
			else
				sb.append(" >");
			if (!tm.getChildList().isEmpty()) {
				sb.append(outTModuleXML(tm.getChildList()));
			}
			sb.append("</item>\n");
		}
		return sb.toString();
	}

	/**
	 * 删除设置的人员角色
	 * 
	 * @param ur
	 * @return
	 */
	public boolean deleteUserRole(TUserRole ur) {
		// Deletes one user-role link. If that role was the user's default login role, the default
		// is moved to the first role returned by getBySql(yhdm, dwdm, 2), or cleared when that
		// returns none. In every other case the user row is left untouched and true is returned.
		log.debug("update UserRole");
		try {
			tuserroledao.delete(ur);
			TUser user = tuserdao.findById(ur.getId().getYhdm());
			if (user.getQsjs() == null
					|| !user.getQsjs().equals(ur.getId().getJsdm())) // 默认登录角色
				return true;
			List<TRole> roles = qxgljdbcdao.getBySql(user.getYhdm(), user
					.getDwdm(), 2); // 获取该用户所在科室的角色
			if (roles == null || roles.size() == 0) {
				user.setQsjs(null);
			} else {
				user.setQsjs(roles.get(0).getJsdm());
			}
			tuserdao.update(user);
			return true;
		} catch (RuntimeException re) {
			log.error("update failed", re);
			throw re;
		}
	}

	// 获取角色功能树
	public List<TModule> rTree(HttpServletRequest request, String fydm,
			String jsdm, String type) {
		// Builds the function tree of role jsdm in court fydm. In show mode the tree has the
		// role's granted modules plus their ancestors. In set mode it has every module enabled for
		// the court, with granted ones overriding. The session attribute yydm must be a
		// comma-separated app list.
		log.debug("获取角色功能");
		
		// 加入按照应用代码过滤的功能
		String yydms = (String) request.getSession().getAttribute("yydm");
		String yydm[] = yydms.split(",");
		// For yydm "A,B", sb ends as 'COMM','A','B'. COMM is always included, and because sb
		// starts non-empty the trailing-comma removal always runs.
		StringBuilder sb = new StringBuilder("'COMM',");
		for (String sub_yydm : yydm) {
			sb.append(new StringBuilder("'").append(escapeLiteral(sub_yydm)).append("',").toString());
		}
		// 从sb中删除最后一个','
		if (sb.length() > 0)
			sb.delete(sb.length() - 1, sb.length());
		TRoleService troleservice = (TRoleService)SpringBeanUtils.getBean(request, "TRoleService");
		TRole trole = troleservice.getTroleDAO().findById(jsdm);
		List<TModule> list = new ArrayList<TModule>();
		Map<String, TModule> map = null;
		Map<String, TModule> mapall = null;
		Map<String, TModule> rmap = null;
		try {
            // Selects the role's granted modules with CHECKED '1' and the role's flag, excluding
            // modules whose SFJY is '1'.
            String sql=new StringBuilder("select T_MODULE.GNDM,T_MODULE.GNTB, FDM, MC, SM, LB, SFJY,")
            		.append(" URL,   PXH,KJFS, XDFW, DKFS,'0' as SFJC,'1' as CHECKED,")
            		.append("T_MODULE.YYDM, T_ROLEAUTH.FLAG,T_MODULE.SYAJLX")
            		.append("  from T_MODULE,T_ROLEAUTH")
            		.append("  where T_ROLEAUTH.FYDM='").append(escapeLiteral(fydm))
            		.append("' and T_ROLEAUTH.JSDM='")
            		.append(escapeLiteral(jsdm)).append("' and T_MODULE.GNDM=T_ROLEAUTH.GNDM")
            		.append(" and isnull(T_MODULE.SFJY,'0')<>'1' and T_MODULE.YYDM in (")
            		.append(sb.toString())
            		.append(") order by T_MODULE.GNDM").toString();
			String tempsql = "";
			// A role of app COMM sees every permitted app. Otherwise the available modules are
			// further limited to the role's own app and COMM. A role that is not found adds no
			// limit.
			if (trole != null) {
				if (trole.getYydm().equals("COMM")) {
					tempsql = "";
				} else {
					tempsql = new StringBuilder(" and (T_MODULE.YYDM='").append(escapeLiteral(trole.getYydm())).append(
							"' or T_MODULE.YYDM='COMM ')").toString();
				}
			}
			// Selects every module enabled for the court in TU_XTQX with LB 'module', unchecked
			// and with FLAG '-1'. It serves as the ancestor source and, in set mode, as the full
			// list.
			String allsql = new StringBuilder("select T_MODULE.GNDM,T_MODULE.GNTB, FDM,")
			.append(" MC, SM, T_MODULE.LB, SFJY, ")
			.append(" URL, PXH,KJFS, XDFW, DKFS,")
			.append("'0' as SFJC, '-1' as FLAG ,'0' as CHECKED,T_MODULE.YYDM,")
			.append("T_MODULE.SYAJLX  from T_MODULE ,TU_XTQX  where TU_XTQX.FYDM='").append(escapeLiteral(fydm))
			.append("'").append(tempsql)
			.append(" and  T_MODULE.GNDM=TU_XTQX.GNDM and TU_XTQX.LB='module' and T_MODULE.YYDM in (")
			.append(sb.toString()).append(")")
			.append(" and isnull(T_MODULE.SFJY,'0')<>'1' order by T_MODULE.GNDM").toString();
			map = qxgljdbcdao.getModuleMap(sql);
			// 全部可用功能
 			mapall = qxgljdbcdao.getModuleMap(allsql);
			// The key list is copied first because getParentModule inserts into rmap, which is the
			// same map, while it climbs.
			if ("show".equals(type)) {
				// 角色授权进入查看
				rmap = map;
				List<String> plist = new ArrayList<String>();
				Iterator<String> it = map.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					plist.add(key);
				}
				for (String s : plist) {
					getParentModule(rmap, mapall, s, type);
				}
			} else if ("set".equals(type)) {// 角色设置功能进入
				rmap = mapall;
				rmap.putAll(map);
			}
			Iterator<String> it = null;
			if (rmap != null) {
				it = rmap.keySet().iterator();
			}
			while (it != null && it.hasNext()) {
				String key = (String) it.next();
				list.add(rmap.get(key));
			}
			// Uses TModule's own ordering before the tree is assembled.
			Collections.sort(list);
			return tmoduledao.getGnmkTreeMember(list);
		} catch (RuntimeException re) {
			log.error("获取角色的功能树", re);
			throw re;
		}
	}
	
	/**
	 * 按TModule自身的顺序排序
	 * @param list
	 */
	public void sortModuleList(List<TModule> list){
		Collections.sort(list);
	}

	// 获取用户功能树
	public List<TModule> uTree(HttpServletRequest request, String fydm,
			String yhdm, String type) {
		// Builds a user's function tree. It combines direct grants (CHECKED '1'), grants through
		// the user's roles in fydm (SFJC '1'), and the court's enabled modules. The combination
		// depends on type: show and showsy give a view tree, set gives an editing tree, and showsy
		// also prepends the user's favourite functions.
		log.debug("获取用户功能树");

		// 加入按照应用代码过滤的功能
		String yydms = (String) request.getSession().getAttribute("yydm");
		String yydm[] = yydms.split(",");
		StringBuilder sb = new StringBuilder("'COMM',");
		for (String sub_yydm : yydm) {
			sb.append("'").append(escapeLiteral(sub_yydm)).append("',");
		}
		// 从sb中删除最后一个','
		if (sb.length() > 0)
			sb.delete(sb.length() - 1, sb.length());
		List<TModule> list = new ArrayList<TModule>();
		Map<String, TModule> map = null;
		Map<String, TModule> mapall = null;
		Map<String, TModule> mapra = null;
		Map<String, TModule> rmap = null;
		try {
			String sql = new StringBuilder("select T_MODULE.GNDM, T_MODULE.GNTB, FDM, MC, SM, T_MODULE.LB, SFJY,")
				.append(" URL,  PXH,KJFS, XDFW, DKFS ,'0' as SFJC,'1' as CHECKED,")
				.append(" T_MODULE.YYDM, T_USERAUTH.FLAG,T_MODULE.SYAJLX")
				.append("   from T_MODULE ,T_USERAUTH")
				.append(" where T_USERAUTH.YHDM='").append(escapeLiteral(yhdm))
				.append("' and T_MODULE.YYDM in (").append(sb.toString()).append(")")
				.append(" and T_MODULE.GNDM=T_USERAUTH.GNDM")
				.append(" and isnull(T_MODULE.SFJY,'0')<>'1' order by T_MODULE.GNDM")
				.toString();
			String allsql = new StringBuilder("select T_MODULE.GNDM,T_MODULE.GNTB, FDM, ")
				.append("MC, SM, T_MODULE.LB, SFJY, URL,  PXH,KJFS, ")
				.append("XDFW, DKFS,'-1' as FLAG, '0' as SFJC,'0' as CHECKED, " )
				.append("T_MODULE.YYDM,T_MODULE.SYAJLX  from T_MODULE ,TU_XTQX  where TU_XTQX.FYDM='").append(escapeLiteral(fydm))
				.append("' and TU_XTQX.LB='module' and T_MODULE.YYDM in (")
				.append(sb.toString()).append(")")
				.append(" and T_MODULE.GNDM=TU_XTQX.GNDM and isnull(T_MODULE.SFJY,'0')<>'1' order by T_MODULE.GNDM")
				.toString();
			// 取得角色对应的权限
			String rolesql = new StringBuilder(" select T_MODULE.GNDM,T_MODULE.GNTB, FDM, MC, SM, LB, SFJY,")
				.append(" URL, PXH,KJFS, XDFW, DKFS,T_ROLEAUTH.FLAG, '1' as SFJC,'0' as CHECKED,")
				.append("T_MODULE.YYDM, T_ROLEAUTH.FLAG,T_MODULE.SYAJLX")
				.append("  from T_MODULE,T_ROLEAUTH,T_USERROLE ")
				.append(" where T_USERROLE.YHDM='").append(escapeLiteral(yhdm))
				.append("' and T_USERROLE.JSDM=T_ROLEAUTH.JSDM and T_ROLEAUTH.FYDM='").append(escapeLiteral(fydm))
				.append("' and T_MODULE.YYDM in (").append(sb.toString()).append(")")
				.append(" and T_MODULE.GNDM=T_ROLEAUTH.GNDM and isnull(T_MODULE.SFJY,'0')<>'1' order by T_MODULE.GNDM")
				.toString();
			map = qxgljdbcdao.getModuleMap(sql);
			// 全部可用功能
			mapall = qxgljdbcdao.getModuleMap(allsql);
			// When a function comes from both the user and a role, it is marked sfjc and the
			// smaller flag string is kept. For example, user flag "3" and role flag "1" give "1".
			// When either flag is null, the user's flag stays.
			if ("show".equals(type) || "showsy".equals(type)) {// 用户权限进入查看
				mapra = qxgljdbcdao.getModuleMap(rolesql);
				Iterator<Map.Entry<String, TModule>> it2 = mapra.entrySet().iterator();
				while (it2.hasNext()) {
					Map.Entry<String, TModule> entry = it2.next();
					String key = entry.getKey();
					if (map.containsKey(key)) {
						// 用户权限中已有，标记为角色继承并取较小的权限范围
						TModule mo = map.get(key);
						mo.setSfjc(true);
						String flag = mapra.get(key).getFlag();
						String moflag = mo.getFlag();
						if (flag != null && moflag != null && flag.compareTo(moflag) < 0)
							mo.setFlag(flag);
						map.put(key, mo);
					} else {
						// 添加角色中的权限
						map.put(key, mapra.get(key));
					}
				}
				rmap = map;
				// The keys are copied because getParentModule inserts into the map being read.
				List<String> plist = new ArrayList<String>();
				Iterator<String> it = map.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					plist.add(key);
				}
				for (String s : plist) {
					getParentModule(rmap, mapall, s, type);
				}
			} else if ("set".equals(type)) {// 用户设置功能进入
				rmap = mapall;
				rmap.putAll(map);
				mapra = qxgljdbcdao.getModuleMap(rolesql);
				Iterator<String> it2 = mapra.keySet().iterator();
				while (it2.hasNext()) {
					String key = it2.next();
					if (rmap.containsKey(key)) {
						TModule mo = rmap.get(key);
						mo.setSfjc(true);
						rmap.put(key, mo);
					}
				}
			}
			Iterator<String> it = null;
			if (rmap != null) {
				it = rmap.keySet().iterator();
			}
			while (it != null && it.hasNext()) {
				String key = (String) it.next();
				// Skips null values that getParentModule can store in showsy mode when an ancestor
				// is missing from mapall.
				if (rmap.get(key) != null)
					list.add(rmap.get(key));
			}
			Comparator cmp = new Mycomparator();
			Collections.sort(list, cmp);
			List module_list = new ArrayList<TModule>();
			// getGnmkTreeMemberForSY is used for every type except show and set, which includes
			// showsy.
			if (!"show".equals(type) && !"set".equals(type)) {
				module_list = tmoduledao.getGnmkTreeMemberForSY(list);
			} else {
				module_list = tmoduledao.getGnmkTreeMember(list);
			}
			if ("showsy".equals(type)) {
				// 加入常用功能列表
				List<TUserfunc> ftlist = tmoduledao.getHibernateTemplate().find(
						"from TUserfunc where id.yhdm=? order by pxh ",
						new Object[] { yhdm });
				if (ftlist.size() > 0) {
					List<TApp> appList = WebAppContext.getWebConfig().getApplist();
					Map<String, TApp> appMap = new HashMap<String, TApp>();
					for (TApp app : appList) {
						appMap.put(app.getAppid(), app);
					}
					TModule comm = new TModule();
					comm.setGndm("MYCOMM");
					comm.setMc("常用功能");
					for (TUserfunc tf : ftlist) {
						TModule t = mapall.get(tf.getId().getGndm());
						if (t != null && appMap.get(t.getYydm()) != null) {
							comm.getChildList().add(t);
						}
					}
					module_list.add(0,comm);
				}
			}
			return module_list;
		} catch (RuntimeException re) {
			log.error("获取角色的功能树", re);
			throw re;
		}
	}
	
	/**
	 * Orders modules by pxh and breaks ties by gndm, so equal pxh values still sort in a fixed
	 * order. For example, two modules with pxh 2 and codes A01 and A02 sort as A01, A02.
	 */
	private static class Mycomparator implements Comparator<Object>, Serializable {

		private static final long serialVersionUID = 1L;

		public int compare(Object obj1,Object obj2) {

		TModule p1 = (TModule) obj1;
		TModule p2 = (TModule) obj2;
		//按照pxh、gndm比较进行排序
		int result = p1.getPxh().compareTo(p2.getPxh());
		if (result != 0) {
			return result;
		}
		return p1.getGndm().compareTo(p2.getGndm());

		}
	}

	/**
	 * 比较类型，控制list 的排序
	 *
	 */
	private static class MycomparatorNew implements Comparator<Object>, Serializable {

		private static final long serialVersionUID = 1L;

		public int compare(Object obj1,Object obj2) {

			// Orders menus by pxh alone. Because Collections.sort is stable, menus with equal pxh
			// keep the order they had before sorting.
			TMenu p1 = (TMenu) obj1;
			TMenu p2 = (TMenu) obj2;
			//按照pxh比较进行排序
			return p1.getPxh().compareTo(p2.getPxh());

		}
	}
	
	/**
	 * 获取所有父级权限
	 * 页面显示根据fdm标记. 如gn001_2_3
	 *
	 * @param gndm
	 * @param allmap
	 * @return
	 */
	public String getAllFdmOfGndm(String gndm,Map<String, TModule> allmap){
		// Climbs from gndm through fdm links in allmap and collects each code, then reverses the
		// list and joins it with underscores. If C's fdm is B, B's fdm is A and A's fdm is blank,
		// the list [C,B,A] becomes A_B_C. The climb stops at a blank fdm or at a code missing from
		// allmap, and a missing code is not included.
		List<String> list = new ArrayList<String>();
		String rtn = "";
		StringBuffer rtnsb = new StringBuffer(""); 
		while(!"".equals(gndm)){
			TModule t_module =  allmap.get(gndm);
			if(t_module !=null){
				if(!UtilComm.trim(t_module.getFdm()).equals("")){
					list.add(gndm);
					gndm = t_module.getFdm();
				}else{
					list.add(gndm);
					gndm = "";
				}
			}else{
				gndm = "";
			}
			
		}
		if(list.size()>0)
		{
			for(int i=list.size()-1; i>=0; i--){
				String gndm1 = list.get(i);
				rtnsb.append(gndm1).append("_");
			}
			rtn = rtnsb.toString();
			// Drops the trailing underscore; with nothing collected the method returns "".
			if(rtn.indexOf("_")>=0)
			  rtn = rtn.substring(0,rtn.length()-1);
			return rtn;
		}else
		  return rtn;
	}
	
	
	
	/**
	 * 获取TmoduleMap 
	 * 
	 * @return
	 */
	public Map<String, TModule> getTModuleAllMap(){
		// Maps every module by gndm, with a later duplicate code overwriting an earlier one. The
		// result is what outJs expects as allmap.
		List<TModule> listall = tmoduledao.findAll();
		Map<String, TModule> allmap = new HashMap<String,TModule>();
		for(TModule m: listall){
			allmap.put(m.getGndm(),m);
		}
		
		return allmap;
	}

	/**
	 * Property accessors through which the DAOs are injected.
	 */
	public TUserDAO getTuserdao() {
		return tuserdao;
	}

	public void setTuserdao(TUserDAO tuserdao) {
		this.tuserdao = tuserdao;
	}

	public TModuleDao getTmoduledao() {
		return tmoduledao;
	}

	public void setTmoduledao(TModuleDao tmoduledao) {
		this.tmoduledao = tmoduledao;
	}

	public TRoleDAO getTroledao() {
		return troledao;
	}

	public void setTroledao(TRoleDAO troledao) {
		this.troledao = troledao;
	}

	public TUserAuthDAO getTuserauthdao() {
		return tuserauthdao;
	}

	public void setTuserauthdao(TUserAuthDAO tuserauthdao) {
		this.tuserauthdao = tuserauthdao;
	}

	public TUserRoleDAO getTuserroledao() {
		return tuserroledao;
	}

	public void setTuserroledao(TUserRoleDAO tuserroledao) {
		this.tuserroledao = tuserroledao;
	}

	public TRoleAuthDAO getTroleauthdao() {
		return troleauthdao;
	}

	public void setTroleauthdao(TRoleAuthDAO troleauthdao) {
		this.troleauthdao = troleauthdao;
	}

	public TuXtqxDAO getTuxtqxdao() {
		return tuxtqxdao;
	}

	public void setTuxtqxdao(TuXtqxDAO tuxtqxdao) {
		this.tuxtqxdao = tuxtqxdao;
	}

	public QxglJdbcDAO getQxgljdbcdao() {
		return qxgljdbcdao;
	}

	public void setQxgljdbcdao(QxglJdbcDAO qxgljdbcdao) {
		this.qxgljdbcdao = qxgljdbcdao;
	}

	/**
	 * 功能注释：判断用户关联的功能列表中是否配置自定义菜单
	 * 
	 * **/
	public boolean isNewMenu(HttpServletRequest request,String fydm,String yhdm) {
		// Returns true when any enabled TU_MENU row within the session apps (plus COMM) has a gndm
		// the user holds directly in T_USERAUTH. Grants through roles are not joined here.
		log.debug("判断用户角色是否配置自定义菜单");

		// 加入按照应用代码过滤的功能
		String yydms = (String) request.getSession().getAttribute("yydm");
		String yydm[] = yydms.split(",");
		StringBuilder sb = new StringBuilder("'COMM',");
		for (String sub_yydm : yydm) {
			sb.append("'").append(escapeLiteral(sub_yydm)).append("',");
		}
		// 从sb中删除最后一个','
		if (sb.length() > 0)
			sb.delete(sb.length() - 1, sb.length());
		JdbcTemplateExt jdbc = (JdbcTemplateExt) WebAppContext
				.getBeanEx("FramejdbcTemplate");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			String sql = new StringBuilder("select TU_MENU.GNDM from TU_MENU ,T_USERAUTH where T_USERAUTH.YHDM='")
					.append(escapeLiteral(yhdm)).append("' and TU_MENU.YYDM in (")
					.append(sb.toString()).append(")")
					.append(" and TU_MENU.GNDM=T_USERAUTH.GNDM and isnull(TU_MENU.SFJY,'0')<>'1' order by TU_MENU.GNDM").toString();
			list = jdbc.queryForList(sql);
			if(list != null && list.size()>0){
				return true;
			}else
				return false;
		} catch (RuntimeException e) {
			log.error("判断用户角色是否配置自定义菜单异常", e);
			throw e;
		}

	}
	
	/**
	 * 功能注释：查询用户关联角色的菜单树列表
	 * 
	 * **/
	public List<TModule> uTreeNew(HttpServletRequest request, String fydm,
			String yhdm, String type) {
		// Builds the menu tree from TU_MENU. It includes menus tied to the user's direct grants,
		// role-assigned menus without a gndm, and the root menus from getRootMenu, sorted by pxh.
		// Only type showsy fills the returned list: show gathers menus but returns an empty list,
		// and other types gather only root menus.
		log.debug("获取用户功能树");

		// 加入按照应用代码过滤的功能
		String yydms = (String) request.getSession().getAttribute("yydm");
		String yydm[] = yydms.split(",");
		StringBuilder sb = new StringBuilder("'COMM',");
		for (String sub_yydm : yydm) {
			sb.append("'").append(escapeLiteral(sub_yydm)).append("',");
		}
		// 从sb中删除最后一个','
		if (sb.length() > 0)
			sb.delete(sb.length() - 1, sb.length());
		// 根据登录人员获取角色
		String sql_js = new StringBuilder("select JSDM FROM T_USERROLE WHERE YHDM='").append(escapeLiteral(yhdm)).append("' AND FYDM='").append(escapeLiteral(fydm)).append("'").toString();
		JdbcTemplateExt jdbc = (JdbcTemplateExt) WebAppContext
				.getBeanEx("FramejdbcTemplate");
		List<Map> listjs = (List) jdbc.queryForList(sql_js);
		// For roles R1 and R2, cond becomes " or JSDM like '%,R1,%' or JSDM like '%,R2,%'". A menu
		// matches when its JSDM contains the role code between commas, and empty role codes are
		// skipped.
		StringBuilder cond = new StringBuilder("");
		for(Map map:listjs){
			String js = (String)map.get("JSDM");
			if(js.length()==0)
				continue;
			cond.append(new StringBuilder(" or JSDM like '%,").append(escapeLiteral(js)).append(",%'").toString());
		}
		List<TMenu> list = new ArrayList<TMenu>();
		Map<String, TMenu> map = null;
		Map<String, TModule> mapall = null;
		Map<String, TMenu> mapra = null;
		Map<String, TMenu> rmap = null;
		try {
			String sql = new StringBuilder("select TU_MENU.ID ,TU_MENU.MC,TU_MENU.GNDM,")
				.append(" TU_MENU.PIC, TU_MENU.PID , TU_MENU.URL , TU_MENU.SFJY,")
				.append(" TU_MENU.PXH, TU_MENU.DKFS , TU_MENU.YYDM") 
				.append("  from T_USERAUTH,TU_MENU")
				.append(" where T_USERAUTH.YHDM='").append(escapeLiteral(yhdm)).append("' and TU_MENU.YYDM in (")
				.append(sb.toString()).append(")")
				.append(" and TU_MENU.GNDM=T_USERAUTH.GNDM")
				.append("  and isnull(TU_MENU.SFJY,'0')<>'1' order by TU_MENU.GNDM")			
				.toString();
			String allsql = new StringBuilder("select T_MODULE.GNDM,T_MODULE.GNTB, FDM, ")
				.append("MC, SM, T_MODULE.LB, SFJY, URL,  PXH,KJFS, ")
				.append("XDFW, DKFS,'-1' as FLAG, '0' as SFJC,'0' as CHECKED, " )
				.append("T_MODULE.YYDM,T_MODULE.SYAJLX  from T_MODULE ,TU_XTQX  where TU_XTQX.FYDM='").append(escapeLiteral(fydm))
				.append("' and TU_XTQX.LB='module' and T_MODULE.YYDM in (")
				.append(sb.toString()).append(")")
				.append(" and T_MODULE.GNDM=TU_XTQX.GNDM and isnull(T_MODULE.SFJY,'0')<>'1' order by T_MODULE.GNDM")			
				.toString();
			// 取得角色对应的菜单
			String rolesql = 
					new StringBuilder("select TU_MENU.ID ,TU_MENU.MC,TU_MENU.GNDM,")
					.append(" TU_MENU.PIC, TU_MENU.PID , TU_MENU.URL , TU_MENU.SFJY ,")
					.append("TU_MENU.PXH, TU_MENU.DKFS , TU_MENU.YYDM") 
					.append("  from TU_MENU ")
					.append(" where  TU_MENU.FYDM='").append(escapeLiteral(fydm)).append("'") 
					.append(" and TU_MENU.GNDM is null")
					.append(" and isnull(TU_MENU.SFJY,'0')<>'1'")
					.append(" and TU_MENU.YYDM in (").append(sb.toString()).append(")").toString();
					// substring(3) strips the leading " or" so the conditions sit inside and
					// (...). With no roles, "1=2" makes the role query return nothing.
					if(cond.length()>0){
						rolesql = new StringBuilder(rolesql).append(" and (").append(cond.substring(3).toString()).append(")").toString();
					}else{//如果角色列表为空
						rolesql = new StringBuilder(rolesql).append(" and 1=2").toString();
					}
			map = qxgljdbcdao.getMenuMap(sql);
			// 全部可用功能
			mapall = qxgljdbcdao.getModuleMap(allsql);
			if ("show".equals(type) || "showsy".equals(type)) {// 用户权限进入
				mapra = qxgljdbcdao.getMenuMap(rolesql);

				Iterator<Map.Entry<String, TMenu>> it2 = mapra.entrySet().iterator();
				while (it2.hasNext()) {
					Map.Entry<String, TMenu> entry = it2.next();
					String key = entry.getKey();
					// 如果用户权限中没有
					if (!map.containsKey(key)) {
						// 添加角色中的权限
						map.put(key, mapra.get(key));
					}
				}
				// Rebuilds each entry with blanks filled from T_MODULE before the entries are
				// listed and sorted.
				rmap = buildTmenuMap(map);
			} 
			Iterator<String> it = null;
			if (rmap != null) {
				it = rmap.keySet().iterator();
			}
			while (it != null && it.hasNext()) {
				String key = (String) it.next();
				if (rmap.get(key) != null) // 如果用户权限没读出来
					list.add(rmap.get(key));
			}
			// Root menus are added after the merge and are not run through buildTmenuMap, so their
			// blank fields stay blank.
			list.addAll(getRootMenu(yhdm,fydm));//获取根节点页对象
			Comparator cmp = new MycomparatorNew();
			Collections.sort(list, cmp);
			//用户权限列表的构造蓝图树形结构
			List module_list = new ArrayList<TModule>();
			// getGnmkTree nests up to three menu levels under a synthetic MYYY node. The
			// favourites block below then puts MYCOMM before it.
			if ("showsy".equals(type)) {
				module_list = getGnmkTree(list);
			}
			if ("showsy".equals(type)) {
				// 加入常用功能列表
				List<TUserfunc> ftlist = tmoduledao.getHibernateTemplate().find(
						"from TUserfunc where id.yhdm=? order by pxh ",
						new Object[] { yhdm });
				if (ftlist.size() > 0) {
					List<TApp> appList = WebAppContext.getWebConfig().getApplist();
					Map<String, TApp> appMap = new HashMap<String, TApp>();
					for (TApp app : appList) {
						appMap.put(app.getAppid(), app);
					}
					TModule comm = new TModule();
					comm.setGndm("MYCOMM");
					comm.setMc("常用功能");
					for (TUserfunc tf : ftlist) {
						TModule t = mapall.get(tf.getId().getGndm());
						if (t != null && appMap.get(t.getYydm()) != null) {
							comm.getChildList().add(t);// 添加用户权限的常用功能
						}
					}
					module_list.add(0,comm);
				}
			}
			return module_list;
		} catch (RuntimeException re) {
			log.error("获取角色的功能树", re);
			throw re;
		}
	}
	/**
	 * 构造TMenu对象Map
	 * @param map
	 * @return
	 */
	private Map<String, TMenu> buildTmenuMap(Map<String, TMenu> map) {
		// Copies each menu into a new TMenu whose gndm is the map key. A blank dkfs, pic or url is
		// taken from the T_MODULE row of that gndm. id, mc, pid, pxh and yydm are copied as they
		// are.
		Map<String, TMenu> newMap = new HashMap<String, TMenu>();
		for (String gndm : map.keySet()) {
			TMenu tm = map.get(gndm);
			TMenu t = getFromTmodule(tm); //补齐菜单模块省略的字段
			TMenu tmu= new TMenu(); 
			tmu.setId(tm.getId());
			if("".equals(UtilComm.trim(tm.getDkfs())))
			   tmu.setDkfs(t.getDkfs());
			else
			   tmu.setDkfs(tm.getDkfs());
			tmu.setGndm(gndm);
			tmu.setMc(tm.getMc());
			if("".equals(UtilComm.trim(tm.getPic())))
			   tmu.setPic(t.getPic());
			else
			   tmu.setPic(tm.getPic());
			tmu.setPid(tm.getPid());
			tmu.setPxh(tm.getPxh());
			if("".equals(UtilComm.trim(tm.getUrl())))
			   tmu.setUrl(t.getUrl());
			else
			   tmu.setUrl(tm.getUrl());
			tmu.setYydm(tm.getYydm());
			newMap.put(gndm, tmu);
		}

		return newMap;
	}
	
	/**
	 * 查询的菜单对象关联的功能模块对象
	 * @param tm
	 * @return
	 */
	private TMenu getFromTmodule(TMenu tm) {
		// Reads the module row for the menu's gndm and maps GNTB into pic. When no row exists, the
		// menu itself is returned, so the fallbacks in buildTmenuMap give back the menu's own
		// values.
		String sql = new StringBuilder("select GNDM,MC,URL,DKFS,GNTB,YYDM,LB from T_MODULE WHERE GNDM= '").append(escapeLiteral(tm.getGndm())).append("'").toString();
		JdbcTemplateExt jdbc = (JdbcTemplateExt) WebAppContext
				.getBeanEx("FramejdbcTemplate");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list = jdbc.queryForList(sql);
		if (list != null && list.size() > 0) {
			TMenu t = new TMenu();
			t.setMc((String) list.get(0).get("MC"));
			t.setPic((String) list.get(0).get("GNTB"));
			t.setDkfs((String) list.get(0).get("DKFS"));
			t.setYydm((String) list.get(0).get("YYDM"));
			t.setUrl((String) list.get(0).get("URL"));
			return t;
		}else return tm;	
	}

	/**
	 * 根节点的菜单对象集合
	 * @param yhdm
	 * @param fydm
	 * @return
	 */
	private List<TMenu> getRootMenu(String yhdm,String fydm) {
		// Loads the enabled menus of court fydm that have no gndm (null or '') and are assigned to
		// one of the user's roles. The role condition is built exactly as in uTreeNew. Each menu's
		// id doubles as its gndm. PXH is cast to Integer, so the column must come back as an
		// Integer.
		List<TMenu> tmList = new ArrayList<TMenu>();
		// 根据登录人员获取角色
					String sql = new StringBuilder("select JSDM FROM T_USERROLE WHERE YHDM='").append(escapeLiteral(yhdm)).append("' AND FYDM='").append(escapeLiteral(fydm)).append("'").toString();
					JdbcTemplateExt jdbc = (JdbcTemplateExt) WebAppContext
							.getBeanEx("FramejdbcTemplate");
					List<Map> list = (List) jdbc.queryForList(sql);
					StringBuilder cond = new StringBuilder("");
					for(Map map:list){
						String js = (String)map.get("JSDM");
						if(js.length()==0)
							continue;
						cond.append(new StringBuilder(" or JSDM like '%,").append(escapeLiteral(js)).append(",%'").toString());
					}
					sql = new StringBuilder("select TU_MENU.ID ,TU_MENU.MC,")
				   .append(" TU_MENU.PIC, TU_MENU.PID , TU_MENU.URL , TU_MENU.SFJY ,")
				   .append("TU_MENU.PXH, TU_MENU.DKFS")
				   .append("   from TU_MENU ")
				   .append(" where  TU_MENU.FYDM='").append(escapeLiteral(fydm)).append("'")
				   .append(" and (TU_MENU.GNDM is null or TU_MENU.GNDM='')")
				   .append("and isnull(TU_MENU.SFJY,'0')<>'1'")
				   .toString();
					// Without roles, "1=2" returns no root menus.
					if(cond.length()>0){
						sql = new StringBuilder(sql).append(" and (").append(cond.substring(3).toString()).append(")").toString();
					}else{//如果角色列表为空
						sql = new StringBuilder(sql).append(" and 1=2").toString();
					}
			List<Map> list2 = (List) jdbc.queryForList(sql);
			for (Map map : list2) {
				TMenu tm = new TMenu();
				tm.setId((String) map.get("ID"));
				tm.setMc((String) map.get("MC"));
				tm.setGndm(tm.getId());
				tm.setPic((String) map.get("PIC"));
				tm.setDkfs((String) map.get("DKFS"));
				tm.setUrl((String) map.get("URL"));
				tm.setPxh((Integer) map.get("PXH"));
				tm.setPid((String) map.get("PID"));
				tmList.add(tm);
			}
		return tmList;
	}
	/**
	 * 构造模块蓝图树形结构
	 * @param list
	 * @return
	 */
	private List<TModule> getGnmkTree(List<TMenu> list) {
		// Converts menus into TModule nodes and stores each menu id in fdm for linking. Menus
		// whose pid is "root" become top nodes. Every other menu is stored in a single-entry map
		// keyed by its pid so it can be matched to its parent.
		List<TModule> moduleList1 = new ArrayList<TModule>();
		List<TModule> moduleList2 = new ArrayList<TModule>();
		List<TModule> moduleList3 = new ArrayList<TModule>();
		List<TModule> moduleList4 = new ArrayList<TModule>();
		List<Map<String, TModule>> mapList = new ArrayList<Map<String, TModule>>();
		for (TMenu tm : list) {
			TModule mo = new TModule();
			mo.setFdm(tm.getId());
			mo.setGndm(tm.getGndm());
			mo.setMc(tm.getMc());
			mo.setYydm(tm.getYydm());
			mo.setUrl(tm.getUrl());
			mo.setGntb(tm.getPic());
			mo.setDkfs(tm.getDkfs());   
			if ("root".equals(tm.getPid()))//加入根节点
				moduleList1.add(mo);
			else {
				Map<String, TModule> map = new HashMap<String, TModule>();
				map.put(tm.getPid(), mo);
				mapList.add(map);
			}
		}
		// Attaches each menu whose pid equals a top node's id as that node's child, keeping the
		// sorted order of the input list.
		for(TModule tModule: moduleList1){
			for(Map<String, TModule> map: mapList){
				TModule tm= map.get(tModule.getFdm());
				if(tm!=null){
					tModule.getChildList().add(tm);
				}
			}
				moduleList2.add(tModule);
		}
		// Attaches the next level the same way, so the tree stops at three levels. For example,
		// with M1 (root), M2 under M1, M3 under M2 and M4 under M3, the result is M1 > M2 > M3 and
		// M4 is not attached.
		for(TModule tModule: moduleList2){
			List<TModule> tempList = new ArrayList<TModule>();
			for(TModule tModule2: tModule.getChildList()){
				for(Map<String, TModule> map: mapList){
					TModule tm= map.get(tModule2.getFdm());
					if(tm!=null){
						tModule2.getChildList().add(tm);
					}
				}
					tempList.add(tModule2);
			}
			tModule.getChildList().clear();
			tModule.getChildList().addAll(tempList);
			moduleList3.add(tModule);
		}
		
		//添加我的应用模块
		TModule tModule = new TModule();
		tModule.setChildList(moduleList3);
		tModule.setGndm("MYYY");
		tModule.setMc("我的应用");
		moduleList4.add(tModule);
		return moduleList4;
	}
}
