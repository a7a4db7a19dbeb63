/*
 * Three-part key of lch, jdbh and fydm whose equals and hashCode compare all three by value.
 */
package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * LcGlJdId entity. 流程关联节点主键(LC_GLJD)
 */
public class LcGlJdId implements Serializable {

	// Fields

	private static final long serialVersionUID = -1987260053149722184L;
	private String lch;
	private String jdbh;
	private String fydm;

	// Constructors

	/** default constructor */
	public LcGlJdId() {
	}

	/** full constructor */
	public LcGlJdId(String lch, String jdbh, String fydm) {
		// Arguments go in lch, jdbh, fydm order and are all Strings, so a swap compiles silently.
		this.lch = lch;
		this.jdbh = jdbh;
		this.fydm = fydm;
	}

	// Property accessors

	public String getLch() {
		return this.lch;
	}

	public void setLch(String lch) {
		this.lch = lch;
	}

	public String getJdbh() {
		return this.jdbh;
	}

	public void setJdbh(String jdbh) {
		this.jdbh = jdbh;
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
		if (!(other instanceof LcGlJdId))
			return false;
		LcGlJdId castOther = (LcGlJdId) other;

		// All three parts must match, each compared null-safely, so keys that differ only in jdbh
		// are unequal.
		return ((this.getLch() == castOther.getLch()) || (this.getLch() != null && castOther.getLch() != null && this.getLch().equals(castOther.getLch())))
				&& ((this.getJdbh() == castOther.getJdbh()) || (this.getJdbh() != null && castOther.getJdbh() != null && this.getJdbh().equals(castOther.getJdbh())))
				&& ((this.getFydm() == castOther.getFydm()) || (this.getFydm() != null && castOther.getFydm() != null && this.getFydm().equals(castOther.getFydm())));
	}

	public int hashCode() {
		int result = 17;

		// Folds lch, then jdbh, then fydm with multiplier 37 from 17. With all parts null the
		// result is 37*(37*(37*17)) = 861101. The same strings placed in different fields hash
		// differently.
		result = 37 * result + (getLch() == null ? 0 : this.getLch().hashCode());
		result = 37 * result + (getJdbh() == null ? 0 : this.getJdbh().hashCode());
		result = 37 * result + (getFydm() == null ? 0 : this.getFydm().hashCode());
		return result;
	}

}
