/*
 * Holds one mail attachment: a composite EmlFjId key, the fjbt and fjgs strings, and the raw bytes
 * in fjnr.
 */
package tdh.frame.yjjr;

/**
 * 邮件附件对象。
 */
public class EmlFj {

	private static final long serialVersionUID = 1L;
	private EmlFjId id;
	private String fjbt;
	private String fjgs;
	/**
	 * The setter stores this same array and the getter returns it, with no copy.
	 */
	private byte[] fjnr;
	public EmlFjId getId() {
		return id;
	}
	public void setId(EmlFjId id) {
		this.id = id;
	}
	public String getFjbt() {
		return fjbt;
	}
	public void setFjbt(String fjbt) {
		this.fjbt = fjbt;
	}
	public String getFjgs() {
		return fjgs;
	}
	public void setFjgs(String fjgs) {
		this.fjgs = fjgs;
	}
	public byte[] getFjnr() {
		return fjnr;
	}
	public void setFjnr(byte[] fjnr) {
		this.fjnr = fjnr;
	}
}
