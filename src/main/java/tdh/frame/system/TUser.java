/*
 * Serializable bean for one user, with many String columns plus a Long bs, an Integer pxh and a
 * Date lastupdate, and plain accessors for every one of them. No field is derived from another and
 * there is no validation, so code that creates or copies users must set each related field, such
 * as yhdm, yhid and userid, on its own. pxhStr and gxbmmc sit beside the column fields and are
 * filled only through their setters.
 */
package tdh.frame.system;

import java.io.Serializable;
import java.util.Date;

/**
 * TUser entity. 用户(T_USER)
 */
public class TUser implements Serializable {

	// Fields

	private static final long serialVersionUID = 1L;
	private String yhdm;//用户代码
	private String yhid;//用户ID(登录名)
	/**
	 * A wrapper Long, so it can be null; unboxing it into a long without a null check throws
	 * NullPointerException.
	 */
	private Long bs;//用户标识
	/**
	 * Stored and returned exactly as set, with no transformation in this class; any encoding of
	 * the value is up to the code that calls setYhkl.
	 */
	private String yhkl;//用户口令
	/**
	 * gzsj, csrq and jysj are plain Strings, so no parsing or format check happens here; in this
	 * class only lastupdate has type Date.
	 */
	private String gzsj;
	private String csrq;
	private String jysj;
	/**
	 * Nullable Integer; TModule's ordering treats a null pxh as 0, but nothing in this class
	 * applies that rule, so sorting users by pxh must handle null explicitly.
	 */
	private Integer pxh;
	/**
	 * sfjy, sftb, sfspz and sfpsy are Strings rather than booleans, so any value, null included,
	 * is accepted, and readers must compare against the exact strings the data uses.
	 */
	private String sfjy;
	private String sftb;
	private String sfspz;
	private String sfpsy;
	private String gxbm;
	private String yhxm;//用户姓名
	private String yhxb;
	private String yhbm;//用户部门
	private String dwdm;//单位(法院)代码
	private String sfzhm;
	private String rybz;
	private String mz;
	private String hyzk;
	private String lxfs;
	private String whcd;
	private String zzmm;
	private String rydj;
	private String xzjb;
	private String yhzw;
	private String flzw;
	/**
	 * userid, yhid and yhdm are three separate strings, and setting one never updates the others.
	 */
	private String userid;
	private String md5;
	private String rygh;
	/**
	 * Like the other sf-prefixed fields it is a String, so this class places no limit on its
	 * values.
	 */
	private String sfxn;
	private String xmqp;
	private String xmszm;
	/**
	 * setLastupdate stores the given Date reference and getLastupdate returns that same object, so
	 * mutating the returned Date changes this user's value.
	 */
	private Date lastupdate;
	private String yhdh;
	private String qtlxff;
	private String kjmenu;//快捷菜单
	private String qsjs;
	private String wsxxbgk;
	// 以下不映射到表：页面显示用
	private String pxhStr;
	private String gxbmmc;

	// Constructors

	/** default constructor */
	public TUser() {
	}

	// Property accessors

	public String getYhdm() {
		return this.yhdm;
	}

	public void setYhdm(String yhdm) {
		this.yhdm = yhdm;
	}

	public String getYhid() {
		return this.yhid;
	}

	public void setYhid(String yhid) {
		this.yhid = yhid;
	}

	public Long getBs() {
		return this.bs;
	}

	public void setBs(Long bs) {
		this.bs = bs;
	}

	public String getYhkl() {
		return this.yhkl;
	}

	public void setYhkl(String yhkl) {
		this.yhkl = yhkl;
	}

	public String getGzsj() {
		return this.gzsj;
	}

	public void setGzsj(String gzsj) {
		this.gzsj = gzsj;
	}

	public String getCsrq() {
		return this.csrq;
	}

	public void setCsrq(String csrq) {
		this.csrq = csrq;
	}

	public String getJysj() {
		return this.jysj;
	}

	public void setJysj(String jysj) {
		this.jysj = jysj;
	}

	public Integer getPxh() {
		return this.pxh;
	}

	public void setPxh(Integer pxh) {
		this.pxh = pxh;
	}

	public String getSfjy() {
		return this.sfjy;
	}

	public void setSfjy(String sfjy) {
		this.sfjy = sfjy;
	}

	public String getSftb() {
		return this.sftb;
	}

	public void setSftb(String sftb) {
		this.sftb = sftb;
	}

	public String getSfspz() {
		return this.sfspz;
	}

	public void setSfspz(String sfspz) {
		this.sfspz = sfspz;
	}

	public String getSfpsy() {
		return this.sfpsy;
	}

	public void setSfpsy(String sfpsy) {
		this.sfpsy = sfpsy;
	}

	public String getGxbm() {
		return this.gxbm;
	}

	public void setGxbm(String gxbm) {
		this.gxbm = gxbm;
	}

	public String getYhxm() {
		return this.yhxm;
	}

	public void setYhxm(String yhxm) {
		this.yhxm = yhxm;
	}

	public String getYhxb() {
		return this.yhxb;
	}

	public void setYhxb(String yhxb) {
		this.yhxb = yhxb;
	}

	public String getYhbm() {
		return this.yhbm;
	}

	public void setYhbm(String yhbm) {
		this.yhbm = yhbm;
	}

	public String getDwdm() {
		return this.dwdm;
	}

	public void setDwdm(String dwdm) {
		this.dwdm = dwdm;
	}

	public String getSfzhm() {
		return this.sfzhm;
	}

	public void setSfzhm(String sfzhm) {
		this.sfzhm = sfzhm;
	}

	public String getRybz() {
		return this.rybz;
	}

	public void setRybz(String rybz) {
		this.rybz = rybz;
	}

	public String getMz() {
		return this.mz;
	}

	public void setMz(String mz) {
		this.mz = mz;
	}

	public String getHyzk() {
		return this.hyzk;
	}

	public void setHyzk(String hyzk) {
		this.hyzk = hyzk;
	}

	public String getLxfs() {
		return this.lxfs;
	}

	public void setLxfs(String lxfs) {
		this.lxfs = lxfs;
	}

	public String getWhcd() {
		return this.whcd;
	}

	public void setWhcd(String whcd) {
		this.whcd = whcd;
	}

	public String getZzmm() {
		return this.zzmm;
	}

	public void setZzmm(String zzmm) {
		this.zzmm = zzmm;
	}

	public String getRydj() {
		return this.rydj;
	}

	public void setRydj(String rydj) {
		this.rydj = rydj;
	}

	public String getXzjb() {
		return this.xzjb;
	}

	public void setXzjb(String xzjb) {
		this.xzjb = xzjb;
	}

	public String getYhzw() {
		return this.yhzw;
	}

	public void setYhzw(String yhzw) {
		this.yhzw = yhzw;
	}

	public String getFlzw() {
		return this.flzw;
	}

	public void setFlzw(String flzw) {
		this.flzw = flzw;
	}

	public String getUserid() {
		return this.userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMd5() {
		return this.md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getRygh() {
		return this.rygh;
	}

	public void setRygh(String rygh) {
		this.rygh = rygh;
	}

	public String getSfxn() {
		return this.sfxn;
	}

	public void setSfxn(String sfxn) {
		this.sfxn = sfxn;
	}

	public String getXmqp() {
		return this.xmqp;
	}

	public void setXmqp(String xmqp) {
		this.xmqp = xmqp;
	}

	public String getXmszm() {
		return this.xmszm;
	}

	public void setXmszm(String xmszm) {
		this.xmszm = xmszm;
	}

	public Date getLastupdate() {
		return this.lastupdate;
	}

	public void setLastupdate(Date lastupdate) {
		this.lastupdate = lastupdate;
	}

	public String getYhdh() {
		return this.yhdh;
	}

	public void setYhdh(String yhdh) {
		this.yhdh = yhdh;
	}

	public String getQtlxff() {
		return this.qtlxff;
	}

	public void setQtlxff(String qtlxff) {
		this.qtlxff = qtlxff;
	}

	public String getKjmenu() {
		return this.kjmenu;
	}

	public void setKjmenu(String kjmenu) {
		this.kjmenu = kjmenu;
	}

	public String getQsjs() {
		return this.qsjs;
	}

	public void setQsjs(String qsjs) {
		this.qsjs = qsjs;
	}

	public String getWsxxbgk() {
		return this.wsxxbgk;
	}

	public void setWsxxbgk(String wsxxbgk) {
		this.wsxxbgk = wsxxbgk;
	}

	public void setPxhStr(String pxhStr) {
		this.pxhStr = pxhStr;
	}

	public void setGxbmmc(String gxbmmc) {
		this.gxbmmc = gxbmmc;
	}

}
