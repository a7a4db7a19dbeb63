/*
 * Serializable bean for one department change record: bmdm and bmmc identify the department, czlx
 * and xml describe the change, and cljg, clr and clsj carry its processing state apart from the
 * tbsj time. Nothing here enforces the values listed in the field comments, since czlx and cljg
 * are plain Strings and every field may be null until a caller sets it.
 */
package tdh.frame.system;

import java.io.Serializable;
import java.util.Date;

/**
 * TDepartSyn entity. 部门同步记录(T_DEPART_SYN)
 */
public class TDepartSyn implements Serializable {

	private static final long serialVersionUID = 1L;
	private String lsh;//流水号
	private String bmdm;//部门代码
	private String bmmc;//部门名称
	private String czlx;//操作类型 insert/update/delete
	private String xml;//同步的XML文档
	/**
	 * Kept as a String rather than a number, so any check against these states has to compare
	 * string values such as "0", not ints.
	 */
	private String cljg;//处理结果 0待审 1已处理 2拒绝
	private String clr;//处理人
	private Date clsj;//处理时间
	private Date tbsj;//同步时间

	/** default constructor */
	public TDepartSyn() {
	}

	public String getLsh() {
		return this.lsh;
	}

	public void setLsh(String lsh) {
		this.lsh = lsh;
	}

	public String getBmdm() {
		return this.bmdm;
	}

	public void setBmdm(String bmdm) {
		this.bmdm = bmdm;
	}

	public String getBmmc() {
		return this.bmmc;
	}

	public void setBmmc(String bmmc) {
		this.bmmc = bmmc;
	}

	public String getCzlx() {
		return this.czlx;
	}

	public void setCzlx(String czlx) {
		this.czlx = czlx;
	}

	public String getXml() {
		return this.xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public String getCljg() {
		return this.cljg;
	}

	public void setCljg(String cljg) {
		this.cljg = cljg;
	}

	public String getClr() {
		return this.clr;
	}

	public void setClr(String clr) {
		this.clr = clr;
	}

	public Date getClsj() {
		return this.clsj;
	}

	public void setClsj(Date clsj) {
		this.clsj = clsj;
	}

	public Date getTbsj() {
		return this.tbsj;
	}

	public void setTbsj(Date tbsj) {
		this.tbsj = tbsj;
	}
}
