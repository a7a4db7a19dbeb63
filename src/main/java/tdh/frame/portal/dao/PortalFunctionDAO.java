/*
 * Loads, saves and deletes portal function records, each identified by an application code (yydm)
 * plus a function code (gndm), and arranges them into parent–child trees. Both tree builders join
 * the two codes into one key. A six-character key is a top node. Any longer key hangs under the
 * key with its last two characters removed, looked up in a map built by convertMap over
 * getAllFunction. buildUserTree first widens the user's granted functions with their ancestors, so
 * granted children have their parents present. The builders set parentNode and append to
 * childNodes on the loaded entities themselves.
 */
package tdh.frame.portal.dao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.portal.PortalFunction;
import tdh.frame.portal.PortalFunctionId;
import tdh.frame.system.TApp;

public class PortalFunctionDAO extends HibernateDaoSupport {

	/**
	 * 根据功能代码获取功能信息
	 * 
	 * @param yydm
	 * @param gndm
	 * @return
	 */
	public PortalFunction getFunction(String yydm, String gndm) {
		// Primary-key lookup on the composite id; returns null when no row matches, rather than
		// throwing.
		return (PortalFunction) getHibernateTemplate().get(PortalFunction.class, new PortalFunctionId(yydm, gndm));
	}

	/**
	 * 插入一个功能点。
	 * 
	 * @param func
	 */
	public void insertFunction(PortalFunction func) {
		this.getHibernateTemplate().save(func);
	}

	/**
	 * 更新功能点
	 * 
	 * @param func
	 */
	public void updateFunction(PortalFunction func) {
		this.getHibernateTemplate().update(func);
	}

	/**
	 * 删除功能点
	 * 
	 * @param func
	 */
	public void deleteFunction(PortalFunction func) {
		this.getHibernateTemplate().delete(func);
	}

	/**
	 * 根据应用代码和功能代码删除功能
	 * 
	 * @param yydm
	 * @param gndm
	 */
	public void deleteFunction(String yydm, String gndm) {
		// Loads first so that a pair with no row is silently ignored instead of being passed to
		// delete.
		PortalFunction func = getFunction(yydm, gndm);
		if (func != null)
			deleteFunction(func);
	}

	/**
	 * 获取指定用户的全部功能列表。
	 * 
	 * @param yhdm
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<PortalFunction> getUserGrantFunction(String yhdm) {
		// Joins each function to this user's grant rows on both codes, so only granted functions
		// come back, ordered by application code then function code.
		String queryString = "select f from PortalFunction f ,PortalGrant g  where f.id.yydm = g.id.yydm and f.id.gndm = g.id.gndm  and g.id.yhdm = ? order by f.id.yydm,f.id.gndm";
		return getHibernateTemplate().find(queryString, new Object[] { yhdm });
	}

	/**
	 * 得到所有应用列表
	 *
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<TApp> getTAppList() {
		String queryString = "from TApp";
		return getHibernateTemplate().find(queryString);
	}

	/**
	 * 得到所有应用的映射表（按应用ID）
	 *
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, TApp> getTAppMap() {
		Map<String, TApp> map = new HashMap<String, TApp>();
		List<TApp> appList = getTAppList();
		for (TApp app : appList) {
			// Keyed by appid; if two apps share an appid, the later one in the list replaces the
			// earlier.
			map.put(app.getAppid(), app);
		}
		return map;
	}

	/**
	 * 获取指定用户的全部可见功能列表。<br>
	 * 按照用户授予的功能点进行排序（注意，是用户的排序）。
	 *
	 * @param yhdm
	 * @return
	 */

	@SuppressWarnings("unchecked")
	public List<PortalFunction> getUserGrantFunctionInView(String yhdm) {
		// Unlike getUserGrantFunction, keeps only grants whose kjjf is '1' and sorts by the
		// grant's kjph first, using the codes only to break ties.
		String queryString = "select f from PortalFunction f ,PortalGrant g  " +
				"where f.id.yydm = g.id.yydm and f.id.gndm = g.id.gndm  and g.id.yhdm = ? and g.kjjf = '1'   " +
				"order by g.kjph,f.id.yydm,f.id.gndm ";
		return getHibernateTemplate().find(queryString, new Object[] { yhdm });
	}

	/**
	 * 获取全部功能列表
	 *
	 * @return
	 */

	@SuppressWarnings("unchecked")
	public List<PortalFunction> getAllFunction() {
		String queryString = "from PortalFunction order by id.yydm, id.gndm ";
		return getHibernateTemplate().find(queryString);
	}

	/**
	 * 转换为map表
	 *
	 * @param list
	 * @return
	 */
	public Map<String, PortalFunction> convertMap(List<PortalFunction> list) {
		Map<String, PortalFunction> map = new HashMap<String, PortalFunction>();
		for (PortalFunction func : list) {
			// The key is yydm followed by gndm, the same form the tree builders compute and then
			// shorten by two characters to find a parent.
			map.put(func.getId().getYydm() + func.getId().getGndm(), func);
		}
		return map;
	}

	/**
	 * 构建功能树组织形式
	 *
	 * @return
	 */
	public List<PortalFunction> buildAllTree() {
		List<PortalFunction> topFuncs = new ArrayList<PortalFunction>();

		List<PortalFunction> allList = getAllFunction();
		Map<String, PortalFunction> allMap = convertMap(allList);

		for (PortalFunction func : allList) {
			String key = func.getId().getYydm() + func.getId().getGndm();
			if (key.length() == 6) {
				topFuncs.add(func);
			} else {
				// Example: key "ABCDEFGH" looks up parent "ABCDEF", which at six characters is a
				// top node. Children are appended in list order, which is code order here because
				// getAllFunction sorts by the codes.
				PortalFunction parent = allMap.get(key.substring(0, key.length() - 2));
				if (parent != null) {
					func.setParentNode(parent);
					parent.getChildNodes().add(func);
				} else {
					// A node whose parent key is not in the map is printed to standard output and
					// left out of the tree, and so is anything later attached beneath it.
					System.out.println("PortalFunction-->设置代码层次关系错误(CODE:" + key + ")");
				}
			}
		}

		return topFuncs;

	}

	/**
	 * 建立用户的可见功能树<br>
	 * 即：具有树结构、上下级关系正确、进行树排序。
	 *
	 * @param yhdm
	 * @return
	 */
	public List<PortalFunction> buildUserTree(String yhdm) {
		List<PortalFunction> topFuncs = new ArrayList<PortalFunction>();

		List<PortalFunction> allList = getUserGrantFunction(yhdm);
		// The HashSet merges an ancestor shared by several granted functions into one entry, as
		// judged by PortalFunction's equals and hashCode.
		Set<PortalFunction> treeSet = new HashSet<PortalFunction>();

		Map<String, PortalFunction> allMap = convertMap(getAllFunction());

		// 先校验父子关系，没有游离在外的功能点
		for (PortalFunction pf : allList) {
			String gndm = pf.getId().getGndm();
			String yydm = pf.getId().getYydm();
			// Walks up two characters at a time. For example, gndm "010203" adds yydm+"0102" and
			// then yydm+"01", and the loop stops because a two-character code has no parent.
			// Ancestors missing from the full map are skipped here, and their children are
			// reported in the linking loop below.
			while (gndm.length() > 2) {
				gndm = gndm.substring(0, gndm.length() - 2);
				PortalFunction parent = allMap.get(yydm + gndm);
				if (parent != null) {
					treeSet.add(parent);
				}
			}
			treeSet.add(pf);
		}

		List<PortalFunction> tempList = new ArrayList<PortalFunction>();

		// 按照候选顺序进行排序(第一个排序)
		for (PortalFunction func : treeSet) {
			tempList.add(func);
		}

		// The HashSet has no order, so sorting by PortalFunction's natural ordering fixes both the
		// top-level order and the order in which children are appended.
		Collections.sort(tempList);

		// 进行父子关系校验
		for (PortalFunction func : tempList) {
			String key = func.getId().getYydm() + func.getId().getGndm();
			if (key.length() == 6) {
				topFuncs.add(func);
			} else {
				// The parent is taken from the full-function map, which is also where the
				// ancestors added to treeSet came from, so children are linked to those same
				// instances.
				PortalFunction parent = allMap.get(key.substring(0, key.length() - 2));
				if (parent != null) {
					func.setParentNode(parent);
					parent.getChildNodes().add(func);
				} else {
					System.out.println("PortalFunction-->设置代码层次关系错误(CODE:" + key + ")");
				}
			}
		}

		return topFuncs;

	}

}
