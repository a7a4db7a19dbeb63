/*
 * Plain holder for eleven string values, each with an unvalidated getter and setter, so every
 * value stays null until its setter is called.
 */
package tdh.frame.lcgl.lccl;

/**
 * <p>Description: LCSL_JD</p>
 */

public class LcslJd {
	/**
	 * The field names match the LCSL_JD columns that Lctj reads and updates (LCH, SLH, XH, CLBZ,
	 * JDBZ, CYZ), but nothing in this class reads or writes the database.
	 */
	private String lch;
	private String slh;
	private String xh;
	private String clbz;
	private String jdbh;
	/**
	 * Lctj.jd_cyz reads the fourth character of the JDBZ column, and a "1" there picks its fpcyz
	 * branch; this bean keeps the whole string unparsed.
	 */
	private String jdbz;
	private String jdmc;
	private String clsj;
	private String cjsj;
	private String cyz;
	private String ywcl;
	public LcslJd() {
	}
	public String getLch(){
	   return lch;
	}
	public void setLch(String lch){
	   this.lch=lch;
	}
	public String getSlh(){
	   return slh;
	}
	public void setSlh(String slh){
	   this.slh=slh;
	}
	public String getXh(){
	   return xh;
	}
	public void setXh(String xh){
	   this.xh=xh;
	}
	public String getClbz(){
	   return clbz;
	}
	public void setClbz(String clbz){
	   this.clbz=clbz;
	}
	public String getJdbh(){
	   return jdbh;
	}
	public void setJdbh(String jdbh){
	   this.jdbh=jdbh;
	}
	public String getJdmc(){
	   return jdmc;
	}
	public void setJdmc(String jdmc){
	   this.jdmc=jdmc;
 	}
	 public String getClsj(){
	   return clsj;
	}
	 public void setClsj(String clsj){
	   this.clsj=clsj;
	}
	public String getCyz(){
	   return cyz;
	 }
	 public void setCyz(String cyz){
	     this.cyz=cyz;
	 }
	 public String getCjsj(){
		    return cjsj;
		}
		public void setCjsj(String cjsj){
		    this.cjsj=cjsj;
		}
	 public String getYwcl(){
		    return ywcl;
	 }
	 public void setYwcl(String ywcl){
	    this.ywcl=ywcl;
	 }
	public String getJdbz() {
		return jdbz;
	}
	public void setJdbz(String jdbz) {
		this.jdbz = jdbz;
	}
	
}
