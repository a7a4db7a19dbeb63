/*
 * Recycle-bin row keyed by SoaWsxxWjjId, keeping the sender code and name plus the deletion and
 * marker flags of a message removed from a mailbox.
 */
package tdh.frame.wsxx;

import java.io.Serializable;

/**
 * 回收站(SOA_WSXX_WJJ),收件箱/发件箱删除的行
 */
public class SoaWsxxWjj implements Serializable {

	private static final long serialVersionUID = 1L;
	//主键
	private SoaWsxxWjjId id;
	//发送人
	private String sfrr;
	//发送人姓名
	private String fsrrxm;
	//删除标志
	private String dele;
	//信息标记
	private String xxbj;

	public SoaWsxxWjj() {
	}

	/**
	 * Four of the five arguments are String; their order must follow the declaration, since
	 * swapped strings still compile.
	 */
	public SoaWsxxWjj(SoaWsxxWjjId id, String sfrr, String fsrrxm, String dele, String xxbj) {
		this.id = id;
		this.sfrr = sfrr;
		this.fsrrxm = fsrrxm;
		this.dele = dele;
		this.xxbj = xxbj;
	}

	public SoaWsxxWjjId getId() {
		return id;
	}

	public void setId(SoaWsxxWjjId id) {
		this.id = id;
	}

	public String getSfrr() {
		return sfrr;
	}

	public void setSfrr(String sfrr) {
		this.sfrr = sfrr;
	}

	public String getFsrrxm() {
		return fsrrxm;
	}

	public void setFsrrxm(String fsrrxm) {
		this.fsrrxm = fsrrxm;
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
}
