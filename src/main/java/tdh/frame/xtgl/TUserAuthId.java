/*
 * Composite key of the user function-permission row, pairing yhdm with gndm. It is Serializable
 * and compares by value, so two separately built keys for the same pair are equal and hash alike.
 */
package tdh.frame.xtgl;

import java.io.Serializable;

/**
 * TUserAuthId: 用户功能权限(T_USERAUTH)主键
 */
public class TUserAuthId implements Serializable {

	private static final long serialVersionUID = 1L;
	private String yhdm;
	private String gndm;

	/** default constructor */
	public TUserAuthId() {
	}

	/** full constructor */
	public TUserAuthId(String yhdm, String gndm) {
		this.yhdm = yhdm;
		this.gndm = gndm;
	}

	public String getYhdm() {
		return this.yhdm;
	}

	public void setYhdm(String yhdm) {
		this.yhdm = yhdm;
	}

	public String getGndm() {
		return this.gndm;
	}

	public void setGndm(String gndm) {
		this.gndm = gndm;
	}

	/**
	 * Each field must be null on both sides or hold equal strings; a null field never matches a
	 * set one, so ("u1", null) differs from ("u1", "g1").
	 */
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null)
			return false;
		if (!(other instanceof TUserAuthId))
			return false;
		TUserAuthId castOther = (TUserAuthId) other;
		return ((this.getYhdm() == castOther.getYhdm()) || (this.getYhdm() != null && castOther.getYhdm() != null && this.getYhdm().equals(castOther.getYhdm())))
				&& ((this.getGndm() == castOther.getGndm()) || (this.getGndm() != null && castOther.getGndm() != null && this.getGndm().equals(castOther.getGndm())));
	}

	/**
	 * Null fields count as 0, which keeps the hash consistent with equals; with both fields null
	 * the result is 37 * (37 * 17) = 23273.
	 */
	public int hashCode() {
		int result = 17;
		result = 37 * result + (getYhdm() == null ? 0 : this.getYhdm().hashCode());
		result = 37 * result + (getGndm() == null ? 0 : this.getGndm().hashCode());
		return result;
	}

}
