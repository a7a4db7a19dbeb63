/*
 * Holds one outgoing message record as eighteen private fields with plain accessors and no
 * validation, so each field is null until set.
 */
package tdh.frame.yjjr;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 发件箱对象。
 */
public class EmlOutbox {

	private static final long serialVersionUID = 1L;

	private String lshm;
	private String zt;
	private String nd;
	private String fjr;
	private String fjrxm;
	private String fjyx;
	private String sjr;
	private String sjyx;
	private String sjbz;
	private String csr;
	private String csyx;
	/**
	 * djsj and fssj are mutable Date instances stored and returned by reference, so a caller that
	 * changes one changes this record.
	 */
	private Date djsj;
	private Date fssj;
	private String title;
	private String content;
	/**
	 * fjs and isdra are boxed Integers; null stands for unset and throws NullPointerException if
	 * unboxed to int.
	 */
	private Integer fjs;
	/**
	 * This is an exact decimal. compareTo compares values while equals also compares scale, so 1.0
	 * and 1.00 differ under equals.
	 */
	private BigDecimal fjdx;
	private Integer isdra;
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
	public String getFjr() {
		return fjr;
	}
	public void setFjr(String fjr) {
		this.fjr = fjr;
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
	public String getSjr() {
		return sjr;
	}
	public void setSjr(String sjr) {
		this.sjr = sjr;
	}
	public String getSjyx() {
		return sjyx;
	}
	public void setSjyx(String sjyx) {
		this.sjyx = sjyx;
	}
	public String getSjbz() {
		return sjbz;
	}
	public void setSjbz(String sjbz) {
		this.sjbz = sjbz;
	}
	public String getCsr() {
		return csr;
	}
	public void setCsr(String csr) {
		this.csr = csr;
	}
	public String getCsyx() {
		return csyx;
	}
	public void setCsyx(String csyx) {
		this.csyx = csyx;
	}
	public Date getDjsj() {
		return djsj;
	}
	public void setDjsj(Date djsj) {
		this.djsj = djsj;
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
	public BigDecimal getFjdx() {
		return fjdx;
	}
	public void setFjdx(BigDecimal fjdx) {
		this.fjdx = fjdx;
	}
	/**
	 * isdra has no range check, so any Integer, null included, is stored as given.
	 */
	public Integer getIsdra() {
		return isdra;
	}
	public void setIsdra(Integer isdra) {
		this.isdra = isdra;
	}
}
