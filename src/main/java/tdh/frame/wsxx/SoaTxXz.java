/*
 * Serializable holder for one group row that pairs a group number with a user code and an ordering
 * number.
 */
package tdh.frame.wsxx;

import java.io.Serializable;

/**
 * 通讯小组(SOA_WSXX_XZ)
 */
public class SoaTxXz implements Serializable {

	private static final long serialVersionUID = 1L;
	//小组号
	private String xzh;
	//用户代码
	private String yhdm;
	//排序号
	private Integer pxh;

	public SoaTxXz() {
	}

	/**
	 * pxh is boxed, so null is accepted here, and callers that later unbox it must guard against
	 * that.
	 */
	public SoaTxXz(String xzh, String yhdm, Integer pxh) {
		this.xzh = xzh;
		this.yhdm = yhdm;
		this.pxh = pxh;
	}

	public String getXzh() {
		return xzh;
	}

	public void setXzh(String xzh) {
		this.xzh = xzh;
	}

	public String getYhdm() {
		return yhdm;
	}

	public void setYhdm(String yhdm) {
		this.yhdm = yhdm;
	}

	public Integer getPxh() {
		return pxh;
	}

	public void setPxh(Integer pxh) {
		this.pxh = pxh;
	}
}
