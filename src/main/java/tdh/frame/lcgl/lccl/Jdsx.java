/*
 * Plain mutable holder for two string values with getters and setters and no validation.
 */
package tdh.frame.lcgl.lccl;

public class Jdsx {
	
	private String xh;   
	private String xm;

	public Jdsx(){
		
	}
	
	 public void setXh(String xh){
	     this.xh = xh;
	 }
	 
	 public void setXm(String xm){
	 	this.xm = xm;
	 }
	 
	 public String getXh(){
	    	return(this.xh);
	  }
	    
	 public String getXm(){
	    	return(this.xm);
	 }

}
