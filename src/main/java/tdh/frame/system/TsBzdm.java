/*
 * Serializable bean pairing a TsBzdmId with mc, pxh, sfjy, ver and kin09, using plain accessors
 * only. It keeps Object identity for equality, so comparisons by key have to go through the
 * TsBzdmId object it holds.
 */
package tdh.frame.system;

import java.io.Serializable;

/**
 * TsBzdm entity. 标准代码(TS_BZDM)
 */
public class TsBzdm implements Serializable {

	// Fields

	private static final long serialVersionUID = 1L;
	private TsBzdmId id;
	private String mc;
	/**
	 * Nullable Integer, so unboxing it without a null check throws NullPointerException.
	 */
	private Integer pxh;
	private String sfjy;//是否禁用
	/**
	 * A free String, so values other than the two listed are not rejected here.
	 */
	private String ver;//版本 05/09
	private String kin09;//对应09版KIND

	// Constructors

	/** default constructor */
	public TsBzdm() {
	}

	// Property accessors

	public TsBzdmId getId() {
		return this.id;
	}

	public void setId(TsBzdmId id) {
		this.id = id;
	}

	public String getMc() {
		return this.mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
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

	public String getVer() {
		return this.ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getKin09() {
		return this.kin09;
	}

	public void setKin09(String kin09) {
		this.kin09 = kin09;
	}

}
