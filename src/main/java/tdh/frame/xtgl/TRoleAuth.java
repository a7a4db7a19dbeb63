/*
 * Role-permission row made of a three-part key and a flag string; unlike its key class it does not
 * implement Serializable.
 */
package tdh.frame.xtgl;

/**
 * TRoleAuth: 角色功能权限(T_ROLEAUTH)
 */
public class TRoleAuth {

	private TRoleAuthId id;
	private String flag;

	/** default constructor */
	public TRoleAuth() {
	}

	/** minimal constructor */
	public TRoleAuth(TRoleAuthId id) {
		// The minimal constructor leaves flag null.
		this.id = id;
	}

	/** full constructor */
	public TRoleAuth(TRoleAuthId id, String flag) {
		this.id = id;
		this.flag = flag;
	}

	public TRoleAuthId getId() {
		return this.id;
	}

	public void setId(TRoleAuthId id) {
		this.id = id;
	}

	public String getFlag() {
		return this.flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
