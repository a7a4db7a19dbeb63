/*
 * Bean for one row that equals another when jsdm and yydm match; sql plays no part in equality.
 */
package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * LcDyjs entity. 流程预定义角色(LC_DYJS)，以(jsdm,yydm)为主键
 */
public class LcDyjs implements Serializable {

	// Fields

	private static final long serialVersionUID = -7012394412830568127L;
	private String jsdm;
	private String yydm;
	/**
	 * Stored, but ignored by equals and hashCode.
	 */
	private String sql;

	// Constructors

	/** default constructor */
	public LcDyjs() {
	}

	/** full constructor */
	public LcDyjs(String jsdm, String yydm, String sql) {
		this.jsdm = jsdm;
		this.yydm = yydm;
		this.sql = sql;
	}

	// Property accessors

	public String getJsdm() {
		return this.jsdm;
	}

	public void setJsdm(String jsdm) {
		this.jsdm = jsdm;
	}

	public String getYydm() {
		return this.yydm;
	}

	public void setYydm(String yydm) {
		this.yydm = yydm;
	}

	public String getSql() {
		return this.sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof LcDyjs))
			return false;
		LcDyjs castOther = (LcDyjs) other;

		// Null-safe: both null matches, one null does not.
		return ((this.getJsdm() == castOther.getJsdm()) || (this.getJsdm() != null && castOther.getJsdm() != null && this.getJsdm().equals(castOther.getJsdm())))
				&& ((this.getYydm() == castOther.getYydm()) || (this.getYydm() != null && castOther.getYydm() != null && this.getYydm().equals(castOther.getYydm())));
	}

	public int hashCode() {
		int result = 17;

		// Example: with jsdm and yydm both null the hash is 37*(37*17) = 23273. Keep the key
		// fields fixed while the object sits in a hash-based collection.
		result = 37 * result + (getJsdm() == null ? 0 : this.getJsdm().hashCode());
		result = 37 * result + (getYydm() == null ? 0 : this.getYydm().hashCode());
		return result;
	}

}
