/*
 * Acts as a two-string composite key, xzh and gxyhdm, compared by value, so two separately built
 * keys with the same strings are treated as one key in hash-based collections. equals and hashCode
 * read the same two fields, which keeps equal keys on equal hash codes.
 */
package tdh.frame.wsxx;

import java.io.Serializable;

public class SoaWsxxXzgxId implements Serializable
{
    private static final long serialVersionUID = 5722805899485455435L;
    private String xzh;
    private String gxyhdm;

    public SoaWsxxXzgxId()
    {
        
    }

    public SoaWsxxXzgxId(String xzh, String gxyhdm)
    {
        this.xzh = xzh;
        this.gxyhdm = gxyhdm;
    }

    public String getXzh()
    {
        return xzh;
    }

    public void setXzh(String xzh)
    {
        this.xzh = xzh;
    }

    public String getGxyhdm()
    {
        return gxyhdm;
    }

    public void setGxyhdm(String gxyhdm)
    {
        this.gxyhdm = gxyhdm;
    }

    public boolean equals(Object other)
    {
        // The same reference returns true at once, and null or any object that is not a
        // SoaWsxxXzgxId returns false.
        if ((this == other)) return true;
        if ((other == null)) return false;
        if (!(other instanceof SoaWsxxXzgxId)) return false;
        SoaWsxxXzgxId castOther = (SoaWsxxXzgxId) other;

        // A field matches when both sides are null, or both are non-null and equal by
        // String.equals; a null on only one side makes the keys unequal.
        return ((this.getXzh() == castOther.getXzh())
                || (this.getXzh() != null
                        && castOther.getXzh() != null
                        && this.getXzh().equals(
                                castOther.getXzh())))
                && ((this.getGxyhdm() == castOther
                        .getGxyhdm())
                        || (this.getGxyhdm() != null
                                && castOther
                                        .getGxyhdm() != null && this
                                .getGxyhdm()
                                .equals(castOther
                                        .getGxyhdm())));

    }

    public int hashCode()
    {
        // With both fields null this gives 37*17 + 0 = 629, then 37*629 + 0 = 23273; int overflow
        // wraps silently without breaking consistency.
        int result = 17;

        result = 37 * result
                + (getXzh() == null ? 0 : this.getXzh()
                        .hashCode());
        result = 37
                * result
                + (getGxyhdm() == null ? 0 : this.getGxyhdm()
                        .hashCode());

        return result;
    }
}
