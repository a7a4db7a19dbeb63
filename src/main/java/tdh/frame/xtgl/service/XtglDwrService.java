/*
 * Gives string-returning entry points for department, user and role actions. Each action calls one
 * service method, logs any exception and answers "false", and otherwise answers "true"; the
 * existence checks return the service's answer unchanged. deleteLoginRz instead opens a frame
 * connection itself, deletes TU_XTJK rows for the current fydm under optional filters, commits,
 * and then records the deletion through userService. The three services are set by setters and
 * must be in place before the matching methods are called.
 */
package tdh.frame.xtgl.service;

import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UserBean;
import tdh.frame.web.context.WebAppContext;
import tdh.framework.util.StringUtils;

public class XtglDwrService {
	/** 日志记录器 */
	private static final Log MYLOG = LogFactory.getLog(XtglDwrService.class);
	/** 部门维护Service */
	private TDepartService tdepartService;
	/** 用户管理Service */
	private UserServiceT userService;
	/** 角色管理Service */
	private TRoleService troleService;

	/** 角色管理Service */
	public TRoleService getTroleService() {
		return troleService;
	}
	public void setTroleService(TRoleService troleService) {
		this.troleService = troleService;
	}
	public UserServiceT getUserService() {
		return userService;
	}
	public void setUserService(UserServiceT userService) {
		this.userService = userService;
	}
	public TDepartService getTdepartService() {
		return tdepartService;
	}
	public void setTdepartService(TDepartService tdepartService) {
		this.tdepartService = tdepartService;
	}
	/**
	 * 保存在系统管理->新增部门中
	 * @param params   部门参数
	 * @return
	 */
	public String saveBmDetail(String params){
		String flag="true";
		try{
			tdepartService.saveBmDetail(params);
		}catch(Exception e){
			flag="false";
			MYLOG.error("保存部门信息出错",e);
		}
		return flag;
	}

	/**
	 * 删除部门信息
	 * @param id
	 * @return
	 */
	public String deleteBm(String id) {
		String flag="true";
		try{
			tdepartService.deleteBm(id);
		}catch(Exception e){
			flag="false";
			MYLOG.error("删除系统管理-用户失败",e);
		}
		return flag;
	}
	/**
	 * 禁用部门
	 * @param id
	 * @return
	 */
	public String jyBm(String id){
		String flag="true";
		try{
			tdepartService.jyBm(id);
		}catch(Exception e){
			flag="false";
			MYLOG.error("禁用系统管理-部门失败",e);
		}
		return flag;
		
	}
	/**
	 * 删除某个角色
	 * @param id
	 * @return
	 */
	public String deleteJs(String id) {
		String flag="true";
		try{
			troleService.deleteJs(id);
		}catch(Exception e){
			flag="false";
			MYLOG.error("删除系统管理-角色失败",e);
		}
		return flag;
		
	}
	/**
	 * 部门是否存在
	 * @param bmdm
	 * @return
	 */
	public String bmIsExist(String bmdm){
		return tdepartService.bmIsExist(bmdm);
	}

	/**
	 * 部门名称在同一机构中是否存在
	 * @param bmmc
	 * @param fydm
	 * @return
	 */
	public String bmmcIsExist(String bmmc,String fydm){
	     return tdepartService.bmmcIsExist(bmmc,fydm);
	}
	/**
	 * 部门ID是否存在
	 * @param deptid
	 * @return
	 */
	public String deptidIsExist(String deptid,String fydm){
		return tdepartService.deptidIsExist(deptid,fydm);
	}
	/**
	 * 删除某个用户
	 * @param yhdm
	 * @return
	 */
	public String deleteYh(String yhdm) {
		String flag="true";
		try{
			userService.deleteYh(yhdm);
		}catch(Exception e){
			MYLOG.error("删除系统管理-用户失败",e);
			flag="false";
		}
		return flag;
		
	}
	/**
	 * 禁用用户
	 * @param yhdm
	 * @return
	 */
	public String jyYh(String yhdm) {
		String flag="true";
		try{
			userService.jyYh(yhdm);
		}catch(Exception e){
			MYLOG.error("禁用系统管理-用户失败",e);
			flag="false";
		}
		return flag;
		
	}
	/**
	 * 删除登录日志信息
	 * 
	 */
	public String deleteLoginRz(String clrq1,String clrq2, String yhxm,String bm) {

		String flag = "true";
		Connection conn = null;
		PreparedStatement st = null;
		try {
			conn = WebAppContext.getFrameConn();
			String fydm=WebAppContext.getCurrentFydm();
			// 查询条件参数，按占位符顺序排列
			List<String> params = new ArrayList<String>();
			// User filters collect in a separate list because their clauses end up inside the
			// subquery added after the date clauses, so their values must be bound after the
			// dates.
			List<String> params2 = new ArrayList<String>();
			// Only the FYDM condition is fixed; each non-blank filter appends its own clause and
			// pushes its value to params in the order the placeholders appear.
			String hsql="delete  from TU_XTJK where   TU_XTJK.FYDM=? ";
			params.add(fydm);
			String sql2="";
			if(bm==null){
				bm="";
			}
			if(!"".equals(bm.trim())){
				sql2+=" and T_USER.YHBM =?";
				params2.add(bm);
			}
			if(yhxm==null){
				yhxm="";
			}
			// yhxm is URL-decoded as UTF-8 before the blank test and wrapped in % for a contains
			// match, while bm is bound as given without decoding.
			yhxm = URLDecoder.decode(yhxm, "utf-8");
			if(!"".equals(yhxm.trim())){
				sql2+=" and T_USER.YHXM like ?";
				params2.add("%"+yhxm+"%");
			}
			if(clrq1==null){
				clrq1="";
			}
			if(!"".equals(clrq1.trim())) {
				hsql+=" and TU_XTJK.JRSJ>=?";
				params.add(URLDecoder.decode(clrq1.trim(), "UTF-8"));
			}
			if(clrq2==null){
				clrq2="";
			}
			if(!"".equals(clrq2.trim())) {
				hsql+=" and TU_XTJK.JRSJ <= ?";
				// Appending 23:59:59 makes the end bound include the whole end day.
				params.add(URLDecoder.decode(clrq2.trim(), "UTF-8")+" 23:59:59");
			}
			if(!"".equals(sql2)){
				// The subquery also fixes DWDM to the same fydm, so for bm "B1" alone the
				// statement is delete from TU_XTJK where TU_XTJK.FYDM=? and YHDM in (select YHDM
				// from T_USER where DWDM=? and T_USER.YHBM =?), bound to fydm, fydm, "B1".
				hsql+=" and YHDM in (select YHDM from  T_USER  where DWDM=? "+sql2+")";
				params.add(fydm);
				params.addAll(params2);
			}
			st = conn.prepareStatement(hsql);
			for (int i = 0; i < params.size(); i++) {
				st.setString(i + 1, params.get(i));
			}
			st.executeUpdate();
			// The delete is committed before the audit insert, so a failing insert still leaves
			// the rows gone while the method returns "false".
			conn.commit();

			// 在日志审计表中增加记录
			UserBean user =WebAppContext.getCurrentUser();
			String yhdm="";
			// With no current user, the audit row gets an empty yhdm.
			if(user!=null) yhdm=user.getYhdm();

			// Empty bounds are recorded as "~~", and non-empty ones keep their original undecoded,
			// untrimmed form.
			if(StringUtils.isEmpty(clrq1)) clrq1="~~";
			if(StringUtils.isEmpty(clrq2)) clrq2="~~";			
			userService.insertLoginDelRz(yhdm, clrq1,clrq2);
		} catch (Exception e) {
			MYLOG.error("删除日志管理信息失败", e);
			flag = "false";
		} finally {
			// Runs on success and failure alike; no result set was opened, hence the null.
			DBUtils.close(conn, st, null);
		}
		return flag;

	}
	
	/**
	 * 角色是否存在
	 * @param jsdm 角色代码
	 * @return
	 */
	public String roleIsExist(String jsdm) {
		return troleService.roleIsExist(jsdm);
	}
	/**
	 * 删除角色相关信息
	 * @param jsdm 角色代码
	 * @return
	 */
	public String deleteJSInfo(String jsdm) {
		String flag="true";
		try{
			troleService.deleteJSInfo(jsdm);
		}catch(Exception e){
			MYLOG.error("删除角色相关信息失败",e);
			flag="false";
		}
		return flag;
		
	}
}
