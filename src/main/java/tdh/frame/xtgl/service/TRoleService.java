/*
 * Wraps role persistence and clean-up behind one service. Most methods pass straight to the role
 * DAO; saveNewMenu and updateRolePK pair a load or delete with a write, getRoleTree turns a role
 * list into item markup, and deleteJSInfo clears the rows other tables keep for a role key. All
 * seven DAOs arrive through setters and none is checked, so each must be set before any method
 * that uses it runs. Removing a role completely takes two calls: deleteJSInfo leaves the role row
 * itself, and deleteJs or deleteTRole leaves the linked rows.
 */
package tdh.frame.xtgl.service;

import java.util.List;

import tdh.frame.common.UtilComm;
import tdh.frame.portal.dao.PortalAutDAO;
import tdh.frame.portal.dao.PortalDisplayDAO;
import tdh.frame.portal.dao.PortalRoleUncheckedDAO;
import tdh.frame.portal.dao.PortalUserTabLayoutDAO;
import tdh.frame.xtgl.TRole;
import tdh.frame.xtgl.dao.TRoleAuthDAO;
import tdh.frame.xtgl.dao.TRoleDAO;
import tdh.frame.xtgl.dao.TUserRoleDAO;

/**
 * 角色信息增删改查
 */
public class TRoleService {
	
	/**
	 * Serves every role lookup and write, while the other six DAOs serve only deleteJSInfo.
	 */
	private TRoleDAO troleDAO;
	private TRoleAuthDAO troleauthdao;
	private TUserRoleDAO tuserroledao;
	private PortalAutDAO portalautdao;
	private PortalDisplayDAO portaldisplaydao;
	private PortalUserTabLayoutDAO portalusertablayoutdao;
	private PortalRoleUncheckedDAO portalroleuncheckeddao;

	public TRoleDAO getTroleDAO() {
		return troleDAO;
	}

	public void setTroleDAO(TRoleDAO troleDAO) {
		this.troleDAO = troleDAO;
	}
	

	public TRoleAuthDAO getTroleauthdao() {
		return troleauthdao;
	}

	public void setTroleauthdao(TRoleAuthDAO troleauthdao) {
		this.troleauthdao = troleauthdao;
	}

	public TUserRoleDAO getTuserroledao() {
		return tuserroledao;
	}

	public void setTuserroledao(TUserRoleDAO tuserroledao) {
		this.tuserroledao = tuserroledao;
	}

	/**
	 * 保存ROLE，角色编码不能重复，保存前需进行判断
	 * 
	 * @param tRole
	 * @throws Exception
	 */
	public void saveTRole(TRole tRole) throws Exception {

		// No duplicate-code check happens here; it is left to the caller, for example through
		// roleIsExist.
		troleDAO.save(tRole);
	}

	public void updateTRole(TRole tRole) throws Exception {
		troleDAO.update(tRole);
	}

	public void deleteTRole(TRole tRole) throws Exception {
		troleDAO.delete(tRole);

	}

	/**
	 * 根据ID查找角色对象
	 * 
	 * @param id
	 * @return
	 */
	public TRole findTRoleById(String id) {
		return troleDAO.findById(id);
	}

	public List<TRole> finTRoleAll() {
		return troleDAO.findAll();
	}

	/**
	 * 根据医院代码字符串找到TRole对象
	 * 
	 * @param yydms
	 * @return
	 */
	public List<TRole> findTRoleByYydm(String yydms) {
		return troleDAO.findTRoleByYydm(yydms);
	}

	/**
	 * Changes a role's key by deleting the row found under the old id and then saving the new
	 * object; rows in other tables that still hold the old id are not touched here.
	 */
	public void updateRolePK(String id, TRole trole) {
		troleDAO.delete(troleDAO.findById(id));
		troleDAO.save(trole);
	}

	public void saveNewMenu(String jsdm, String kjmenu) {
		// Only kjmenu changes, and every other column is written back as loaded.
		TRole instance = troleDAO.findById(jsdm);
		instance.setKjmenu(kjmenu);
		troleDAO.update(instance);
	}

	/**
	 * 根据hsql查询条件查询所有的角色信息
	 * 
	 * @param hsql
	 */
	public List<TRole> findAll(String hsql) {
		return troleDAO.finaAll(hsql);
	}

	/**
	 * 角色信息treeview
	 */
	public String getRoleTree(List<TRole> list) {
		// Builds one self-closing item element per role, with id from getJsdm and text from getMc,
		// and only the first element gets select='1'; an empty list yields an empty string. For
		// roles A "Admin" and B "User" the result is <item id='A' text='Admin' select='1' /><item
		// id='B' text='User'  />.
		StringBuffer sb = new StringBuffer();
		int i = 1;
		for (TRole instance : list) {
			if (i == 1)
				sb.append("<item id='" + UtilComm.trim(instance.getJsdm())
						+ "'" + " text='" + UtilComm.trim(instance.getMc())
						+ "' select='1' />");
			else
				sb.append("<item id='" + UtilComm.trim(instance.getJsdm())
						+ "'" + " text='" + UtilComm.trim(instance.getMc())
						+ "' " + " />");
			i++;
		}
		return sb.toString();
	}
	/**
	 * 删除角色
	 * @param id 角色代码
	 * @throws Exception
	 */
	public void deleteJs(String id) throws Exception {
		// Unlike deleteTRole, this takes only the id and loads the entity itself before deleting
		// it.
		TRole trole = troleDAO.findById(id);
		troleDAO.delete(trole);
	}

	public String roleIsExist(String jsdm) {
		return troleDAO.roleIsExist(jsdm);
	}

	/**
	 * Deletes in a fixed order through six DAOs, each keyed by jsdm. An exception stops the later
	 * deletes, and none of the six removes the role row.
	 */
	public void deleteJSInfo(String jsdm) {
//		删除角色权限的相关联信息
		troleauthdao.deleteRoleAuth(jsdm);
//		删除用户角色相应的关联
		tuserroledao.deleteUserRole(jsdm);
//		删除门户授权信息
		portalautdao.deletePortalAut(jsdm);
//		删除自定义门户功能模块信息
		portaldisplaydao.deletePortalDisplay(jsdm);
//		删除自定义首页布局
		portalusertablayoutdao.deletePortalUserTabLayout(jsdm);
//		删除门户个人添加首页
		portalroleuncheckeddao.deletePortalRoleUnchecked(jsdm);
	}

	public PortalAutDAO getPortalautdao() {
		return portalautdao;
	}

	public void setPortalautdao(PortalAutDAO portalautdao) {
		this.portalautdao = portalautdao;
	}

	public PortalDisplayDAO getPortaldisplaydao() {
		return portaldisplaydao;
	}

	public void setPortaldisplaydao(PortalDisplayDAO portaldisplaydao) {
		this.portaldisplaydao = portaldisplaydao;
	}

	public PortalUserTabLayoutDAO getPortalusertablayoutdao() {
		return portalusertablayoutdao;
	}

	public void setPortalusertablayoutdao(
			PortalUserTabLayoutDAO portalusertablayoutdao) {
		this.portalusertablayoutdao = portalusertablayoutdao;
	}

	public PortalRoleUncheckedDAO getPortalroleuncheckeddao() {
		return portalroleuncheckeddao;
	}

	public void setPortalroleuncheckeddao(
			PortalRoleUncheckedDAO portalroleuncheckeddao) {
		this.portalroleuncheckeddao = portalroleuncheckeddao;
	}

}
