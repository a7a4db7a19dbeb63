package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * The key values sit in id. The separate lch, jdbh and fydm fields are set only by their setters
 * and can differ from id. Instances compare by identity.
 */
public class LcXpx implements Serializable {
	
	private static final long serialVersionUID = -7551283329204021867L;
	private LcXpxId id;
	private String zbxy;
	
	private String lch;
	private String jdbh;
	private String fydm;
	
	public LcXpx() {
		
	}
	
	public LcXpx(LcXpxId id) {
		this.id = id;
	}
	
	public LcXpx(LcXpxId id, String zbxy) {
		// Sets only id and zbxy.
		this.id = id;
		this.zbxy = zbxy;
	}
	
	/**
	 * @return the id
	 */
	public LcXpxId getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(LcXpxId id) {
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
