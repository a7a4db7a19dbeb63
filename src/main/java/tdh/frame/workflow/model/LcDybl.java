/*
 * Bean for one row whose equality depends only on blmc and yydm, even though it also stores bllx
 * and sql.
 */
package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * LcDybl entity. 流程预定义变量(LC_DYBL)，以(blmc,yydm)为主键
 */
public class LcDybl implements Serializable {

	// Fields

	private static final long serialVersionUID = 2740319685537620441L;
	private String blmc;
	private String yydm;
	private String bllx;
	/**
	 * Like bllx, this is not part of equals or hashCode, so two objects with the same blmc and
	 * yydm are equal whatever their bllx or sql.
	 */
	private String sql;

	// Constructors

	/** default constructor */
	public LcDybl() {
	}

	/** full constructor */
	public LcDybl(String blmc, String yydm, String bllx, String sql) {
		this.blmc = blmc;
		this.yydm = yydm;
		this.bllx = bllx;
		this.sql = sql;
	}

	// Property accessors

	public String getBlmc() {
		return this.blmc;
	}

	public void setBlmc(String blmc) {
		this.blmc = blmc;
	}

	public String getYydm() {
		return this.yydm;
	}

	public void setYydm(String yydm) {
		this.yydm = yydm;
	}

	public String getBllx() {
		return this.bllx;
	}

	public void setBllx(String bllx) {
		this.bllx = bllx;
	}

	public String getSql() {
		return this.sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof LcDybl))
			return false;
		LcDybl castOther = (LcDybl) other;

		// Null-safe comparison for each key part; both null counts as equal.
		return ((this.getBlmc() == castOther.getBlmc()) || (this.getBlmc() != null && castOther.getBlmc() != null && this.getBlmc().equals(castOther.getBlmc())))
				&& ((this.getYydm() == castOther.getYydm()) || (this.getYydm() != null && castOther.getYydm() != null && this.getYydm().equals(castOther.getYydm())));
	}

	public int hashCode() {
		int result = 17;

		// Uses the same 17/37 fold as the other keys. Changing blmc or yydm after the object goes
		// into a HashSet or becomes a map key leaves it stored under its old hash, where lookups
		// miss it.
		result = 37 * result + (getBlmc() == null ? 0 : this.getBlmc().hashCode());
		result = 37 * result + (getYydm() == null ? 0 : this.getYydm().hashCode());
		return result;
	}

}
