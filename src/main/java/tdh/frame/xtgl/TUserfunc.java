/*
 * Maps one row of a user's frequently used functions: a composite TUserfuncId key and a nullable
 * Integer pxh. With no equals or hashCode, instances compare by identity.
 */
package tdh.frame.xtgl;

/**
 * TUserfunc: 用户常用功能(T_USERFUNC)
 */
public class TUserfunc {

	private TUserfuncId id;
	private Integer pxh;

	/** default constructor */
	public TUserfunc() {
	}

	/** minimal constructor */
	public TUserfunc(TUserfuncId id) {
		this.id = id;
	}

	/** full constructor */
	public TUserfunc(TUserfuncId id, Integer pxh) {
		this.id = id;
		this.pxh = pxh;
	}

	public TUserfuncId getId() {
		return this.id;
	}

	public void setId(TUserfuncId id) {
		this.id = id;
	}

	public Integer getPxh() {
		return this.pxh;
	}

	public void setPxh(Integer pxh) {
		this.pxh = pxh;
	}

}
