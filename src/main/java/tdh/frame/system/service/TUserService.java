/*
 * Service over TUserDAO for reading users by id, by FYDM and YHID, by staff number or by userid,
 * and for updating them. Single-user lookups through HQL return the first match or null.
 * updateTuser swallows exceptions and reports "success" or "error".
 */
package tdh.frame.system.service;

import java.util.List;

import tdh.frame.system.TUser;
import tdh.frame.system.dao.TUserDAO;

public class TUserService {
	private TUserDAO tUserDAO;
	
	public TUserDAO getTUserDAO(){
		return tUserDAO;
	}
	
	public void setTUserDAO(TUserDAO userDAO){
		this.tUserDAO = userDAO;
	}
	
	public TUser findTUserById(String id) {
		return tUserDAO.findById(id);
	}
	
	public TUser findTUserByFydmYhid(String fydm, String yhid) {
		return tUserDAO.findByFydmandYhid(fydm, yhid);
	}
	
	public List<TUser> findTUserAll() throws Exception
	{
		return tUserDAO.findAll();
	}
	
	/**
	 * Loads the user by id, replaces its Kjmenu value and writes the whole entity back.
	 */
	public void saveUserKjmenu(String yhdm,String kjmenu)
	{
		TUser instance=tUserDAO.findById(yhdm);
		instance.setKjmenu(kjmenu);
		tUserDAO.update(instance);
	}
	
	/**
	 * 根据人员工号查询用户信息
	 */
	public TUser findTUserByRygh(String fydm,String rygh){
		// The fydm argument is matched against the dwdm property.
		List<TUser> list = tUserDAO.findByHql("from TUser where  dwdm=? and rygh=?",new Object[]{fydm,rygh});
		if (list!=null && list.size()>0){
			return list.get(0);
		}
		else {
			return null;
		}
	}
	
	/**
	 * 根据用户userid查询用户信息
	 */
	public TUser findTUserByUserId(String userid){
		List<TUser> list = tUserDAO.findByHql("from TUser where userid=?",new Object[]{userid});
		if (list!=null && list.size()>0){
			return list.get(0);
		}
		else {
			return null;
		}
	}
	
	/**
	 * 更新用户信息
	 */
	public String updateTuser(TUser tu){
		try{
			tUserDAO.update(tu);
			return "success";
		}
		catch(Exception e){
			return "error";
		}
	}

}
