package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * Composite key of lch, jdbh and fydm. equals and hashCode read all three through the getters, so
 * a key changed after it is stored in a hash set or map can no longer be found.
 */
public class LcZjdId implements Serializable {

	private static final long serialVersionUID = 975789139725060711L;
	private String lch;
	private String jdbh;
	private String fydm;

	// Constructors

	/** default constructor */
	public LcZjdId() {
	}

	/** full constructor */
	public LcZjdId(String lch, String jdbh, String fydm) {
		this.lch = lch;
		this.jdbh = jdbh;
		this.fydm = fydm;
	}

	// Property accessors

	/**
	 * 返回 lch
	 * 
	 * @return returns the lch.
	 */
	public String getLch() {
		return lch;
	}

	/**
	 * 设置 lch
	 * 
	 * @param lch
	 *            The lch to set.
	 */
	public void setLch(String lch) {
		this.lch = lch;
	}

	/**
	 * 返回 jdbh
	 * 
	 * @return returns the jdbh.
	 */
	public String getJdbh() {
		return jdbh;
	}

	/**
	 * 设置 jdbh
	 * 
	 * @param jdbh
	 *            The jdbh to set.
	 */
	public void setJdbh(String jdbh) {
		this.jdbh = jdbh;
	}

	/**
	 * 返回 fydm
	 * 
	 * @return returns the fydm.
	 */
	public String getFydm() {
		return fydm;
	}

	/**
	 * 设置 fydm
	 * 
	 * @param fydm
	 *            The fydm to set.
	 */
	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null) {
			return false;
		}
		if (!(other instanceof LcZjdId)) {
			return false;
		}
		LcZjdId castOther = (LcZjdId) other;

		// Two nulls count as a match and exactly one null does not; otherwise String.equals
		// decides.
		return ((this.getLch() == castOther.getLch()) || (this.getLch() != null
				&& castOther.getLch() != null && this.getLch().equals(
				castOther.getLch())))
				&& ((this.getJdbh() == castOther.getJdbh()) || (this.getJdbh() != null
						&& castOther.getJdbh() != null && this.getJdbh()
						.equals(castOther.getJdbh())))
				&& ((this.getFydm() == castOther.getFydm()) || (this.getFydm() != null
						&& castOther.getFydm() != null && this.getFydm()
						.equals(castOther.getFydm())));
	}

	@Override
	public int hashCode() {
		// With all fields null: 17*37 = 629, 629*37 = 23273, 23273*37 = 861101.
		int result = 17;

		result = 37 * result
				+ (getLch() == null ? 0 : this.getLch().hashCode());
		result = 37 * result
				+ (getJdbh() == null ? 0 : this.getJdbh().hashCode());
		result = 37 * result
				+ (getFydm() == null ? 0 : this.getFydm().hashCode());
		return result;
	}

}
