/*
 * Three-string composite key (sqlx, dxdm, pddm) with value-based equals and hashCode, so
 * separately built keys with the same field values count as equal in hash-based collections.
 */
package tdh.frame.portal;

import java.io.Serializable;

/**
 * PortalAutId entity.
 */

public class PortalAutId  implements Serializable {


    // Fields    

     private static final long serialVersionUID = 1L;
     private String sqlx;
     private String dxdm;
     private String pddm;


    // Constructors

    /** default constructor */
    public PortalAutId() {
    }

    
    /** full constructor */
    public PortalAutId(String sqlx, String dxdm, String pddm) {
        this.sqlx = sqlx;
        this.dxdm = dxdm;
        this.pddm = pddm;
    }

   
    // Property accessors

    public String getSqlx() {
        return this.sqlx;
    }
    
    public void setSqlx(String sqlx) {
        this.sqlx = sqlx;
    }

    public String getDxdm() {
        return this.dxdm;
    }
    
    public void setDxdm(String dxdm) {
        this.dxdm = dxdm;
    }

    public String getPddm() {
        return this.pddm;
    }
    
    public void setPddm(String pddm) {
        this.pddm = pddm;
    }


   
    /**
     * Each field matches when both values are null or the same reference, or when both are
     * non-null and String.equals agrees; a null never matches a non-null value. The instanceof
     * test also admits subclasses.
     */
    public boolean equals(Object other) {
         if ( (this == other ) ) return true;
		 if ( (other == null ) ) return false;
		 if ( !(other instanceof PortalAutId) ) return false;
		 PortalAutId castOther = ( PortalAutId ) other; 
         
		 return ( (this.getSqlx()==castOther.getSqlx()) || ( this.getSqlx()!=null && castOther.getSqlx()!=null && this.getSqlx().equals(castOther.getSqlx()) ) )
 && ( (this.getDxdm()==castOther.getDxdm()) || ( this.getDxdm()!=null && castOther.getDxdm()!=null && this.getDxdm().equals(castOther.getDxdm()) ) )
 && ( (this.getPddm()==castOther.getPddm()) || ( this.getPddm()!=null && castOther.getPddm()!=null && this.getPddm().equals(castOther.getPddm()) ) );
   }
   
   /**
    * Hashes the fields in the order equals checks them, with seed 17 and multiplier 37 and null
    * counted as 0; all-null fields give 17·37³ = 861101. Equal keys always hash alike, because
    * both methods read the same three fields.
    */
   public int hashCode() {
         int result = 17;
         
         result = 37 * result + ( getSqlx() == null ? 0 : this.getSqlx().hashCode() );
         result = 37 * result + ( getDxdm() == null ? 0 : this.getDxdm().hashCode() );
         result = 37 * result + ( getPddm() == null ? 0 : this.getPddm().hashCode() );
         return result;
   }   





}
