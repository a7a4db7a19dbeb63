/*
 * Serializable bean for one court row keyed by fydm, with String properties and one Short field,
 * plus plain getters and setters. There is no equals or hashCode override, so two instances loaded
 * separately for the same fydm are unequal unless they are the same object.
 */
package tdh.frame.system;

import java.io.Serializable;

/**
 * TsFymc entity. 法院名称(TS_FYMC)
 */
public class TsFymc implements Serializable {

	// Fields

	private static final long serialVersionUID = 1L;
	private String fydm;//法院代码
	private String fymc;//法院名称
	private String fyjb;//法院级别
	private String fydc;
	private String fjm;
	/**
	 * A Short, so it holds only -32768 to 32767, and it may be null; callers that unbox it must
	 * check for null first.
	 */
	private Short dm;
	private String fyjc;//法院简称
	private String sfjy;//是否禁用

	// Constructors

	/** default constructor */
	public TsFymc() {
	}

	// Property accessors

	public String getFydm() {
		return this.fydm;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

	public String getFymc() {
		return this.fymc;
	}

	public void setFymc(String fymc) {
		this.fymc = fymc;
	}

	public String getFyjb() {
		return this.fyjb;
	}

	public void setFyjb(String fyjb) {
		this.fyjb = fyjb;
	}

	public String getFydc() {
		return this.fydc;
	}

	public void setFydc(String fydc) {
		this.fydc = fydc;
	}

	public String getFjm() {
		return this.fjm;
	}

	public void setFjm(String fjm) {
		this.fjm = fjm;
	}

	public Short getDm() {
		return this.dm;
	}

	public void setDm(Short dm) {
		this.dm = dm;
	}

	public String getFyjc() {
		return this.fyjc;
	}

	public void setFyjc(String fyjc) {
		this.fyjc = fyjc;
	}

	public String getSfjy() {
		return this.sfjy;
	}

	public void setSfjy(String sfjy) {
		this.sfjy = sfjy;
	}

}
