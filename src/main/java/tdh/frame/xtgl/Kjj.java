/*
 * Tree node for a shortcut menu item. Each node keeps its own codes, name, selection value, URL
 * and application code, plus a link to its parent and a list of children. It defines no equals or
 * hashCode, so nodes compare by identity.
 */
package tdh.frame.xtgl;

import java.util.ArrayList;
import java.util.List;

/**
 * Kjj: 快捷键菜单项（T_MODULE 行，JDBC 取数，非 Hibernate 实体）
 */
public class Kjj {

	private String gndm;
	private String fdm;
	private String mc;
	private Integer sfxz;
	private String url;
	private String yydm;
	private Kjj parent;
	/**
	 * Created with the node and returned directly by getChildList, so callers add children by
	 * changing this list; no setter replaces it.
	 */
	private List<Kjj> childList = new ArrayList<Kjj>();

	/** default constructor */
	public Kjj() {
	}

	public String getGndm() {
		return this.gndm;
	}

	public void setGndm(String gndm) {
		this.gndm = gndm;
	}

	public String getFdm() {
		return this.fdm;
	}

	public void setFdm(String fdm) {
		this.fdm = fdm;
	}

	public String getMc() {
		return this.mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public Integer getSfxz() {
		return this.sfxz;
	}

	public void setSfxz(Integer sfxz) {
		this.sfxz = sfxz;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getYydm() {
		return this.yydm;
	}

	public void setYydm(String yydm) {
		this.yydm = yydm;
	}

	public Kjj getParent() {
		return this.parent;
	}

	/**
	 * Does not add this node to the parent's child list, so keeping both links consistent is up to
	 * the caller.
	 */
	public void setParent(Kjj parent) {
		this.parent = parent;
	}

	public List<Kjj> getChildList() {
		return this.childList;
	}

}
