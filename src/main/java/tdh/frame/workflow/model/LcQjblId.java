package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * Composite key of lch, blmc and fydm. equals and hashCode read all three through the getters, so
 * changing a field after the key is stored in a hash set or map makes that entry unreachable.
 */
public class LcQjblId implements Serializable {

	// Fields

	private static final long serialVersionUID = 8494078306391625066L;
	private String lch;
	private String blmc;
	private String fydm;

	// Constructors

	/** default constructor */
	public LcQjblId() {
	}

	/** full constructor */
	public LcQjblId(String lch, String blmc, String fydm) {
		this.lch = lch;
		this.blmc = blmc;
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
	 * 返回 blmc
	 * 
	 * @return returns the blmc.
	 */
	public String getBlmc() {
		return blmc;
	}

	/**
	 * 设置 blmc
	 * 
	 * @param blmc
	 *            The blmc to set.
	 */
	public void setBlmc(String blmc) {
		this.blmc = blmc;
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
		if (!(other instanceof LcQjblId)) {
			return false;
		}
		LcQjblId castOther = (LcQjblId) other;

		// Each field is compared null-safely: two nulls match, exactly one null does not, and
		// otherwise String.equals decides.
		return ((this.getLch() == castOther.getLch()) || (this.getLch() != null
				&& castOther.getLch() != null && this.getLch().equals(
				castOther.getLch())))
				&& ((this.getBlmc() == castOther.getBlmc()) || (this.getBlmc() != null
						&& castOther.getBlmc() != null && this.getBlmc()
						.equals(castOther.getBlmc())))
				&& ((this.getFydm() == castOther.getFydm()) || (this.getFydm() != null
						&& castOther.getFydm() != null && this.getFydm()
						.equals(castOther.getFydm())));
	}

	@Override
	public int hashCode() {
		// Reads the same fields as equals. With all three fields null the result is 861101
		// (17*37*37*37).
		int result = 17;

		result = 37 * result
				+ (getLch() == null ? 0 : this.getLch().hashCode());
		result = 37 * result
				+ (getBlmc() == null ? 0 : this.getBlmc().hashCode());
		result = 37 * result
				+ (getFydm() == null ? 0 : this.getFydm().hashCode());
		return result;
	}

}
