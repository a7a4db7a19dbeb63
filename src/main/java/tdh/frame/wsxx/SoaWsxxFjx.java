/*
 * Outbox row holding one sent message's serial number, sender, send date and time, subject,
 * recipient, deletion and marker flags, and receive date-time, all as strings. There is only a
 * no-argument constructor, so every value arrives through setters.
 */
package tdh.frame.wsxx;

import java.io.Serializable;

/**
 * 发件箱(SOA_WSXX_FJX)
 */
public class SoaWsxxFjx implements Serializable {

	private static final long serialVersionUID = 1L;
	//流水号码
	private String lshm;
	//发送人
	private String sfrr;
	//发送日期
	private String fsrq;
	//发送时间
	private String fssj;
	//主题
	private String zhut;
	//接收人
	private String jsrr;
	//删除标志
	private String dele;
	//信息标记
	private String xxbj;
	//接收日期时间
	private String jsrq;

	public SoaWsxxFjx() {
	}

	public String getLshm() {
		return lshm;
	}

	public void setLshm(String lshm) {
		this.lshm = lshm;
	}

	public String getSfrr() {
		return sfrr;
	}

	public void setSfrr(String sfrr) {
		this.sfrr = sfrr;
	}

	public String getFsrq() {
		return fsrq;
	}

	public void setFsrq(String fsrq) {
		this.fsrq = fsrq;
	}

	public String getFssj() {
		return fssj;
	}

	public void setFssj(String fssj) {
		this.fssj = fssj;
	}

	public String getZhut() {
		return zhut;
	}

	public void setZhut(String zhut) {
		this.zhut = zhut;
	}

	public String getJsrr() {
		return jsrr;
	}

	public void setJsrr(String jsrr) {
		this.jsrr = jsrr;
	}

	public String getDele() {
		return dele;
	}

	public void setDele(String dele) {
		this.dele = dele;
	}

	public String getXxbj() {
		return xxbj;
	}

	public void setXxbj(String xxbj) {
		this.xxbj = xxbj;
	}

	public String getJsrq() {
		return jsrq;
	}

	public void setJsrq(String jsrq) {
		this.jsrq = jsrq;
	}

}
