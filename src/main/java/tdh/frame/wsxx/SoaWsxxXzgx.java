/*
 * Holds one record keyed by a SoaWsxxXzgxId plus an optional sort number; both fields start null
 * and change only through the constructors or setters.
 */
package tdh.frame.wsxx;

import java.io.Serializable;

public class SoaWsxxXzgx implements Serializable
{

    private static final long serialVersionUID = 2357718869840548634L;
    //主键
    private SoaWsxxXzgxId id;
    //排序号
    private Integer pxh;

    public SoaWsxxXzgx()
    {}

    /**
     * Sets only the key, so pxh stays null until setPxh is called.
     */
    public SoaWsxxXzgx(SoaWsxxXzgxId id)
    {
        this.id = id;
    }

    public Integer getPxh()
    {
        return pxh;
    }

    public SoaWsxxXzgxId getId()
    {
        return id;
    }

    public void setId(SoaWsxxXzgxId id)
    {
        this.id = id;
    }

    public void setPxh(Integer pxh)
    {
        this.pxh = pxh;
    }

}
