/*
 * Serializable holder for one row of the user table named in the class comment, with no logic:
 * each getter returns what the last setter or constructor stored. The no-argument constructor lets
 * code create an empty instance and fill it through setters. The full constructor fills all seven
 * fields at once.
 */
package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * WorkFlowTUser entity. 流程参与者用户(T_USER，只读)
 */
public class WorkFlowTUser implements Serializable {

	// Fields

	private static final long serialVersionUID = -2650129341872105561L;
	private String yhdm;
	private String dwdm;
	private String yhid;
	private String yhxm;
	private String yhbm;
	/**
	 * Boxed, so the value can be null when never set; callers that unbox it must check first.
	 */
	private Integer pxh;
	private String sfjy;

	// Constructors

	/** default constructor */
	public WorkFlowTUser() {
	}

	/** full constructor */
	public WorkFlowTUser(String yhdm, String dwdm, String yhid, String yhxm, String yhbm, Integer pxh, String sfjy) {
		// Six of the seven parameters are String, so call sites must pass them in declared order;
		// a swapped pair such as yhdm and dwdm still compiles and is stored silently.
		this.yhdm = yhdm;
		this.dwdm = dwdm;
		this.yhid = yhid;
		this.yhxm = yhxm;
		this.yhbm = yhbm;
		this.pxh = pxh;
		this.sfjy = sfjy;
	}

	// Property accessors

	public String getYhdm() {
		return this.yhdm;
	}

	public void setYhdm(String yhdm) {
		this.yhdm = yhdm;
	}

	public String getDwdm() {
		return this.dwdm;
	}

	public void setDwdm(String dwdm) {
		this.dwdm = dwdm;
	}

	public String getYhid() {
		return this.yhid;
	}

	public void setYhid(String yhid) {
		this.yhid = yhid;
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

	public Integer getPxh() {
		return this.pxh;
	}

	public void setPxh(Integer pxh) {
		this.pxh = pxh;
	}

	public String getSfjy() {
		return this.sfjy;
	}

	public void setSfjy(String sfjy) {
		this.sfjy = sfjy;
	}

}
