package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * Holds id plus many string settings and one Integer, qxz. No constructor sets the separate lch,
 * jdbh and fydm fields, or jsp, size and sfywjd; they stay null until their own setters run.
 * Nothing keeps the separate key fields equal to the values in id. No equals or hashCode is
 * declared, so instances compare by identity.
 */
public class LcZjd implements Serializable {

	private static final long serialVersionUID = 6514542250537413446L;
	private LcZjdId id;
	private String zbxy;
	private String jdmc;
	private String jdms;
	private String sfyxht;
	private String qxckjd;
	/**
	 * Declared as Integer, so it can be null. Unboxing a null value into an int throws
	 * NullPointerException, including the value returned by getQxz.
	 */
	private Integer qxz;
	private String qxsjdw;
	private String csclfs;
	private String cscljb;
	private String sftx;
	private String cyz;
	private String cyzbds;
	private String ywcl;
	private String qqlx;
	private String qjbl;
	private String jdbz;
	private String lch;
	private String jdbh;
	private String fydm;
	/**
	 * Like size and sfywjd, this stays null after either constructor.
	 */
	private String jsp;
	/**
	 * Held as a String, not a number, so any arithmetic on it needs parsing first.
	 */
	private String size;
	/**
	 * Not set by any constructor; only setSfywjd sets it.
	 */
	private String sfywjd;

	// Constructors

	/** default constructor */
	public LcZjd() {
	}

	/** minimal constructor */
	public LcZjd(LcZjdId id) {
		this.id = id;
	}

	/** full constructor */
	public LcZjd(LcZjdId id, String zbxy, String jdmc, String jdms,
			String sfyxht, String qxckjd, Integer qxz, String qxsjdw,
			String csclfs, String cscljb, String sftx, String cyz,
			String cyzbds, String ywcl, String qqlx, String qjbl, String jdbz) {
		// Arguments are stored field by field as given, with qxz passed through unchanged even
		// when null. lch, jdbh, fydm, jsp, size and sfywjd are not parameters and stay null.
		this.id = id;
		this.zbxy = zbxy;
		this.jdmc = jdmc;
		this.jdms = jdms;
		this.sfyxht = sfyxht;
		this.qxckjd = qxckjd;
		this.qxz = qxz;
		this.qxsjdw = qxsjdw;
		this.csclfs = csclfs;
		this.cscljb = cscljb;
		this.sftx = sftx;
		this.cyz = cyz;
		this.cyzbds = cyzbds;
		this.ywcl = ywcl;
		this.qqlx = qqlx;
		this.qjbl = qjbl;
		this.jdbz = jdbz;
	}

	// Property accessors

	/**
	 * 返回 id
	 * 
	 * @return returns the id.
	 */
	public LcZjdId getId() {
		return this.id;
	}

	/**
	 * 设置 id
	 * 
	 * @param id
	 *            The id to set.
	 */
	public void setId(LcZjdId id) {
		this.id = id;
	}

	/**
	 * 返回 zbxy
	 * 
	 * @return returns the zbxy.
	 */
	public String getZbxy() {
		return this.zbxy;
	}

	/**
	 * 设置 zbxy
	 * 
	 * @param zbxy
	 *            The zbxy to set.
	 */
	public void setZbxy(String zbxy) {
		this.zbxy = zbxy;
	}

	/**
	 * 返回 jdmc
	 * 
	 * @return returns the jdmc.
	 */
	public String getJdmc() {
		return this.jdmc;
	}

	/**
	 * 设置 jdmc
	 * 
	 * @param jdmc
	 *            The jdmc to set.
	 */
	public void setJdmc(String jdmc) {
		this.jdmc = jdmc;
	}

	/**
	 * 返回 jdms
	 * 
	 * @return returns the jdms.
	 */
	public String getJdms() {
		return this.jdms;
	}

	/**
	 * 设置 jdms
	 * 
	 * @param jdms
	 *            The jdms to set.
	 */
	public void setJdms(String jdms) {
		this.jdms = jdms;
	}

	/**
	 * 返回 sfyxht
	 * 
	 * @return returns the sfyxht.
	 */
	public String getSfyxht() {
		return this.sfyxht;
	}

	/**
	 * 设置 sfyxht
	 * 
	 * @param sfyxht
	 *            The sfyxht to set.
	 */
	public void setSfyxht(String sfyxht) {
		this.sfyxht = sfyxht;
	}

	/**
	 * 返回 qxckjd
	 * 
	 * @return returns the qxckjd.
	 */
	public String getQxckjd() {
		return this.qxckjd;
	}

	/**
	 * 设置 qxckjd
	 * 
	 * @param qxckjd
	 *            The qxckjd to set.
	 */
	public void setQxckjd(String qxckjd) {
		this.qxckjd = qxckjd;
	}

	/**
	 * 返回 qxz
	 * 
	 * @return returns the qxz.
	 */
	public Integer getQxz() {
		return this.qxz;
	}

	/**
	 * 设置 qxz
	 * 
	 * @param qxz
	 *            The qxz to set.
	 */
	public void setQxz(Integer qxz) {
		this.qxz = qxz;
	}

	/**
	 * 返回 qxsjdw
	 * 
	 * @return returns the qxsjdw.
	 */
	public String getQxsjdw() {
		return this.qxsjdw;
	}

	/**
	 * 设置 qxsjdw
	 * 
	 * @param qxsjdw
	 *            The qxsjdw to set.
	 */
	public void setQxsjdw(String qxsjdw) {
		this.qxsjdw = qxsjdw;
	}

	/**
	 * 返回 csclfs
	 * 
	 * @return returns the csclfs.
	 */
	public String getCsclfs() {
		return this.csclfs;
	}

	/**
	 * 设置 csclfs
	 * 
	 * @param csclfs
	 *            The csclfs to set.
	 */
	public void setCsclfs(String csclfs) {
		this.csclfs = csclfs;
	}

	/**
	 * 返回 cscljb
	 * 
	 * @return returns the cscljb.
	 */
	public String getCscljb() {
		return this.cscljb;
	}

	/**
	 * 设置 cscljb
	 * 
	 * @param cscljb
	 *            The cscljb to set.
	 */
	public void setCscljb(String cscljb) {
		this.cscljb = cscljb;
	}

	/**
	 * 返回 sftx
	 * 
	 * @return returns the sftx.
	 */
	public String getSftx() {
		return this.sftx;
	}

	/**
	 * 设置 sftx
	 * 
	 * @param sftx
	 *            The sftx to set.
	 */
	public void setSftx(String sftx) {
		this.sftx = sftx;
	}

	/**
	 * 返回 cyz
	 * 
	 * @return returns the cyz.
	 */
	public String getCyz() {
		return this.cyz;
	}

	/**
	 * 设置 cyz
	 * 
	 * @param cyz
	 *            The cyz to set.
	 */
	public void setCyz(String cyz) {
		this.cyz = cyz;
	}

	/**
	 * 返回 cyzbds
	 * 
	 * @return returns the cyzbds.
	 */
	public String getCyzbds() {
		return this.cyzbds;
	}

	/**
	 * 设置 cyzbds
	 * 
	 * @param cyzbds
	 *            The cyzbds to set.
	 */
	public void setCyzbds(String cyzbds) {
		this.cyzbds = cyzbds;
	}

	/**
	 * 返回 ywcl
	 * 
	 * @return returns the ywcl.
	 */
	public String getYwcl() {
		return this.ywcl;
	}

	/**
	 * 设置 ywcl
	 * 
	 * @param ywcl
	 *            The ywcl to set.
	 */
	public void setYwcl(String ywcl) {
		this.ywcl = ywcl;
	}

	/**
	 * 返回 qqlx
	 * 
	 * @return returns the qqlx.
	 */
	public String getQqlx() {
		return this.qqlx;
	}

	/**
	 * 设置 qqlx
	 * 
	 * @param qqlx
	 *            The qqlx to set.
	 */
	public void setQqlx(String qqlx) {
		this.qqlx = qqlx;
	}

	/**
	 * 返回 qjbl
	 * 
	 * @return returns the qjbl.
	 */
	public String getQjbl() {
		return this.qjbl;
	}

	/**
	 * 设置 qjbl
	 * 
	 * @param qjbl
	 *            The qjbl to set.
	 */
	public void setQjbl(String qjbl) {
		this.qjbl = qjbl;
	}

	/**
	 * 返回 jdbz
	 * 
	 * @return returns the jdbz.
	 */
	public String getJdbz() {
		return this.jdbz;
	}

	/**
	 * 设置 jdbz
	 * 
	 * @param jdbz
	 *            The jdbz to set.
	 */
	public void setJdbz(String jdbz) {
		this.jdbz = jdbz;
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
	 * 返回 jsp
	 * 
	 * @return returns the jsp.
	 */
	public String getJsp() {
		return jsp;
	}

	/**
	 * 设置 jsp
	 * 
	 * @param jsp
	 *            The jsp to set.
	 */
	public void setJsp(String jsp) {
		this.jsp = jsp;
	}

	/**
	 * 返回 size
	 * 
	 * @return returns the size.
	 */
	public String getSize() {
		return size;
	}

	/**
	 * 设置 size
	 * 
	 * @param size
	 *            The size to set.
	 */
	public void setSize(String size) {
		this.size = size;
	}

	public String getSfywjd() {
		return sfywjd;
	}

	public void setSfywjd(String sfywjd) {
		this.sfywjd = sfywjd;
	}
}
