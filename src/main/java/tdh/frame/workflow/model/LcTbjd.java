package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * The key values sit in id. The separate lch, jdbh and fydm fields are not filled by any
 * constructor and are not tied to id. Without equals or hashCode, instances compare by identity.
 */
public class LcTbjd implements Serializable {
	
	private static final long serialVersionUID = 3004199558214694641L;
	private LcTbjdId id;
	private String zbxy;
	private String qqlx;
	private String qjbl;
	private String lch;
	private String jdbh;
	private String fydm;
	
	public LcTbjd() {
		
	}
	
	public LcTbjd(LcTbjdId id) {
		this.id = id;
	}
	
	public LcTbjd(LcTbjdId id, String zbxy, String qqlx, String qjbl) {
		// Sets zbxy, qqlx and qjbl; the separate key fields stay null.
		this.id = id;
		this.zbxy = zbxy;
		this.qqlx = qqlx;
		this.qjbl = qjbl;
	}
	/**
	 * @return the id
	 */
	public LcTbjdId getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(LcTbjdId id) {
		this.id = id;
	}
	/**
	 * @return the zbxy
	 */
	public String getZbxy() {
		return zbxy;
	}
	/**
	 * @param zbxy the zbxy to set
	 */
	public void setZbxy(String zbxy) {
		this.zbxy = zbxy;
	}
	/**
	 * @return the qqlx
	 */
	public String getQqlx() {
		return qqlx;
	}
	/**
	 * @param qqlx the qqlx to set
	 */
	public void setQqlx(String qqlx) {
		this.qqlx = qqlx;
	}
	/**
	 * @return the qjbl
	 */
	public String getQjbl() {
		return qjbl;
	}
	/**
	 * @param qjbl the qjbl to set
	 */
	public void setQjbl(String qjbl) {
		this.qjbl = qjbl;
	}
	/**
	 * @return the lch
	 */
	public String getLch() {
		return lch;
	}
	/**
	 * @param lch the lch to set
	 */
	public void setLch(String lch) {
		this.lch = lch;
	}
	/**
	 * @return the jdbh
	 */
	public String getJdbh() {
		return jdbh;
	}
	/**
	 * @param jdbh the jdbh to set
	 */
	public void setJdbh(String jdbh) {
		this.jdbh = jdbh;
	}
	/**
	 * @return the fydm
	 */
	public String getFydm() {
		return fydm;
	}
	/**
	 * @param fydm the fydm to set
	 */
	public void setFydm(String fydm) {
		this.fydm = fydm;
	}
	
}
