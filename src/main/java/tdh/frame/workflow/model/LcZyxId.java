package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * 流程资源项
 * 
 */
public class LcZyxId implements Serializable {
	/**
	 * 版本ID
	 */
	private static final long serialVersionUID = 8428025927197029927L;
	// 字段信息
	/**
	 * 流程号
	 */
	private String lch;
	/**
	 * 资源项编号
	 */
	private String zyxbh;

	/**
	 * 法院代码
	 */
	private String fydm;

	// Constructors
	/**
	 * 构造函数
	 */
	public LcZyxId() {
	}

	/**
	 * 构造函数
	 * 
	 * @param lch
	 *            流程号
	 * @param zyxbh
	 *            资源项编号
	 * @param fydm
	 *            法院代码
	 */
	public LcZyxId(String lch, String zyxbh, String fydm) {
		this.lch = lch;
		this.zyxbh = zyxbh;
		this.fydm = fydm;
	}

	// Property accessors

	/**
	 * 获取流程号
	 * 
	 * @return 流程号
	 */
	public String getLch() {
		return this.lch;
	}

	/**
	 * 设置流程号
	 * 
	 * @param lch
	 *            流程号
	 */
	public void setLch(String lch) {
		this.lch = lch;
	}

	/**
	 * 获取资源项编号
	 * 
	 * @return 资源项编号
	 */
	public String getZyxbh() {
		return this.zyxbh;
	}

	/**
	 * 设置资源项编号
	 * 
	 * @param zyxbh
	 *            资源项编号
	 */
	public void setZyxbh(String zyxbh) {
		this.zyxbh = zyxbh;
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

	/**
	 * 重写equals方法
	 * 
	 * @param other
	 *            对象
	 * @return 结果
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if ((other == null)) {
			return false;
		}
		if (!(other instanceof LcZyxId)) {
			return false;
		}
		LcZyxId castOther = (LcZyxId) other;

		// Two ids are equal only when lch, zyxbh and fydm all match. A null matches only another
		// null in the same field. Keep this field set in step with hashCode.
		return ((this.getLch() == castOther.getLch()) || (this.getLch() != null
				&& castOther.getLch() != null && this.getLch().equals(
				castOther.getLch())))
				&& ((this.getZyxbh() == castOther.getZyxbh()) || (this
						.getZyxbh() != null && castOther.getZyxbh() != null && this
						.getZyxbh().equals(castOther.getZyxbh())))
				&& ((this.getFydm() == castOther.getFydm()) || (this.getFydm() != null
						&& castOther.getFydm() != null && this.getFydm()
						.equals(castOther.getFydm())));
	}

	/**
	 * 重写hashCode方法
	 * 
	 * @return 返回值
	 */
	@Override
	public int hashCode() {
		// Folds lch, zyxbh and fydm in that order with seed 17 and factor 37, and a null field
		// adds 0. Ids that are equal by equals therefore always hash the same.
		int result = 17;

		result = 37 * result + (getLch() == null ? 0 : this.getLch().hashCode());
		result = 37 * result + (getZyxbh() == null ? 0 : this.getZyxbh().hashCode());
		result = 37 * result + (getFydm() == null ? 0 : this.getFydm().hashCode());
		return result;
	}

}
