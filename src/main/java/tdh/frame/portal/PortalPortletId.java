/*
 * Composite key made of court code and portlet code. equals and hashCode both cover the two
 * fields, so equal keys behave as one in hash maps and sets.
 */
package tdh.frame.portal;

import java.io.Serializable;

/**
 * PortalPortletId entity.
 */
public class PortalPortletId implements Serializable {

	// Fields

	private static final long serialVersionUID = 1L;
	private String fydm;
	private String pddm;

	// Constructors

	/** default constructor */
	public PortalPortletId() {
	}

	/** full constructor */
	public PortalPortletId(String fydm, String pddm) {
		this.fydm = fydm;
		this.pddm = pddm;
	}

	// Property accessors

	public String getFydm() {
		return this.fydm;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

	public String getPddm() {
		return this.pddm;
	}

	public void setPddm(String pddm) {
		this.pddm = pddm;
	}

	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof PortalPortletId))
			return false;
		PortalPortletId castOther = (PortalPortletId) other;

		// Keys are equal when each field is either null in both keys or equal by String.equals. A
		// null on only one side makes them unequal.
		return ((this.getFydm() == castOther.getFydm()) || (this.getFydm() != null && castOther.getFydm() != null && this.getFydm().equals(castOther.getFydm())))
				&& ((this.getPddm() == castOther.getPddm()) || (this.getPddm() != null && castOther.getPddm() != null && this.getPddm().equals(castOther.getPddm())));
	}

	public int hashCode() {
		int result = 17;

		// Null fields contribute 0, so a key with both fields null hashes to 37 * (37 * 17) =
		// 23273.
		result = 37 * result + (getFydm() == null ? 0 : this.getFydm().hashCode());
		result = 37 * result + (getPddm() == null ? 0 : this.getPddm().hashCode());
		return result;
	}

}
