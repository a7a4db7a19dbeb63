/*
 * Composite key of the user-role row, pairing yhdm with jsdm. It is Serializable and
 * value-compared, which lets TUserRole's equals and hashCode delegate to it.
 */
package tdh.frame.xtgl;

import java.io.Serializable;

/**
 * TUserRoleId: 用户角色(T_USERROLE)主键
 */
public class TUserRoleId implements Serializable {

	private static final long serialVersionUID = 1L;
	private String yhdm;
	private String jsdm;

	/** default constructor */
	public TUserRoleId() {
	}

	/** full constructor */
	public TUserRoleId(String yhdm, String jsdm) {
		this.yhdm = yhdm;
		this.jsdm = jsdm;
	}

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

	/**
	 * Both fields must be null on both sides or equal strings; one null against a set value makes
	 * the keys unequal.
	 */
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null)
			return false;
		if (!(other instanceof TUserRoleId))
			return false;
		TUserRoleId castOther = (TUserRoleId) other;
		return ((this.getYhdm() == castOther.getYhdm()) || (this.getYhdm() != null && castOther.getYhdm() != null && this.getYhdm().equals(castOther.getYhdm())))
				&& ((this.getJsdm() == castOther.getJsdm()) || (this.getJsdm() != null && castOther.getJsdm() != null && this.getJsdm().equals(castOther.getJsdm())));
	}

	/**
	 * Null fields count as 0 so equal keys hash alike; e.g. yhdm "A" (hash 65) with jsdm null
	 * gives (37 * 17 + 65) * 37 = 25678.
	 */
	public int hashCode() {
		int result = 17;
		result = 37 * result + (getYhdm() == null ? 0 : this.getYhdm().hashCode());
		result = 37 * result + (getJsdm() == null ? 0 : this.getJsdm().hashCode());
		return result;
	}

}
