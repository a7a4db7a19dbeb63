/*
 * Three-string composite key (leix, dxdm, pddm) compared and hashed by value, field by field. It
 * shares dxdm and pddm with PortalAutId, but the two classes never compare equal, because equals
 * requires a PortalDisplayId.
 */
package tdh.frame.portal;

import java.io.Serializable;

/**
 * PortalDisplayId entity.
 */

public class PortalDisplayId implements Serializable {

	// Fields

	private static final long serialVersionUID = 1L;
	private String leix;
	private String dxdm;
	private String pddm;

	// Constructors

	/** default constructor */
	public PortalDisplayId() {
	}

	/** full constructor */
	public PortalDisplayId(String leix, String dxdm, String pddm) {
		this.leix = leix;
		this.dxdm = dxdm;
		this.pddm = pddm;
	}

	// Property accessors

	public String getLeix() {
		return this.leix;
	}

	public void setLeix(String leix) {
		this.leix = leix;
	}

	public String getDxdm() {
		return this.dxdm;
	}

	public void setDxdm(String dxdm) {
		this.dxdm = dxdm;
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
		if (!(other instanceof PortalDisplayId))
			return false;
		PortalDisplayId castOther = (PortalDisplayId) other;

		// All three fields must match: two nulls match, a null against a value does not, and
		// otherwise String.equals decides.
		return ((this.getLeix() == castOther.getLeix()) || (this.getLeix() != null
				&& castOther.getLeix() != null && this.getLeix().equals(
				castOther.getLeix())))
				&& ((this.getDxdm() == castOther.getDxdm()) || (this.getDxdm() != null
						&& castOther.getDxdm() != null && this.getDxdm()
						.equals(castOther.getDxdm())))
				&& ((this.getPddm() == castOther.getPddm()) || (this.getPddm() != null
						&& castOther.getPddm() != null && this.getPddm()
						.equals(castOther.getPddm())));
	}

	/**
	 * Seed 17, multiplier 37, null counted as 0; leix "A" with the other fields null gives
	 * (17·37+65)·37·37 = 694·1369 = 950086.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result
				+ (getLeix() == null ? 0 : this.getLeix().hashCode());
		result = 37 * result
				+ (getDxdm() == null ? 0 : this.getDxdm().hashCode());
		result = 37 * result
				+ (getPddm() == null ? 0 : this.getPddm().hashCode());
		return result;
	}

}
