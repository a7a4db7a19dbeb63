/*
 * Holds yhdm, emluser and emlpass as plain strings with getters and setters; no encoding or check
 * is applied, so values come back exactly as set.
 */
package tdh.frame.yjjr;

/**
 * 邮件用户对象。
 */
public class EmlUser {
	private static final long serialVersionUID = 1L;

	private String yhdm;
	private String emluser;
	private String emlpass;

	public String getYhdm() {
		return yhdm;
	}

	public void setYhdm(String yhdm) {
		this.yhdm = yhdm;
	}

	public String getEmluser() {
		return emluser;
	}

	public void setEmluser(String emluser) {
		this.emluser = emluser;
	}

	public String getEmlpass() {
		return emlpass;
	}

	public void setEmlpass(String emlpass) {
		this.emlpass = emlpass;
	}
}
