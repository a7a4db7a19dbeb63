package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * The row is keyed by a composite WorkFlowTUserroleId, and fydm sits outside the key. Without its
 * own equals or hashCode, instances compare by identity.
 */
public class WorkFlowTUserrole implements Serializable {

	/**
	 * 版本ID
	 */
	private static final long serialVersionUID = 1489444235268371564L;

	/**
	 * 对象主键
	 */
	private WorkFlowTUserroleId id;

	/**
	 * 法院代码
	 */
	private String fydm;

	/**
	 * 构造函数
	 */
	public WorkFlowTUserrole() {
	}

	/**
	 * 构造函数(无属性)
	 * 
	 * @param id
	 *            对象ID
	 */
	public WorkFlowTUserrole(WorkFlowTUserroleId id) {
		// fydm is left null here.
		this.id = id;
	}

	/**
	 * 构造函数
	 * 
	 * @param id
	 *            对象ID
	 * @param fydm
	 *            法院代码
	 */
	public WorkFlowTUserrole(WorkFlowTUserroleId id, String fydm) {
		this.id = id;
		this.fydm = fydm;
	}

	/**
	 * 获取对象主键
	 * 
	 * @return 对象主键
	 */
	public WorkFlowTUserroleId getId() {
		return this.id;
	}

	/**
	 * 设置对象主键
	 * 
	 * @param id
	 *            对象主键
	 */
	public void setId(WorkFlowTUserroleId id) {
		this.id = id;
	}

	/**
	 * 获取法院代码
	 * 
	 * @return 法院代码
	 */
	public String getFydm() {
		return this.fydm;
	}

	/**
	 * 设置法院代码
	 * 
	 * @param fydm
	 *            法院代码
	 */
	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

}
