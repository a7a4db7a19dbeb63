/*
 * A serializable value key of three strings, with equals and hashCode built from all three fields
 * so that equal field values make equal keys. Instances are filled by the full constructor or by
 * the no-argument constructor followed by setters, with no null or format checks.
 */
package tdh.frame.workflow.model;

import java.io.Serializable;

public class LcTbjdId implements Serializable{

	private static final long serialVersionUID = 864787309548099356L;
	private String lch;
	private String jdbh;
	private String fydm;
	public LcTbjdId() {
		
	}
	
	public LcTbjdId(String lch, String jdbh, String fydm) {
		this.lch = lch;
		this.jdbh = jdbh;
		this.fydm = fydm;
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
	
	@Override
	public boolean equals(Object other) {
		if ( (this == other ) ) return true;
		if ( (other == null ) ) return false;
		if ( !(other instanceof LcTbjdId) ) return false;
		LcTbjdId castOther = (LcTbjdId) other;

		// A field matches when both sides are null or both are non-null and String.equals agrees;
		// one null against a value fails.
		return ( (this.getLch()==castOther.getLch()) || ( this.getLch()!=null && castOther.getLch()!=null && this.getLch().equals(castOther.getLch()) ) )
				 && ( (this.getJdbh()==castOther.getJdbh()) || ( this.getJdbh()!=null && castOther.getJdbh()!=null && this.getJdbh().equals(castOther.getJdbh()) ) )
				 && ( (this.getFydm()==castOther.getFydm()) || ( this.getFydm()!=null && castOther.getFydm()!=null && this.getFydm().equals(castOther.getFydm()) ) )
				;
	}

	@Override
	public int hashCode() {
		// Seeded with 17 and multiplied by 37 before each field's hash is added, nulls
		// contributing 0; all-null fields give 861101.
		int result = 17;

		result = 37 * result + ( getLch() == null ? 0 : this.getLch().hashCode() );
		result = 37 * result + ( getJdbh() == null ? 0 : this.getJdbh().hashCode() );
		result = 37 * result + ( getFydm() == null ? 0 : this.getFydm().hashCode() );
		return result;
	}
	
}
