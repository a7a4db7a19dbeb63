/*
 * Serializable holder for one department row: codes, full and short names, a disable flag, a
 * numeric mark, an ordering number, the parent department code, contact person and phone, a
 * last-update timestamp and several further strings. There is only a no-argument constructor, so
 * every value is filled through setters.
 */
package tdh.frame.xtgl;

import java.io.Serializable;
import java.util.Date;

/**
 * TDepart entity. 部门(T_DEPART)
 */
public class TDepart implements Serializable {

	// Fields

	private static final long serialVersionUID = 1L;
	private String bmdm;//部门代码
	private String dwdm;//单位(法院)代码
	private String bmid;
	private String bmmc;//部门名称
	private String bmjc;//部门简称
	private String pcft;
	private String sfjy;//是否禁用
	/**
	 * Boxed Long, so an unset value is null and unboxing it throws NullPointerException.
	 */
	private Long bmbs;//部门标识
	/**
	 * Boxed like bmbs; sorting departments by it has to handle null entries.
	 */
	private Integer pxh;//排序号
	private String deptid;
	/**
	 * The parent is held as a code string, not an object reference, so building a department tree
	 * means looking up each fbmdm among the loaded rows; nothing in this class resolves it.
	 */
	private String fbmdm;//父部门代码
	private String lxrr;//联系人
	private String lxdh;//联系电话
	private String sflast;
	/**
	 * The Date is stored and returned by reference, so changing the object a caller passed in or
	 * received also changes this field.
	 */
	private Date lastupdate;
	private String wsxxbgk;

	// Constructors

	/** default constructor */
	public TDepart() {
	}

	// Property accessors

	public String getBmdm() {
		return this.bmdm;
	}

	public void setBmdm(String bmdm) {
		this.bmdm = bmdm;
	}

	public String getDwdm() {
		return this.dwdm;
	}

	public void setDwdm(String dwdm) {
		this.dwdm = dwdm;
	}

	public String getBmid() {
		return this.bmid;
	}

	public void setBmid(String bmid) {
		this.bmid = bmid;
	}

	public String getBmmc() {
		return this.bmmc;
	}

	public void setBmmc(String bmmc) {
		this.bmmc = bmmc;
	}

	public String getBmjc() {
		return this.bmjc;
	}

	public void setBmjc(String bmjc) {
		this.bmjc = bmjc;
	}

	public String getPcft() {
		return this.pcft;
	}

	public void setPcft(String pcft) {
		this.pcft = pcft;
	}

	public String getSfjy() {
		return this.sfjy;
	}

	public void setSfjy(String sfjy) {
		this.sfjy = sfjy;
	}

	public Long getBmbs() {
		return this.bmbs;
	}

	public void setBmbs(Long bmbs) {
		this.bmbs = bmbs;
	}

	public Integer getPxh() {
		return this.pxh;
	}

	public void setPxh(Integer pxh) {
		this.pxh = pxh;
	}

	public String getDeptid() {
		return this.deptid;
	}

	public void setDeptid(String deptid) {
		this.deptid = deptid;
	}

	public String getFbmdm() {
		return this.fbmdm;
	}

	public void setFbmdm(String fbmdm) {
		this.fbmdm = fbmdm;
	}

	public String getLxrr() {
		return this.lxrr;
	}

	public void setLxrr(String lxrr) {
		this.lxrr = lxrr;
	}

	public String getLxdh() {
		return this.lxdh;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	public String getSflast() {
		return this.sflast;
	}

	public void setSflast(String sflast) {
		this.sflast = sflast;
	}

	public Date getLastupdate() {
		return this.lastupdate;
	}

	public void setLastupdate(Date lastupdate) {
		this.lastupdate = lastupdate;
	}

	public String getWsxxbgk() {
		return this.wsxxbgk;
	}

	public void setWsxxbgk(String wsxxbgk) {
		this.wsxxbgk = wsxxbgk;
	}

}
