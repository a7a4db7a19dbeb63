/*
 * Composite key of the code-table row, pairing kind with code. It is Serializable and compares by
 * value, so a lookup with a freshly built key finds the same row.
 */
package tdh.frame.xtgl;

import java.io.Serializable;

/**
 * TsDmId entity. 代码(TS_DM)主键
 */
public class TsDmId implements Serializable {

	private static final long serialVersionUID = 1L;
	private String kind;
	private String code;

	/** default constructor */
	public TsDmId() {
	}

	/** full constructor */
	public TsDmId(String kind, String code) {
		this.kind = kind;
		this.code = code;
	}

	public String getKind() {
		return this.kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Each field must be null on both sides or equal strings; ("K", null) never equals ("K", "1").
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof TsDmId))
			return false;
		TsDmId castOther = (TsDmId) other;
		return ((this.getKind() == castOther.getKind()) || (this.getKind() != null && castOther.getKind() != null && this.getKind().equals(castOther.getKind())))
				&& ((this.getCode() == castOther.getCode()) || (this.getCode() != null && castOther.getCode() != null && this.getCode().equals(castOther.getCode())));
	}

	/**
	 * Null fields count as 0 so equal keys hash alike; kind "A" (hash 65) with code null gives (37
	 * * 17 + 65) * 37 = 25678.
	 */
	public int hashCode() {
		int result = 17;
		result = 37 * result + (getKind() == null ? 0 : this.getKind().hashCode());
		result = 37 * result + (getCode() == null ? 0 : this.getCode().hashCode());
		return result;
	}
}
