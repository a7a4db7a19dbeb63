/*
 * Inbox row keyed by SoaWsxxSjxId. It repeats the sender, subject and send date and time, and adds
 * the receive date, time and flag, deletion and marker flags, attachment info, send status, target
 * and court codes, and both parties' display names. All fields are strings, set one by one through
 * setters.
 */
package tdh.frame.wsxx;

import java.io.Serializable;

/**
 * 收件箱(SOA_WSXX_SJX),每个接收人一行
 */
public class SoaWsxxSjx implements Serializable {

	private static final long serialVersionUID = 1L;
	//主键
	private SoaWsxxSjxId id;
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
	//接收日期
	private String jsrq;
	//接收时间
	private String jssj;
	//接收标志
	private String jsbz;
	//删除标志
	private String dele;
	//信息标记
	private String xxbj;
	//附件信息
	private String fjxx;
	//发送状态
	private String fszt;
	//目标法院
	private String mbfy;
	//接收人姓名
	private String jsrrxm;
	//发送人姓名
	private String fsrrxm;
	//法院代码
	private String fydm;

	/**
	 * Only this constructor exists and nothing here fills the key, so callers set the id along
	 * with the other fields before handing the row to the DAO.
	 */
	public SoaWsxxSjx() {
	}

	public SoaWsxxSjxId getId() {
		return id;
	}

	public void setId(SoaWsxxSjxId id) {
		this.id = id;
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

	public String getJsrq() {
		return jsrq;
	}

	public void setJsrq(String jsrq) {
		this.jsrq = jsrq;
	}

	public String getJssj() {
		return jssj;
	}

	public void setJssj(String jssj) {
		this.jssj = jssj;
	}

	public String getJsbz() {
		return jsbz;
	}

	public void setJsbz(String jsbz) {
		this.jsbz = jsbz;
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

	public String getFjxx() {
		return fjxx;
	}

	public void setFjxx(String fjxx) {
		this.fjxx = fjxx;
	}

	public String getFszt() {
		return fszt;
	}

	public void setFszt(String fszt) {
		this.fszt = fszt;
	}

	public String getMbfy() {
		return mbfy;
	}

	public void setMbfy(String mbfy) {
		this.mbfy = mbfy;
	}

	public String getJsrrxm() {
		return jsrrxm;
	}

	public void setJsrrxm(String jsrrxm) {
		this.jsrrxm = jsrrxm;
	}

	public String getFsrrxm() {
		return fsrrxm;
	}

	public void setFsrrxm(String fsrrxm) {
		this.fsrrxm = fsrrxm;
	}

	public String getFydm() {
		return fydm;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

}
