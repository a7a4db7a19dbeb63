/*
 * Composite key built from yhdm and dzyx; the no-argument constructor leaves both null, and the
 * two-argument one sets them in that order.
 */
package tdh.frame.yjjr;

import java.io.Serializable;

/**
 * 邮件通讯录Id。
 */
public class EmlTxlId implements Serializable {

	private static final long serialVersionUID = 1L;

	private String yhdm;
	private String dzyx;
	
	public EmlTxlId() {}

	public EmlTxlId(String yhdm, String dzyx) {
		this.yhdm = yhdm;
		this.dzyx = dzyx;
	}

	public String getYhdm() {
		return yhdm;
	}
	public void setYhdm(String yhdm) {
		this.yhdm = yhdm;
	}
	public String getDzyx() {
		return dzyx;
	}
	public void setDzyx(String dzyx) {
		this.dzyx = dzyx;
	}
}
