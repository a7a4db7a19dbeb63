/*
 * Wraps a SoaWsxxYhxzId as its only state; equals is not overridden here, so two wrappers compare
 * by identity, not by key.
 */
package tdh.frame.wsxx;

import java.io.Serializable;

public class SoaWsxxYhxz implements Serializable {

    private static final long serialVersionUID = 1L;
    //主键
    private SoaWsxxYhxzId id;

    public SoaWsxxYhxz() {
    }

    public SoaWsxxYhxz(SoaWsxxYhxzId id) {
        this.id = id;
    }

    public SoaWsxxYhxzId getId() {
        return this.id;
    }

    public void setId(SoaWsxxYhxzId id) {
        this.id = id;
    }

}
