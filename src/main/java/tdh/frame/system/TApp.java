/*
 * Serializable bean with five String properties and matching getters and setters, with no
 * validation or logic. TAppDAO reads instances by identifier and filters them by appid, so appid
 * is the property that lookup code depends on.
 */
package tdh.frame.system;

import java.io.Serializable;

/**
 * TApp entity. 应用系统(T_APP)
 */
public class TApp implements Serializable {

	// Fields

	private static final long serialVersionUID = 1L;
	private String appid;//应用代码
	private String appmc;//应用名称
	private String appjc;//应用简称
	private String url;//应用地址
	private String jdbcname;//数据源名称

	// Constructors

	/** default constructor */
	public TApp() {
	}

	// Property accessors

	public String getAppid() {
		return this.appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppmc() {
		return this.appmc;
	}

	public void setAppmc(String appmc) {
		this.appmc = appmc;
	}

	public String getAppjc() {
		return this.appjc;
	}

	public void setAppjc(String appjc) {
		this.appjc = appjc;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getJdbcname() {
		return this.jdbcname;
	}

	public void setJdbcname(String jdbcname) {
		this.jdbcname = jdbcname;
	}

}
