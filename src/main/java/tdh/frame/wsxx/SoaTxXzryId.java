/*
 * Composite key pairing a group number with a member code. equals and hashCode compare both parts
 * by value, so equal pairs find each other in maps, sets and key lookups.
 */
package tdh.frame.wsxx;

import java.io.Serializable;

/**
 * 通讯小组人员(SOA_WSXX_XZRY)主键
 */
public class SoaTxXzryId implements Serializable {

	private static final long serialVersionUID = 1L;
	//小组号
	private String xzh;
	//人员代码
	private String rydm;

	public SoaTxXzryId() {
	}

	public SoaTxXzryId(String xzh, String rydm) {
		this.xzh = xzh;
		this.rydm = rydm;
	}

	public String getXzh() {
		return xzh;
	}

	public void setXzh(String xzh) {
		this.xzh = xzh;
	}

	public String getRydm() {
		return rydm;
	}

	public void setRydm(String rydm) {
		this.rydm = rydm;
	}

	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof SoaTxXzryId))
			return false;
		SoaTxXzryId castOther = (SoaTxXzryId) other;

		// Each part matches when both are null, or when both are non-null and equal; a null on one
		// side only fails the whole comparison.
		return ((this.getXzh() == castOther.getXzh()) || (this.getXzh() != null && castOther.getXzh() != null && this.getXzh().equals(castOther.getXzh())))
				&& ((this.getRydm() == castOther.getRydm()) || (this.getRydm() != null && castOther.getRydm() != null && this.getRydm().equals(castOther.getRydm())));
	}

	public int hashCode() {
		// Uses the same 17/37 scheme as the other key classes: with xzh and rydm both null the
		// result is 37*(37*17) = 23273. It hashes exactly the fields compared in equals.
		int result = 17;

		result = 37 * result + (getXzh() == null ? 0 : this.getXzh().hashCode());
		result = 37 * result + (getRydm() == null ? 0 : this.getRydm().hashCode());

		return result;
	}

}
