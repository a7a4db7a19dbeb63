/*
 * Holder for a group-member row whose only state is its composite key; the group and member codes
 * both live in SoaTxXzryId.
 */
package tdh.frame.wsxx;

import java.io.Serializable;

/**
 * 通讯小组人员(SOA_WSXX_XZRY)
 */
public class SoaTxXzry implements Serializable {

	private static final long serialVersionUID = 1L;
	//主键
	private SoaTxXzryId id;

	public SoaTxXzry() {
	}

	public SoaTxXzry(SoaTxXzryId id) {
		this.id = id;
	}

	public SoaTxXzryId getId() {
		return id;
	}

	public void setId(SoaTxXzryId id) {
		this.id = id;
	}
}
