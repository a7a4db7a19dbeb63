/*
 * Maps one user-to-function permission row: a composite TUserAuthId key plus a flag string. It
 * defines no equals or hashCode, so two instances compare by identity even when their keys match.
 */
package tdh.frame.xtgl;

/**
 * TUserAuth: 用户功能权限(T_USERAUTH)
 */
public class TUserAuth {

	private TUserAuthId id;
	private String flag;

	/** default constructor */
	public TUserAuth() {
	}

	/** minimal constructor */
	public TUserAuth(TUserAuthId id) {
		this.id = id;
	}

	/** full constructor */
	public TUserAuth(TUserAuthId id, String flag) {
		this.id = id;
		this.flag = flag;
	}

	public TUserAuthId getId() {
		return this.id;
	}

	public void setId(TUserAuthId id) {
		this.id = id;
	}

	public String getFlag() {
		return this.flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
