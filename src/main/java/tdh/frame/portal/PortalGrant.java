/*
 * Serializable bean holding a PortalGrantId key with a string kjjf and an Integer kjph; the
 * minimal constructor leaves both values null.
 */
package tdh.frame.portal;

import java.io.Serializable;

/**
 * PortalGrant entity.
 */

public class PortalGrant implements Serializable {

	// Fields

	private static final long serialVersionUID = 3108479463261353891L;
	private PortalGrantId id;
	private String kjjf;
	/**
	 * kjph is a boxed Integer and may be null, so check it before unboxing; the class itself does
	 * not override equals, so keys decide identity.
	 */
	private Integer kjph;

	// Constructors

	/** default constructor */
	public PortalGrant() {
	}

	/** minimal constructor */
	public PortalGrant(PortalGrantId id) {
		this.id = id;
	}

	/** full constructor */
	public PortalGrant(PortalGrantId id, String kjjf, Integer kjph) {
		this.id = id;
		this.kjjf = kjjf;
		this.kjph = kjph;
	}

	// Property accessors

	public PortalGrantId getId() {
		return this.id;
	}

	public void setId(PortalGrantId id) {
		this.id = id;
	}

	public String getKjjf() {
		return this.kjjf;
	}

	public void setKjjf(String kjjf) {
		this.kjjf = kjjf;
	}

	public Integer getKjph() {
		return this.kjph;
	}

	public void setKjph(Integer kjph) {
		this.kjph = kjph;
	}

}
