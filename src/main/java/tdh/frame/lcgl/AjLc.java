/*
 * Holds one flow record's identifying codes as a plain mutable bean with no validation. LcglPdf
 * reads ahdm to decide whether case details are loaded, and it uses fldm2 as the submitter's user
 * code when it shows a signature or a name.
 */
package tdh.frame.lcgl;

public class AjLc {
    private String ahdm  ;
    private String lch ;
    private String slh ;
    private String fydm ;
    private String fl ;
    /**
     * Integer rather than int, so either order number may be null when unset.
     */
    private Integer flxh1 ;
    private Integer flxh2 ;
    private String fldm1 ;
    private String fldm2 ;
    private String tjbm;
    private String ah;
    /**
     * Arguments are assigned in declaration order, with ah last even though it follows tjbm in the
     * fields, so positional callers must keep this exact order.
     */
    public AjLc(String ahdm, String lch, String slh, String fydm, String fl, Integer flxh1, Integer flxh2,
            String fldm1, String fldm2, String tjbm,String ah) {
        this.ahdm = ahdm;
        this.lch = lch;
        this.slh = slh;
        this.fydm = fydm;
        this.fl = fl;
        this.flxh1 = flxh1;
        this.flxh2 = flxh2;
        this.fldm1 = fldm1;
        this.fldm2 = fldm2;
        this.tjbm = tjbm;
        this.ah=ah;
    }
    
    /**
     * The no-argument form leaves every field null, for code that fills the bean through setters.
     */
    public AjLc() {
    }

    public String getAhdm() {
        return ahdm;
    }
    public void setAhdm(String ahdm) {
        this.ahdm = ahdm;
    }
    public String getLch() {
        return lch;
    }
    public void setLch(String lch) {
        this.lch = lch;
    }
    public String getSlh() {
        return slh;
    }
    public void setSlh(String slh) {
        this.slh = slh;
    }
    public String getFydm() {
        return fydm;
    }
    public void setFydm(String fydm) {
        this.fydm = fydm;
    }
    public String getFl() {
        return fl;
    }
    public void setFl(String fl) {
        this.fl = fl;
    }
    public Integer getFlxh1() {
        return flxh1;
    }
    public void setFlxh1(Integer flxh1) {
        this.flxh1 = flxh1;
    }
    public Integer getFlxh2() {
        return flxh2;
    }
    public void setFlxh2(Integer flxh2) {
        this.flxh2 = flxh2;
    }
    public String getFldm1() {
        return fldm1;
    }
    public void setFldm1(String fldm1) {
        this.fldm1 = fldm1;
    }
    public String getFldm2() {
        return fldm2;
    }
    public void setFldm2(String fldm2) {
        this.fldm2 = fldm2;
    }
    public String getTjbm() {
        return tjbm;
    }
    public void setTjbm(String tjbm) {
        this.tjbm = tjbm;
    }

    public String getAh() {
        return ah;
    }
    public void setAh(String ah) {
        this.ah = ah;
    }

    
    
}
