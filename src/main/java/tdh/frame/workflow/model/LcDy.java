/*
 * Serializable bean for one row, made of a composite key object plus String columns and one
 * Integer. The key parts lch and fydm are also kept as plain fields, and nothing in the class
 * keeps them in step with id. There is no equals or hashCode, so instances compare by identity.
 */
package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * LcDy entity. 流程定义(LC_DY)
 */
public class LcDy implements Serializable {

	// Fields

	private static final long serialVersionUID = -3184735268021597716L;
	/**
	 * The composite key's equals and hashCode decide whether two keys match; they say nothing
	 * about whether two LcDy beans are equal.
	 */
	private LcDyId id;
	private String lcbt;
	private String sfjy;
	private String syst;
	private String bj;
	private String glz;
	private String lcxstp;
	private String lcms;
	private String xgrq;
	private String cjrq;
	/**
	 * Boxed, so a missing value stays null, and unboxing a null throws NullPointerException.
	 */
	private Integer display;
	private String llwj;
	private String lldx;
	private String lclx;
	private String fwf;
	private String fwt;
	private String sfcl;
	/**
	 * Separate copies of the key parts. The full constructor leaves them null and setId does not
	 * change them, so they can differ from id.
	 */
	private String lch;
	private String fydm;

	// Constructors

	/** default constructor */
	public LcDy() {
	}

	/** full constructor */
	public LcDy(LcDyId id, String lcbt, String sfjy, String syst, String bj, String glz, String lcxstp, String lcms, String xgrq, String cjrq, Integer display, String llwj, String lldx, String lclx, String fwf, String fwt, String sfcl) {
		// Arguments are positional and all but display are String, so swapped values compile
		// silently. lch and fydm are not set here.
		this.id = id;
		this.lcbt = lcbt;
		this.sfjy = sfjy;
		this.syst = syst;
		this.bj = bj;
		this.glz = glz;
		this.lcxstp = lcxstp;
		this.lcms = lcms;
		this.xgrq = xgrq;
		this.cjrq = cjrq;
		this.display = display;
		this.llwj = llwj;
		this.lldx = lldx;
		this.lclx = lclx;
		this.fwf = fwf;
		this.fwt = fwt;
		this.sfcl = sfcl;
	}

	// Property accessors

	public LcDyId getId() {
		return this.id;
	}

	/**
	 * Replaces the key object without touching the lch or fydm fields.
	 */
	public void setId(LcDyId id) {
		this.id = id;
	}

	public String getLcbt() {
		return this.lcbt;
	}

	public void setLcbt(String lcbt) {
		this.lcbt = lcbt;
	}

	public String getSfjy() {
		return this.sfjy;
	}

	public void setSfjy(String sfjy) {
		this.sfjy = sfjy;
	}

	public String getSyst() {
		return this.syst;
	}

	public void setSyst(String syst) {
		this.syst = syst;
	}

	public String getBj() {
		return this.bj;
	}

	public void setBj(String bj) {
		this.bj = bj;
	}

	public String getGlz() {
		return this.glz;
	}

	public void setGlz(String glz) {
		this.glz = glz;
	}

	public String getLcxstp() {
		return this.lcxstp;
	}

	public void setLcxstp(String lcxstp) {
		this.lcxstp = lcxstp;
	}

	public String getLcms() {
		return this.lcms;
	}

	public void setLcms(String lcms) {
		this.lcms = lcms;
	}

	public String getXgrq() {
		return this.xgrq;
	}

	public void setXgrq(String xgrq) {
		this.xgrq = xgrq;
	}

	public String getCjrq() {
		return this.cjrq;
	}

	public void setCjrq(String cjrq) {
		this.cjrq = cjrq;
	}

	public Integer getDisplay() {
		return this.display;
	}

	public void setDisplay(Integer display) {
		this.display = display;
	}

	public String getLlwj() {
		return this.llwj;
	}

	public void setLlwj(String llwj) {
		this.llwj = llwj;
	}

	public String getLldx() {
		return this.lldx;
	}

	public void setLldx(String lldx) {
		this.lldx = lldx;
	}

	public String getLclx() {
		return this.lclx;
	}

	public void setLclx(String lclx) {
		this.lclx = lclx;
	}

	public String getFwf() {
		return this.fwf;
	}

	public void setFwf(String fwf) {
		this.fwf = fwf;
	}

	public String getFwt() {
		return this.fwt;
	}

	public void setFwt(String fwt) {
		this.fwt = fwt;
	}

	public String getSfcl() {
		return this.sfcl;
	}

	public void setSfcl(String sfcl) {
		this.sfcl = sfcl;
	}

	public String getLch() {
		return this.lch;
	}

	public void setLch(String lch) {
		// Changes only this field, not the lch inside id.
		this.lch = lch;
	}

	public String getFydm() {
		return this.fydm;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

}
