/*
 * Composite key of the user-role table: a pair of strings that equals and hashCode compare by
 * value, so two separately built keys for the same pair match in hash-based collections and key
 * lookups.
 */
package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * WorkFlowTUserroleId entity. 用户角色主键(T_USERROLE)
 */
public class WorkFlowTUserroleId implements Serializable {

	// Fields

	private static final long serialVersionUID = -6382990172515806231L;
	private String yhdm;
	private String jsdm;

	// Constructors

	/** default constructor */
	public WorkFlowTUserroleId() {
	}

	/** full constructor */
	public WorkFlowTUserroleId(String yhdm, String jsdm) {
		this.yhdm = yhdm;
		this.jsdm = jsdm;
	}

	// Property accessors

	public String getYhdm() {
		return this.yhdm;
	}

	public void setYhdm(String yhdm) {
		this.yhdm = yhdm;
	}

	public String getJsdm() {
		return this.jsdm;
	}

	public void setJsdm(String jsdm) {
		this.jsdm = jsdm;
	}

	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof WorkFlowTUserroleId))
			return false;
		WorkFlowTUserroleId castOther = (WorkFlowTUserroleId) other;

		// A part matches when both sides are the same reference (which covers both null) or both
		// are non-null and String.equals agrees; one null against one non-null never matches.
		return ((this.getYhdm() == castOther.getYhdm()) || (this.getYhdm() != null && castOther.getYhdm() != null && this.getYhdm().equals(castOther.getYhdm())))
				&& ((this.getJsdm() == castOther.getJsdm()) || (this.getJsdm() != null && castOther.getJsdm() != null && this.getJsdm().equals(castOther.getJsdm())));
	}

	public int hashCode() {
		// Computes 37*(37*17 + h(yhdm)) + h(jsdm), with null counting as 0; with both fields null
		// the result is 37*629 = 23273. It hashes exactly the fields equals compares, so equal
		// keys always give equal hashes.
		int result = 17;

		result = 37 * result + (getYhdm() == null ? 0 : this.getYhdm().hashCode());
		result = 37 * result + (getJsdm() == null ? 0 : this.getJsdm().hashCode());
		return result;
	}

}
