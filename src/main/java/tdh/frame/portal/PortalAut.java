/*
 * Serializable bean pairing a three-part PortalAutId key with an fydm value; the constructors
 * differ only in how many fields they set.
 */
package tdh.frame.portal;

import java.io.Serializable;

/**
 * PortalAut entity.
 */
public class PortalAut implements Serializable {

	// Fields

	private static final long serialVersionUID = -8886100657793973203L;
	/**
	 * PortalAut does not override equals or hashCode, so two instances with equal keys stay
	 * distinct in sets; compare getId() values instead.
	 */
	private PortalAutId id;
	private String fydm;

	// Constructors

	/** default constructor */
	public PortalAut() {
	}

	/** minimal constructor */
	public PortalAut(PortalAutId id) {
		this.id = id;
	}

	/** full constructor */
	public PortalAut(PortalAutId id, String fydm) {
		this.id = id;
		this.fydm = fydm;
	}

	// Property accessors

	public PortalAutId getId() {
		return this.id;
	}

	public void setId(PortalAutId id) {
		this.id = id;
	}

	public String getFydm() {
		return this.fydm;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

}
