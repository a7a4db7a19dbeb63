/*
 * Bean for one row: a key object, a long run of String columns, one Integer, and separate lch,
 * jdbh and fydm fields. It defines no equals or hashCode, so two instances compare by identity
 * even when their keys match. Every setter assigns without checks.
 */
package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * LcJd entity. 流程节点(LC_JD)
 */
public class LcJd implements Serializable {

	// Fields

	private static final long serialVersionUID = -5273648219054121873L;
	/**
	 * Key object. The lch, jdbh and fydm fields below are separate copies that the full
	 * constructor leaves null and setId does not update.
	 */
	private LcJdId id;
	/**
	 * zbxy, jdmc, jsp, ywcl and size also exist in LcGlJd under the same names, but nothing here
	 * copies values between the two.
	 */
	private String zbxy;
	private String jdmc;
	private String jsp;
	private String jdms;
	private String jdbz;
	private String csclfs;
	private String cscljb;
	private String qjbl;
	private String cyzbds;
	private String sfyxht;
	private String qxckjd;
	/**
	 * The only boxed number here, so it may be null, and unboxing a null throws
	 * NullPointerException.
	 */
	private Integer qxz;
	private String qxsjdw;
	private String sftx;
	private String cyz;
	private String ywcl;
	private String qqlx;
	private String clfy;
	private String clrlx;
	private String hxjd;
	private String qzjd;
	private String clfs;
	private String lzfs;
	/**
	 * Held as text rather than as a number.
	 */
	private String size;
	private String sfywjd;
	/**
	 * Set only through setLch; nothing keeps it equal to the matching part of id.
	 */
	private String lch;
	private String jdbh;
	/**
	 * Like lch and jdbh, this stays null unless its own setter is called.
	 */
	private String fydm;

	// Constructors

	/** default constructor */
	public LcJd() {
	}

	/** full constructor */
	public LcJd(LcJdId id, String zbxy, String jdmc, String jsp, String jdms, String jdbz, String csclfs, String cscljb, String qjbl, String cyzbds, String sfyxht, String qxckjd, Integer qxz, String qxsjdw, String sftx, String cyz, String ywcl, String qqlx, String clfy, String clrlx, String hxjd, String qzjd, String clfs, String lzfs, String size, String sfywjd) {
		// The 26 arguments are positional and all but id and qxz (the thirteenth) are String, so
		// two swapped values compile and end up in the wrong fields. lch, jdbh and fydm are not
		// taken here.
		this.id = id;
		this.zbxy = zbxy;
		this.jdmc = jdmc;
		this.jsp = jsp;
		this.jdms = jdms;
		this.jdbz = jdbz;
		this.csclfs = csclfs;
		this.cscljb = cscljb;
		this.qjbl = qjbl;
		this.cyzbds = cyzbds;
		this.sfyxht = sfyxht;
		this.qxckjd = qxckjd;
		this.qxz = qxz;
		this.qxsjdw = qxsjdw;
		this.sftx = sftx;
		this.cyz = cyz;
		this.ywcl = ywcl;
		this.qqlx = qqlx;
		this.clfy = clfy;
		this.clrlx = clrlx;
		this.hxjd = hxjd;
		this.qzjd = qzjd;
		this.clfs = clfs;
		this.lzfs = lzfs;
		this.size = size;
		this.sfywjd = sfywjd;
	}

	// Property accessors

	public LcJdId getId() {
		return this.id;
	}

	/**
	 * Swapping the key object leaves the lch, jdbh and fydm fields unchanged.
	 */
	public void setId(LcJdId id) {
		this.id = id;
	}

	public String getZbxy() {
		return this.zbxy;
	}

	public void setZbxy(String zbxy) {
		this.zbxy = zbxy;
	}

	public String getJdmc() {
		return this.jdmc;
	}

	public void setJdmc(String jdmc) {
		this.jdmc = jdmc;
	}

	public String getJsp() {
		return this.jsp;
	}

	public void setJsp(String jsp) {
		this.jsp = jsp;
	}

	public String getJdms() {
		return this.jdms;
	}

	public void setJdms(String jdms) {
		this.jdms = jdms;
	}

	public String getJdbz() {
		return this.jdbz;
	}

	public void setJdbz(String jdbz) {
		this.jdbz = jdbz;
	}

	public String getCsclfs() {
		return this.csclfs;
	}

	public void setCsclfs(String csclfs) {
		this.csclfs = csclfs;
	}

	public String getCscljb() {
		return this.cscljb;
	}

	public void setCscljb(String cscljb) {
		this.cscljb = cscljb;
	}

	public String getQjbl() {
		return this.qjbl;
	}

	public void setQjbl(String qjbl) {
		this.qjbl = qjbl;
	}

	public String getCyzbds() {
		return this.cyzbds;
	}

	public void setCyzbds(String cyzbds) {
		this.cyzbds = cyzbds;
	}

	public String getSfyxht() {
		return this.sfyxht;
	}

	public void setSfyxht(String sfyxht) {
		this.sfyxht = sfyxht;
	}

	public String getQxckjd() {
		return this.qxckjd;
	}

	public void setQxckjd(String qxckjd) {
		this.qxckjd = qxckjd;
	}

	public Integer getQxz() {
		return this.qxz;
	}

	/**
	 * Accepts null.
	 */
	public void setQxz(Integer qxz) {
		this.qxz = qxz;
	}

	public String getQxsjdw() {
		return this.qxsjdw;
	}

	public void setQxsjdw(String qxsjdw) {
		this.qxsjdw = qxsjdw;
	}

	public String getSftx() {
		return this.sftx;
	}

	public void setSftx(String sftx) {
		this.sftx = sftx;
	}

	public String getCyz() {
		return this.cyz;
	}

	public void setCyz(String cyz) {
		this.cyz = cyz;
	}

	public String getYwcl() {
		return this.ywcl;
	}

	public void setYwcl(String ywcl) {
		this.ywcl = ywcl;
	}

	public String getQqlx() {
		return this.qqlx;
	}

	public void setQqlx(String qqlx) {
		this.qqlx = qqlx;
	}

	public String getClfy() {
		return this.clfy;
	}

	public void setClfy(String clfy) {
		this.clfy = clfy;
	}

	public String getClrlx() {
		return this.clrlx;
	}

	public void setClrlx(String clrlx) {
		this.clrlx = clrlx;
	}

	public String getHxjd() {
		return this.hxjd;
	}

	public void setHxjd(String hxjd) {
		this.hxjd = hxjd;
	}

	public String getQzjd() {
		return this.qzjd;
	}

	public void setQzjd(String qzjd) {
		this.qzjd = qzjd;
	}

	public String getClfs() {
		return this.clfs;
	}

	public void setClfs(String clfs) {
		this.clfs = clfs;
	}

	public String getLzfs() {
		return this.lzfs;
	}

	public void setLzfs(String lzfs) {
		this.lzfs = lzfs;
	}

	public String getSize() {
		return this.size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSfywjd() {
		return this.sfywjd;
	}

	public void setSfywjd(String sfywjd) {
		this.sfywjd = sfywjd;
	}

	public String getLch() {
		return this.lch;
	}

	public void setLch(String lch) {
		this.lch = lch;
	}

	public String getJdbh() {
		return this.jdbh;
	}

	public void setJdbh(String jdbh) {
		// Changes only this field, not any part of id.
		this.jdbh = jdbh;
	}

	public String getFydm() {
		return this.fydm;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

}
