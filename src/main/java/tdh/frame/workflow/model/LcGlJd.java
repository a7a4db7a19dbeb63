/*
 * Bean for one row, made of a three-part key object plus String columns. It has no equals or
 * hashCode of its own, so instances compare by identity.
 */
package tdh.frame.workflow.model;

import java.io.Serializable;

/**
 * LcGlJd entity. 流程关联节点(LC_GLJD)
 */
public class LcGlJd implements Serializable {

	// Fields

	private static final long serialVersionUID = 4410627759830561288L;
	/**
	 * Even when two LcGlJd objects hold equal key objects, the LcGlJd objects themselves stay
	 * unequal.
	 */
	private LcGlJdId id;
	private String zbxy;
	private String jdmc;
	private String jsp;
	private String ywcl;
	private String gljd;
	/**
	 * Held as text, not as a number.
	 */
	private String size;
	/**
	 * lch, jdbh and fydm are separate copies of the key parts. The full constructor leaves them
	 * null and no setter keeps them in step with id.
	 */
	private String lch;
	private String jdbh;
	private String fydm;

	// Constructors

	/** default constructor */
	public LcGlJd() {
	}

	/** full constructor */
	public LcGlJd(LcGlJdId id, String zbxy, String jdmc, String jsp, String ywcl, String gljd, String size) {
		// Arguments are positional Strings after id, so a swapped pair still compiles and lands in
		// the wrong fields.
		this.id = id;
		this.zbxy = zbxy;
		this.jdmc = jdmc;
		this.jsp = jsp;
		this.ywcl = ywcl;
		this.gljd = gljd;
		this.size = size;
	}

	// Property accessors

	public LcGlJdId getId() {
		return this.id;
	}

	public void setId(LcGlJdId id) {
		this.id = id;
	}

	public String getZbxy() {
		return this.zbxy;
	}

	public void setZbxy(String zbxy) {
		this.zbxy = zbxy;
	}

	public String getJdmc() {
		return this.jdmc;
	}

	public void setJdmc(String jdmc) {
		this.jdmc = jdmc;
	}

	public String getJsp() {
		return this.jsp;
	}

	public void setJsp(String jsp) {
		this.jsp = jsp;
	}

	public String getYwcl() {
		return this.ywcl;
	}

	public void setYwcl(String ywcl) {
		this.ywcl = ywcl;
	}

	public String getGljd() {
		return this.gljd;
	}

	public void setGljd(String gljd) {
		this.gljd = gljd;
	}

	public String getSize() {
		return this.size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getLch() {
		return this.lch;
	}

	public void setLch(String lch) {
		this.lch = lch;
	}

	public String getJdbh() {
		return this.jdbh;
	}

	public void setJdbh(String jdbh) {
		this.jdbh = jdbh;
	}

	public String getFydm() {
		return this.fydm;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

}
