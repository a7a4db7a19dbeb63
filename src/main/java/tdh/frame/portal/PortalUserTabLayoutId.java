/*
 * Serializable value object for the triple leix, dxdm and bqdm, used as the id of
 * PortalUserTabLayout. equals and hashCode cover the same three fields in the same order, so two
 * ids with matching fields, nulls included, land in the same hash bucket and compare equal.
 */
package tdh.frame.portal;

import java.io.Serializable;

/**
 * PortalUserTabLayoutId entity.
 */
public class PortalUserTabLayoutId implements Serializable {

	// Fields

	private static final long serialVersionUID = 1L;
	private String leix;
	private String dxdm;
	private String bqdm;

	// Constructors

	/** default constructor */
	public PortalUserTabLayoutId() {
	}

	// Property accessors

	public String getLeix() {
		return this.leix;
	}

	public void setLeix(String leix) {
		this.leix = leix;
	}

	public String getDxdm() {
		return this.dxdm;
	}

	public void setDxdm(String dxdm) {
		this.dxdm = dxdm;
	}

	public String getBqdm() {
		return this.bqdm;
	}

	public void setBqdm(String bqdm) {
		this.bqdm = bqdm;
	}

	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof PortalUserTabLayoutId))
			return false;
		PortalUserTabLayoutId castOther = (PortalUserTabLayoutId) other;

		// Each of the three fields must match, either both null or both non-null and equal by
		// String.equals, so ids that differ only in bqdm, for example, are unequal.
		return ((this.getLeix() == castOther.getLeix()) || (this.getLeix() != null && castOther.getLeix() != null && this.getLeix().equals(castOther.getLeix())))
				&& ((this.getDxdm() == castOther.getDxdm()) || (this.getDxdm() != null && castOther.getDxdm() != null && this.getDxdm().equals(castOther.getDxdm())))
				&& ((this.getBqdm() == castOther.getBqdm()) || (this.getBqdm() != null && castOther.getBqdm() != null && this.getBqdm().equals(castOther.getBqdm())));
	}

	public int hashCode() {
		int result = 17;

		// Built up field by field as result = 37 * result + h(field), with null as 0; when all
		// three fields are null the hash is 17 * 37 * 37 * 37 = 861101, and overflow on long
		// strings simply wraps around.
		result = 37 * result + (getLeix() == null ? 0 : this.getLeix().hashCode());
		result = 37 * result + (getDxdm() == null ? 0 : this.getDxdm().hashCode());
		result = 37 * result + (getBqdm() == null ? 0 : this.getBqdm().hashCode());
		return result;
	}

}
