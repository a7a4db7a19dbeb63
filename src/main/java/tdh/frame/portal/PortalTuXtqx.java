/*
 * Serializable bean that pairs a PortalTuXtqxId with the string lb through plain getters and
 * setters, with no logic of its own; since it overrides neither equals nor hashCode, two instances
 * are equal only when they are the same object.
 */
package tdh.frame.portal;

import java.io.Serializable;

/**
 * PortalTuXtqx entity. 法院系统权限(TU_XTQX)
 */
public class PortalTuXtqx implements Serializable {

	// Fields

	private static final long serialVersionUID = 1L;
	private PortalTuXtqxId id;
	private String lb;

	// Constructors

	/** default constructor */
	public PortalTuXtqx() {
	}

	// Property accessors

	public PortalTuXtqxId getId() {
		return this.id;
	}

	public void setId(PortalTuXtqxId id) {
		this.id = id;
	}

	public String getLb() {
		return this.lb;
	}

	public void setLb(String lb) {
		this.lb = lb;
	}

}
