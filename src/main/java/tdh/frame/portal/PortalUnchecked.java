/*
 * Serializable bean that holds a PortalUncheckedId together with the strings bqdm and fydm, and
 * offers only plain accessors. It does not override equals, so two instances are equal only when
 * identical, while their PortalUncheckedId values compare yhdm and pddm by value.
 */
package tdh.frame.portal;

import java.io.Serializable;

/**
 * PortalUnchecked entity. 用户未选栏目(Portal_Unchecked)
 */
public class PortalUnchecked implements Serializable {

	// Fields

	private static final long serialVersionUID = 1L;
	private PortalUncheckedId id;
	private String bqdm;
	private String fydm;

	// Constructors

	/** default constructor */
	public PortalUnchecked() {
	}

	// Property accessors

	public PortalUncheckedId getId() {
		return this.id;
	}

	public void setId(PortalUncheckedId id) {
		this.id = id;
	}

	public String getBqdm() {
		return this.bqdm;
	}

	public void setBqdm(String bqdm) {
		this.bqdm = bqdm;
	}

	public String getFydm() {
		return this.fydm;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

}
