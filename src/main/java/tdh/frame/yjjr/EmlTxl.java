/*
 * Holds one address-book entry keyed by a composite EmlTxlId, with the xinm and beiz strings and
 * plain accessors.
 */
package tdh.frame.yjjr;

/**
 * 邮件通讯录。
 */
public class EmlTxl {

	private static final long serialVersionUID = 1L;

	private EmlTxlId id;
	private String xinm;
	private String beiz;
	public EmlTxlId getId() {
		return id;
	}
	public void setId(EmlTxlId id) {
		this.id = id;
	}
	public String getXinm() {
		return xinm;
	}
	public void setXinm(String xinm) {
		this.xinm = xinm;
	}
	public String getBeiz() {
		return beiz;
	}
	public void setBeiz(String beiz) {
		this.beiz = beiz;
	}
}
