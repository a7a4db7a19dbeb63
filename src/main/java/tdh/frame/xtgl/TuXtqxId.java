/*
 * Composite key of the court function-permission row, pairing fydm with gndm. It is Serializable
 * and compares by value, so keys built separately for the same court and function are equal.
 */
package tdh.frame.xtgl;

import java.io.Serializable;

/**
 * TuXtqxId: 法院功能权限(TU_XTQX)主键
 */
public class TuXtqxId implements Serializable {

	private static final long serialVersionUID = 1L;
	private String fydm;
	private String gndm;

	/** default constructor */
	public TuXtqxId() {
	}

	/** full constructor */
	public TuXtqxId(String fydm, String gndm) {
		this.fydm = fydm;
		this.gndm = gndm;
	}

	public String getFydm() {
		return this.fydm;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

	public String getGndm() {
		return this.gndm;
	}

	public void setGndm(String gndm) {
		this.gndm = gndm;
	}

	/**
	 * Each field must be null on both sides or equal strings; keys with null fydm on both sides
	 * and equal gndm therefore match.
	 */
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null)
			return false;
		if (!(other instanceof TuXtqxId))
			return false;
		TuXtqxId castOther = (TuXtqxId) other;
		return ((this.getFydm() == castOther.getFydm()) || (this.getFydm() != null && castOther.getFydm() != null && this.getFydm().equals(castOther.getFydm())))
				&& ((this.getGndm() == castOther.getGndm()) || (this.getGndm() != null && castOther.getGndm() != null && this.getGndm().equals(castOther.getGndm())));
	}

	/**
	 * Null fields count as 0 so equal keys hash alike; both null gives 37 * (37 * 17) = 23273.
	 */
	public int hashCode() {
		int result = 17;
		result = 37 * result + (getFydm() == null ? 0 : this.getFydm().hashCode());
		result = 37 * result + (getGndm() == null ? 0 : this.getGndm().hashCode());
		return result;
	}

}
