/*
 * Mapped entity for a portlet row, identified by a composite key of court code and portlet code.
 * Apart from the constructors it consists of plain getters and setters.
 */
package tdh.frame.portal;

import java.io.Serializable;

/**
 * PortalPortlet entity. 栏目(Portal_Portlet)
 */
public class PortalPortlet implements Serializable {

	// Fields

	private static final long serialVersionUID = 1L;
	/**
	 * Composite key; whether two keys match depends on PortalPortletId.equals, which compares both
	 * codes.
	 */
	private PortalPortletId id;
	private String pdbt;
	private String pdtb;
	private String pddz;
	/**
	 * Held as an Integer so a loaded row may leave it null, although the full constructor takes an
	 * int.
	 */
	private Integer pdgd;
	private String pdzk;
	private String pdxs;
	private String pdtd;
	private String pdzdh;
	private String bqdm;
	private String sfgk;
	private String sfjy;
	private String cjr;
	private String cjrq;
	/**
	 * yydm is not a constructor argument, so it stays null until setYydm is called.
	 */
	private String yydm;

	// Constructors

	/** default constructor */
	public PortalPortlet() {
	}

	/** full constructor */
	public PortalPortlet(PortalPortletId id, String pdbt, String pdtb, String pddz, int pdgd, String pdzk, String pdxs, String pdtd, String pdzdh, String bqdm, String sfgk, String sfjy, String cjr, String cjrq) {
		// The full constructor sets every field except yydm.
		this.id = id;
		this.pdbt = pdbt;
		this.pdtb = pdtb;
		this.pddz = pddz;
		// The int argument is autoboxed into the Integer field, so this constructor never stores
		// null here.
		this.pdgd = pdgd;
		this.pdzk = pdzk;
		this.pdxs = pdxs;
		this.pdtd = pdtd;
		this.pdzdh = pdzdh;
		this.bqdm = bqdm;
		this.sfgk = sfgk;
		this.sfjy = sfjy;
		this.cjr = cjr;
		this.cjrq = cjrq;
	}

	// Property accessors

	public PortalPortletId getId() {
		return this.id;
	}

	public void setId(PortalPortletId id) {
		this.id = id;
	}

	public String getPdbt() {
		return this.pdbt;
	}

	public void setPdbt(String pdbt) {
		this.pdbt = pdbt;
	}

	public String getPdtb() {
		return this.pdtb;
	}

	public void setPdtb(String pdtb) {
		this.pdtb = pdtb;
	}

	public String getPddz() {
		return this.pddz;
	}

	public void setPddz(String pddz) {
		this.pddz = pddz;
	}

	public Integer getPdgd() {
		return this.pdgd;
	}

	/**
	 * Unlike the constructor, the setter accepts null.
	 */
	public void setPdgd(Integer pdgd) {
		this.pdgd = pdgd;
	}

	public String getPdzk() {
		return this.pdzk;
	}

	public void setPdzk(String pdzk) {
		this.pdzk = pdzk;
	}

	public String getPdxs() {
		return this.pdxs;
	}

	public void setPdxs(String pdxs) {
		this.pdxs = pdxs;
	}

	public String getPdtd() {
		return this.pdtd;
	}

	public void setPdtd(String pdtd) {
		this.pdtd = pdtd;
	}

	public String getPdzdh() {
		return this.pdzdh;
	}

	public void setPdzdh(String pdzdh) {
		this.pdzdh = pdzdh;
	}

	public String getBqdm() {
		return this.bqdm;
	}

	public void setBqdm(String bqdm) {
		this.bqdm = bqdm;
	}

	public String getSfgk() {
		return this.sfgk;
	}

	public void setSfgk(String sfgk) {
		this.sfgk = sfgk;
	}

	public String getSfjy() {
		return this.sfjy;
	}

	public void setSfjy(String sfjy) {
		this.sfjy = sfjy;
	}

	public String getCjr() {
		return this.cjr;
	}

	public void setCjr(String cjr) {
		this.cjr = cjr;
	}

	public String getCjrq() {
		return this.cjrq;
	}

	public void setCjrq(String cjrq) {
		this.cjrq = cjrq;
	}

	public String getYydm() {
		return this.yydm;
	}

	public void setYydm(String yydm) {
		this.yydm = yydm;
	}

}
