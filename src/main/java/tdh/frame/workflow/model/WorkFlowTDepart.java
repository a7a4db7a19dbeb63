/*
 * Bean for one department row with six String fields and an Integer. It has no equals or hashCode,
 * so instances compare by identity. Its setters are public, so nothing in this class stops a
 * caller from changing a row.
 */
package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * WorkFlowTDepart entity. 流程参与者部门(T_DEPART，只读)
 */
public class WorkFlowTDepart implements Serializable {

	// Fields

	private static final long serialVersionUID = 7716205341829367704L;
	private String bmdm;
	/**
	 * fbmdm and dwdm are plain strings, not object references; linking them to other rows is left
	 * to callers.
	 */
	private String fbmdm;
	private String dwdm;
	private String bmmc;
	private String bmjc;
	private String sfjy;
	/**
	 * Boxed, so it is null when unset, and unboxing it then throws NullPointerException.
	 */
	private Integer pxh;

	// Constructors

	/** default constructor */
	public WorkFlowTDepart() {
	}

	/** full constructor */
	public WorkFlowTDepart(String bmdm, String fbmdm, String dwdm, String bmmc, String bmjc, String sfjy, Integer pxh) {
		// Arguments are positional Strings except the last, so swapped codes compile silently.
		this.bmdm = bmdm;
		this.fbmdm = fbmdm;
		this.dwdm = dwdm;
		this.bmmc = bmmc;
		this.bmjc = bmjc;
		this.sfjy = sfjy;
		this.pxh = pxh;
	}

	// Property accessors

	public String getBmdm() {
		return this.bmdm;
	}

	public void setBmdm(String bmdm) {
		this.bmdm = bmdm;
	}

	public String getFbmdm() {
		return this.fbmdm;
	}

	public void setFbmdm(String fbmdm) {
		this.fbmdm = fbmdm;
	}

	public String getDwdm() {
		return this.dwdm;
	}

	public void setDwdm(String dwdm) {
		this.dwdm = dwdm;
	}

	public String getBmmc() {
		return this.bmmc;
	}

	public void setBmmc(String bmmc) {
		this.bmmc = bmmc;
	}

	public String getBmjc() {
		return this.bmjc;
	}

	public void setBmjc(String bmjc) {
		this.bmjc = bmjc;
	}

	public String getSfjy() {
		return this.sfjy;
	}

	public void setSfjy(String sfjy) {
		this.sfjy = sfjy;
	}

	public Integer getPxh() {
		return this.pxh;
	}

	public void setPxh(Integer pxh) {
		this.pxh = pxh;
	}

}
