/*
 * Bean whose only state is a SynDelId, set either through the one-argument constructor or through
 * setId; unlike SynDelId, it does not implement Serializable.
 */
package tdh.frame.system;

/**
 * SynDel: 删除同步记录(SYN_DEL)
 */
public class SynDel {

	private SynDelId id;

	/** default constructor */
	public SynDel() {
	}

	/** minimal constructor */
	public SynDel(SynDelId id) {
		this.id = id;
	}

	public SynDelId getId() {
		return this.id;
	}

	public void setId(SynDelId id) {
		this.id = id;
	}

}
