/*
 * Serializable holder for the logged-in user kept in the session. Apart from getFydm, every member
 * is a plain accessor, so the bean validates nothing and fields stay null until set.
 */
package tdh.frame.common;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import tdh.frame.system.TsFymc;
import tdh.frame.xtgl.TDepart;

/**
 * 登录用户信息，保存在session属性"user"中
 */
public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String yhdm; // 用户代码 = 法院代码(6位) + 用户ID
	private String yhxm; // 用户姓名
	private String yhkl; // 用户口令
	private TsFymc fy; // 所在法院
	private TDepart depart; // 所在部门
	private String loginIp; // 登录IP
	private String yhqx; // 用户权限，如 /gndm1/gndm2_xx/
	private String yhjs; // 用户角色
	/**
	 * Starts as an empty map so callers can add entries without a null check, but the setter can
	 * replace it with null.
	 */
	private Map<String, Object> myAppMap = new HashMap<String, Object>(); // 有权限的应用 yydm->应用
	private Integer pxh; // 排序号
	/**
	 * Defaults to false until setAdmin is called.
	 */
	private boolean admin; // 是否超级用户
	private long lastUpdateTime; // 最近活动时间(毫秒)
	private Date loginTime; // 登录时间

	public UserBean() {
	}

	/**
	 * 法院代码：取所在法院的代码，未设置法院时取用户代码前6位
	 */
	public String getFydm() {
		// The court object takes precedence over the user code when both are present.
		if (fy != null)
			return fy.getFydm();
		// Without a court object, the first six characters of the user code are used, e.g.
		// "1200001234" gives "120000". A shorter or null code gives "".
		if (yhdm != null && yhdm.length() >= 6)
			return yhdm.substring(0, 6);
		return "";
	}

	public String getYhdm() {
		return yhdm;
	}

	public void setYhdm(String yhdm) {
		this.yhdm = yhdm;
	}

	public String getYhxm() {
		return yhxm;
	}

	public void setYhxm(String yhxm) {
		this.yhxm = yhxm;
	}

	public String getYhkl() {
		return yhkl;
	}

	public void setYhkl(String yhkl) {
		this.yhkl = yhkl;
	}

	public TsFymc getFy() {
		return fy;
	}

	public void setFy(TsFymc fy) {
		this.fy = fy;
	}

	public TDepart getDepart() {
		return depart;
	}

	public void setDepart(TDepart depart) {
		this.depart = depart;
	}

	public String getLoginIp() {
		return loginIp;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

	public String getYhqx() {
		return yhqx;
	}

	public void setYhqx(String yhqx) {
		this.yhqx = yhqx;
	}

	public String getYhjs() {
		return yhjs;
	}

	public void setYhjs(String yhjs) {
		this.yhjs = yhjs;
	}

	public Map<String, Object> getMyAppMap() {
		return myAppMap;
	}

	public void setMyAppMap(Map<String, Object> myAppMap) {
		this.myAppMap = myAppMap;
	}

	public Integer getPxh() {
		return pxh;
	}

	public void setPxh(Integer pxh) {
		this.pxh = pxh;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public Date getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}
}
