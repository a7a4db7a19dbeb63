/*
 * Maps one court function-permission row: a composite TuXtqxId key plus lb and flag strings. The
 * minimal constructor leaves both strings null, and no equals or hashCode is defined.
 */
package tdh.frame.xtgl;

/**
 * TuXtqx: 法院功能权限(TU_XTQX)
 */
public class TuXtqx {

	private TuXtqxId id;
	private String lb;
	private String flag;

	/** default constructor */
	public TuXtqx() {
	}

	/** minimal constructor */
	public TuXtqx(TuXtqxId id) {
		this.id = id;
	}

	/** full constructor */
	public TuXtqx(TuXtqxId id, String lb, String flag) {
		this.id = id;
		this.lb = lb;
		this.flag = flag;
	}

	public TuXtqxId getId() {
		return this.id;
	}

	public void setId(TuXtqxId id) {
		this.id = id;
	}

	public String getLb() {
		return this.lb;
	}

	public void setLb(String lb) {
		this.lb = lb;
	}

	public String getFlag() {
		return this.flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
