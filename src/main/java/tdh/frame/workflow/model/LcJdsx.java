package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * The key values live in id. The separate lch, jdbh, xh and fydm fields are never set by a
 * constructor or by setId, so they stay null until their own setters run and can differ from id.
 * No equals or hashCode is declared, so instances compare by identity.
 */
public class LcJdsx implements Serializable {

	private static final long serialVersionUID = -7578954985635310283L;
	private LcJdsxId id;
	private String mc;
	private String sfqs;
	private String lch;
	private String jdbh;
	private Integer xh;
	private String fydm;

	// Constructors

	/** default constructor */
	public LcJdsx() {
	}

	/** minimal constructor */
	public LcJdsx(LcJdsxId id) {
		this.id = id;
	}

	/** full constructor */
	public LcJdsx(LcJdsxId id, String mc, String sfqs) {
		// Sets id, mc and sfqs only; the separate lch, jdbh, xh and fydm fields stay null.
		this.id = id;
		this.mc = mc;
		this.sfqs = sfqs;
	}

	// Property accessors

	/**
	 * 返回 id
	 *
	 * @return returns the id.
	 */
	public LcJdsxId getId() {
		return this.id;
	}

	/**
	 * 设置 id
	 *
	 * @param id
	 *            The id to set.
	 */
	public void setId(LcJdsxId id) {
		this.id = id;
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
	 * 返回 sfqs
	 *
	 * @return returns the sfqs.
	 */
	public String getSfqs() {
		return this.sfqs;
	}

	/**
	 * 设置 sfqs
	 *
	 * @param sfqs
	 *            The sfqs to set.
	 */
	public void setSfqs(String sfqs) {
		this.sfqs = sfqs;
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
	 * 返回 jdbh
	 *
	 * @return returns the jdbh.
	 */
	public String getJdbh() {
		return jdbh;
	}

	/**
	 * 设置 jdbh
	 *
	 * @param jdbh
	 *            The jdbh to set.
	 */
	public void setJdbh(String jdbh) {
		this.jdbh = jdbh;
	}

	/**
	 * 返回 xh
	 *
	 * @return returns the xh.
	 */
	public Integer getXh() {
		return xh;
	}

	/**
	 * 设置 xh
	 *
	 * @param xh
	 *            The xh to set.
	 */
	public void setXh(Integer xh) {
		this.xh = xh;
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

}
