/*
 * Serializable bean that holds a PortalUserTabLayoutId together with the strings bjdm and fydm,
 * using plain accessors only. Equality here is object identity, while the PortalUserTabLayoutId it
 * carries compares leix, dxdm and bqdm by value.
 */
package tdh.frame.portal;

import java.io.Serializable;

/**
 * PortalUserTabLayout entity. 标签布局(Portal_User_Tab_Layout)
 */
public class PortalUserTabLayout implements Serializable {

	// Fields

	private static final long serialVersionUID = 1L;
	private PortalUserTabLayoutId id;
	private String bjdm;
	private String fydm;

	// Constructors

	/** default constructor */
	public PortalUserTabLayout() {
	}

	// Property accessors

	public PortalUserTabLayoutId getId() {
		return this.id;
	}

	public void setId(PortalUserTabLayoutId id) {
		this.id = id;
	}

	public String getBjdm() {
		return this.bjdm;
	}

	public void setBjdm(String bjdm) {
		this.bjdm = bjdm;
	}

	public String getFydm() {
		return this.fydm;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

}
