/*
 * Serializable holder for one pending outgoing text message: sender code and name, send time,
 * recipient phone number and name, content and a status flag, with no behavior beyond field
 * access.
 */
package tdh.frame.wsxx;

import java.io.Serializable;
import java.util.Date;

/**
 * 待发送短信(SOA_DXX_DFS)
 */
public class SoaDxxDfs implements Serializable {

	private static final long serialVersionUID = 1L;
	//流水号码
	private String lshm;
	//发送人代码
	private String fsrdm;
	//发送人名称
	private String fsrr;
	//发送时间
	private Date fssj;
	//接收人手机号码
	private String jshm;
	//接收人名称
	private String jsrr;
	//信息内容
	private String neir;
	//状态(0/1)
	private String zt;

	public SoaDxxDfs() {
	}

	/**
	 * Every parameter except fssj is a String, so arguments must follow the declared order;
	 * passing jsrr where jshm belongs compiles without complaint.
	 */
	public SoaDxxDfs(String lshm, String fsrdm, String fsrr, Date fssj, String jshm, String jsrr, String neir, String zt) {
		this.lshm = lshm;
		this.fsrdm = fsrdm;
		this.fsrr = fsrr;
		this.fssj = fssj;
		this.jshm = jshm;
		this.jsrr = jsrr;
		this.neir = neir;
		this.zt = zt;
	}

	public String getLshm() {
		return lshm;
	}

	public void setLshm(String lshm) {
		this.lshm = lshm;
	}

	public String getFsrdm() {
		return fsrdm;
	}

	public void setFsrdm(String fsrdm) {
		this.fsrdm = fsrdm;
	}

	public String getFsrr() {
		return fsrr;
	}

	public void setFsrr(String fsrr) {
		this.fsrr = fsrr;
	}

	public Date getFssj() {
		return fssj;
	}

	/**
	 * The Date reference is stored as passed, not copied, so later changes made through the
	 * caller's Date object also show here.
	 */
	public void setFssj(Date fssj) {
		this.fssj = fssj;
	}

	public String getJshm() {
		return jshm;
	}

	public void setJshm(String jshm) {
		this.jshm = jshm;
	}

	public String getJsrr() {
		return jsrr;
	}

	public void setJsrr(String jsrr) {
		this.jsrr = jsrr;
	}

	public String getNeir() {
		return neir;
	}

	public void setNeir(String neir) {
		this.neir = neir;
	}

	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}
}
