package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * The key values are held in id. The separate lch, blmc and fydm fields are set only through their
 * own setters, and nothing here keeps them equal to id. No equals or hashCode is declared, so two
 * instances with the same id are still different objects to a set or map.
 */
public class LcQjbl implements Serializable {

	// Fields

	private static final long serialVersionUID = 3431531504405877901L;
	private LcQjblId id;
	private String bllx;
	private String mc;
	private String lch;
	private String blmc;
	private String fydm;
	private String beiz;

	// Constructors

	/** default constructor */
	public LcQjbl() {
	}

	/** minimal constructor */
	public LcQjbl(LcQjblId id) {
		this.id = id;
	}

	/** full constructor */
	public LcQjbl(LcQjblId id, String bllx, String mc) {
		// bllx and mc are filled here; beiz and the separate key fields stay null.
		this.id = id;
		this.bllx = bllx;
		this.mc = mc;
	}

	// Property accessors

	/**
	 * 返回 id
	 * 
	 * @return returns the id.
	 */
	public LcQjblId getId() {
		return this.id;
	}

	/**
	 * 设置 id
	 * 
	 * @param id
	 *            The id to set.
	 */
	public void setId(LcQjblId id) {
		this.id = id;
	}

	/**
	 * 返回 bllx
	 * 
	 * @return returns the bllx.
	 */
	public String getBllx() {
		return this.bllx;
	}

	/**
	 * 设置 bllx
	 * 
	 * @param bllx
	 *            The bllx to set.
	 */
	public void setBllx(String bllx) {
		this.bllx = bllx;
	}

	/**
	 * 返回 mc
	 * 
	 * @return returns the mc.
	 */
	public String getMc() {
		return this.mc;
	}

	/**
	 * 设置 mc
	 * 
	 * @param mc
	 *            The mc to set.
	 */
	public void setMc(String mc) {
		this.mc = mc;
	}

	/**
	 * 返回 lch
	 * 
	 * @return returns the lch.
	 */
	public String getLch() {
		return lch;
	}

	/**
	 * 设置 lch
	 * 
	 * @param lch
	 *            The lch to set.
	 */
	public void setLch(String lch) {
		this.lch = lch;
	}

	/**
	 * 返回 blmc
	 * 
	 * @return returns the blmc.
	 */
	public String getBlmc() {
		return blmc;
	}

	/**
	 * 设置 blmc
	 * 
	 * @param blmc
	 *            The blmc to set.
	 */
	public void setBlmc(String blmc) {
		this.blmc = blmc;
	}

	/**
	 * 返回 fydm
	 * 
	 * @return returns the fydm.
	 */
	public String getFydm() {
		return fydm;
	}

	/**
	 * 设置 fydm
	 * 
	 * @param fydm
	 *            The fydm to set.
	 */
	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

	/**
	 * 返回 beiz
	 * 
	 * @return returns the beiz.
	 */
	public String getBeiz() {
		return beiz;
	}

	/**
	 * 设置 beiz
	 * 
	 * @param beiz
	 *            The beiz to set.
	 */
	public void setBeiz(String beiz) {
		this.beiz = beiz;
	}

}
