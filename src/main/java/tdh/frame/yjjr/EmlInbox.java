/*
 * Holds one received message as fifteen private fields, each with a plain getter and setter and no
 * checks, so every field is null until set.
 */
package tdh.frame.yjjr;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 收件箱对象。
 */
public class EmlInbox {

	private static final long serialVersionUID = 1L;

	private String lshm;
	private String zt;
	private String nd;
	private String fjrxm;
	private String fjyx;
	private String sjrdm;
	private String sjyx;
	private String csyx;
	/**
	 * fssj, jssj and hfsj are mutable Date objects handed in and out by reference, so changing one
	 * that a caller holds changes this record too.
	 */
	private Date fssj;
	private String title;
	private String content;
	/**
	 * This is a boxed Integer: null means unset, and unboxing it into an int then throws
	 * NullPointerException.
	 */
	private Integer fjs;
	/**
	 * BigDecimal keeps fjdx exact. Compare values with compareTo, since equals also checks scale.
	 */
	private BigDecimal fjdx;
	private Date jssj;
	private Date hfsj;
	public String getLshm() {
		return lshm;
	}
	public void setLshm(String lshm) {
		this.lshm = lshm;
	}
	public String getZt() {
		return zt;
	}
	public void setZt(String zt) {
		this.zt = zt;
	}
	public String getNd() {
		return nd;
	}
	public void setNd(String nd) {
		this.nd = nd;
	}
	public String getFjrxm() {
		return fjrxm;
	}
	public void setFjrxm(String fjrxm) {
		this.fjrxm = fjrxm;
	}
	public String getFjyx() {
		return fjyx;
	}
	public void setFjyx(String fjyx) {
		this.fjyx = fjyx;
	}
	public String getSjrdm() {
		return sjrdm;
	}
	public void setSjrdm(String sjrdm) {
		this.sjrdm = sjrdm;
	}
	public String getSjyx() {
		return sjyx;
	}
	public void setSjyx(String sjyx) {
		this.sjyx = sjyx;
	}
	public String getCsyx() {
		return csyx;
	}
	public void setCsyx(String csyx) {
		this.csyx = csyx;
	}
	public Date getFssj() {
		return fssj;
	}
	public void setFssj(Date fssj) {
		this.fssj = fssj;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Integer getFjs() {
		return fjs;
	}
	public void setFjs(Integer fjs) {
		this.fjs = fjs;
	}
	public Date getJssj() {
		return jssj;
	}
	public void setJssj(Date jssj) {
		this.jssj = jssj;
	}
	public Date getHfsj() {
		return hfsj;
	}
	public void setHfsj(Date hfsj) {
		this.hfsj = hfsj;
	}
	/**
	 * This returns the stored instance; BigDecimal is immutable, so holders cannot change it
	 * through this reference.
	 */
	public BigDecimal getFjdx() {
		return fjdx;
	}
	public void setFjdx(BigDecimal fjdx) {
		this.fjdx = fjdx;
	}
}
