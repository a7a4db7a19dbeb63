/*
 * Three-part key of role code, function code and fydm. equals and hashCode compare all three by
 * value, so the same triple built twice identifies the same permission row.
 */
package tdh.frame.xtgl;

import java.io.Serializable;

/**
 * TRoleAuthId: 角色功能权限(T_ROLEAUTH)主键
 */
public class TRoleAuthId implements Serializable {

	private static final long serialVersionUID = 1L;
	private String jsdm;
	private String gndm;
	private String fydm;

	/** default constructor */
	public TRoleAuthId() {
	}

	/** full constructor */
	public TRoleAuthId(String jsdm, String gndm, String fydm) {
		this.jsdm = jsdm;
		this.gndm = gndm;
		this.fydm = fydm;
	}

	public String getJsdm() {
		return this.jsdm;
	}

	public void setJsdm(String jsdm) {
		this.jsdm = jsdm;
	}

	public String getGndm() {
		return this.gndm;
	}

	public void setGndm(String gndm) {
		this.gndm = gndm;
	}

	public String getFydm() {
		return this.fydm;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null)
			return false;
		if (!(other instanceof TRoleAuthId))
			return false;
		TRoleAuthId castOther = (TRoleAuthId) other;
		// All three parts must match, each either both null or both non-null and equal. A key that
		// differs only in fydm is a different key, so one role and function can have separate rows
		// per fydm value.
		return ((this.getJsdm() == castOther.getJsdm()) || (this.getJsdm() != null && castOther.getJsdm() != null && this.getJsdm().equals(castOther.getJsdm())))
				&& ((this.getGndm() == castOther.getGndm()) || (this.getGndm() != null && castOther.getGndm() != null && this.getGndm().equals(castOther.getGndm())))
				&& ((this.getFydm() == castOther.getFydm()) || (this.getFydm() != null && castOther.getFydm() != null && this.getFydm().equals(castOther.getFydm())));
	}

	public int hashCode() {
		// Each step multiplies by 37 and adds the next field's hash, with null counting as 0: with
		// all three null the result is 37*37*37*17 = 861101. The fields and their order match
		// equals.
		int result = 17;
		result = 37 * result + (getJsdm() == null ? 0 : this.getJsdm().hashCode());
		result = 37 * result + (getGndm() == null ? 0 : this.getGndm().hashCode());
		result = 37 * result + (getFydm() == null ? 0 : this.getFydm().hashCode());
		return result;
	}

}
