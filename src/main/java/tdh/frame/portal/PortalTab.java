/*
 * Mapped entity for a portal tab row with eight string properties, a no-argument constructor and
 * plain accessors. It has no logic and does not override equals, so instances compare by identity.
 */
package tdh.frame.portal;

import java.io.Serializable;

/**
 * PortalTab entity. 标签(Portal_Tab)
 */
public class PortalTab implements Serializable {

	// Fields

	private static final long serialVersionUID = 1L;
	private String bqdm;
	private String bqmc;
	private String bqlx;
	private String bqwz;
	private String bqxs;
	private String sfgk;
	private String qsbj;
	/**
	 * Here fydm is an ordinary property, not part of a composite key as it is in PortalPortletId.
	 */
	private String fydm;

	// Constructors

	/** default constructor */
	public PortalTab() {
	}

	// Property accessors

	public String getBqdm() {
		return this.bqdm;
	}

	public void setBqdm(String bqdm) {
		this.bqdm = bqdm;
	}

	public String getBqmc() {
		return this.bqmc;
	}

	public void setBqmc(String bqmc) {
		this.bqmc = bqmc;
	}

	public String getBqlx() {
		return this.bqlx;
	}

	public void setBqlx(String bqlx) {
		this.bqlx = bqlx;
	}

	public String getBqwz() {
		return this.bqwz;
	}

	public void setBqwz(String bqwz) {
		this.bqwz = bqwz;
	}

	public String getBqxs() {
		return this.bqxs;
	}

	public void setBqxs(String bqxs) {
		this.bqxs = bqxs;
	}

	public String getSfgk() {
		return this.sfgk;
	}

	public void setSfgk(String sfgk) {
		this.sfgk = sfgk;
	}

	public String getQsbj() {
		return this.qsbj;
	}

	public void setQsbj(String qsbj) {
		this.qsbj = qsbj;
	}

	public String getFydm() {
		return this.fydm;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

}
