package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * The key values are held in id. The separate lch, zyxbh and fydm fields are filled only by their
 * setters, never by a constructor or by setId, so they can be null or differ from id. No equals or
 * hashCode is declared, so two instances with equal ids are still distinct in a set or map.
 */
public class LcZyx implements Serializable {

	// Fields

	private static final long serialVersionUID = 6388348057335182737L;
	private LcZyxId id;
	private String zyxmc;
	private String zyxms;
	private String zytj;
	private String ksjd;
	private String jsjd;
	private String lch;
	private String zyxbh;
	private String fydm;

	// Constructors

	/** default constructor */
	public LcZyx() {
	}

	/** minimal constructor */
	public LcZyx(LcZyxId id) {
		this.id = id;
	}

	/** full constructor */
	public LcZyx(LcZyxId id, String zyxmc, String zyxms, String zytj,
			String ksjd, String jsjd) {
		// Sets id and the five descriptive strings; lch, zyxbh and fydm stay null.
		this.id = id;
		this.zyxmc = zyxmc;
		this.zyxms = zyxms;
		this.zytj = zytj;
		this.ksjd = ksjd;
		this.jsjd = jsjd;
	}

	// Property accessors

	/**
	 * 返回 id
	 * 
	 * @return returns the id.
	 */
	public LcZyxId getId() {
		return this.id;
	}

	/**
	 * 设置 id
	 * 
	 * @param id
	 *            The id to set.
	 */
	public void setId(LcZyxId id) {
		this.id = id;
	}

	/**
	 * 返回 zyxmc
	 * 
	 * @return returns the zyxmc.
	 */
	public String getZyxmc() {
		return this.zyxmc;
	}

	/**
	 * 设置 zyxmc
	 * 
	 * @param zyxmc
	 *            The zyxmc to set.
	 */
	public void setZyxmc(String zyxmc) {
		this.zyxmc = zyxmc;
	}

	/**
	 * 返回 zyxms
	 * 
	 * @return returns the zyxms.
	 */
	public String getZyxms() {
		return this.zyxms;
	}

	/**
	 * 设置 zyxms
	 * 
	 * @param zyxms
	 *            The zyxms to set.
	 */
	public void setZyxms(String zyxms) {
		this.zyxms = zyxms;
	}

	/**
	 * 返回 zytj
	 * 
	 * @return returns the zytj.
	 */
	public String getZytj() {
		return this.zytj;
	}

	/**
	 * 设置 zytj
	 * 
	 * @param zytj
	 *            The zytj to set.
	 */
	public void setZytj(String zytj) {
		this.zytj = zytj;
	}

	/**
	 * 返回 ksjd
	 * 
	 * @return returns the ksjd.
	 */
	public String getKsjd() {
		return this.ksjd;
	}

	/**
	 * 设置 ksjd
	 * 
	 * @param ksjd
	 *            The ksjd to set.
	 */
	public void setKsjd(String ksjd) {
		this.ksjd = ksjd;
	}

	/**
	 * 返回 jsjd
	 * 
	 * @return returns the jsjd.
	 */
	public String getJsjd() {
		return this.jsjd;
	}

	/**
	 * 设置 jsjd
	 * 
	 * @param jsjd
	 *            The jsjd to set.
	 */
	public void setJsjd(String jsjd) {
		this.jsjd = jsjd;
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
	 * 返回 zyxbh
	 * 
	 * @return returns the zyxbh.
	 */
	public String getZyxbh() {
		return zyxbh;
	}

	/**
	 * 设置 zyxbh
	 * 
	 * @param zyxbh
	 *            The zyxbh to set.
	 */
	public void setZyxbh(String zyxbh) {
		this.zyxbh = zyxbh;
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
