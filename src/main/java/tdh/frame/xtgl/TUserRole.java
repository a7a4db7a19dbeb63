/*
 * Maps one user-role row: a composite TUserRoleId key plus fydm. Equality and hashing use only the
 * key, so List.contains finds a row whatever its fydm holds.
 */
package tdh.frame.xtgl;

/**
 * TUserRole: 用户角色(T_USERROLE)；equals/hashCode 按主键（RightsService 用 List.contains 判断）
 */
public class TUserRole {

	private TUserRoleId id;
	private String fydm;

	/** default constructor */
	public TUserRole() {
	}

	/** minimal constructor */
	public TUserRole(TUserRoleId id) {
		this.id = id;
	}

	/** full constructor */
	public TUserRole(TUserRoleId id, String fydm) {
		this.id = id;
		this.fydm = fydm;
	}

	public TUserRoleId getId() {
		return this.id;
	}

	public void setId(TUserRoleId id) {
		this.id = id;
	}

	public String getFydm() {
		return this.fydm;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

	/**
	 * fydm is ignored: rows with equal keys match even if fydm differs, and two rows with null
	 * keys also match each other.
	 */
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null)
			return false;
		if (!(other instanceof TUserRole))
			return false;
		TUserRole castOther = (TUserRole) other;
		return ((this.getId() == castOther.getId()) || (this.getId() != null && castOther.getId() != null && this.getId().equals(castOther.getId())));
	}

	/**
	 * Hashes only the key, consistent with equals; a null key gives 17 * 37 = 629.
	 */
	public int hashCode() {
		int result = 17;
		result = 37 * result + (getId() == null ? 0 : this.getId().hashCode());
		return result;
	}

}
