/*
 * Composite key of two parts, lshm and fjxh; the no-argument constructor leaves both null, and the
 * other constructor sets both.
 */
package tdh.frame.yjjr;

import java.io.Serializable;

/**
 * 邮件附件Id。
 */
public class EmlFjId implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lshm;
	/**
	 * This is boxed, so an unset value is null.
	 */
	private Integer fjxh;
	
	public EmlFjId() {}

	public EmlFjId(String lshm, Integer fjxh) {
		this.lshm = lshm;
		this.fjxh = fjxh;
	}

	public String getLshm() {
		return lshm;
	}
	public void setLshm(String lshm) {
		this.lshm = lshm;
	}
	public Integer getFjxh() {
		return fjxh;
	}
	public void setFjxh(Integer fjxh) {
		this.fjxh = fjxh;
	}
}
