/*
 * Serializable holder for one province-wide group row: a group number, the owning user code, a
 * group name, an ordering number, a disable flag and a remark. It has no behavior beyond field
 * access.
 */
package tdh.frame.wsxx;

import java.io.Serializable;

/**
 * 全省通讯小组(SN_SOA_WSXX_XZ),JDBC 读写
 */
public class SoaWsxxXz implements Serializable {

	private static final long serialVersionUID = 1L;
	//小组号
	private String xzh;
	//用户代码
	private String yhdm;
	//小组名称
	private String xzmc;
	//排序号
	private Integer pxh;
	//是否禁用
	private String sfjy;
	//备注
	private String beiz;

	public SoaWsxxXz() {
	}

	/**
	 * Five of the six parameters are String, with pxh the only other type, so a misordered call
	 * among the strings is not caught by the compiler.
	 */
	public SoaWsxxXz(String xzh, String yhdm, String xzmc, Integer pxh, String sfjy, String beiz) {
		this.xzh = xzh;
		this.yhdm = yhdm;
		this.xzmc = xzmc;
		this.pxh = pxh;
		this.sfjy = sfjy;
		this.beiz = beiz;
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

	public String getXzmc() {
		return xzmc;
	}

	public void setXzmc(String xzmc) {
		this.xzmc = xzmc;
	}

	public Integer getPxh() {
		return pxh;
	}

	public void setPxh(Integer pxh) {
		this.pxh = pxh;
	}

	public String getSfjy() {
		return sfjy;
	}

	public void setSfjy(String sfjy) {
		this.sfjy = sfjy;
	}

	public String getBeiz() {
		return beiz;
	}

	public void setBeiz(String beiz) {
		this.beiz = beiz;
	}
}
