/*
 * Maps one code-table row: a kind-and-code key plus mc, bt and sfjy strings. Only a no-argument
 * constructor exists, so every field, the key included, is filled through setters.
 */
package tdh.frame.xtgl;

import java.io.Serializable;

/**
 * TsDm entity. 代码(TS_DM)
 */
public class TsDm implements Serializable {

	private static final long serialVersionUID = 1L;
	private TsDmId id;
	private String mc;//名称
	private String bt;//标题
	/**
	 * Held as a plain string; no value is checked or defaulted here, so it stays null until set.
	 */
	private String sfjy;//是否禁用

	/** default constructor */
	public TsDm() {
	}

	public TsDmId getId() {
		return this.id;
	}

	public void setId(TsDmId id) {
		this.id = id;
	}

	public String getMc() {
		return this.mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getBt() {
		return this.bt;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public String getSfjy() {
		return this.sfjy;
	}

	public void setSfjy(String sfjy) {
		this.sfjy = sfjy;
	}
}
