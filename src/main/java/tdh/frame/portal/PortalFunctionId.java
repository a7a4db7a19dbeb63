/*
 * Two-string composite key (yydm, gndm) with value-based equals and hashCode;
 * PortalFunction.compareTo also reads both fields.
 */
package tdh.frame.portal;

import java.io.Serializable;

/**
 * PortalFunctionId entity.
 */

public class PortalFunctionId implements Serializable {

	// Fields

	private static final long serialVersionUID = 8650016335979796652L;
	private String yydm;
	private String gndm;

	// Constructors

	/** default constructor */
	public PortalFunctionId() {
	}

	/** full constructor */
	public PortalFunctionId(String yydm, String gndm) {
		this.yydm = yydm;
		this.gndm = gndm;
	}

	// Property accessors

	public String getYydm() {
		return this.yydm;
	}

	public void setYydm(String yydm) {
		this.yydm = yydm;
	}

	public String getGndm() {
		return this.gndm;
	}

	public void setGndm(String gndm) {
		this.gndm = gndm;
	}

	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof PortalFunctionId))
			return false;
		PortalFunctionId castOther = (PortalFunctionId) other;

		// Both fields must match: two nulls match, a null against a value does not, and otherwise
		// String.equals decides.
		return ((this.getYydm() == castOther.getYydm()) || (this.getYydm() != null
				&& castOther.getYydm() != null && this.getYydm().equals(
				castOther.getYydm())))
				&& ((this.getGndm() == castOther.getGndm()) || (this.getGndm() != null
						&& castOther.getGndm() != null && this.getGndm()
						.equals(castOther.getGndm())));
	}

	/**
	 * Seed 17, multiplier 37, null counted as 0; both fields null give 17·37·37 = 23273, and yydm
	 * "A" with gndm null gives (629+65)·37 = 25678.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result
				+ (getYydm() == null ? 0 : this.getYydm().hashCode());
		result = 37 * result
				+ (getGndm() == null ? 0 : this.getGndm().hashCode());
		return result;
	}

}
