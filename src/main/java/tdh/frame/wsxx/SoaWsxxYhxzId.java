/*
 * Acts as a three-string composite key, yhdm, xzmc and xzyh, all of which take part in equality
 * and hashing; since SoaWsxxYhxz holds nothing else, these three values alone describe that
 * record.
 */
package tdh.frame.wsxx;

import java.io.Serializable;

public class SoaWsxxYhxzId implements Serializable {

	private static final long serialVersionUID = 1L;
    private String yhdm;
    private String xzmc;
    private String xzyh;

    public SoaWsxxYhxzId() {
    }

    public SoaWsxxYhxzId(String yhdm, String xzmc, String xzyh) {
        this.yhdm = yhdm;
        this.xzmc = xzmc;
        this.xzyh = xzyh;
    }

    public String getYhdm() {
        return this.yhdm;
    }

    public void setYhdm(String yhdm) {
        this.yhdm = yhdm;
    }

    public String getXzmc() {
        return this.xzmc;
    }

    public void setXzmc(String xzmc) {
        this.xzmc = xzmc;
    }

    public String getXzyh() {
        return this.xzyh;
    }

    public void setXzyh(String xzyh) {
        this.xzyh = xzyh;
    }

    public boolean equals(Object other) {
        if ((this == other))
            return true;
        if ((other == null))
            return false;
        if (!(other instanceof SoaWsxxYhxzId))
            return false;
        SoaWsxxYhxzId castOther = (SoaWsxxYhxzId) other;

        // All three fields must match, each by the null-safe rule: both null, or both non-null and
        // equal strings; the && chain stops at the first mismatch.
        return ((this.getYhdm() == castOther.getYhdm()) || (this.getYhdm() != null && castOther.getYhdm() != null && this
                .getYhdm().equals(castOther.getYhdm())))
                && ((this.getXzmc() == castOther.getXzmc()) || (this.getXzmc() != null && castOther.getXzmc() != null && this
                        .getXzmc().equals(castOther.getXzmc())))
                && ((this.getXzyh() == castOther.getXzyh()) || (this.getXzyh() != null && castOther.getXzyh() != null && this
                        .getXzyh().equals(castOther.getXzyh())));
    }

    public int hashCode() {
        // With all three fields null the value goes 17, then 629, then 23273, then 37*23273 =
        // 861101; reordering these lines changes every computed hash but keeps equal keys on equal
        // hashes.
        int result = 17;

        result = 37 * result + (getYhdm() == null ? 0 : this.getYhdm().hashCode());
        result = 37 * result + (getXzmc() == null ? 0 : this.getXzmc().hashCode());
        result = 37 * result + (getXzyh() == null ? 0 : this.getXzyh().hashCode());

        return result;
    }

}
