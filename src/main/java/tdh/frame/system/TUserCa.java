package tdh.frame.system;

import java.io.Serializable;

/**
 * TUserCa entity. 用户CA证书绑定(T_USER_CA)
 */
public class TUserCa implements Serializable {

	// Fields

	private static final long serialVersionUID = 1L;
	private String yhdm;//用户代码
	private String cadm;//CA证书代码

	// Constructors

	/** default constructor */
	public TUserCa() {
	}

	/** full constructor */
	public TUserCa(String yhdm, String cadm) {
		this.yhdm = yhdm;
		this.cadm = cadm;
	}

	// Property accessors

	public String getYhdm() {
		return this.yhdm;
	}

	public void setYhdm(String yhdm) {
		this.yhdm = yhdm;
	}

	public String getCadm() {
		return this.cadm;
	}

	public void setCadm(String cadm) {
		this.cadm = cadm;
	}

}
