/*
 * Serializable holder for one role row: code, name, category, application code, a further string
 * and a shortcut-menu string, plus a boolean flag kept alongside them. Every value arrives through
 * setters.
 */
package tdh.frame.xtgl;

import java.io.Serializable;

/**
 * TRole entity. 角色(T_ROLE)
 */
public class TRole implements Serializable {

	// Fields

	private static final long serialVersionUID = 1L;
	private String jsdm;//角色代码
	private String mc;//角色名称
	private String lb;//类别
	private String yydm;//应用代码
	private String ajjs;
	private String kjmenu;//快捷菜单
	/**
	 * A primitive boolean, so it starts false on each new instance and can never be null.
	 */
	private boolean checked;// 不映射到表

	// Constructors

	/** default constructor */
	public TRole() {
	}

	// Property accessors

	public String getJsdm() {
		return this.jsdm;
	}

	public void setJsdm(String jsdm) {
		this.jsdm = jsdm;
	}

	public String getMc() {
		return this.mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getLb() {
		return this.lb;
	}

	public void setLb(String lb) {
		this.lb = lb;
	}

	public String getYydm() {
		return this.yydm;
	}

	public void setYydm(String yydm) {
		this.yydm = yydm;
	}

	public String getAjjs() {
		return this.ajjs;
	}

	public void setAjjs(String ajjs) {
		this.ajjs = ajjs;
	}

	public String getKjmenu() {
		return this.kjmenu;
	}

	public void setKjmenu(String kjmenu) {
		this.kjmenu = kjmenu;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
