/*
 * Two-string composite key for attachment rows. equals and hashCode compare lshm and xh by value,
 * so several attachments can share one lshm and still stay distinct by xh.
 */
package tdh.frame.wsxx;

import java.io.Serializable;

/**
 * 附件(SOA_WSXX_FJ)主键
 */
public class SoaWsxxFjId implements Serializable {

	private static final long serialVersionUID = 1L;
	//流水号码
	private String lshm;
	//序号
	private String xh;

	public SoaWsxxFjId() {
	}

	public SoaWsxxFjId(String lshm, String xh) {
		this.lshm = lshm;
		this.xh = xh;
	}

	public String getLshm() {
		return lshm;
	}

	public void setLshm(String lshm) {
		this.lshm = lshm;
	}

	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof SoaWsxxFjId))
			return false;
		SoaWsxxFjId castOther = (SoaWsxxFjId) other;

		// Per field: the same reference (including both null), or both non-null and String.equals.
		// xh is a String here, so "1" and "01" are different keys.
		return ((this.getLshm() == castOther.getLshm()) || (this.getLshm() != null && castOther.getLshm() != null && this.getLshm().equals(castOther.getLshm())))
				&& ((this.getXh() == castOther.getXh()) || (this.getXh() != null && castOther.getXh() != null && this.getXh().equals(castOther.getXh())));
	}

	public int hashCode() {
		// With both fields null the result is 37*(37*17) = 23273; the fields hashed, and their
		// order, match equals.
		int result = 17;

		result = 37 * result + (getLshm() == null ? 0 : this.getLshm().hashCode());
		result = 37 * result + (getXh() == null ? 0 : this.getXh().hashCode());

		return result;
	}

}
