/*
 * Reads and updates workflow instance tables over JDBC, and drives node submission for a flow
 * instance. Most query methods open their own connection from DBConnection, run one prepared
 * statement, and close the result set, statement and connection in finally. Both flowCommit
 * overloads share one non-auto-commit connection across competition handling, variable setting,
 * global variables and FlowWork.flow_jdtj, and commit it. They then call jd_cyz and setCyz, which
 * get connections of their own, and build a colon-separated result string. Global variable pairs
 * given to setSdBl and setZdBl are kept in instance fields, so they must be set on the same
 * instance before flowCommit, and they stay set for later calls.
 */
package tdh.frame.lcgl.lccl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import tdh.frame.lcgl.LcglSession;
import tdh.frame.lcgl.pub.DBConnection;

/**
 * <p>Title: 流程处理类</p>
 * <p>Description: 用于一些流程处理、匹配，数据处理</p>
 */
public class Lccl{
    /**
     * Two pairs of parallel arrays: blmc0/blzz0 come from setSdBl and blmc1/blzz1 from setZdBl,
     * and name i pairs with value i. They stay null until set, and flowCommit skips a null name
     * array. A value list shorter than its name list makes flowCommit throw
     * ArrayIndexOutOfBoundsException, which it reports as an "err:" result. For example,
     * setSdBl("a,b","1,") gives names ["a","b"] but values ["1"], because split drops trailing
     * empty strings.
     */
    private String[] blmc0, blmc1, blzz0, blzz1;

    public Lccl() {
    }

    public void setSdBl(String blmc,String blzz){
    	// Each call replaces the earlier arrays. A null argument throws NullPointerException.
    	blmc0 = blmc.split(",");
    	blzz0 = blzz.split(",");
    }
    
    public void setZdBl(String blmc,String blzz){
    	blmc1 = blmc.split(",");
    	blzz1 = blzz.split(",");
    }
    
    /**
     * <p>@Description: 获取节动事项 </p>
     * @param lch String 流程号
     * @param jdbh String 节点编号
     * @return List<Jdsx>
     */
    public List<Jdsx> getJdsxs(String lch, String jdbh)throws  Exception {
        List<Jdsx> jdsxs = new ArrayList<Jdsx>();
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // isnull maps a null SFQS to '0', so only rows whose SFQS is exactly '1' are left out.
        String sql = "select XH,MC from LC_JDSX where LCH =? and JDBH =? and isnull(SFQS,'0')<>'1' ";
        try {

        	conn = DBConnection.getConnection();

            ps = conn.prepareStatement(sql);
            ps.setString(1, lch);
            ps.setString(2, jdbh);

            rs = ps.executeQuery();

            while (rs.next()) {
                Jdsx jdsx = new Jdsx();
                jdsx.setXh(rs.getString("XH"));
                // The MC column is stored through setXm.
                jdsx.setXm(rs.getString("MC"));

                jdsxs.add(jdsx);
            }



        } catch (SQLException e) {
            // On a SQLException the caller gets null rather than a list, while a query with no
            // rows gives an empty list. Exceptions that are not SQLExceptions, including those
            // from the close calls, propagate.
            jdsxs = null;
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
            if (conn != null) {
                conn.close();
            }
        }

        return jdsxs;
    }
	 /**
     * <p>@Description: 判断流程是否结束 </p>
     * @param lch String 流程号
     * @param slh String 案号
     * @return boolean
     */

    public boolean isEnd(String lch, String slh) throws Exception{
    	boolean flag = false;
    	Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
    	String end = "";
    	// A null SFWC reads as '0'. Only the exact value "1" marks the instance finished, so a
    	// missing row or a SQLException both give false.
    	String sql = "select isnull(SFWC,'0') from LCSL where LCH=? and SLH=?";

    	try {
    		conn = DBConnection.getConnection();
    		ps = conn.prepareStatement(sql);
    		ps.setString(1, lch);
    		ps.setString(2, slh);
    		rs = ps.executeQuery();
    		if(rs.next()){
    			end = rs.getString(1);
    			if("1".equals(end)){
    				flag = true;
    			}
    		}
    	}catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
            if (conn != null) {
                conn.close();
            }
        }
        return flag;
    }
    /**
     * <p>@Description: 判断节点是否有当前处理者 </p>
     * @param lch String 流程号
     * @param slh String 案号
     * @param xh String 节点序号
     * @return String
     */

    public String getFpcyz(String lch,String slh,String xh) throws Exception{
    	String fpcyz = "";
		Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // SQL substring is 1-based, so this takes the fourth character of JDBZ. For example, JDBZ
        // "0001" yields "1", which jd_cyz treats as already assigned. If there is no matching row
        // the method returns "".
        String sql = "select isnull(substring(JDBZ,4,1),'0') from LCSL_JD where LCH=? AND SLH=? AND XH=?";

        try {
			conn = DBConnection.getConnection();
			ps = conn.prepareStatement(sql);
			ps.setString(1, lch);
			ps.setString(2, slh);
			ps.setString(3, xh);
			rs = ps.executeQuery();
			if(rs.next()){
				fpcyz = rs.getString(1);
			}
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
            if (conn != null) {
                conn.close();
            }
        }

    	return fpcyz;
    }
    /**
     * <p>@Description: 获取下一处理节点的分配处理者 </p>
     * @param lch String 流程号
     * @param slh String 案号
     * @return String
     */
    public String getFpcyz(String lch,String slh) throws Exception{
    	String fpcyz = "";

    	Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
    	// Returns the highest XH among nodes whose CLBZ is '1' or '2'; setCyz sets CLBZ to '2'.
    	// max over no rows still returns one row holding NULL, so the result is then null rather
    	// than "".
    	String sql = "select max(XH) from LCSL_JD where LCH=? AND SLH=? and CLBZ IN ('1','2')";

    	try {
			conn = DBConnection.getConnection();
			ps = conn.prepareStatement(sql);
			ps.setString(1, lch);
			ps.setString(2, slh);
			rs = ps.executeQuery();
			if(rs.next()){
				fpcyz = rs.getString(1);
			}
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
            if (conn != null) {
                conn.close();
            }
        }

    	return fpcyz;
    }

    /**
     * <p>@Description: 确定节点中主节点是否允许执行分支节点的转移处理</p>
     * @param lch String 流程号
     * @param slh String 案号
     * @param xh String 节点序号
     * @param znxh String 节点子序号
     * @return boolean
     */
    public boolean checkZjd(String lch,String slh,String xh,String znxh){
    	// Delegates to FlowWork.getZjdZdcrz on a fresh connection. Any exception gives false.
    	boolean flag = false;
    	Connection conn = null;
    	try{
    		conn = DBConnection.getConnection();
    		FlowWork fun = new FlowWork(conn);
    		flag = fun.getZjdZdcrz(lch,slh,xh,znxh);

    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
    		try{
    			if(conn!=null)
    				conn.close();
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}

    	return flag;
    }
    /**
	 * <p>@Description: 创建流程实例并登记案件流程 </p>
	 * @param lsh String 流水号
	 * @param lch String 流程号
	 * @param yhbm String 承办人用户名
	 * @param yhdm String 承办人用户代码
	 */
    public void createSL(String lsh, String lch, String yhbm, String yhdm) throws Exception {

        //创建流程实例，获取流程实例编号（即案号）
        String slh = "";
        Connection conn = null;
        PreparedStatement ps = null;
        String sql = "";
        String fydm = "";
        try {
        	conn = DBConnection.getConnection();
            FlowWork fw = new FlowWork(conn);

            // FlowWork.instant creates the instance on this connection and returns its number. A
            // result starting with "err" is turned into an exception whose message is that string.
            slh = fw.instant(lch, yhdm, "",false);
            System.out.println("slh====" + slh);
            if (slh.startsWith("err")) {
            	System.out.println("slh:err" + slh);
                // The catch block below rolls back again and rethrows, so the caller sees the
                // failure.
                conn.rollback();
                throw new Exception(slh);
            }
           
            // The court code comes from the session, so this must run where LcglSession holds
            // "fydm".
            fydm = LcglSession.getSessionAttribute("fydm");
            // lsh is stored as AHDM. AH is empty, and FL, FLXH1, FLDM1 and XTLC get fixed values.
            sql = "insert into  AJ_LC(LCH,SLH,AHDM,AH,TJBM,FL,FLXH1,FLDM1,XTLC,FYDM) values(?,?,?,'',?,'qt',0,'cgoa','0',?)";
            ps = conn.prepareStatement(sql);
            ps.setString(1, lch);
            ps.setString(2, slh);
            ps.setString(3, lsh);
            ps.setString(4, yhbm);
            ps.setString(5, fydm);
            int i = ps.executeUpdate();
            
            // A single commit covers both the instance created by instant and this insert, because
            // both use the same connection.
            conn.commit();
            
            System.out.println("i=====" + i);
        } catch (Exception e) {
            if (conn != null) {
                conn.rollback();
            }
            e.printStackTrace();
            throw e;
        } finally {
            if (ps != null) {
                ps.close();
            }
            if (conn != null) {
                conn.close();
            }
        }

    }
    /**
     * <p>@Description:设置节点初阅者 </p>
     * @param cyz String 初阅者
     * @param lch String 流程号
     * @param slh String 案号
     * @param xh String 节点序号
     */
    public void setCyz(String cyz,String lch,String slh,String xh) throws Exception{
    	Connection conn = null;
        PreparedStatement ps = null;
        try{
        	// A null cyz makes the call a no-op. Database errors below are printed and swallowed.
        	if(cyz==null)
        		return;
        	cyz = cyz.trim();
        	conn = DBConnection.getConnection();
        	int pos = 1;
        	// Besides storing the reader, this sets CLBZ to '2', which getFpcyz(lch, slh) counts.
        	ps = conn.prepareStatement("update LCSL_JD set CYZ=?,CLBZ='2' WHERE LCH=? AND SLH=? AND XH=?");
        	// The trimmed name is wrapped in commas; for example " u1 " is stored as ",u1,".
        	ps.setString(pos++,","+cyz+",");
        	ps.setString(pos++,lch);
        	ps.setString(pos++,slh);
        	ps.setString(pos++,xh);
        	ps.executeUpdate();
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                ps.close();
            }
            if (conn != null) {
                conn.close();
            }
        }

    }

    /**

     * <p>@Description:添加备注信息 </p>

     * @param beiz String 备注信息

     * @param lch 流程号

     * @param slh 案号

     * @param xh 节点序号

     * @param znxh 节点子序号

     */

    public void setBz(String beiz,String lch,String slh,String xh,String znxh) throws Exception{
    	Connection conn = null;
        PreparedStatement ps = null;
        String sql = " where LCH=? and SLH=? and XH=?";
        // A null or "00" znxh means the main node, so the update targets LCSL_JD. Any other value
        // targets the LCSL_ZJD row with that ZNXH, which is why the fifth parameter is bound only
        // then.
        if(znxh==null)
        	znxh = "00";
        if(znxh.equals("00")){
        	sql = "update LCSL_JD set BEIZ=? "+ sql;
        }else{
        	sql = "update LCSL_ZJD set BEIZ=? "+sql+" and ZNXH=?";
        }
        try {
        	conn = DBConnection.getConnection();
            ps = conn.prepareStatement(sql);
            ps.setString(1, beiz);
            ps.setString(2, lch);
            ps.setString(3, slh);
            ps.setString(4, xh);
            if(!znxh.equals("00")){
            	ps.setString(5, znxh);
            }
            ps.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                ps.close();
            }
            if (conn != null) {
                conn.close();
            }
        }
    }
    /**
     * 处理流程提交
     * @param yhdm String 承办人用户代码
     * @param lch String 流程号
     * @param slh String 案号
     * @param xh String 节点序号
     * @param jdbh String 节点编号
     * @param znxh String 节点子序号
     * @param ahdm String 案号代码
     * @param lab boolean 是否需要阅签标记（true：需要阅签，false：不需要阅签）
     * @return String 处理结果：err：流程提交失败，cyz：初阅者，czy,cyz：当前处理者(对分配)
     *         fpczy:fpczy:当前处理者(已分配)：dbr,cyz：当前处理者（对多人处理），zjd：子节点处理结果。
     */
    public String flowCommit(String yhdm, String lch, String slh, String xh,
                             String jdbh, String znxh, String ahdm,
                             boolean lab) throws Exception {
    	Connection conn = null;
    	String rtn = "";
    	String sRtn = slh;
    	boolean flag = false;
    	System.out.println("flowCommit==");
    	try {
            conn = DBConnection.getConnection();
            // With auto-commit off, competition handling, variables, globals and node submission
            // are committed or rolled back together.
            conn.setAutoCommit(false);
        	// Both null and "00" become "", which is how flow_jdtj receives the main node here.
        	if(znxh==null)
        		znxh ="";
        	if(znxh.equals("00"))
        		znxh ="";
        	//竞争处理
        	LcglCompete compete=new LcglCompete(conn, lch, slh, xh, yhdm);
        	// This overload always runs competition handling; the other overload runs it only when
        	// getInfo returns a result starting with "1".
        	compete.doCompete();
        	//变量取值：描述性变量（附加变量）
        	FlowVariant  fv = new FlowVariant(conn,lch,slh,xh, jdbh, ahdm);
        	fv.setVariant();
        	//设置全局变量，传入变量名数组，变量说明，变量取值；
        	int i = 0;
        	// Writes each sd pair, then each zd pair, through GlobalValue on the shared
        	// connection.
        	for(;blmc0!=null && i<blmc0.length;i++){
        		GlobalValue gv = new GlobalValue(conn, lch, slh, blmc0[i], blzz0[i]);
        		gv.setglobal();
        	}
    		for(i=0;blmc1!=null && i<blmc1.length;i++){
    			GlobalValue gv = new GlobalValue(conn, lch, slh, blmc1[i], blzz1[i]);
    			gv.setglobal();
    		}
    		//调用流程处理函数（节点停靠处理函数）
            FlowWork fw = new FlowWork(conn);
            // This overload passes the literal text "beiz" as the remark.
            rtn = fw.flow_jdtj(lch, slh,xh, znxh, jdbh, yhdm, "beiz", "1",false);
            if(rtn.startsWith("err")){
            	System.out.println("jdtj=="+rtn);
            	// An "err" result is returned as is, without the slh prefix. finally still closes
            	// the connection.
            	conn.rollback();
            	return rtn;
            }
            // Commits before jd_cyz, which reads the node state through connections it gets for
            // itself.
            conn.commit();
            rtn = jd_cyz(lch,slh,xh,znxh,jdbh);
            // An empty jd_cyz result means the flow is finished or jd_cyz failed, and it becomes
            // "cyz:".
            if("".equals(rtn)){
            	rtn = "cyz:";
            }else if(lab){//扩展处阅签
            	// With lab set, an "fpczy" result makes the submitting user the node's reader.
            	// Otherwise a "cyz" result is cut after its first ';', one leading comma is
            	// removed, and the first name is used. For example, "cyz:;,u1,u2" becomes "u1,u2"
            	// and then "u1". Without a ';', indexOf gives -1 and the whole string is split.
            	if(rtn.indexOf("fpczy")>=0){
            		this.setCyz(yhdm, lch, slh, xh);
            	}else if(rtn.indexOf("cyz")>=0){
            		String[] cyzs = rtn.substring(rtn.indexOf(";")+1).replaceFirst("^,","").split(",");
            		this.setCyz(cyzs[0],lch,slh, xh);
            	}
            }
            // The result takes the form slh:rtn:zjd:flag. For example, slh "S1" with rtn "cyz:"
            // gives "S1:cyz::zjd:false".
            sRtn += (":"+rtn);
            flag = fw.getZjdZdcrz(lch, slh, xh, znxh);
            if(flag){
            	sRtn +=":zjd:true";
            }else{
            	sRtn +=":zjd:false";
            }
        }catch (Exception e){
            // Any exception is rolled back and returned as "err:" plus its message instead of
            // being thrown.
            if(conn!= null){
            	conn.rollback();
            }
            e.printStackTrace();
            sRtn = "err:" + e.getMessage();
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
    	return sRtn;
    }
    /**
     * 处理流程提交
     * @param yhdm String 承办人代码
     * @param lch String 流程号
     * @param slh String 案号
     * @param xh String 节点序号
     * @param jdbh String 节点编号
     * @param znxh String 节点子序号
     * @param ahdm String 案号编号
     * @param beiz String  备注
     * @param lab boolean  是否有阅签标记
     * @return String 处理结果 err：流程提交失败，cyz：初阅者，czy,cyz：当前处理者(对分配)
     *         fpczy:fpczy:当前处理者(已分配)：dbr,cyz：当前处理者（对多人处理），zjd：子节点处理结果。
     */
    public String flowCommit(String yhdm, String lch, String slh, String xh,
                             String jdbh, String znxh, String ahdm, String beiz,
                             boolean lab) throws Exception {
    	Connection conn = null;
    	String rtn = "";
    	String sRtn = slh;
    	boolean flag = false;
    	try {
            conn = DBConnection.getConnection();
            conn.setAutoCommit(false);
        	if(znxh==null)
        		znxh ="";
        	if(znxh.equals("00"))
        		znxh ="";
        	//流程获取函数
        	FlowFunction ff = new FlowFunction();
         	// The getInfo result decides below whether competition handling runs.
         	String s_rtn = ff.getInfo(lch,slh,jdbh,xh,znxh,conn);
         	//竞争处理
            if(s_rtn.startsWith("1")){
            	LcglCompete compete=new LcglCompete(conn, lch, slh, xh, yhdm);
            	compete.doCompete();
            }
        	//变量取值
        	FlowVariant  fv = new FlowVariant(conn,lch,slh,xh, jdbh, ahdm);
            //变量取值：描述性变量（附加变量）
            fv.setVariant();
            //设置全局变量，传入变量名数组，变量说明，变量取值；
            int i = 0;
            for(;blmc0!=null && i<blmc0.length;i++){
            	GlobalValue gv = new GlobalValue(conn, lch, slh, blmc0[i], blzz0[i]);
        		gv.setglobal();
            }
    		for(i=0;blmc1!=null && i<blmc1.length;i++){
    			GlobalValue gv = new GlobalValue(conn, lch, slh, blmc1[i], blzz1[i]);
    			gv.setglobal();
    		}
    	   //调用流程处理函数（节点停靠处理函数）
            FlowWork fw = new FlowWork(conn);

            // Same steps as the other overload from here on, except that the caller's beiz is
            // passed as the remark.
            rtn = fw.flow_jdtj(lch, slh, xh, znxh, jdbh, yhdm, beiz, "1",false);
            if(rtn.startsWith("err")){
            	conn.rollback();
            	return rtn;
            }
            conn.commit();
            rtn = jd_cyz(lch,slh,xh,znxh,jdbh);
            if("".equals(rtn)){
            	rtn = "cyz:";
            }else if(lab){
            	if(rtn.indexOf("fpczy")>=0){
            		this.setCyz(yhdm, lch, slh, xh);
            	}else if(rtn.indexOf("cyz")>=0){
            		String[] cyzs = rtn.substring(rtn.indexOf(";")+1).replaceFirst("^,","").split(",");
            		this.setCyz(cyzs[0],lch,slh, xh);
            	}
            }
            sRtn += (":"+rtn);
            flag = fw.getZjdZdcrz(lch, slh, xh, znxh);
            if(flag){
            	sRtn +=":zjd:true";
            }else{
            	sRtn +=":zjd:false";
            }
        } catch (Exception e){
            if(conn!= null){
            	conn.rollback();
            }
            e.printStackTrace();
            sRtn = "err:" + e.getMessage();
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
    	return sRtn;
    }
    /**
     * <p>@Description: 获取当前节点的当前承办人、初阅者 </p>
     * @param lch String 流程号
     * @param slh String 案号
     * @param xh String 节点序号
     * @param znxh String 节点子序号
     * @param jdbh String 节点编号
     * @return String
     */
    public String jd_cyz(String lch,String slh,String xh,String znxh,String jdbh){
    	Connection con = null;
    	String rtn = "";
    	try{
    		// This connection serves only FlowFunction.getCyz; isEnd and getFpcyz get their own.
    		con = DBConnection.getConnection();
    		boolean isFinish = isEnd(lch, slh);
	        String fpcyz = getFpcyz(lch, slh, xh);
	        // Unfinished with the fourth JDBZ character "1" gives "fpczy:" plus the highest XH
	        // with CLBZ '1' or '2'. Otherwise unfinished gives "cyz:" plus the getCyz result, and
	        // finished gives "".
	        if (fpcyz.equals("1") && !isFinish) {
	        	rtn = "fpczy:"+ getFpcyz(lch, slh);
	        }else if (!isFinish) {
	        	FlowFunction ff = new FlowFunction();
	    	    rtn = "cyz:"+ff.getCyz(lch,slh,jdbh,xh,znxh,con);
	        }
    	}catch (Exception e) {
			// rtn is assigned only at the end of each branch, so any exception leaves it "".
			e.printStackTrace();
		}finally{
			try{
				if(con!=null)
					con.close();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rtn;
    }
	/**
	 * Builds HTML option elements for nodes reached from jdbh in flow lch through one or two
	 * LC_XPX nodes, all limited to the session's fydm.
	 */
	public String getHxjdOpt(String lch, String jdbh) throws Exception{

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String jdbh1 = "";
		String jdmc1 = "";
		StringBuffer sb = new StringBuffer();
		String fydm="";
		String sql = "SELECT LC_JD.JDBH,LC_JD.JDMC ";
		sql += " FROM LC_ZYX LC_ZYX_a,LC_XPX,LC_ZYX LC_ZYX_b,LC_JD ";
		fydm = LcglSession.getSessionAttribute("fydm");
		sql += " WHERE LC_JD.FYDM=? and LC_ZYX_a.FYDM=LC_JD.FYDM ";
		sql += " and LC_ZYX_b.FYDM=LC_JD.FYDM and LC_XPX.FYDM=LC_JD.FYDM ";
		sql += " AND ( LC_ZYX_a.LCH = LC_XPX.LCH ) and ( LC_XPX.LCH = LC_ZYX_b.LCH ) and"+
				"( LC_ZYX_b.LCH = LC_JD.LCH ) ";
		// First branch: an LC_ZYX row with KSJD jdbh ends at an LC_XPX node, and a second LC_ZYX
		// row leads from that node to the LC_JD node.
		sql += " and (LC_ZYX_a.JSJD = LC_XPX.JDBH) and (LC_ZYX_b.KSJD = LC_XPX.JDBH)"+
		   " and (LC_ZYX_b.JSJD = LC_JD.JDBH) ";
		sql += " and (LC_ZYX_a.KSJD = ?) and (LC_ZYX_a.LCH = ?) ";

		// union drops duplicate JDBH/JDMC rows across the two branches.
		sql += " union ";

		sql += " SELECT LC_JD.JDBH,LC_JD.JDMC ";
		sql += " FROM LC_ZYX LC_ZYX_a,LC_XPX LC_XPX_a , LC_XPX LC_XPX_b,LC_ZYX LC_ZYX_b,LC_JD ,LC_ZYX LC_ZYX_c ";
		sql += " WHERE LC_JD.FYDM=? and LC_ZYX_a.FYDM=LC_JD.FYDM  ";
		sql += " and LC_ZYX_b.FYDM=LC_JD.FYDM and LC_ZYX_c.FYDM=LC_JD.FYDM  and LC_XPX_a.FYDM=LC_JD.FYDM "+
			" and LC_XPX_b.FYDM=LC_JD.FYDM  ";
		sql += " and ( LC_ZYX_a.LCH = LC_XPX_a.LCH ) and ( LC_XPX_a.LCH = LC_ZYX_b.LCH ) and"+
			" ( LC_XPX_a.LCH = LC_ZYX_c.LCH ) ";
		sql += " and ( LC_ZYX_a.LCH = LC_XPX_b.LCH ) and ( LC_XPX_b.LCH = LC_ZYX_b.LCH ) and"+
			" ( LC_XPX_b.LCH = LC_ZYX_c.LCH ) ";
		sql += " and( LC_ZYX_b.LCH = LC_JD.LCH ) ";
		sql += " and (LC_ZYX_a.JSJD = LC_XPX_a.JDBH) and (LC_ZYX_b.KSJD = LC_XPX_a.JDBH)"+
			   " and (LC_ZYX_b.JSJD = LC_XPX_b.JDBH) ";
		// Second branch: three LC_ZYX rows chain jdbh to the first LC_XPX node, then to the
		// second, then to the LC_JD node.
		sql += " and (LC_ZYX_c.KSJD = LC_XPX_b.JDBH) and (LC_ZYX_c.JSJD = LC_JD.JDBH) ";
		sql += " and (LC_ZYX_a.KSJD =? ) and LC_ZYX_a.LCH = ?";

		try {
			conn = DBConnection.getConnection();

			ps = conn.prepareStatement(sql);
			// Binding follows placeholder order, fydm, jdbh, lch, repeated once for each union
			// branch.
			ps.setString(1, fydm);
			ps.setString(2, jdbh);
			ps.setString(3, lch);
			ps.setString(4, fydm);
			ps.setString(5, jdbh);
			ps.setString(6, lch);

			rs = ps.executeQuery();
			while (rs.next()) {
				jdbh1 = rs.getString(1);
				jdmc1 = rs.getString(2);

				sb.append("<option value='" + jdbh1 + "'>");
				sb.append(jdmc1);
				sb.append("</option>");

			}
		}
		catch (SQLException e) {
			// After a SQLException the method returns the options appended so far, which is "" if
			// the query itself failed.
			e.printStackTrace();
		}
		finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
			if (conn != null) {
				conn.close();
			}
		}

		return sb.toString();

}

}
