/*
 * Reads fydm codes, function modules, departments, users and applications through DAOs, and
 * renders them as item-element fragments for a tree widget or as JSON arrays. The fymc, module,
 * app and role DAOs are injected through the setters, while the department and user DAOs are
 * looked up by bean name from WebAppContext on each call. The current session supplies the "user"
 * bean and the comma-separated "yydm" list. Tree methods return bare item sequences with no root
 * element, so callers must wrap them, and several methods call themselves to nest children.
 */
package tdh.frame.system.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import tdh.frame.common.UserBean;
import tdh.frame.common.UtilComm;
import tdh.frame.system.TApp;
import tdh.frame.system.TModule;
import tdh.frame.system.TUser;
import tdh.frame.system.TsFymc;
import tdh.frame.system.dao.TAppDAO;
import tdh.frame.system.dao.TModuleDao;
import tdh.frame.system.dao.TUserDAO;
import tdh.frame.system.dao.TsFymcDao;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.xtgl.TDepart;
import tdh.frame.xtgl.dao.TDepartDAO;
import tdh.frame.xtgl.dao.TRoleDAO;

/**
 * Holds no per-request state; all four DAO fields must be set before use, and troleDAO is only
 * read by deleteAppHasNoRole.
 */
public class CommonService {
	private TsFymcDao fymcDao; // 分院代码Dao
	private TModuleDao moduleDao; // 模块功能Dao
	private TAppDAO appDao; // 应用程序Dao
	private TRoleDAO troleDAO;

	// 取得分院代码列表
	public List<TsFymc> getFymcUsedList(String code) {
		return fymcDao.findByCode(code);
	}

	/**
	 * 根据权限分院代码取得分院代码列表
	 * 
	 * @param authcode
	 *            权限分院代码
	 * @return 简单分院代码对象列表
	 */
	public List<TsFymc> getFymcByAuthCode(String authcode) {
		return fymcDao.findByAuthCode(authcode);
	}

	// 取得所有分院代码列表
	public List<TsFymc> getFymcAllUsed() {
		return fymcDao.findAll();
	}

	// 根据分院代码，取得分院代码对象
	public TsFymc getFymc(String fydm) {
		return fymcDao.findById(fydm);
	}

	// 取得模块功能最上级节点
	public List<TModule> getModuleTopLevel() {
		return moduleDao.findGnmkUsed();
	}

	/**
	 * Loads the whole used function tree, then returns a list holding only the first node whose
	 * gndm equals mkdm, or an empty list if none matches; mkdm must not be null because equals is
	 * called on it.
	 */
	public List<TModule> getModuleTest(String mkdm) {
		// 所有的test list
		List<TModule> dtree = moduleDao.getGnmkTreeMember(moduleDao
				.findGNTreeUsed());
		List<TModule> tmTree = new ArrayList<TModule>();
		for (TModule tm : dtree) {
			if (mkdm.equals(tm.getGndm())) {
				tmTree.add(tm);
				// Stopping at the first match means a duplicated gndm yields a single node.
				break;
			}
		}
		return tmTree;
	}

	public TsFymcDao getFymcDao() {
		return fymcDao;
	}

	public void setFymcDao(TsFymcDao fymcDao) {
		this.fymcDao = fymcDao;
	}

	public TModuleDao getModuleDao() {
		return moduleDao;
	}

	public void setModuleDao(TModuleDao moduleDao) {
		this.moduleDao = moduleDao;
	}

	/**
	 * 将TModule转化为XML，递归节点
	 * 
	 * @param list
	 *            TModule列表
	 * @param top
	 *            是否在顶级
	 * @return
	 *          转化后的XML
	 */
	public String convertTModuleXML(List<TModule> list, boolean top) {
		// An empty list gives "" and ends the recursion. With top false, the first element is
		// treated as a wrapper and its children are rendered, which suits a one-element list like
		// getModuleTest's result; recursive calls always pass true.
		List<TModule> dtree = null;
		if (list.size() == 0) {
			return "";
		}
		// 如果不在顶级，取第一行的子节点列表
		if (!top) {
			dtree = list.get(0).getChildList();
		} else {
			dtree = list;
		}
		StringBuffer sb = new StringBuffer();
		// 模块菜单排序
		Collections.sort(list);
		for (TModule tm : dtree) {
			// 在菜单上只显示功能，不显示功能包
			if (!UtilComm.isEmpty(tm.getLb()) && !"1".equals(tm.getLb())) {
				continue;
			}
			String gntbUrl = UtilComm.trim(tm.getGntb());
			// Both branches emit the same item header and userdata, but only a node with children
			// recurses before closing, so nesting in the XML mirrors getChildList.
			if (!tm.getChildList().isEmpty()) {
				sb.append("<item id='" + tm.getGndm() + "' text='" + tm.getMc());
				// The icon attribute is written only when gntb is non-blank after trimming, and
				// the path is climbed five directories from the page that loads the tree.
				if (!"".equals(gntbUrl)) {
					sb
							.append("' im0='../../../../../" + gntbUrl
									+ "'>");
				} else {
					sb.append("'>");
				}

				// The url goes inside CDATA so characters such as & in query strings do not break
				// the XML, while dkfs and yydm are written as plain text.
				sb
						.append("<userdata name='url'><![CDATA["
								+ UtilComm.trim(tm.getUrl())
								+ "]]></userdata>");
				sb.append("<userdata name='dkfs'>" + UtilComm.trim(tm.getDkfs())
						+ "</userdata>");
				sb.append("<userdata name='yydm'>" + UtilComm.trim(tm.getYydm())
						+ "</userdata>");

				sb.append(convertTModuleXML(tm.getChildList(), true));
				sb.append("</item>");
			} else {
				sb.append("<item id='" + tm.getGndm() + "' text='" + tm.getMc());
				if (!"".equals(gntbUrl)) {
					sb
							.append("' im0='../../../../../" + gntbUrl
									+ "'>");
				} else {
					sb.append("'>");
				}
				sb
						.append("<userdata name='url'><![CDATA["
								+ UtilComm.trim(tm.getUrl())
								+ "]]></userdata>");
				sb.append("<userdata name='dkfs'>" + UtilComm.trim(tm.getDkfs())
						+ "</userdata>");
				sb.append("<userdata name='yydm'>" + UtilComm.trim(tm.getYydm())
						+ "</userdata>");
				sb.append("</item>");
			}
		}
		return sb.toString();
	}

	/**
	 * 将TModule转化为JSON，递归节点
	 * 
	 * @param list
	 *            TModule列表
	 * @param top
	 *            是否在顶级
	 * @return
	 *          转化后的JSON
	 */
	public String convertTModuleJson(List<TModule> list, boolean top) {
		// Mirrors convertTModuleXML but builds one JSON object per shown node, with the same
		// empty-list, top and lb rules.
		JSONArray arr = new JSONArray();
		List<TModule> dtree = null;
		if (list.size() == 0) {
			return "";
		}
		// 如果不在顶级，取第一行的子节点列表
		if (!top) {
			dtree = list.get(0).getChildList();
		} else {
			dtree = list;
		}
		// 模块菜单排序
		Collections.sort(list);
		for (TModule tm : dtree) {
			// 在菜单上只显示功能，不显示功能包
			if (!UtilComm.isEmpty(tm.getLb()) && !"1".equals(tm.getLb())) {
				continue;
			}
			JSONObject json = new JSONObject();
			json.put("id", tm.getGndm());
			// The display text is cut to the first 10 characters, and the full name stays in qtip,
			// so a 12-character name shows 10 characters and the whole name on hover; mc must not
			// be null.
			if (tm.getMc().length() > 10) {
				json.put("text", tm.getMc().substring(0, 10));
			} else {
				json.put("text", tm.getMc());
			}
			json.put("qtip", tm.getMc());
			json.put("yydm", tm.getYydm());
			json.put("url", UtilComm.trim(tm.getUrl()));
			json.put("dkfs", tm.getDkfs());
			String gntbUrl = UtilComm.trim(tm.getGntb());
			if (!"".equals(gntbUrl)) {
				json.put("icon", gntbUrl);
			}
			// 设置子列表array
			if (!tm.getChildList().isEmpty()) {
				// If every child is filtered out by lb, the recursion returns "[]", and the node
				// is then marked as a leaf so no empty folder appears.
				String cj = convertTModuleJson(tm.getChildList(), true);
				if ("".equals(cj) || "[]".equals(cj)) {
					json.put("leaf", true);
				} else {
					json.put("leaf", false);
					json.put("children", cj);
				}
			} else {
				json.put("leaf", true);
			}
			arr.add(json);
		}
		return arr.toString();
	}

	/**
	 * 根据用户取得分院树(动态生成)
	 * 
	 * @param fydm
	 *            分院代码
	 * @return 分院树
	 */
	public String getFyTreeForDhtml(String fydm) {
		// Picks the query from the shape of the six-character code. "0" gives the 000000 record,
		// "111111" gives every xx0000 code except 000000, and an xx0000 code gives xxyy00 codes
		// under its two-digit prefix. An xxxx00 code gives the leaf codes under its four-digit
		// prefix. Any other input leaves list null and returns "". For example, "320000" has
		// "0000" last at index 2, which builds "like '32%' and not like '%0000' and like '%00'".
		// The "0000" test must precede the "00" test because "320000" also ends in "00".
		List<TsFymc> list = null;
		StringBuffer sb = new StringBuffer();
		if ("0".equals(fydm)) {
			list = fymcDao.findByCond(" and fydm='000000'");
		} else if (fydm.lastIndexOf("111111") == 0) {
			list = fymcDao
					.findByCond(" and fydm<> '000000' and fydm like '%0000'");
		} else if (fydm.lastIndexOf("0000") == 2) {
			list = fymcDao
					.findByCond(" and fydm like '"
							+ fydm.substring(0, 2)
							+ "%' and fydm not like '%0000' and fydm like '%00'");
		} else if (fydm.lastIndexOf("00") == 4) {
			list = fymcDao.findByCond(" and fydm like '"
					+ fydm.substring(0, 4) + "%' and fydm not like '%00'");
		}
		int ii = 0;
		if (list != null && list.size() > 0) {
			for (TsFymc tsfymc : list) {
				// The first record for "0" gets id 111111, so expanding it calls back with
				// "111111" and loads the second level. child is "0" only when the requested code
				// is xxxx00, because its children are leaves.
				if (ii == 0 && "0".equals(fydm)) {
					sb.append("<item id='111111' text='" + tsfymc.getFymc()
							+ "' child=\"1\" open=\"1\" />");
				} else if (fydm.lastIndexOf("000000") < 0
						&& fydm.lastIndexOf("0000") < 0
						&& fydm.lastIndexOf("00") == 4) {
					sb.append("<item id='" + tsfymc.getFydm() + "' text='"
							+ tsfymc.getFymc() + "' child=\"0\" />");
				} else {
					sb.append("<item id='" + tsfymc.getFydm() + "' text='"
							+ tsfymc.getFymc() + "' child=\"1\" />");
				}
				ii++;
			}
		}
		return sb.toString();
	}

	/**
	 * 根据用户取得分院树(动态生成)
	 * 
	 * @param fydm
	 *            分院代码
	 * @param curFydm
	 *            当前分院代码
	 * @return 分院树
	 */
	public String getFyTreeForDhtml(String fydm, String curFydm) {
		// Same as the one-argument version, except at "111111" where the curFydm's own xx0000 code
		// is listed first. For example, curFydm "320506" gives "320000", followed by the other
		// second-level codes excluding it. addAll appends onto the list returned by the first
		// query.
		List<TsFymc> list = null;
		StringBuffer sb = new StringBuffer();
		if ("0".equals(fydm)) {
			list = fymcDao.findByCond(" and fydm='000000'");
		} else if (fydm.lastIndexOf("111111") == 0) {
			// 显示分院树上加上本市
			String curSydm = curFydm.substring(0, 2) + "0000";
			list = fymcDao.findByCond(" and fydm='" + curSydm + "'");
			list.addAll(fymcDao
					.findByCond(" and fydm<> '000000' and fydm <>'" + curSydm
							+ "' and fydm like '%0000'"));
		} else if (fydm.lastIndexOf("0000") == 2) {
			list = fymcDao.findByCond(" and fydm like '"
					+ fydm.substring(0, 2)
					+ "%' and fydm not like '%0000' and fydm like '%00'");
		} else if (fydm.lastIndexOf("00") == 4) {
			list = fymcDao.findByCond(" and fydm like '"
					+ fydm.substring(0, 4) + "%' and fydm not like '%00'");
		}
		int ii = 0;
		if (list != null && list.size() > 0) {
			for (TsFymc tsfymc : list) {
				if (ii == 0 && "0".equals(fydm)) {
					sb.append("<item id='111111' text='" + tsfymc.getFymc()
							+ "' child=\"1\" open=\"1\" />");
				} else if (fydm.lastIndexOf("000000") < 0
						&& fydm.lastIndexOf("0000") < 0
						&& fydm.lastIndexOf("00") == 4) {
					sb.append("<item id='" + tsfymc.getFydm() + "' text='"
							+ tsfymc.getFymc() + "' child=\"0\" />");
				} else {
					sb.append("<item id='" + tsfymc.getFydm() + "' text='"
							+ tsfymc.getFymc() + "' child=\"1\" />");
				}
				ii++;
			}
		}
		return sb.toString();
	}

	/**
	 * 根据用户取得有权限分院树(动态生成)由树形控件内部自动节点延伸来生成树的子节点 此方法能逐层加载节点
	 * 
	 * @param fydm
	 *            分院代码
	 * @return 分院树
	 */
	public String getFyTreeForDhtml2(String fydm) {
		// Every emitted id ends in "_", so a code coming back from the widget carries "_" and
		// skips the self-node below. A first call without "_" wraps the children in an open node
		// for the code itself, such as "320000" producing item "320000_" containing its children.
		// fydm must be at least six characters when it falls into the final else.
		List<TsFymc> list = null;
		StringBuffer sb = new StringBuffer();
		if ("0".equals(fydm)) {
			list = fymcDao.findByCond(" and fydm='000000'");
		} else if (fydm.lastIndexOf("111111") == 0) {
			list = fymcDao
					.findByCond(" and fydm<> '000000' and fydm like '%0000'");
		} else if (fydm.lastIndexOf("0000") == 2) {
			list = fymcDao
					.findByCond(" and fydm like '"
							+ fydm.substring(0, 2)
							+ "%' and fydm not like '%0000' and fydm like '%00'");
		} else if (fydm.lastIndexOf("00") == 4) {
			list = fymcDao.findByCond(" and fydm like '"
					+ fydm.substring(0, 4) + "%' and fydm not like '%00'");
		} else {
			list = fymcDao
					.findByCond(" and fydm = '" + fydm.substring(0, 6) + "%'");
		}

		if (fydm.indexOf("_") < 0) {
			// 有下级的分院代码作为展开的父节点
			if (fydm.indexOf("00") > 0) {
				sb.append("<item id='" + fydm + "_' text='"
						+ UtilComm.getFymc(fydm.substring(0, 6))
						+ "' child=\"1\" open=\"1\" >");
				// 其余分院代码作为叶节点
			} else if (fydm.length() > 5 && !"111111".equals(fydm)) {
				sb.append("<item id='" + fydm + "_' text='"
						+ UtilComm.getFymc(fydm.substring(0, 6))
						+ "' child=\"0\"  />");
			}
		}

		int ii = 0;
		for (TsFymc tsfymc : list) {
			if (ii == 0 && "0".equals(fydm)) {
				sb.append("<item id='111111' text='" + tsfymc.getFymc().trim()
						+ "' child=\"1\" open=\"1\" />");
			} else if (fydm.lastIndexOf("000000") < 0
					&& fydm.lastIndexOf("0000") < 0
					&& fydm.lastIndexOf("00") == 4) {
				sb.append("<item id='" + tsfymc.getFydm() + "_' text='"
						+ tsfymc.getFymc().trim() + "' child=\"0\" />");
			} else {
				sb.append("<item id='" + tsfymc.getFydm() + "_' text='"
						+ tsfymc.getFymc().trim() + "' child=\"1\" />");
			}
			ii++;
		}
		// Closes the wrapper only under the same condition that opened it at the top, keeping the
		// XML balanced.
		if (fydm.indexOf("_") < 0 && fydm.indexOf("00") > 0) {
			sb.append("</item>");
		}
		return sb.toString();
	}

	/**
	 * 根据用户分院代码取得部门树(动态生成)
	 * 
	 * @param fydm
	 *            分院代码
	 * @return 部门树
	 */
	public String getBmTreeForDhtml(String fydm) {
		List<TDepart> list = null;
		StringBuffer sb = new StringBuffer();

		// sflast "1" marks a department with no children (child='0'). The "bm_" id prefix lets the
		// widget tell departments from users, which use "yh_".
		TDepartDAO dao = (TDepartDAO) WebAppContext.getBeanEx("TDepartDAO");
		list = dao.findBySingleFy(fydm, "", true);

		for (TDepart depart : list) {
			String bmdm = depart.getBmdm();
			String bmmc = depart.getBmmc();
			if ("1".equals(UtilComm.trim(depart.getSflast()))) {
				sb
						.append("<item text='"
								+ bmmc
								+ "' im0='folderClosed.gif' im1='folderOpen.gif' im2='folderClosed.gif' id='bm_"
								+ bmdm + "' child='0' />");
			} else {
				sb
						.append("<item text='"
								+ bmmc
								+ "' im0='folderClosed.gif' im1='folderOpen.gif' im2='folderClosed.gif' id='bm_"
								+ bmdm + "' child='1' />");
			}
		}
		return sb.toString();
	}

	/**
	 * 根据用户部门代码取得用户树(动态生成)
	 * 
	 * @param bmdm
	 *            部门代码
	 * @return 用户树
	 */
	public String getYhTreeForDhtml(String bmdm) {
		List<TUser> list = null;

		StringBuffer sb = new StringBuffer();

		TUserDAO dao = (TUserDAO) WebAppContext.getBeanEx("TUserDAO");
		// bmdm is bound as a parameter, and users are ordered by pxh and then yhdm.
		list = dao.findByHql("from TUser where yhbm = ? order by pxh,yhdm ",
				new Object[] { bmdm });

		for (TUser user : list) {
			String yhdm = user.getYhdm();
			String yhxm = user.getYhxm();
			sb.append("<item id='yh_" + yhdm + "' text='" + yhxm
					+ "' child=\"0\" />");
		}
		return sb.toString();
	}

	/**
	 * 根据用户分院代码取得下放部门树(动态生成)
	 * 
	 * @param fydm
	 *            分院代码
	 * @param fbmdm
	 *            上级部门代码
	 * @return 部门树
	 */
	public String getBmTreeDxFxForDhtml(String fydm, String fbmdm) {
		// With fbmdm set, it lists that department's children; otherwise it lists the unit's top
		// departments. A blank sflast defaults to "1" (leaf), and "0" recurses immediately, so the
		// whole subtree is built in one call. Parent links must not form a cycle or the recursion
		// never ends.
		List<TDepart> list = null;
		StringBuffer sb = new StringBuffer();

		TDepartDAO dao = (TDepartDAO) WebAppContext.getBeanEx("TDepartDAO");
		if (fbmdm != null && !"".equals(fbmdm)) {
			list = dao.findByFbmdm(fbmdm, fydm);
			for (TDepart depart : list) {
				String bmdm = UtilComm.trim(depart.getBmdm());
				String bmmc = UtilComm.trim(depart.getBmmc());
				String sflast = UtilComm.trim(depart.getSflast());
				if ("".equals(sflast)) {
					sflast = "1";
				}

				if ("1".equals(sflast)) {
					sb.append("<item id='" + bmdm + "' text='" + bmmc
							+ "' child=\"0\" >");
				} else if ("0".equals(sflast)) {
					sb.append("<item id='" + bmdm + "' text='" + bmmc
							+ "' child=\"1\" >");
					sb.append(getBmTreeDxFxForDhtml(fydm, bmdm));
				}
				sb.append("</item>");
			}
		} else {
			list = dao.findByDwdm(fydm, "", "", true);
			for (TDepart depart : list) {
				String bmdm = UtilComm.trim(depart.getBmdm());
				String bmmc = UtilComm.trim(depart.getBmmc());
				String sflast = UtilComm.trim(depart.getSflast());
				if ("".equals(sflast)) {
					sflast = "1";
				}

				if ("1".equals(sflast)) {
					sb.append("<item id='" + bmdm + "' text='" + bmmc
							+ "' child=\"0\" >");
				} else if ("0".equals(sflast)) {
					sb.append("<item id='" + bmdm + "' text='" + bmmc
							+ "' child=\"1\" >");
					sb.append(getBmTreeDxFxForDhtml(fydm, bmdm));
				}
				sb.append("</item>");
			}
		}

		return sb.toString();
	}

	/**
	 * 通过request对象取得登录用户所在省的分院树结构XML数据
	 * 
	 * @param request
	 *            请求对象
	 * @param ifOpen
	 *            中级分院节点的展开属性
	 * @return 分院树
	 */
	public String getFYXML(HttpServletRequest request, String ifOpen) {
		StringBuilder sb = new StringBuilder();
		// The session must hold a "user" UserBean, and all codes sharing the first two digits of
		// its fydm are loaded.
		UserBean user = (UserBean) request.getSession().getAttribute("user");
		String fyjb = user.getFy().getFyjb();
		String id = user.getFy().getFydm();
		String fydm = "";
		String fymc = "";
		String id1 = "";
		int zgy = 0;
		int gy = 0;
		int zy = 0;

		id1 = id.substring(0, 2) + "%";
		List<TsFymc> fyList = fymcDao.findFyListByFydm(id1);

		int len = fyList.size();
		// Items are opened and closed by counting, so the list must arrive with each parent before
		// its children. For example, 320000, 320100, 320102 and 320200 give: open 320000, open
		// 320100, leaf 320102, close 320100, open 320200; the tail then closes 320200 and 320000.
		for (int i = 0; i < len; i++) {
			fydm = UtilComm.trim(fyList.get(i).getFydm());
			fymc = UtilComm.trim(fyList.get(i).getFymc());
			if (fydm.equals("000000")) {

				zgy++;
				if (zgy != 1) {
					sb.append("</item>");
				}
				// The ids encode the level: 'fy/%' for 000000, 'fy/_' plus the code for xx0000,
				// and 'fy/' plus the code below that.
				sb.append("<item id= 'fy/%' text='" + fymc
						+ "' child='1' >\n");
			} else if (fydm.length() == 6 && fydm.substring(2, 6).equals("0000")) {

				gy++;
				if (gy != 1) {
					sb.append("</item>");
				}

				if (zy > 0) {
					sb.append("</item>");
				}
				zy = 0;
				if ("2".equals(fyjb)) {
					sb.append("<item id= 'fy/_" + fydm + "' text='" + fymc
							+ "' open='1' child='1' >\n");
				} else {
					sb.append("<item id= 'fy/_" + fydm + "' text='" + fymc
							+ "' open='1' child='1' >\n");
				}

			} else if (fydm.length() == 6 && fydm.substring(4, 6).equals("00")) {

				zy++;
				if (zy != 1) {
					sb.append("</item>");
				}
				// ifOpen is inserted verbatim into the tag, for example "open='1'", and only when
				// the user's fyjb is "3".
				if ("3".equals(fyjb)) {
					sb.append("<item id= 'fy/" + fydm + "' text='" + fymc
							+ "' " + ifOpen + " child='1' >\n");
				} else {
					sb.append("<item id= 'fy/" + fydm + "' text='" + fymc
							+ "' child='1' >\n");
				}
			} else {

				sb.append("<item id= 'fy/" + fydm + "' text='" + fymc
						+ "' child='0' />\n");
			}
		}

		// Closes whichever levels are still open after the last record, innermost first.
		if (zy > 0) {
			sb.append("</item>");
		}
		if (gy > 0) {
			sb.append("</item>");
		}
		if (zgy > 0) {
			sb.append("</item>");
		}
		if (sb == null) {
			return "";
		} else {
			return sb.toString();
		}
	}

	public TAppDAO getAppDao() {
		return appDao;
	}

	public void setAppDao(TAppDAO appDao) {
		this.appDao = appDao;
	}

	/**
	 * 通过当前session，取得当前所用的应用程序列表
	 * 
	 * @return 应用程序列表
	 */
	public List<TApp> getCurrentApps() {
		// The session "yydm" attribute must be set, or split fails. Each code is looked up in
		// order, and a code with no record adds null, which deleteAppHasNoRole later skips.
		HttpSession session = WebAppContext.getCurrentSession();
		// 当前代码如果用"用户编码"需要改成“应用程序编码YYDM”！！！！！！！
		String apps = (String) session.getAttribute("yydm");
		String[] app = apps.split("\\,");
		List<TApp> list = new ArrayList<TApp>();
		if (app.length > 0) {
			list = new ArrayList<TApp>();
			for (String app1 : app) {
				TApp tapp = appDao.findById(app1);
				list.add(tapp);
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * 取得所有应用代码应用名称的map（所有的）
	 * 
	 * @return 应用程序map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, TApp> getAppsTMap() {
		// Keys are trimmed appids, so two apps whose ids differ only by spaces collide and the
		// later one wins.
		Map<String, TApp> map = new HashMap<String, TApp>();
		List<TApp> list = appDao.findByHql(" from TApp");
		for (TApp tapp : list) {
			map.put(UtilComm.trim(tapp.getAppid()), tapp);
		}
		return map;
	}

	/**
	 * 取得当前所用应用程序编号－名称map
	 * 
	 * @return 应用程序map－编号-名称
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getAppsMap() {
		HttpSession session = WebAppContext.getCurrentSession();
		// 当前代码如果用"用户编码"需要改成“应用程序编码YYDM”！！！！！！！
		String apps = (String) session.getAttribute("yydm");
		// Each code is prefixed with ",'" and the first comma is then dropped, so "A1,B2" becomes
		// "'A1','B2'" inside the IN clause. Codes with no TApp row are simply absent from the map,
		// whose values are appjc.
		String[] app = apps.split("\\,");
		Map<String, String> mp = null;
		StringBuffer yydmStr = new StringBuffer();
		if (app.length > 0) {
			mp = new HashMap<String, String>();
			for (String app1 : app) {
				yydmStr.append(",'" + app1 + "'");
			}
			// 取得当前用户中所有的子户系统
			List<TApp> list = appDao
					.findByHql(" from TApp where appid in ("
							+ yydmStr.substring(1)
							+ ")");
			for (TApp tapp : list) {
				mp.put(UtilComm.trim(tapp.getAppid()), tapp.getAppjc());
			}
			return mp;
		} else {
			return mp;
		}
	}

	/**
	 * 从应用程序列表中去掉没有角色的应用程序
	 * 
	 * @param yydmList
	 *            应用程序列表
	 * @return 应用程序列表
	 */
	public List<TApp> deleteAppHasNoRole(List<TApp> yydmList) {

		// Removes entries in place and returns the same list. After a removal, i is stepped back
		// so the element that shifted into slot i is checked next. Null entries stay in the list.
		for (int i = 0; i < yydmList.size(); i++) {
			if (yydmList.size() > 0) {
				TApp tapp = yydmList.get(i);
				if (tapp != null) {
					List<?> rolelist = troleDAO.findByProperty("yydm", tapp
							.getAppid());
					if (rolelist == null || rolelist.size() == 0) {
						yydmList.remove(tapp);
						i--;
					}
				}
			}
		}
		return yydmList;
	}

	public TRoleDAO getTroleDAO() {
		return troleDAO;
	}

	public void setTroleDAO(TRoleDAO troleDAO) {
		this.troleDAO = troleDAO;
	}

}
