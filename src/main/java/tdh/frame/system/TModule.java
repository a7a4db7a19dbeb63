/*
 * Serializable bean for one function module that also serves as a tree node: column-style string
 * properties sit beside runtime-only state (flag, checked, sfjc, isnewadd, parent, childList).
 * parent and childList are set independently, so code that builds the tree must keep both
 * directions consistent itself. compareTo orders modules by pxh and then gndm, which lets a
 * childList be sorted with Collections.sort into the same order as a query ordered by those
 * columns.
 */
package tdh.frame.system;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * TModule entity. 功能模块(T_MODULE)
 */
public class TModule implements Serializable, Comparable<TModule> {

	// Fields

	private static final long serialVersionUID = 1L;
	private String gndm;//功能代码
	private String fdm;//父代码
	private String mc;
	private String sm;
	private String lb;
	private String sfjy;
	private String url;
	private Integer pxh;
	private String kjfs;
	private String xdfw;
	private String dkfs;
	private String ajztfw;
	private String syajlx;
	private String yjd;
	private String yydm;
	private String gntb;
	private String cygn;
	// 以下不映射到表：权限标志、树节点状态
	private String flag;
	private boolean checked;
	private boolean sfjc;
	private boolean isnewadd;
	/**
	 * The parent reference is serialized along with the node, so serializing one module also
	 * writes its ancestors and, through their childList, every node those lists hold.
	 */
	private TModule parent;
	/**
	 * Starts as an empty ArrayList, so getChildList returns null only after setChildList(null);
	 * the getter returns the live list, and adding through it changes this node.
	 */
	private List<TModule> childList = new ArrayList<TModule>();

	// Constructors

	/** default constructor */
	public TModule() {
	}

	// Property accessors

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

	public String getSm() {
		return this.sm;
	}

	public void setSm(String sm) {
		this.sm = sm;
	}

	public String getLb() {
		return this.lb;
	}

	public void setLb(String lb) {
		this.lb = lb;
	}

	public String getSfjy() {
		return this.sfjy;
	}

	public void setSfjy(String sfjy) {
		this.sfjy = sfjy;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getPxh() {
		return this.pxh;
	}

	public void setPxh(Integer pxh) {
		this.pxh = pxh;
	}

	public String getKjfs() {
		return this.kjfs;
	}

	public void setKjfs(String kjfs) {
		this.kjfs = kjfs;
	}

	public String getXdfw() {
		return this.xdfw;
	}

	public void setXdfw(String xdfw) {
		this.xdfw = xdfw;
	}

	public String getDkfs() {
		return this.dkfs;
	}

	public void setDkfs(String dkfs) {
		this.dkfs = dkfs;
	}

	public String getAjztfw() {
		return this.ajztfw;
	}

	public void setAjztfw(String ajztfw) {
		this.ajztfw = ajztfw;
	}

	public String getSyajlx() {
		return this.syajlx;
	}

	public void setSyajlx(String syajlx) {
		this.syajlx = syajlx;
	}

	public String getYjd() {
		return this.yjd;
	}

	public void setYjd(String yjd) {
		this.yjd = yjd;
	}

	public String getYydm() {
		return this.yydm;
	}

	public void setYydm(String yydm) {
		this.yydm = yydm;
	}

	public String getGntb() {
		return this.gntb;
	}

	public void setGntb(String gntb) {
		this.gntb = gntb;
	}

	public String getCygn() {
		return this.cygn;
	}

	public void setCygn(String cygn) {
		this.cygn = cygn;
	}

	public String getFlag() {
		return this.flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public boolean isChecked() {
		return this.checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isSfjc() {
		return this.sfjc;
	}

	public void setSfjc(boolean sfjc) {
		this.sfjc = sfjc;
	}

	public boolean isIsnewadd() {
		return this.isnewadd;
	}

	public void setIsnewadd(boolean isnewadd) {
		this.isnewadd = isnewadd;
	}

	public TModule getParent() {
		return this.parent;
	}

	public void setParent(TModule parent) {
		this.parent = parent;
	}

	public List<TModule> getChildList() {
		return this.childList;
	}

	public void setChildList(List<TModule> childList) {
		this.childList = childList;
	}

	/**
	 * 按排序号、功能代码排序（同 order by pxh,gndm）
	 */
	public int compareTo(TModule o) {
		// PXH为空按0(同JDBC getInt)
		int p1 = this.pxh == null ? 0 : this.pxh.intValue();
		// A null pxh counts as 0, so a module with pxh 0 and one with no pxh tie and are then
		// ordered by gndm.
		int p2 = o.pxh == null ? 0 : o.pxh.intValue();
		// Compares explicitly instead of subtracting, so extreme values cannot overflow into the
		// wrong sign; for example, pxh 2 against pxh 10 returns -1.
		if (p1 != p2) {
			return p1 < p2 ? -1 : 1;
		}
		// On a pxh tie the order falls to String.compareTo on gndm, which throws
		// NullPointerException if either gndm is null; for example, (1, "A02") sorts before (1,
		// "A10"). This order is not consistent with equals, which is not overridden, so two
		// distinct modules with the same pxh and gndm compare as 0, and a TreeSet would keep only
		// one of them.
		return this.gndm.compareTo(o.gndm);
	}

}
