/*
 * Serializable record of one online-user session: user, app, court, deployment, session id, IP,
 * login time and last activity. It has only a no-argument constructor and accessors, with no
 * equals or hashCode, so comparison is by identity.
 */
package tdh.frame.xtgl;

import java.io.Serializable;
import java.util.Date;

/**
 * TuLogin entity. 在线用户(TU_LOGIN)
 */
public class TuLogin implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Nothing here generates the key; the caller must set it before saving.
	 */
	private String id;//主键
	private String yhdm;//用户代码
	/**
	 * The getter and setter hand over the same Date object, so changing a returned Date changes
	 * this record too.
	 */
	private Date logintime;//登录时间
	private String yydm;//应用代码
	private String fydm;//法院代码
	private String deployid;//发布标识
	private String sessionid;//会话
	private String yhxm;//用户姓名
	private String yhbm;//用户部门
	private String loginip;//登录IP
	/**
	 * Boxed Long, so it is null until set; unboxing a null into a long throws
	 * NullPointerException.
	 */
	private Long lastactive;//最后活动时间(毫秒)

	/** default constructor */
	public TuLogin() {
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getYhdm() {
		return this.yhdm;
	}

	public void setYhdm(String yhdm) {
		this.yhdm = yhdm;
	}

	public Date getLogintime() {
		return this.logintime;
	}

	public void setLogintime(Date logintime) {
		this.logintime = logintime;
	}

	public String getYydm() {
		return this.yydm;
	}

	public void setYydm(String yydm) {
		this.yydm = yydm;
	}

	public String getFydm() {
		return this.fydm;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

	public String getDeployid() {
		return this.deployid;
	}

	public void setDeployid(String deployid) {
		this.deployid = deployid;
	}

	public String getSessionid() {
		return this.sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getYhxm() {
		return this.yhxm;
	}

	public void setYhxm(String yhxm) {
		this.yhxm = yhxm;
	}

	public String getYhbm() {
		return this.yhbm;
	}

	public void setYhbm(String yhbm) {
		this.yhbm = yhbm;
	}

	public String getLoginip() {
		return this.loginip;
	}

	public void setLoginip(String loginip) {
		this.loginip = loginip;
	}

	public Long getLastactive() {
		return this.lastactive;
	}

	public void setLastactive(Long lastactive) {
		this.lastactive = lastactive;
	}
}
