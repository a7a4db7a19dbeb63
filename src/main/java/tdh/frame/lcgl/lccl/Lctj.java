/*
 * Submits one step of a workflow instance, or creates a new instance and submits its first node,
 * in one transaction on the caller's connection, then finds the participant for the next step.
 * flowCommit drives the work and stores the variables given earlier through setSdBl and setZdBl.
 * After committing it calls jd_cyz, which uses isFinish, and may call setCyz to record the
 * participant. jd_cyz and setCyz open their own connections from DBConnection. The isCyz field is
 * set by jd_cyz and read back by flowCommit, so an instance carries state between calls.
 */
package tdh.frame.lcgl.lccl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;

import tdh.frame.lcgl.LcglSession;
import tdh.frame.lcgl.pub.DBConnection;

/**
 * 实现流程的提交。
 */

public class Lctj{
    /**
     * Parallel arrays of variable names and values split on commas; each value array must have at
     * least as many entries as its name array, because the loops in flowCommit index both with the
     * same i.
     */
    private String[] blmc0;// 临时变量
    private String[] blmc1;// 临时变量
    private String[] blzz0;// 临时变量
    private String[] blzz1;// 临时变量
    private static final int LEN=100;
    private static final String FLAG="1";
    /**
     * Set to true by jd_cyz when it finds a participant; flowCommit reads it after jd_cyz returns.
     */
    private boolean isCyz=false;
    /**
     * Calling split on a null argument throws, so pass an empty string rather than null when there
     * is nothing to set.
     */
    public void setSdBl(String blmc0,String blzz0){
		this.blmc0=blmc0.split(",");
		this.blzz0=blzz0.split(",");
	}
    public void setZdBl(String blmc1,String blzz1){
		this.blmc1=blmc1.split(",");
		this.blzz1=blzz1.split(",");
	}
    /**
     * Returns the instance number, then ":" and the participant string, then ":zjd:true" or
     * ":zjd:false". If the step is not accepted it returns only the instance number or error text,
     * after rolling back.
     */
    public String flowCommit(Connection conn,String lch,String slh,
                             String xh,String jdbh, String znxh,
                             String ahdm, String tm,
                             String yhbm, String yhdm,
                             boolean lab) throws
            Exception{
        PreparedStatement pstmt=null;
        boolean flag=false;
        boolean isSendMess=false;
        int suc=1;
        String result="";
        String sRtn="";
        String cyzRtn="";
        try{
            if(lch==null){
                return "请指定流程";
            }
            // A missing or blank znxh defaults to "00" before it is passed to the flow engine.
            if(znxh==null||
               "".equals(znxh.trim())){
                znxh="00";
            }
            //开始提交流程
            if(conn.getAutoCommit()){
                // Turning off auto-commit keeps the variant, variable and submit steps in one unit
                // that the rollback below can undo.
                conn.setAutoCommit(false);
            }
            FlowWork fw=new FlowWork(conn);
            // A non-empty slh means the instance already exists: the competing-edit check runs
            // first, then the variables are stored, then the current node is submitted.
            if(slh!=null&&
               !"".equals(slh)){
            	//竞合检查
            	LcglCompete compete = new LcglCompete(conn,lch,slh,xh,yhdm);
            	compete.doCompete();
                FlowVariant flowva=new FlowVariant(conn,
                                                   lch,
                                                   slh,
                                                   xh,
                                                   jdbh,
                                                   ahdm);
                flowva.setVariant();
                 //设定临时参数
                GlobalValue gv;
                // Index i walks blmc0, so blzz0 shorter than blmc0 throws
                // ArrayIndexOutOfBoundsException. The exception is caught below, which triggers a
                // rollback.
                for(int i=0;blmc0!=null&&i<blmc0.length;i++){
                	gv=new GlobalValue(conn,lch,slh,blmc0[i],blzz0[i]);
                	gv.setglobal();
                }
                for(int i=0;blmc1!=null&&i<blmc1.length;i++){
                	gv=new GlobalValue(conn,lch,slh,blmc1[i],blzz1[i]);
                	gv.setglobal();
                }
                sRtn=fw.flow_jdtj(lch,slh,xh,znxh,
                                  jdbh,yhdm,"","1",true);
            }else{
                //先创建流程实例
                slh=fw.instant(lch,yhdm,"",false);
                // If creation fails, sRtn stays "", so the check below rolls back a second time
                // and the error text from instant is returned as the result.
                if(slh.startsWith("err")){
                    conn.rollback();
                }else{
                    //提交流程
                	String fydm = "";
                	fydm = LcglSession.getSessionAttribute("fydm");
                    // Registers the new instance in AJ_LC. FL, FLXH1, FLDM1 and XTLC are fixed
                    // literals, and the court code comes from the session.
                    pstmt=conn.prepareStatement(
                            "insert into AJ_LC(LCH,SLH,AHDM,AH"+
                            ",TJBM,FL,FLXH1,FLDM1,XTLC,FYDM) "+
                            "values(?,?,?,?,?,'qt',0,'oa','0',?)");
                    pstmt.setString(1, lch);
                    pstmt.setString(2, slh);
                    pstmt.setString(3, ahdm);
                    pstmt.setString(4, tm);
                    pstmt.setString(5, yhbm);
                    pstmt.setString(6, fydm);
                    suc=pstmt.executeUpdate();

                    // A new instance always starts at entry "001" on node "p_0", and the same pair
                    // is passed to flow_jdtj below.
                    FlowVariant flowva=new FlowVariant(conn,
                            lch,
                            slh,
                            "001",
                            "p_0",
                            ahdm);
                    flowva.setVariant();
                	 //设定临时参数
                    GlobalValue gv;
                    for(int i=0;blmc0!=null&&i<blmc0.length;i++){
                    	gv=new GlobalValue(conn,lch,slh,blmc0[i],blzz0[i]);
                    	gv.setglobal();
                    }
                    for(int i=0;blmc1!=null&&i<blmc1.length;i++){
                    	gv=new GlobalValue(conn,lch,slh,blmc1[i],blzz1[i]);
                    	gv.setglobal();
                    }
                    sRtn=fw.flow_jdtj(lch,slh,"001","","p_0",
                                      yhdm,"","3",true);
                }
            }
            result=slh;
            // The commit happens only when flow_jdtj returned exactly "1" and the AJ_LC insert
            // touched one row. On the existing-instance path, suc keeps its initial 1.
            if(!sRtn.equals("1")||
               suc!=1){
                conn.rollback();
            }else{
                conn.commit();
                // jd_cyz reads through a separate connection, so the commit must come first or it
                // would not see this step's rows.
                cyzRtn=jd_cyz(lch,slh,xh,znxh,jdbh);
                if("".equals(cyzRtn)){
                    cyzRtn="cyz:";
                }else{
                    if(lab){
                        // "fpcyz" contains "cyz", so it must be tested first. When it matches, the
                        // submitting user yhdm becomes the participant.
                        if(cyzRtn.indexOf("fpcyz")>=0){
                            setCyz(yhdm,lch,slh,xh);
                        }else{
                            if(cyzRtn.indexOf("cyz")>=0){
                                // Takes the first name after the first ";". For example,
                                // "cyz:x;,u1,u2" becomes ",u1,u2", then "u1,u2", then "u1". With
                                // no ";", indexOf gives -1, so the whole string is split.
                                String cyzs[]=cyzRtn.substring(cyzRtn.indexOf(";")+1).replaceFirst("^,","").split(",");
                                setCyz(cyzs[0],lch,slh,xh);
                            }
                        }
                    }
                }
                result+=":"+cyzRtn;
                flag=fw.getZjdZdcrz(lch,slh,xh,znxh);
                if(flag){
                    result+=":zjd:true";
                }else{
                    result+=":zjd:false";
                }
            }
            if (!flag&&!isCyz) {
                isSendMess = true;
            }

        }catch(Exception e){
            e.printStackTrace();
            // Any failure undoes the uncommitted work before the exception is rethrown to the
            // caller.
            conn.rollback();
            throw e;
        }finally{
            try{
                if (pstmt != null) {
                    pstmt.close();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * Returns true only when the LCSL row for this court has SFWC equal to "1". A missing row, or
     * any SQL error (printed and swallowed), gives false.
     */
    public boolean isFinish(Connection conn,String lch,String slh) throws Exception{
        boolean isFinish=false;
        PreparedStatement pstmt=null;
        ResultSet rs=null;
        String sql="";
        String fydm = "";
        fydm = LcglSession.getSessionAttribute("fydm");
        try{
            // isnull turns a null SFWC into "0", so rs.getString(1) never returns null for a
            // matched row.
            sql="select isnull(SFWC,'0') from LCSL where LCH=? and SLH=? and FYDM=?";
            pstmt=conn.prepareStatement(sql);
            int pos=1;
            pstmt.setString(pos++,lch);
            pstmt.setString(pos++,slh);
            pstmt.setString(pos++,fydm);
            rs=pstmt.executeQuery();
            if(rs.next()){
                if(rs.getString(1).equals("1")){
                    isFinish=true;
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
            try{
                if(rs!=null){
                    rs.close();
                }
                if(pstmt!=null){
                    pstmt.close();
                }
            }catch(Exception se){
                se.printStackTrace();
            }
        }
        return isFinish;
    }
    /**
     * Returns "fpcyz:<highest XH>" or "cyz:<participants>". It returns "" when the instance is
     * finished or an error is caught, and flowCommit then treats that as "cyz:".
     */
    public String jd_cyz(String lch,
                         String slh,
                         String xh,
                         String znxh,
                         String jdbh){
        Connection conn=null;
        PreparedStatement ps=null;
        ResultSet rs=null;
        String rtn="";
        String fpcyz="";
        String cyz="";
        try{
            boolean isFinish=false;
            conn=DBConnection.getConnection();
            isFinish = isFinish(conn,lch,slh);
            int pos=1;
            // Reads the fourth character of JDBZ for the given entry; "1" means the participant is
            // assigned manually.
            ps=conn.prepareStatement("select isnull(substring(JDBZ,4,1),'0') from LCSL_JD where LCH=? AND SLH=? AND XH=?");
            ps.setString(pos++,lch);
            ps.setString(pos++,slh);
            ps.setString(pos++,xh);
            rs=ps.executeQuery();
            if(rs.next()){
                fpcyz=rs.getString(1);
            }
            if ("1".equals(fpcyz) && !isFinish) {
                // Finds the highest entry number whose CLBZ is '1' or '2' and returns it after the
                // fpcyz prefix.
                ps = conn.prepareStatement("select max(XH) from LCSL_JD where LCH=? AND SLH=? and CLBZ IN ('1','2')");
                ps.setString(1, lch);
                ps.setString(2,slh);
                rs=ps.executeQuery();
                if (rs.next()) {
                    rtn = "fpcyz:" + rs.getString(1);
                    isCyz = true;
                }
            }else if(!isFinish){
                FlowFunction ff=new FlowFunction();
                cyz=ff.getCyz(lch,slh,jdbh,xh,znxh,conn);
                if(cyz!=null&&!"".equals(cyz.trim())){
                    isCyz = true;
                }
                // If getCyz returns null, the result is "cyz:null", and isCyz stays false.
                rtn="cyz:"+cyz;
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            try{
                if(rs!=null){
                    rs.close();
                }
                if(ps!=null){
                    ps.close();
                }
                if(conn!=null){
                    conn.close();
                }
            }catch(Exception se){
                se.printStackTrace();
            }
        }
        return rtn;
    }
    /**
     * Stores the participant wrapped in commas and marks the entry with CLBZ '2'. A null cyz does
     * nothing, and SQL errors are printed, not thrown.
     */
    public void setCyz(String cyz,
                       String lch,
                       String slh,
                       String xh) throws Exception{
        Connection conn=null;
        PreparedStatement pstmt=null;
        try{
            if(cyz==null){
                return;
            }
            cyz=cyz.trim();
            conn=DBConnection.getConnection();
            int pos=1;
            pstmt=conn.prepareStatement("update LCSL_JD set CYZ=?,CLBZ='2' WHERE LCH=? AND SLH=? AND XH=?");
            // Wrapping in commas, for example "u1" becomes ",u1,", lets a name be found by
            // searching for ",name,".
            pstmt.setString(pos++,","+cyz+",");
            pstmt.setString(pos++,lch);
            pstmt.setString(pos++,slh);
            pstmt.setString(pos++,xh);
            pstmt.executeUpdate();
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(pstmt!=null){
                 pstmt.close();
            }
            if(conn!=null){
                conn.close();
            }
        }
    }
  /**
   * Delegates the whole lookup to MyApply.getLcLx.
   */
  public Enumeration getLx(String sql, String otherCond)  throws Exception{
     MyApply lclx = new MyApply();
     return  lclx.getLcLx(sql, otherCond);
  }
}
