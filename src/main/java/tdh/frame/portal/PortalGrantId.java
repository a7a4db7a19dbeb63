/*
 * Three-string composite key (yydm, gndm, yhdm) compared and hashed by value. Its first two fields
 * match PortalFunctionId's, but a PortalGrantId never equals a PortalFunctionId, because equals
 * requires this class.
 */
package tdh.frame.portal;

import java.io.Serializable;

/**
 * PortalGrantId entity.
 */

public class PortalGrantId implements Serializable {

	// Fields

	private static final long serialVersionUID = -9197688573119336857L;
	private String yydm;
	private String gndm;
	private String yhdm;

	// Constructors

	/** default constructor */
	public PortalGrantId() {
	}

	/** full constructor */
	public PortalGrantId(String yydm, String gndm, String yhdm) {
		this.yydm = yydm;
		this.gndm = gndm;
		this.yhdm = yhdm;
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

	public String getYhdm() {
		return this.yhdm;
	}

	public void setYhdm(String yhdm) {
		this.yhdm = yhdm;
	}

	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof PortalGrantId))
			return false;
		PortalGrantId castOther = (PortalGrantId) other;

		// All three fields must match; each one matches when both values are null, or when both
		// are non-null and equal, and never when only one is null.
		return ((this.getYydm() == castOther.getYydm()) || (this.getYydm() != null
				&& castOther.getYydm() != null && this.getYydm().equals(
				castOther.getYydm())))
				&& ((this.getGndm() == castOther.getGndm()) || (this.getGndm() != null
						&& castOther.getGndm() != null && this.getGndm()
						.equals(castOther.getGndm())))
				&& ((this.getYhdm() == castOther.getYhdm()) || (this.getYhdm() != null
						&& castOther.getYhdm() != null && this.getYhdm()
						.equals(castOther.getYhdm())));
	}

	/**
	 * Seed 17, multiplier 37, null counted as 0; all-null fields give 17·37³ = 861101, the same
	 * hash as an all-null PortalAutId, though equals still tells the two classes apart.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result
				+ (getYydm() == null ? 0 : this.getYydm().hashCode());
		result = 37 * result
				+ (getGndm() == null ? 0 : this.getGndm().hashCode());
		result = 37 * result
				+ (getYhdm() == null ? 0 : this.getYhdm().hashCode());
		return result;
	}

}
