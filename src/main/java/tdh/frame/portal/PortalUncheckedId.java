/*
 * Serializable value object for the pair yhdm and pddm, used as the id of PortalUnchecked; equals
 * and hashCode are both defined over the two fields, so instances behave as keys in hash-based
 * collections.
 */
package tdh.frame.portal;

import java.io.Serializable;

/**
 * PortalUncheckedId entity.
 */
public class PortalUncheckedId implements Serializable {

	// Fields

	private static final long serialVersionUID = 1L;
	private String yhdm;
	private String pddm;

	// Constructors

	/** default constructor */
	public PortalUncheckedId() {
	}

	// Property accessors

	public String getYhdm() {
		return this.yhdm;
	}

	public void setYhdm(String yhdm) {
		this.yhdm = yhdm;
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
		if (!(other instanceof PortalUncheckedId))
			return false;
		PortalUncheckedId castOther = (PortalUncheckedId) other;

		// A field matches when both sides are null or both are non-null and equal, so ("u1", null)
		// equals ("u1", null) but not ("u1", "p1"), and a null never matches a non-null value.
		return ((this.getYhdm() == castOther.getYhdm()) || (this.getYhdm() != null && castOther.getYhdm() != null && this.getYhdm().equals(castOther.getYhdm())))
				&& ((this.getPddm() == castOther.getPddm()) || (this.getPddm() != null && castOther.getPddm() != null && this.getPddm().equals(castOther.getPddm())));
	}

	public int hashCode() {
		int result = 17;

		// Null fields hash as 0, which agrees with equals treating two nulls as equal; the result
		// is 37 * (37 * 17 + h(yhdm)) + h(pddm), so with both fields null the hash is 37 * 37 * 17
		// = 23273, and int overflow just wraps.
		result = 37 * result + (getYhdm() == null ? 0 : this.getYhdm().hashCode());
		result = 37 * result + (getPddm() == null ? 0 : this.getPddm().hashCode());
		return result;
	}

}
