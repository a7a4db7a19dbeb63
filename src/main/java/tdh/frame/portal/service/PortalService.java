/*
 * Serves the portal screens: it wraps the portal DAOs for tab, portlet and permission storage, and
 * turns query rows into text the browser loads directly. That text takes four forms: XML item
 * fragments for tree widgets, JavaScript array literals for tabs, layouts, panel state and
 * heights, JSON for function menus, and HTML table rows for the grant editor. The DAOs are fields
 * filled through setters, while a few other DAOs and services are looked up by bean name from
 * WebAppContext on each call. Several flows must call initYydmCond on a DAO before the queries
 * that depend on the application code. Display names pass through escapeXml, and then escapeJs
 * when they end up inside a single-quoted JavaScript string.
 */
package tdh.frame.portal.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.common.UtilComm;
import tdh.frame.portal.PortalFunction;
import tdh.frame.portal.PortalGrant;
import tdh.frame.portal.PortalGrantId;
import tdh.frame.portal.PortalPortlet;
import tdh.frame.portal.PortalTab;
import tdh.frame.portal.dao.PortalAutDAO;
import tdh.frame.portal.dao.PortalDisplayDAO;
import tdh.frame.portal.dao.PortalFunctionDAO;
import tdh.frame.portal.dao.PortalGrantDAO;
import tdh.frame.portal.dao.PortalLayoutDAO;
import tdh.frame.portal.dao.PortalPortletDAO;
import tdh.frame.portal.dao.PortalRoleUncheckedDAO;
import tdh.frame.portal.dao.PortalTabDAO;
import tdh.frame.portal.dao.PortalUncheckedDAO;
import tdh.frame.portal.dao.PortalUserTabLayoutDAO;
import tdh.frame.portal.dao.TuXtqxDAO;
import tdh.frame.system.TApp;
import tdh.frame.system.TUser;
import tdh.frame.system.dao.TAppDAO;
import tdh.frame.system.dao.TUserDAO;
import tdh.frame.system.service.CommonService;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.xtgl.TDepart;
import tdh.frame.xtgl.dao.TDepartDAO;
import tdh.framework.util.StringUtils;

/**
 * Holds no state of its own beyond the injected DAOs, so every method reads and writes only
 * through them.
 */
public class PortalService {
	private static final Log log = LogFactory.getLog(PortalService.class);
	/**
	 * Each DAO field is set through its setter and never created here; a method that reaches a DAO
	 * nobody set throws NullPointerException.
	 */
	private PortalTabDAO portalTabDAO;

	private PortalLayoutDAO portalLayoutDAO;

	private PortalPortletDAO portalPortletDAO;

	private PortalDisplayDAO portalDisplayDAO;

	private PortalAutDAO portalAutDAO;

	private PortalRoleUncheckedDAO portalRoleUncheckedDAO;

	private PortalUncheckedDAO portalUncheckedDAO;

	private PortalUserTabLayoutDAO portalUserTabLayoutDAO;
	
	private TuXtqxDAO portalTuXtqxDAO;
	
	public PortalLayoutDAO getPortalLayoutDAO() {
		return portalLayoutDAO;
	}

	public void setPortalLayoutDAO(PortalLayoutDAO portallayoutDAO) {
		this.portalLayoutDAO = portallayoutDAO;
	}

	public PortalTabDAO getPortalTabDAO() {
		return portalTabDAO;
	}

	public void setPortalTabDAO(PortalTabDAO portaltabDAO) {
		this.portalTabDAO = portaltabDAO;
	}

	public PortalPortletDAO getPortalPortletDAO() {
		return portalPortletDAO;
	}

	public void setPortalPortletDAO(PortalPortletDAO portalportletDAO) {
		this.portalPortletDAO = portalportletDAO;
	}

	public PortalDisplayDAO getPortalDisplayDAO() {
		return this.portalDisplayDAO;
	}

	public void setPortalDisplayDAO(PortalDisplayDAO portaldisplayDAO) {
		this.portalDisplayDAO = portaldisplayDAO;
	}

	public PortalAutDAO getPortalAutDAO() {
		return this.portalAutDAO;
	}

	public void setPortalAutDAO(PortalAutDAO portalautDAO) {
		this.portalAutDAO = portalautDAO;
	}

	public PortalRoleUncheckedDAO getPortalRoleUncheckedDAO() {
		return portalRoleUncheckedDAO;
	}

	public void setPortalRoleUncheckedDAO(
			PortalRoleUncheckedDAO portalroleuncheckedDAO) {
		this.portalRoleUncheckedDAO = portalroleuncheckedDAO;
	}

	public PortalUserTabLayoutDAO getPortalUserTabLayoutDAO() {
		return portalUserTabLayoutDAO;
	}

	public void setPortalUserTabLayoutDAO(
			PortalUserTabLayoutDAO portalusertablayoutDAO) {
		this.portalUserTabLayoutDAO = portalusertablayoutDAO;
	}

	public PortalUncheckedDAO getPortalUncheckedDAO() {
		return portalUncheckedDAO;
	}

	public void setPortalUncheckedDAO(PortalUncheckedDAO portaluncheckedDAO) {
		this.portalUncheckedDAO = portaluncheckedDAO;
	}
	
	public TuXtqxDAO getPortalTuXtqxDAO() {
		return portalTuXtqxDAO;
	}

	public void setPortalTuXtqxDAO(TuXtqxDAO tuxtqxDAO) {
		this.portalTuXtqxDAO = tuxtqxDAO;
	}

	public List findPortalLayoutAll() {
		return portalLayoutDAO.findAll();
	}

	/**
	 * Casts the DAO's untyped result, so the row stored under this id must be a PortalTab.
	 */
	public PortalTab findPortalTabById(String id) {
		return (PortalTab) portalTabDAO.findById(id);
	}

	/**
	 * Any exception is logged and reported as the string "error" instead of being thrown, and
	 * "success" comes back only when save returned normally. Callers must check the returned
	 * string; the write and delete wrappers below follow the same pattern.
	 */
	public String insertPortalTab(PortalTab tab) {
		String result = "";
		try {
			portalTabDAO.save(tab);
			result = "success";
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result = "error";
		}
		return result;
	}

	public String deletePortalTab(PortalTab tab) {
		String result = "";
		try {
			portalTabDAO.delete(tab);
			result = "success";
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result = "error";
		}
		return result;
	}

	/**
	 * Each of the deleteXxxByTab methods below clears one table's rows for a single tab code and
	 * catches its own exception. A caller removing a tab must therefore run them one after another
	 * and check every returned string, since one "error" does not stop the next call.
	 */
	public String deletePortalAutByTab(String bqdm) {
		String result = "";
		try {
			portalAutDAO.deleteByBqdm(bqdm);
			result = "success";
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result = "error";
		}
		return result;
	}

	public String deletePortalRoleUncheckedByTab(String bqdm) {
		String result = "";
		try {
			portalRoleUncheckedDAO.deleteByBqdm(bqdm);
			result = "success";
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result = "error";
		}
		return result;
	}

	public String deletePortalUncheckedByTab(String bqdm) {
		String result = "";
		try {
			portalUncheckedDAO.deleteByBqdm(bqdm);
			result = "success";
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result = "error";
		}
		return result;
	}

	public String deletePortalDisplayByTab(String bqdm) {
		String result = "";
		try {
			portalDisplayDAO.deleteByBqdm(bqdm);
			result = "success";
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result = "error";
		}
		return result;
	}

	public String deletePortalUserTabLayoutByTab(String bqdm) {
		String result = "";
		try {
			portalUserTabLayoutDAO.deleteByBqdm(bqdm);
			result = "success";
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result = "error";
		}
		return result;
	}
	
	public String deleteTuXtqxByTab(String bqdm){
		String result="";
		try {
			portalTuXtqxDAO.deleteByBqdm(bqdm);
			result = "success";
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result = "error";
		}
		return result;
	}

	public String deletePortalPortletByTab(String bqdm) {
		String result = "";
		try {
			portalPortletDAO.deleteByBqdm(bqdm);
			result = "success";
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result = "error";
		}
		return result;
	}

	/**
	 * Unlike deletePortalPortletByTab, this keeps the portlet rows and runs the DAO's tab-based
	 * update on them instead.
	 */
	public String updatePortalPortletByTab(String bqdm) {
		String result = "";
		try {
			portalPortletDAO.updateByBqdm(bqdm);
			result = "success";
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result = "error";
		}
		return result;
	}

	/**
	 * Removes one portlet by the pair fydm and pddm rather than by tab.
	 */
	public String deletePortlet(String fydm, String pddm) {
		String result = "";
		try {
			portalPortletDAO.deleteByPddm(fydm, pddm);
			result = "success";
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result = "error";
		}
		return result;
	}
	
	public String insertPortlet(PortalPortlet pt) {
		String result = "";
		try {
			portalPortletDAO.save(pt);
			result = "success";
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result = "error";
		}
		return result;
	}

	//update protlet，如果是修改了门户标签，需要修改displays。
	public String updatePortlet(PortalPortlet pt) {
		// bqdm must be read before copyProperties, because the copy overwrites oldpt with pt's
		// values, including its bqdm. The trimmed new code is then compared with the old one, and
		// display rows move to the new tab only when the two differ. If findById finds nothing,
		// the NullPointerException lands in the catch and the result is "error".
		String result = "";
		try {
			PortalPortlet oldpt = (PortalPortlet)portalPortletDAO.findById(pt.getId());
			String bqdm = oldpt.getBqdm();
			// BeanUtils.copyProperties takes the destination first, so pt's readable properties
			// are written onto the persistent oldpt, which is then the object updated.
			BeanUtils.copyProperties(oldpt, pt);
			portalPortletDAO.update(oldpt);
			if(!StringUtils.trim(oldpt.getBqdm()).equals(bqdm)){
				portalDisplayDAO.updateDisplays(pt.getId().getFydm(), pt.getId().getPddm(), pt.getBqdm());
			}
			result = "success";
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result = "error";
		}
		return result;
	}

	/**
	 * Performs the same save as insertPortalTab and reports in the same way.
	 */
	public String insertPortal(PortalTab tab) {
		String result = "";
		try {
			portalTabDAO.save(tab);
			result = "success";
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result = "error";
		}
		return result;
	}

	public String updatePortalTab(PortalTab tab) {
		String result = "";
		try {
			portalTabDAO.update(tab);
			result = "success";
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result = "error";
		}
		return result;
	}

	/**
	 * On a DAO failure this returns "00" in place of the DAO's value, so callers always get a
	 * string to build the next code from.
	 */
	public String getMaxPortletPddm(String fydm) {
		String maxxh = "";
		try {
			maxxh = portalPortletDAO.getMaxXh(fydm);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			maxxh = "00";
		}
		return maxxh;
	}

	/**
	 * Same fallback as getMaxPortletPddm, but for tab codes: "00" when the DAO call throws.
	 */
	public String getMaxTabBqdm(String fydm) {
		String maxxh = "";
		try {
			maxxh = portalTabDAO.getMaxXh(fydm);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			maxxh = "00";
		}
		return maxxh;
	}
	
	/**
	 * hql查询PortalTab
	 */
	public List<PortalTab> findTabByHql(String queryString, Object[] args) {
		log.debug(new StringBuilder("finding  PortalTab instances by hql= ")
				.append(queryString).toString());
		// Unlike the write wrappers, a RuntimeException here is logged and then rethrown, so the
		// caller sees the failure.
		try {
			return portalTabDAO.findByHql(queryString, args);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	public String savePddmQx(String fydm, String leix, String pddms,
			String dxdm, String yydm) {
		 // Sets the yydm condition on portalAutDAO before the save and grant calls that follow, so
		 // they run after it is in place.
		 portalAutDAO.initYydmCond(yydm);
		 String flag="error";
		// String.split drops trailing empty strings. "a,b" gives two codes and "" gives one empty
		// code, but "," gives an empty array, which skips every save and returns "error". A null
		// pddms throws here, outside any catch.
		String[] pddm = pddms.split("\\,");
		if (pddm.length > 0) {
			// Only "js" and "yh" save anything. Any other leix leaves flag at "error", so the
			// grant step below is skipped.
			if ("js".equals(leix)) {
				//保存角色权限
				 flag=(String)portalAutDAO.setPddmForJs(pddm,dxdm,fydm,yydm);
				 leix="role";  //js按role处理
			} else if ("yh".equals(leix)) {
				//保存用户权限
				flag=(String)portalAutDAO.setPddmForYh(pddm,dxdm,fydm,yydm);
				leix="user";//yh按user处理
			}
			//请求授权，处理权限
			 if("success".equals(flag)){
				 if(!leix.equals("role"))
				  	flag=portalAutDAO.doAut(fydm,leix,dxdm,yydm);
				 else
					flag=portalAutDAO.doRoleAut(fydm,"prle",dxdm,yydm);
			 }
		}
		return flag;
	}

	public String saveFySqPddm(String pddms, String fydm) {
		String flag="error";
		// Splits in the same way as savePddmQx: "," yields no codes and leaves flag at "error".
		String[] pddm = pddms.split("\\,");
		if (pddm.length > 0) {
			flag=(String)portalTuXtqxDAO.setFyPdQx(pddm,fydm);
		}
		return flag;
	}

	/**
	 * Returns a JSON object holding one array of code strings. For a list [A, B], the buffer
	 * becomes ,"A","B", substring(1) drops the leading comma, and the result is
	 * {"pddm":["A","B"]}. An unknown leix, a null list or an empty list all give {"pddm":[]}.
	 */
	public String getPddmQx(String leix, String dxdm, String fydm) {
		String jsonStr = "{\"pddm\":}";
		String ppStr = "";
		StringBuffer sb = new StringBuffer();
		List<Object> list = null;
		if ("js".equals(leix)) {
			list = portalAutDAO.getPddmByJs(dxdm,fydm);
		} else if ("yh".equals(leix)) {
			list = portalAutDAO.getPddmByYh(dxdm);
		}
		if (list!=null&&list.size() > 0) {
			for (Object obj:list) {
				sb.append(",\"").append(obj.toString()).append("\"");
			}	
		}
		ppStr = sb.toString();
		if (!"".equals(ppStr)) {
			ppStr = ppStr.substring(1);
		}
		jsonStr = new StringBuilder("{\"pddm\":[").append(ppStr).append("]}").toString();
		return jsonStr;
	}

	public String getFySqPddm(String fydm) {
		String jsonStr = "{\"pddm\":}";
		String ppStr = "";
		StringBuffer sb = new StringBuffer();
		// This path has no null check, unlike getPddmQx, so the DAO must return a list, even an
		// empty one.
		List<Object> list = portalAutDAO.getFySqPddm(fydm);
		for (Object obj:list) {
			sb.append(",\"").append(obj.toString()).append("\"");
		}	
		ppStr = sb.toString();
		if (!"".equals(ppStr)) {
			ppStr = ppStr.substring(1);
		}
		jsonStr = new StringBuilder("{\"pddm\":[").append(ppStr).append("]}").toString();
		return jsonStr;
	}

	public List<Object[]> getFySqBqPd(String fydm, String yydm) {
		return portalAutDAO.getFySqBqPd(fydm, yydm);
	}

	/**
	 * Each row must be [fydm, fymc, Integer count, level part 1, level part 2]. The two level
	 * parts map to one level: (1,1) to 1, (3,3) to 2, (5,0) to 3 and (0,0) to 4. For example, a
	 * row ["C1","X",2,"3","3"] yields <item text="X" child="1" id="C1,2" > with fyjb and cnt as
	 * userdata.
	 */
	public String createDhtmlStrForFy(List<Object[]> list) {
		String dhtmlStr = "";
		String fydm = "";
		String fymc = "";
		String cnt = "";
		String fyjb = "";
		String fyjb1 = "";
		String fyjb2 = "";
		String child = "";
		int ii = 0;
		for (Object[] obj : list) {
			ii = 0;
			fydm = UtilComm.trim((String) obj[ii++]);
			fymc = UtilComm.trim((String) obj[ii++]);
			cnt = String.valueOf(((Integer)obj[ii++]));
			fyjb1 = UtilComm.trim((String)obj[ii++]);
			fyjb2 = UtilComm.trim((String)obj[ii++]);
			// fyjb is declared outside the loop and none of these four tests clears it. A row
			// matching no pair therefore keeps the previous row's level, or "" for the first row.
			if("1".equals(fyjb1)&&"1".equals(fyjb2))fyjb="1";
			if("3".equals(fyjb1)&&"3".equals(fyjb2))fyjb="2";
			if("5".equals(fyjb1)&&"0".equals(fyjb2))fyjb="3";
			if("0".equals(fyjb1)&&"0".equals(fyjb2))fyjb="4";
			// child is "1" whenever the count is anything but "0", which tells the tree that the
			// node can be expanded.
			if (!"0".equals(cnt)) {
				child = "1";
			} else {
				child = "0";
			}
			dhtmlStr += "<item text=\"" + escapeXml(fymc)
					+ "\"  child=\"" + child + "\" id=\"" + fydm + "," + fyjb
					+ "\" >";
			dhtmlStr += "<userdata name=\"fyjb\">" + fyjb + "</userdata>";
			dhtmlStr += "<userdata name=\"cnt\">" + cnt + "</userdata>";
			dhtmlStr += "</item>";
		}
		return dhtmlStr;
	}

	public String createDhtmlTreeForFy(String fyjb, String fydm) {
		String dhtmlStr = "";
		List<Object[]> list = null;
		// Both arguments non-empty means one explicit level query. A null argument also passes
		// these tests, because "".equals(null) is false.
		if(!"".equals(fyjb)&&!"".equals(fydm)){
			list = portalAutDAO.getFyAll(fyjb, fydm);
			dhtmlStr = createDhtmlStrForFy(list);
		}else{
			// 依次取1至4级，取到的第一个非空级别生成树
			list = portalAutDAO.getFyAll("1", null);
			// With no level given, levels 1 to 4 are tried in order with a null fydm, and the
			// first level that returns rows builds the tree. If all four are empty, the result is
			// "".
			int len = list.size();
			if (len > 0) {
				dhtmlStr = createDhtmlStrForFy(list);
			} else {
				list = portalAutDAO.getFyAll("2", null);
				len = list.size();
				if (len > 0) {
					dhtmlStr = createDhtmlStrForFy(list);
				} else {
					list = portalAutDAO.getFyAll("3", null);
					len = list.size();
					if (len > 0) {
						dhtmlStr = createDhtmlStrForFy(list);
					} else {
						list = portalAutDAO.getFyAll("4", null);
						len = list.size();
						if (len > 0) {
							dhtmlStr = createDhtmlStrForFy(list);
						} else {
							dhtmlStr = "";
						}
					}
				}
			}
		}
		return dhtmlStr;
	}

	/**
	 * Emits one leaf item per user. The id is yhdm, then ",yh,", then jsdm and a trailing space
	 * before the closing quote, so a client that splits the id gets the role code with that space.
	 */
	public String createDhtmlTreeForYhByJs(String jsdm, String fydm) {
		StringBuffer sb = new StringBuffer();
		List<Object[]> list = null;
		list = portalAutDAO.getYhByJs(jsdm, fydm);
	for (Object[] obj :list) {
			String yhdm = obj[0].toString();
			String yhxm = obj[1].toString();
			sb.append("<item text=\"").append(escapeXml(yhxm)).append("\"    id=\"")
					.append(yhdm).append(",yh,").append(jsdm).append(" \" />");
	}
		return sb.toString();
	}

	/**
	 * The fixed "COMM" entry stands for common roles. t_app1 can be null when findById finds no
	 * app, and the null check in the loop skips such entries as well as any that
	 * deleteAppHasNoRole sets to null.
	 */
	public String createDhtmlTreeForYy(String yydm) {
		StringBuffer sb = new StringBuffer();
		TAppDAO dao = (TAppDAO)WebAppContext.getBeanEx("TAppDao");
		List<TApp> yydmList = new ArrayList<TApp>();//包括两个对象，一个是对于通用角色，固定为'COMM'；一个是对于其他应用，取应用的id。目的就是去掉没有角色的应用。
		TApp t_app = new TApp();
		t_app.setAppid("COMM");
		t_app.setAppjc("通用角色");
		t_app.setAppmc("");
		t_app.setUrl("");
		TApp t_app1 = dao.findById(yydm);
		yydmList.add(t_app);
		yydmList.add(t_app1);
		CommonService commonservice = (CommonService)WebAppContext.getBeanEx("FrameCommonService");
		commonservice.deleteAppHasNoRole(yydmList);//去掉列表中没有角色的应用的对象
		for(TApp tapp: yydmList ){//根据去掉没有角色的应用后的列表，生成树
			if(tapp!=null){
				String appid = tapp.getAppid();
				String appjc = tapp.getAppjc();
				// Every application node is marked expandable and gets an id ending in ",yy", so
				// the client can tell it apart from role and user nodes.
				String child = "1";
				
				sb.append("<item text=\"").append(escapeXml(appjc)).append("\"  child=\"")
				.append(child).append("\" id=\"").append(appid).append(",yy")
				.append("\" />");
			}
		}
		return sb.toString();
	}
	/**
	 * Rows must be [jsdm, jsmc, count]. Only a count whose text is exactly "0" makes a leaf, and
	 * ids end in ",js".
	 */
	public String createDhtmlTreeForJs(String dxdm, String fydm) {
		StringBuffer sb = new StringBuffer();
		String child = "";
		List<Object[]> list = null;
		list = portalAutDAO.getAllJs(dxdm, fydm);
		for (Object[] obj: list) {
			String jsdm = obj[0].toString();
			String jsmc = obj[1].toString();
			String cnt = obj[2].toString();
			if ("0".equals(cnt)) {
				child = "0";
			} else {
				child = "1";
			}
			sb.append("<item text=\"").append(escapeXml(jsmc)).append("\"  child=\"")
					.append(child).append("\" id=\"").append(jsdm).append(",js")
					.append("\" />");
		}
		return sb.toString();
	}

	/**
	 * Runs the same getAllJs query as createDhtmlTreeForJs, but appends the application code
	 * instead of ",js" to each id. The client can then read which application a role belongs to
	 * from the node id.
	 */
	public String createDhtmlTreeForJsByYydm(String yydm, String fydm) {
		StringBuffer sb = new StringBuffer();
		String child = "";
		List<Object[]> list = null;
		list = portalAutDAO.getAllJs(yydm, fydm);
		for (Object[] obj:list) {
			String jsdm = obj[0].toString();
			String jsmc = obj[1].toString();
			String cnt = obj[2].toString();
			if ("0".equals(cnt)) {
				child = "0";
			} else {
				child = "1";
			}
			sb.append("<item text=\"").append(escapeXml(jsmc)).append("\"  child=\"")
					.append(child).append("\" id=\"").append(jsdm).append(",")
					.append(yydm).append("\" />");
		}
		return sb.toString();
	}
	
	/**
	 * Builds a JavaScript array of tab configs, one per tab row [bqdm, bqmc]. Each config is an
	 * iframe on portal.jsp carrying bqid, yydm and uid=jsdm, with handleActivate as its activate
	 * listener. Each object ends with a comma, the last comma is cut off and the whole is wrapped
	 * in brackets. No tabs gives "[]".
	 */
	public String createExtTabForJs(String fydm, String jsdm, String yydm) {
		String jsonStr = "";
		StringBuffer sb = new StringBuffer();
		List<Object[]> listtb = portalDisplayDAO.getTabForJs(fydm, jsdm, yydm);
		for (Object[] obj : listtb) {
			String bqdm = UtilComm.trim((String)obj[0]);
			String bqmc = UtilComm.trim((String)obj[1]);
			sb.append("{id:'").append(bqdm).append("', title:'").append(escapeJs(escapeXml(bqmc)))
					.append("',");
			sb.append("listeners: {activate: handleActivate},");
			sb.append("html:'<iframe src=portal.jsp?bqid=").append(bqdm)
					.append("&yydm=").append(yydm);
			sb.append("&uid=").append(jsdm);
			// The src attribute is unquoted, so the space before frameborder is what ends the URL
			// inside the iframe tag.
			sb.append(" frameborder=0 scrolling=no height=100% width=100%>")
					.append("</iframe>'},");
		}
		jsonStr = sb.toString();
		if (!"".equals(jsonStr)) {
			jsonStr = "[" + jsonStr.substring(0, jsonStr.length() - 1) + "]";
		} else {
			jsonStr = "[]";
		}
		return jsonStr;
	}

	/**
	 * Prepares the user's tabs and displays, then returns the same tab-array format as
	 * createExtTabForJs. qsjs and the stored pqsjs are read before initYydmCond is called on
	 * either DAO, and doSetTab and doSetDisplayByTab run only after it. getQsjs must return a
	 * non-null string, since qsjs.equals is called on it.
	 */
	public String createExtTabForYh(String fydm, String yhdm, String yydm) throws UnsupportedEncodingException {
		String jsonStr = "";
		StringBuffer sb = new StringBuffer();
		String qsjs = portalAutDAO.getQsjs(yhdm);
		String pqsjs = portalDisplayDAO.getUserQsjs(yhdm);	
		portalAutDAO.initYydmCond(yydm);
		portalDisplayDAO.initYydmCond(yydm);
		portalAutDAO.doSetTab(fydm, yhdm);
		portalAutDAO.doSetDisplayByTab(fydm, yhdm);		
		//处理用户布局和预置展示表等
		if(!qsjs.equals("")&&(!portalDisplayDAO.getUserChanged(yhdm)||!pqsjs.equals(qsjs))){
			portalAutDAO.doRoletoUser("user", qsjs, yhdm, fydm);
			portalAutDAO.doSetRoleTab(fydm, yhdm);
			portalAutDAO.deletePortalTab("user", yhdm, fydm);// 删除用户不显示的tab
			portalAutDAO.deletePortalTab("prle", yhdm, fydm);
			portalDisplayDAO.doSaveUserChanged(yhdm, "0");
			portalDisplayDAO.doSaveUserQsjs(yhdm, qsjs);
		}else{
			portalAutDAO.removeRolePortlet(yhdm,fydm);
			portalAutDAO.deletePortalTab("user", yhdm, fydm);
			portalDisplayDAO.updateUserLayout(fydm, yhdm);//处理展示表中的列布局与tab刚好对应的问题
		}		
		List<Object[]> listtb = portalAutDAO.getTabForYh(fydm, yhdm);
		for (Object[] obj : listtb) {
			String bqdm = UtilComm.trim((String)obj[0]);
			String bqmc = UtilComm.trim((String)obj[1]);
			String bqlx = UtilComm.trim((String)obj[2]);
			sb.append("{id:'").append(bqdm).append("', title:'").append(escapeJs(escapeXml(bqmc)))
				.append("',");
			sb.append("listeners: {activate: handleActivate},");
			// bqlx chooses the page: empty or "0" loads portal.jsp, and "1" loads tabtree.jsp
			// keyed by bqdm.
			if("".equals(bqlx)||"0".equals(bqlx)){
				sb.append("html:'<iframe id=portal").append(bqdm).append(" src=portal.jsp?bqid=").append(bqdm);
				// yhdm is URL-encoded twice with UTF-8. For example, "a b" becomes "a+b" and then
				// "a%2Bb", so the page must decode twice to get the code back.
				sb.append("&uid=").append(URLEncoder.encode(URLEncoder.encode(yhdm, "utf-8"),"utf-8") ); 	
			} else if("1".equals(bqlx)) {// 自定义门户，取树形的门户树 
				sb.append("html:'<iframe id=portal").append(bqdm).append(" src=tabtree.jsp?bqdm=").append(bqdm);
				sb.append("&uid=").append(URLEncoder.encode(URLEncoder.encode(yhdm, "utf-8"),"utf-8")); 	
			}
			sb.append(" frameborder=0 scrolling=no height=100% width=100%>")
			.append("</iframe>'},");
		}
		jsonStr = sb.toString();
		if (!"".equals(jsonStr)) {
			jsonStr = "[" + jsonStr.substring(0, jsonStr.length() - 1) + "]";
		} else {
			jsonStr = "[]";
		}
		return jsonStr;
	}
	
	/**
	 * Deletes the role's "prle" tabs first and then updates the role layouts in the display table
	 * through updateUserLayoutJs.
	 */
	public void deletePortalTabForJs(String dxdm,String fydm){
		portalAutDAO.deletePortalTab("prle", dxdm, fydm);
		portalDisplayDAO.updateUserLayoutJs(fydm, dxdm);
	}
	
	/**
	 * Sets the condition only on portalDisplayDAO; portalAutDAO keeps whatever condition it had.
	 */
	public void initYydmCond(String yydm){	
		portalDisplayDAO.initYydmCond(yydm);		
	}
	
	public boolean hasTab(String jdsm,String fydm){
		boolean hastab = false;
		// Counts display tabs of type "prle" for the given code; any count above zero means the
		// role has tabs.
		int tabCnt = portalDisplayDAO.getDisplayTabCount("prle", jdsm, fydm);
		if(tabCnt > 0)hastab = true;
		return hastab;
	}
	
	/**
	 * Rows are [pddm, unused, pdbt, pddz, yydm], and ii=ii+1 skips the second column. Each row
	 * becomes {id:'pddm',text:'title',url:'address'}. With no rows, the result is "" rather than
	 * "[]", unlike the tab builders.
	 */
	public String createExtShowCombo(String fydm, String leix, String dxdm,
			String bqdm,String path) {
		String jsonStr = "";
		StringBuffer sb = new StringBuffer();
		List<Object[]> listpt = portalDisplayDAO.getShowCombo(fydm, leix, bqdm,
				dxdm);
		int ii = 0;
		HttpSession session = WebAppContext.getCurrentSession();
		String syfs = (String) session.getAttribute("syfs");
		for (Object[] obj : listpt) {
			ii = 0;
			String pddm = UtilComm.trim((String)obj[ii++]);
			ii=ii+1;
			String pdbt = UtilComm.trim((String)obj[ii++]);
			String pddz = UtilComm.trim((String)obj[ii++]);
			String yydm = UtilComm.trim((String)obj[ii++]);
			String url = "";
			if (pddz.startsWith("http:")) {// 外部应用
				int index = pddz.indexOf("?");
				if (index > -1) {
					pddz += "&yhdm=" + dxdm;
				}
				else {
					pddz += "?yhdm=" + dxdm;
				}
			} else {// 内部应用
				// Reached only for internal addresses, so the session must then hold "syfs". With
				// "1" and an application other than "COMM", the address is joined to that
				// application's URL from getTAppUrl; in every other case it is joined to path.
				// Each part goes through removeslash and is joined with a single "/".
				if(syfs.equals("1")){
					if(!yydm.equals("COMM")){
						url = WebAppContext.getTAppUrl(yydm);
						pddz = UtilComm.removeslash(url.trim())+"/"+UtilComm.removeslash(pddz.trim());
					}else{
						pddz = UtilComm.removeslash(path)+ "/"+ UtilComm.removeslash(pddz.trim());	
					}
				}else{
					pddz = UtilComm.removeslash(path)+ "/"+ UtilComm.removeslash(pddz.trim());	
				}
			}
			sb.append("{id : '").append(pddm).append("',");
			sb.append("text : '").append(escapeJs(escapeXml(pdbt))).append("',").append("url : '")
					.append(pddz).append("'").append("},");
		}
		jsonStr = sb.toString();
		if (jsonStr == null || jsonStr.length() < 1) {

		} else {
			jsonStr = "[" + jsonStr.substring(0, jsonStr.length() - 1) + "]";
		}
		return jsonStr;
	}

	/**
	 * Returns three strings: the nested column array, the bjdm of the last column row, and that
	 * row's column count. The count is the number of ":"-separated parts of bjsm, so "a:b:c" gives
	 * 3 columns, each filled from getLayoutByColumn with m counting from 1.
	 */
	public String[] createExtLayout(String fydm, String leix, String jsdm,
			String bqdm) {
		String[] jsonStr = new String[3];
		List<Object[]> listcol = portalDisplayDAO.getColumn(leix, bqdm, jsdm,
				fydm);
		String layoutInner = "";
		String layout = "";
		StringBuffer sb = new StringBuffer();
		String bjdm = "";
		String bjsm = "";
		int colCnt = 0;
		for (Object[] obj : listcol) {
			bjdm = UtilComm.trim((String)obj[1]);
			bjsm = UtilComm.trim((String)obj[0]);
			colCnt = bjsm.split(":").length;
			for (int m = 1; m <= colCnt; m++) {
				layoutInner = "";
				List<Object> listpt = portalDisplayDAO.getLayoutByColumn(fydm,
						leix, bqdm, jsdm, m);
				for (Object objpt : listpt) {
					String pddm = UtilComm.trim((String) objpt);
					if (pddm != null && !"".equals(pddm)) { 
						// Entries look like {id:'T@portal01'}; this id format is shared with
						// createExtState and createExtHeight so panels match their state and
						// heights.
						layoutInner += "{id:'" + bqdm + "@portal" + pddm + "'},";
					} else {
						layoutInner = "";
					}

				}
				// 去掉最后面的','(逗号)
				if (layoutInner.length() > 1) {
					// A column with entries becomes [..] without its last comma, and an empty
					// column becomes []. For tab T with portlets 01 and 02 in column 1 and nothing
					// in column 2, the result is [[{id:'T@portal01'},{id:'T@portal02'}],[]].
					sb.append("[").append(
							layoutInner.substring(0, layoutInner.length() - 1))
							.append("],");
				} else {
					sb.append("[").append(layoutInner).append("],");
				}
			}
		}
		layout = sb.toString();
		// With no column rows, the layout stays "", bjdm stays "" and the count is "0".
		if (layout != null && !"".equals(layout)) {
			layout = "[" + layout.substring(0, layout.length() - 1) + "]";
		}
		jsonStr[0] = layout;
		jsonStr[1] = bjdm;
		jsonStr[2] = Integer.toString(colCnt);
		return jsonStr;
	}

	public String createExtState(String fydm, String leix, String jsdm,
			String bqdm,String path) {
		String jsonStr = "";
		// Rows must be [pddm, icon, title, Integer height, yydm]. Each becomes
		// {id:'bqdm@portalpddm',text:'icon title',height:'h'}, with ids matching those of
		// createExtLayout.
		List<Object[]> liststate = portalDisplayDAO.getState(fydm,leix,bqdm,jsdm);
		int ii = 0;
		String state = "";
		HttpSession session = WebAppContext.getCurrentSession();
		String syfs = (String) session.getAttribute("syfs");
		String url = "";
		for (Object[] obj : liststate) {
			ii = 0;
			String pddm = UtilComm.trim((String) obj[ii++]);
			String pdtb = UtilComm.trim((String) obj[ii++]);
			String pdbt = UtilComm.trim((String) obj[ii++]);
			String pdgd = Integer.toString((Integer) obj[ii++]);
			String yydm = UtilComm.trim((String) obj[ii++]);
			if (pdtb != null && !"".equals(pdtb)) {
				if(syfs.equals("1")){
					if(!yydm.equals("COMM")){
						url = WebAppContext.getTAppUrl(yydm);
						pdtb = "<img src=\"" + UtilComm.removeslash(url.trim())+ "/"
								+ UtilComm.removeslash(pdtb.trim()) + "\">";	
					}else{
						pdtb = "<img src=\"" +UtilComm.removeslash(path)+ "/"
							+ UtilComm.removeslash(pdtb.trim()) + "\">";	
					}
				}else if(syfs.equals("0")){
					pdtb = "<img src=\"" + UtilComm.removeslash(path)+ "/"
					+ UtilComm.removeslash(pdtb.trim()) + "\">";	
				}
			}else {
				pdtb = "";
			}
			// The icon written into each entry's text is this a.gif image under path.
			pdtb = "<img src=\"" + UtilComm.removeslash(path)+"/frame/images/a.gif\" />";
			if (pddm != null && !"".equals(pddm)) {
				state += "{id:\'" + bqdm + "@portal" + pddm + "\',"
						+ "text:'" + pdtb + " " + escapeJs(escapeXml(pdbt)) + "'," + "height:'" + pdgd
						+ "'" + "},";
			} else {
				state = "";
			}

		}
		// 去掉最后面的','(逗号)
		if (state.length() >= 1) {
			state = "[" + state.substring(0, state.length() - 1) + "]";
		} else {
			state = "[]";
		}
		jsonStr = state;
		return jsonStr;
	}

	/**
	 * Returns two ";"-joined strings that line up by position: panel keys and their heights. For
	 * tab T with rows (01,200) and (02,150), the first is
	 * T@portal-state-h-T@portal01=;T@portal-state-h-T@portal02= and the second is 200;150. No rows
	 * gives two empty strings.
	 */
	public String[] createExtHeight(String leix, String jsdm, String bqdm, String fydm) {
		String[] jsonStr = new String[2];
		String foreHeight = "";
		String pHeight = "";
		StringBuffer sb = new StringBuffer(), sb1 = new StringBuffer();
		List<Object[]> listheight = portalDisplayDAO.getHeight(leix, bqdm, jsdm, fydm);
	 	for (Object[] obj : listheight) {
	 			String pddm = UtilComm.trim((String)obj[0]);
				String pdgd = Integer.toString((Integer) obj[1]);
				// 面板的高度
				sb.append(bqdm).append("@portal").append("-state-h-").append(bqdm).append("@portal").append(pddm).append("=;");
				sb1.append(pdgd).append(";");
			}
		foreHeight = sb.toString();
		pHeight = sb1.toString();
		if (foreHeight.length() > 1 && pHeight.length() > 1) {
			// 去掉结尾的';'(分号)
			foreHeight = foreHeight.substring(0, foreHeight.length() - 1);
			pHeight = pHeight.substring(0, pHeight.length() - 1);
		}
		jsonStr[0] = foreHeight;
		jsonStr[1] = pHeight;
		return jsonStr;

	}

	public void savePortal(String name, String value, String leix,
			String dxdm, String fydm) {
		// bqdm is the part of name before the first "=" and then before "@portal".
		String bqdm = name.split("=")[0].split("@portal")[0];

		// The last five characters of name pick which setting is saved. For a name such as
		// "T@portal-columnNum", bqdm is "T" and the suffix "mnNum" selects saveColumn. A name
		// shorter than five characters throws StringIndexOutOfBoundsException.
		String jg = name.substring(name.length() - 5, name.length());

		if (jg.equals("ayout")) {
			portalDisplayDAO.saveLayout(name, value, leix, dxdm, fydm);
		} else if (jg.equals("losei")) {
			portalDisplayDAO.saveCheckboxClose(name, value, leix, dxdm, fydm);
		} else if (jg.equals("openi")) {
			portalDisplayDAO.saveCheckboxOpen(name, value, leix, dxdm, fydm);
		} else if (jg.equals("loses")) {
			portalDisplayDAO.saveSelfclose(name, value, leix, dxdm, fydm);
		} else if (jg.equals("mnNum")) {
			// A change in column count is followed by doLayout, run under "prle" for roles and
			// "user" for users, so the portlets are arranged again for the new columns.
			portalDisplayDAO.saveColumn(name, value, leix, dxdm, bqdm, fydm);
			// 调用doLayout方法
			if ("role".equals(leix)) {
				doLayout("prle", dxdm, bqdm);
			} else if ("user".equals(leix)) {
				doLayout("user", dxdm, bqdm);
			}
		} else if (jg.equals("apsed")) {
		} else if (jg.equals("eight")) {
			portalDisplayDAO.saveHeight(name, value, leix, dxdm, fydm);
		}
		// Any saved change by a user raises the changed flag, which createExtTabForYh reads to
		// keep the user's layout instead of reapplying role settings.
		if(leix.equals("user")){
			if(!portalDisplayDAO.getUserChanged(dxdm)){	//用户布局未改变
				portalDisplayDAO.doSaveUserChanged(dxdm, "1");
			}
		}else if(leix.equals("role")){			
		}
	}
	
	public void doLayout(String leix,String dxdm,String bqdm){
		portalAutDAO.doLayout(leix, dxdm, bqdm);
	}
	
	public void saveFirstLoginState(String dxdm){	
		portalAutDAO.saveFirstLogined(dxdm);	
	}
	
	/*
	 * 首次登录之后，在对用户布局进行处理之前
	 * 初始化用户布局是否改变
	 */
	public void saveInitState(String dxdm){	
		String qsjs = portalAutDAO.getQsjs(dxdm);
		// The flag is always reset to "0". qsjs is stored only when non-empty, and getQsjs must
		// not return null.
		portalDisplayDAO.doSaveUserChanged(dxdm, "0");
		if(!qsjs.equals(""))portalDisplayDAO.doSaveUserQsjs(dxdm, qsjs);//make an initialize			
	}
	
	public String getBmTreeForDhtml(String fydm) {
		List<TDepart> list = null;
		StringBuffer sb = new StringBuffer();
		// The DAO is fetched by bean name on each call instead of being injected.
		TDepartDAO dao = (TDepartDAO)WebAppContext.getBeanEx("TDepartDAO");
		list = dao.findBySingleFy(fydm, "", true);
		for( TDepart depart:list) {
				String bmdm = depart.getBmdm();
				String bmmc = depart.getBmmc();
				// Attributes here are single-quoted; escapeXml also turns ' into &#39;, so names
				// containing an apostrophe still stay inside the attribute. Each department node
				// is marked expandable and gets the id prefix bm_.
				sb.append("<item ").append("id='bm_").append(bmdm).append("' ")
						.append("text='").append(escapeXml(bmmc)).append("' ")
						.append("child=\"1\" />");
		}
		return sb.toString();
	}

	public String getYhTreeForDhtml(String bmdm) {
		List<TUser> list = null;
		StringBuffer sb = new StringBuffer();
		TUserDAO dao = (TUserDAO)WebAppContext.getBeanEx("TUserDAO");
		// Selects users of the department whose sfjy is not '1', with a null sfjy counting as '0',
		// ordered by pxh and then yhdm. They are emitted as leaves with the id prefix yh_.
		list = dao.findByHql("from TUser where yhbm = ? and isnull(sfjy,'0') <> '1' order by pxh,yhdm ",new Object[] { bmdm });
		for(TUser user: list) {
				String yhdm = user.getYhdm();
				String yhxm = user.getYhxm();
				sb.append("<item ").append("id='yh_").append(yhdm).append("' ")
						.append("text='").append(escapeXml(yhxm)).append("' ")
						.append("child=\"0\" />");
		}
		return sb.toString();
	}

	/**
	 * Grant and function DAOs, used only by the shortcut and function-tree methods below.
	 */
	private PortalGrantDAO portalGrantDAO;
	private PortalFunctionDAO portalFunctionDAO;
	
	public PortalGrantDAO getPortalGrantDAO() {
		return portalGrantDAO;
	}

	public void setPortalGrantDAO(PortalGrantDAO portalGrantDAO) {
		this.portalGrantDAO = portalGrantDAO;
	}

	public PortalFunctionDAO getPortalFunctionDAO() {
		return portalFunctionDAO;
	}

	public void setPortalFunctionDAO(PortalFunctionDAO portalFunctionDAO) {
		this.portalFunctionDAO = portalFunctionDAO;
	}

	//删除修改用户功能在界面中显示，yhdm
	public void deleteFuncInView(String yhdm,String yydm,String gndm) {
		// The grant for this user, application and function must already exist; a null from
		// getUserGrant throws before any update.
		PortalGrant grant = portalGrantDAO.getUserGrant(yydm, gndm, yhdm);
		grant.setKjjf("0");
		portalGrantDAO.updateGrant(grant);
	}
	
	//设置用户功能在界面中显示
	public void insertFuncInView(String yhdm,String yydm,String gndm){
		PortalGrant grant = portalGrantDAO.getUserGrant(yydm, gndm, yhdm);
		grant.setKjjf("1");
		portalGrantDAO.updateGrant(grant);
	}
	
	//还原用户在门户页面显示的功能菜单快捷方式的排序
	public void restoreFuncInView(String yhdm,String gndms){
		if(!StringUtils.isEmpty(gndms)){
			//去除最后一个逗号
			if(gndms.endsWith(","))gndms=gndms.substring(0,gndms.length()-1);
			String[]garr = gndms.split("\\,");
			int i=0;
			for(String str:garr){
				i++;
				if(!StringUtils.isEmpty(str)){
					String dd[]=str.split("\\_");
					String yydm=dd[0];
					String gndm=dd[1];
					PortalGrant grant=portalGrantDAO.getUserGrant(yydm, gndm, yhdm);
					grant.setKjph(i);//快捷排序
					portalGrantDAO.updateGrant(grant);
				}
			}
		}
		return;
	}
	
	//显示用户右边快捷功能
	public String funcView(String yhdm) {
		List<PortalFunction> list = portalFunctionDAO.getUserGrantFunctionInView(yhdm);
		JSONArray arr = new JSONArray();
		Map<String, TApp> appMap = portalFunctionDAO.getTAppMap();
		for(PortalFunction func:list){
			JSONObject json = new JSONObject();
			json.put("YYDM", func.getId().getYydm());
			json.put("GNDM", func.getId().getGndm());
			json.put("GNMC", func.getGnmc());
			json.put("URL", StringUtils.trim(appMap.get(func.getId().getYydm()).getUrl())+StringUtils.trim(func.getUrl()));
			json.put("GNTB", func.getGntb());
			arr.add(json);
		}
		return "{root:"+arr.toString()+"}"; 
	}
	
	//按应用分组显示用户的功能权限树
	public String funcTree(String yhdm) {
		List<PortalFunction> tree = portalFunctionDAO.buildUserTree(yhdm);
		// LinkedHashMap keeps applications in the order their first function appears. The get,
		// then create, then put steps append each function to its application's list.
		Map<String,List<PortalFunction>> appGroup = new LinkedHashMap<String,List<PortalFunction>>();
		for(PortalFunction func:tree){
			List<PortalFunction> list = appGroup.get(func.getId().getYydm());
			if(list == null)list = new ArrayList<PortalFunction>();
			list.add(func);
			appGroup.put(func.getId().getYydm(), list);
		}
		Set<Map.Entry<String,List<PortalFunction>>> ens = appGroup.entrySet();
		Map<String, TApp> appMap = portalFunctionDAO.getTAppMap();
		JSONArray arr = new JSONArray();
		int i = 0;
		for(Map.Entry<String,List<PortalFunction>> enity:ens){
			// Each application's nodes go into one flat top-level array, one group after another,
			// not under a parent node per application.
			arr.addAll(buildFuncTree(enity.getValue(),appMap.get(enity.getKey())));
			i++;
		}
		return arr.toString();
	}
	
	//递归生成功能树的JSON节点
	private JSONArray buildFuncTree(List<PortalFunction> tree,TApp app){
		JSONArray arr = new JSONArray();
		for(PortalFunction func:tree){
			JSONObject json = new JSONObject();
			json.put("id", new StringBuilder().append(func.getId().getYydm()).append("_").append(func.getId().getGndm()).toString());
			json.put("text",func.getGnmc());
			json.put("url",new StringBuilder().append(app.getUrl()).append(func.getUrl()).toString());
			json.put("gntb",func.getGntb());

			if(func.getChildNodes().size()>0){
				json.put("leaf", false);
				json.put("draggable", false);
				json.put("children", buildFuncTree(func.getChildNodes(),app));
			}else{
				json.put("leaf", true);
			}

				arr.add(json);
			
		}
		
		return arr;
	}
	
	/**
	 * Takes entries like "A_1|1,A_2|0," and trims them, drops the trailing comma, splits each
	 * entry on "|" into code and shortcut flag, and splits the code on "_". Unlike
	 * restoreFuncInView, i counts only non-empty entries, so "A_1|1,,A_2|0" gives orders 1 and 2.
	 */
	public void grantCmt(String yhdm,String gndm){
		gndm=StringUtils.trim(gndm);
		//去除最后一个逗号
		if(gndm.endsWith(","))gndm=gndm.substring(0,gndm.length()-1);
		String[]gts = gndm.split("\\,");
		List<PortalGrant> glist = new ArrayList<PortalGrant>();
		int i=0;
		for(String str:gts){
			if(!"".equals(str)){
				i++;
				PortalGrant grant = new PortalGrant();
				String[] arr = str.split("\\|");
				String[] yy = arr[0].split("\\_");
				grant.setId(new PortalGrantId(yy[0],yy[1],yhdm));
				grant.setKjjf(arr[1]);
				grant.setKjph(i);
				glist.add(grant);
			}
		}
		// Every grant of the user is deleted before the new list is saved, so the list fully
		// replaces the old grants.
		portalGrantDAO.executeDelSQL(yhdm);
		portalGrantDAO.updateGrantList(glist);
	}
	
	public String createGrantTableTree(String yhdm){
		List<PortalFunction> tree = portalFunctionDAO.buildAllTree();
		List<PortalGrant> grantList = portalGrantDAO.getGrantList(yhdm);
		// buildTree looks grants up by yydm directly followed by gndm, with no separator, so
		// convertMap has to key the map that way.
		Map<String,PortalGrant> grantMap = portalGrantDAO.convertMap(grantList);
		Map<String,List<PortalFunction>> appGroup = new LinkedHashMap<String,List<PortalFunction>>();
		for(PortalFunction func:tree){
			List<PortalFunction> list = appGroup.get(func.getId().getYydm());
			if(list == null)list = new ArrayList<PortalFunction>();
			list.add(func);
			appGroup.put(func.getId().getYydm(), list);
		}
		Set<Map.Entry<String,List<PortalFunction>>> ens = appGroup.entrySet();
		StringBuilder sb = new StringBuilder();
		for(Map.Entry<String,List<PortalFunction>> enity:ens){
			sb.append(buildTree(enity.getValue(),grantMap,1));
		}
		return sb.toString();
	}
	
	/**
	 * Emits rows in depth-first order, with each parent row followed by its subtree. Indent is
	 * level*20 px, so top nodes get 20px and their children 40px. The first checkbox is checked
	 * when a grant exists. The shortcut checkbox appears only on leaves that have both a url and
	 * an icon, and is checked when kjjf is "1".
	 */
	private String buildTree(List<PortalFunction> tree,Map<String,PortalGrant> grantMap,int level) {
		StringBuilder sb = new StringBuilder();
		for (PortalFunction func : tree) {
			PortalGrant grant = grantMap.get(new StringBuilder().append(func.getId().getYydm()).append(func.getId().getGndm()).toString());
			sb.append(new StringBuilder().append("<tr id='tr_").append(func.getId().getYydm()).append("_").append(func.getId().getGndm()).append("'>").toString());
			sb.append(new StringBuilder().append("<td align='left' style='padding-left:").append(level*20).append("px'>").toString());
			if(!func.getChildNodes().isEmpty()){
				sb.append(new StringBuilder().append("<img style='cursor:hand;' id='img_").append(func.getId().getYydm()).append("_").append(func.getId().getGndm()).append("' src='../../images/list_minus.gif'  ").append(" onclick='disposeTree(id);'/>").toString());
			}
			sb.append("<label>");
			sb.append(new StringBuilder().append("<input type='checkbox' id='").append(func.getId().getYydm()).append("_").append(func.getId().getGndm()).append("'").toString());
			if(grant!=null)sb.append(" checked ");
			sb.append(" onclick='sel(checked,id);'>");
			sb.append(escapeXml(func.getGnmc()));
			sb.append("</label>");
			sb.append("</td>");
			sb.append("<td align='center' >");
			if(func.getChildNodes().isEmpty()&&!StringUtils.isEmpty(func.getUrl())&&!StringUtils.isEmpty(func.getGntb())){
				sb.append(new StringBuilder().append("<input type='checkbox' id='kj_").append(func.getId().getYydm()).append("_").append(func.getId().getGndm()).append("'").toString());
				if(grant!=null&&"1".equals(grant.getKjjf()))sb.append(" checked ");
				sb.append(">");
			}
			sb.append("</td>");
			sb.append("</tr>\n");
			if(!func.getChildNodes().isEmpty()){
				sb.append(buildTree(func.getChildNodes(),grantMap,level + 1));
			}
		}
		return sb.toString();
	}

	/**
	 * Returns null for null. Otherwise it replaces the five characters that can break markup or a
	 * quoted attribute, so a<b&'c becomes a&lt;b&amp;&#39;c.
	 */
	private static String escapeXml(String s) {
		if (s == null) {
			return s;
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Returns null for null. Callers run escapeXml first, which already turns quotes and angle
	 * brackets into entities, so here it is mainly backslashes and line breaks that get escaped.
	 * For example, a backslash becomes two, and a newline becomes the two characters \n.
	 */
	private static String escapeJs(String s) {
		if (s == null) {
			return s;
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': out.append("\\\\"); break;
			case '\'': out.append("\\'"); break;
			case '"': out.append("\\\""); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '<': out.append("\\u003c"); break;
			case '>': out.append("\\u003e"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
