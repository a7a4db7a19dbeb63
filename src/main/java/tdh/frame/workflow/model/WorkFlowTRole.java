/*
 * Bean for one role row with six String fields and an Integer. It has no equals or hashCode, so
 * instances compare by identity, and its public setters leave every field writable.
 */
package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * WorkFlowTRole entity. 流程参与者角色(T_ROLE，只读)
 */
public class WorkFlowTRole implements Serializable {

	// Fields

	private static final long serialVersionUID = -4158826903317204619L;
	private String jsdm;
	private String mc;
	/**
	 * yydm also appears as part of the keys of LcDyjs and LcDybl, but this class holds no link to
	 * them.
	 */
	private String yydm;
	private String lb;
	private String flag;
	private String sfjy;
	/**
	 * Boxed, so it may be null, and unboxing it then throws NullPointerException.
	 */
	private Integer pxh;

	// Constructors

	/** default constructor */
	public WorkFlowTRole() {
	}

	/** full constructor */
	public WorkFlowTRole(String jsdm, String mc, String yydm, String lb, String flag, String sfjy, Integer pxh) {
		// Arguments are positional and all but pxh are String, so a swapped pair compiles
		// silently.
		this.jsdm = jsdm;
		this.mc = mc;
		this.yydm = yydm;
		this.lb = lb;
		this.flag = flag;
		this.sfjy = sfjy;
		this.pxh = pxh;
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

	public String getYydm() {
		return this.yydm;
	}

	public void setYydm(String yydm) {
		this.yydm = yydm;
	}

	public String getLb() {
		return this.lb;
	}

	public void setLb(String lb) {
		this.lb = lb;
	}

	public String getFlag() {
		return this.flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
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
