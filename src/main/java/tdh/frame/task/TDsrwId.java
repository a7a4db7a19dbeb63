/*
 * Composite key for a scheduled task, made of FYDM, YYDM and RWDM. Equality and hashing compare
 * all three fields and treat null as a value, so keys behave correctly in hash collections and as
 * an identifier.
 */
package tdh.frame.task;

import java.io.Serializable;

public class TDsrwId  implements Serializable {
	private String fydm;
	private String yydm;
	private String rwdm;
	
	public TDsrwId() {
	}

	public TDsrwId(String fydm, String yydm, String rwdm) {
		this.fydm = fydm;
		this.yydm = yydm;
		this.rwdm = rwdm;
	}
	
	/**
	 * FYDM-YYDM-RWDM
	 */
	public String toString() {
		// E.g. fields F1, A1 and R1 give "F1-A1-R1"; a null field prints as "null".
		return this.fydm + "-" + this.yydm + "-" + this.rwdm;
	}

	public String getFydm() {
		return this.fydm;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

	public String getYydm() {
		return this.yydm;
	}

	public void setYydm(String yydm) {
		this.yydm = yydm;
	}

	public String getRwdm() {
		return this.rwdm;
	}

	public void setRwdm(String rwdm) {
		this.rwdm = rwdm;
	}

	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof TDsrwId))
			return false;
		TDsrwId castOther = (TDsrwId) other;

		// Each field matches when both sides are null or both are non-null and equal.
		return ((this.getFydm() == castOther.getFydm()) || (this.getFydm() != null
				&& castOther.getFydm() != null && this.getFydm().equals(
				castOther.getFydm())))
				&& ((this.getYydm() == castOther.getYydm()) || (this.getYydm() != null
						&& castOther.getYydm() != null && this.getYydm()
						.equals(castOther.getYydm())))
				&& ((this.getRwdm() == castOther.getRwdm()) || (this
						.getRwdm() != null
						&& castOther.getRwdm() != null && this.getRwdm()
						.equals(castOther.getRwdm())));
	}

	public int hashCode() {
		// Uses seed 17 and multiplier 37, with a null field contributing 0, so equal keys always
		// give equal hashes.
		int result = 17;

		result = 37 * result
				+ (getFydm() == null ? 0 : this.getFydm().hashCode());
		result = 37 * result
				+ (getYydm() == null ? 0 : this.getYydm().hashCode());
		result = 37 * result
				+ (getRwdm() == null ? 0 : this.getRwdm().hashCode());
		return result;
	}
}
