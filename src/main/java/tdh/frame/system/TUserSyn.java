/*
 * Serializable bean for one person change record: rybs and ryxm identify the person, czlx and xml
 * describe the change, and cljg, clr and clsj carry its processing state apart from the tbsj time.
 * It mirrors TDepartSyn field for field except for the identifying pair, and likewise enforces
 * none of the values listed in its field comments, since all of them are plain Strings or Dates.
 */
package tdh.frame.system;

import java.io.Serializable;
import java.util.Date;

/**
 * TUserSyn entity. 人员同步记录(T_USER_SYN)
 */
public class TUserSyn implements Serializable {

	private static final long serialVersionUID = 1L;
	private String lsh;//流水号
	private String rybs;//人员标识
	private String ryxm;//人员姓名
	private String czlx;//操作类型 insert/update/delete
	private String xml;//同步的XML文档
	/**
	 * A String, not a number, so state checks must compare strings such as "1"; any other string
	 * or null is accepted as well.
	 */
	private String cljg;//处理结果 0待审 1已处理 2拒绝
	private String clr;//处理人
	/**
	 * The Date objects are stored and returned by reference, so changing a returned clsj or tbsj
	 * changes this record.
	 */
	private Date clsj;//处理时间
	private Date tbsj;//同步时间

	/** default constructor */
	public TUserSyn() {
	}

	public String getLsh() {
		return this.lsh;
	}

	public void setLsh(String lsh) {
		this.lsh = lsh;
	}

	public String getRybs() {
		return this.rybs;
	}

	public void setRybs(String rybs) {
		this.rybs = rybs;
	}

	public String getRyxm() {
		return this.ryxm;
	}

	public void setRyxm(String ryxm) {
		this.ryxm = ryxm;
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
