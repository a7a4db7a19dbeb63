package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * LcDyhead entity. 流程定义表头(LC_DYHEAD)
 */
public class LcDyhead implements Serializable {

	// Fields

	private static final long serialVersionUID = 5127730912648310492L;
	private String id;

	// Constructors

	/** default constructor */
	public LcDyhead() {
	}

	/** full constructor */
	public LcDyhead(String id) {
		this.id = id;
	}

	// Property accessors

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
