/*
 * Attachment metadata row keyed by SoaWsxxFjId, holding only a file name and a date; no field
 * carries the file content.
 */
package tdh.frame.wsxx;

import java.io.Serializable;
import java.util.Date;

/**
 * 附件(SOA_WSXX_FJ),附件内容 XXFJ 由 JDBC 读写
 */
public class SoaWsxxFj implements Serializable {

	private static final long serialVersionUID = 1L;
	//主键
	private SoaWsxxFjId id;
	//附件名
	private String xfjm;
	//附件日期
	private Date fjrq;

	public SoaWsxxFj() {
	}

	/**
	 * id is stored by reference, so changing the key object afterwards through its setters also
	 * changes this row's identity.
	 */
	public SoaWsxxFj(SoaWsxxFjId id, String xfjm, Date fjrq) {
		this.id = id;
		this.xfjm = xfjm;
		this.fjrq = fjrq;
	}

	public SoaWsxxFjId getId() {
		return id;
	}

	public void setId(SoaWsxxFjId id) {
		this.id = id;
	}

	public String getXfjm() {
		return xfjm;
	}

	public void setXfjm(String xfjm) {
		this.xfjm = xfjm;
	}

	public Date getFjrq() {
		return fjrq;
	}

	public void setFjrq(Date fjrq) {
		this.fjrq = fjrq;
	}
}
