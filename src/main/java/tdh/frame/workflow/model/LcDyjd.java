package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * LcDyjd entity. 流程预定义节点(LC_DYJD)
 */
public class LcDyjd implements Serializable {

	// Fields

	private static final long serialVersionUID = 3390182750614021357L;
	private String jdbh;

	// Constructors

	/** default constructor */
	public LcDyjd() {
	}

	/** full constructor */
	public LcDyjd(String jdbh) {
		this.jdbh = jdbh;
	}

	// Property accessors

	public String getJdbh() {
		return this.jdbh;
	}

	public void setJdbh(String jdbh) {
		this.jdbh = jdbh;
	}

}
