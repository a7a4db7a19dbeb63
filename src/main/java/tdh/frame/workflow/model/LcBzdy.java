package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * LcBzdy entity. 流程步骤定义(LC_BZDY)
 */
public class LcBzdy implements Serializable {

	// Fields

	private static final long serialVersionUID = -884503016229517363L;
	private String bzbh;

	// Constructors

	/** default constructor */
	public LcBzdy() {
	}

	/** full constructor */
	public LcBzdy(String bzbh) {
		this.bzbh = bzbh;
	}

	// Property accessors

	public String getBzbh() {
		return this.bzbh;
	}

	public void setBzbh(String bzbh) {
		this.bzbh = bzbh;
	}

}
