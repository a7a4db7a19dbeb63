/*
 * Serializable value object holding tname, pkvalue and scsj, used as the id of SynDel. Its full
 * constructor sets all three fields at once, and equals and hashCode both cover all three, so two
 * records differ whenever any single field differs.
 */
package tdh.frame.system;

import java.io.Serializable;
import java.util.Date;

/**
 * SynDelId: 删除同步记录(SYN_DEL)，全部列作主键
 */
public class SynDelId implements Serializable {

	private static final long serialVersionUID = 1L;
	private String tname;
	private String pkvalue;
	private Date scsj;

	/** default constructor */
	public SynDelId() {
	}

	/** full constructor */
	public SynDelId(String tname, String pkvalue, Date scsj) {
		this.tname = tname;
		this.pkvalue = pkvalue;
		this.scsj = scsj;
	}

	public String getTname() {
		return this.tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getPkvalue() {
		return this.pkvalue;
	}

	public void setPkvalue(String pkvalue) {
		this.pkvalue = pkvalue;
	}

	public Date getScsj() {
		return this.scsj;
	}

	public void setScsj(Date scsj) {
		this.scsj = scsj;
	}

	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null)
			return false;
		if (!(other instanceof SynDelId))
			return false;
		SynDelId castOther = (SynDelId) other;
		// scsj is compared with Date.equals, which compares millisecond values, so two times that
		// differ by a single millisecond are unequal even when tname and pkvalue match.
		return ((this.getTname() == castOther.getTname()) || (this.getTname() != null && castOther.getTname() != null && this.getTname().equals(castOther.getTname())))
				&& ((this.getPkvalue() == castOther.getPkvalue()) || (this.getPkvalue() != null && castOther.getPkvalue() != null && this.getPkvalue().equals(castOther.getPkvalue())))
				&& ((this.getScsj() == castOther.getScsj()) || (this.getScsj() != null && castOther.getScsj() != null && this.getScsj().equals(castOther.getScsj())));
	}

	public int hashCode() {
		int result = 17;
		// Same 17/37 scheme as the other id classes, with null as 0; all three fields null gives
		// 17 * 37^3 = 861101, and Date.hashCode folds the millisecond value into an int.
		result = 37 * result + (getTname() == null ? 0 : this.getTname().hashCode());
		result = 37 * result + (getPkvalue() == null ? 0 : this.getPkvalue().hashCode());
		result = 37 * result + (getScsj() == null ? 0 : this.getScsj().hashCode());
		return result;
	}

}
