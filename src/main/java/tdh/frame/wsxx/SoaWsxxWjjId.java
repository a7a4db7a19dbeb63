/*
 * Composite key of a string serial number and an Integer sequence, compared by value so that keys
 * built separately for the same pair are equal.
 */
package tdh.frame.wsxx;

import java.io.Serializable;

/**
 * 回收站(SOA_WSXX_WJJ)主键
 */
public class SoaWsxxWjjId implements Serializable {

	private static final long serialVersionUID = 1L;
	//流水号码
	private String lshm;
	//序号
	private Integer xh;

	public SoaWsxxWjjId() {
	}

	public SoaWsxxWjjId(String lshm, Integer xh) {
		this.lshm = lshm;
		this.xh = xh;
	}

	public String getLshm() {
		return lshm;
	}

	public void setLshm(String lshm) {
		this.lshm = lshm;
	}

	public Integer getXh() {
		return xh;
	}

	public void setXh(Integer xh) {
		this.xh = xh;
	}

	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof SoaWsxxWjjId))
			return false;
		SoaWsxxWjjId castOther = (SoaWsxxWjjId) other;

		// For xh, the == check only catches the same Integer object or both null; distinct Integer
		// objects holding the same number still match through Integer.equals in the second branch.
		return ((this.getLshm() == castOther.getLshm()) || (this.getLshm() != null && castOther.getLshm() != null && this.getLshm().equals(castOther.getLshm())))
				&& ((this.getXh() == castOther.getXh()) || (this.getXh() != null && castOther.getXh() != null && this.getXh().equals(castOther.getXh())));
	}

	public int hashCode() {
		// Integer.hashCode is the int value itself, so lshm null with xh 3 gives 37*(37*17+0)+3 =
		// 23276.
		int result = 17;

		result = 37 * result + (getLshm() == null ? 0 : this.getLshm().hashCode());
		result = 37 * result + (getXh() == null ? 0 : this.getXh().hashCode());

		return result;
	}

}
