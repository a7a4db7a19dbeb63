/*
 * Serializable bean holding a PortalDisplayId key plus five values: the strings sslh, bqdm and
 * fydm and the Long numbers pdwz and pdgd. The minimal constructor sets only the key and leaves
 * every other field null.
 */
package tdh.frame.portal;

import java.io.Serializable;

/**
 * PortalDisplay entity.
 */

public class PortalDisplay implements Serializable {

	// Fields

	private static final long serialVersionUID = -1020089120908892048L;
	/**
	 * This class does not override equals or hashCode, so identity by value comes only from
	 * comparing keys.
	 */
	private PortalDisplayId id;
	private String sslh;
	/**
	 * pdwz and pdgd are boxed Longs and may be null; unboxing a null one throws
	 * NullPointerException.
	 */
	private Long pdwz;
	private Long pdgd;
	private String bqdm;
	private String fydm;

	// Constructors

	/** default constructor */
	public PortalDisplay() {
	}

	/** minimal constructor */
	public PortalDisplay(PortalDisplayId id) {
		this.id = id;
	}

	/** full constructor */
	public PortalDisplay(PortalDisplayId id, String sslh, Long pdwz, Long pdgd,
			String bqdm, String fydm) {
		this.id = id;
		this.sslh = sslh;
		this.pdwz = pdwz;
		this.pdgd = pdgd;
		this.bqdm = bqdm;
		this.fydm = fydm;
	}

	// Property accessors

	public PortalDisplayId getId() {
		return this.id;
	}

	public void setId(PortalDisplayId id) {
		this.id = id;
	}

	public String getSslh() {
		return this.sslh;
	}

	public void setSslh(String sslh) {
		this.sslh = sslh;
	}

	public Long getPdwz() {
		return this.pdwz;
	}

	public void setPdwz(Long pdwz) {
		this.pdwz = pdwz;
	}

	public Long getPdgd() {
		return this.pdgd;
	}

	public void setPdgd(Long pdgd) {
		this.pdgd = pdgd;
	}

	public String getBqdm() {
		return this.bqdm;
	}

	public void setBqdm(String bqdm) {
		this.bqdm = bqdm;
	}

	public String getFydm() {
		return this.fydm;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

}
