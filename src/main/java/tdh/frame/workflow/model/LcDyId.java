/*
 * Two-part key of lch and fydm with value-based equals and hashCode, so two instances holding the
 * same strings count as the same key.
 */
package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * LcDyId entity. 流程定义主键(LC_DY)
 */
public class LcDyId implements Serializable {

	// Fields

	private static final long serialVersionUID = 6128594716245083137L;
	private String lch;
	private String fydm;

	// Constructors

	/** default constructor */
	public LcDyId() {
	}

	/** full constructor */
	public LcDyId(String lch, String fydm) {
		this.lch = lch;
		this.fydm = fydm;
	}

	// Property accessors

	public String getLch() {
		return this.lch;
	}

	public void setLch(String lch) {
		this.lch = lch;
	}

	public String getFydm() {
		return this.fydm;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof LcDyId))
			return false;
		LcDyId castOther = (LcDyId) other;

		// Each part matches when both are null or both are equal; null against a value does not
		// match.
		return ((this.getLch() == castOther.getLch()) || (this.getLch() != null && castOther.getLch() != null && this.getLch().equals(castOther.getLch())))
				&& ((this.getFydm() == castOther.getFydm()) || (this.getFydm() != null && castOther.getFydm() != null && this.getFydm().equals(castOther.getFydm())));
	}

	public int hashCode() {
		int result = 17;

		// Starts at 17 and folds in each part with multiplier 37, a null part adding 0. With both
		// parts null the result is 37*(37*17) = 23273.
		result = 37 * result + (getLch() == null ? 0 : this.getLch().hashCode());
		result = 37 * result + (getFydm() == null ? 0 : this.getFydm().hashCode());
		return result;
	}

}
