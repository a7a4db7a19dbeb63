/*
 * Holds one record keyed by a SoaWsxxXzryId, with three free-form strings beside the key; nothing
 * is checked or derived, so each field reads back exactly what was last set, null by default.
 */
package tdh.frame.wsxx;

import java.io.Serializable;

public class SoaWsxxXzry implements Serializable {

	private static final long serialVersionUID = 7826067885502126407L;
	//主键
	private SoaWsxxXzryId id;
	//法院代码
	private String fydm;
	//人员姓名
	private String ryxm;
	//类型
	private String lx;

	public SoaWsxxXzry() {
	}

	/**
	 * Sets only the key, and the other three fields stay null.
	 */
	public SoaWsxxXzry(SoaWsxxXzryId id) {
		this.id = id;
	}

	public SoaWsxxXzryId getId() {
		return this.id;
	}

	public void setId(SoaWsxxXzryId id) {
		this.id = id;
	}

	public String getFydm() {
		return fydm;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

	public String getRyxm() {
		return ryxm;
	}

	public void setRyxm(String ryxm) {
		this.ryxm = ryxm;
	}

	public String getLx() {
		return lx;
	}

	public void setLx(String lx) {
		this.lx = lx;
	}

}
