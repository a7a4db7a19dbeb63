/*
 * Sets the submitting user or users as a node's participants before submission. doCompete reads
 * the node's LCSL_JD row, normalizes the comma list in yhdm, derives CLBZ from the participant
 * count, rewrites CYZ and then calls FlowWork.setFqxx. With a supplied connection it leaves commit
 * and close to the caller; with null it fetches one from WebAppContext and commits and closes it
 * itself. It returns "1" on success and other text for each stop case.
 */
package tdh.frame.lcgl.lccl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import tdh.frame.common.UtilComm;
import tdh.frame.web.context.WebAppContext;
import tdh.framework.util.StringUtils;

/**
 * 竞争处理类
 * <p>Title:竞争处理 </p>
 *
 */
public class LcglCompete {
    private String lch,slh,xh,yhdm;
    private Connection conn;
    private PreparedStatement pstmt;
    private ResultSet rs;
    
    /**
     * True only when doCompete fetched its own connection; it decides whether doCompete commits
     * and closes.
     */
    boolean closeCon=false;
    /**
     * 竞争处理类的构造函数
     * @param conn Connection 数据库连接
     * @param lch String 流程编号
     * @param slh String 案号
     * @param xh String 节点序号
     * @param yhdm String 承办人
     */
    public LcglCompete(Connection conn, String lch,String slh,String xh,String yhdm) {
        this.conn=conn;
        this.lch=lch;
        this.slh=slh;
        this.xh=xh;
        // yhdm must not be null, since trim is called on it here.
        this.yhdm=yhdm.trim(); 
    }
    /**
     * 处理函数
     * @return String 处理结果
     */
    public String doCompete(){        
        String sql="";
        String cyz="";
        String clbz="";
        int pos=-1;
        try{
            if(conn==null)
            {
                conn=WebAppContext.getConn2();
                closeCon=true;
            }
            //查找对应的记录
            sql="select CYZ,CLBZ from LCSL_JD where LCH =? and SLH =? and XH =?";
            pstmt=conn.prepareStatement(sql);
            pstmt.setString(1, lch);
            pstmt.setString(2, slh);
            pstmt.setString(3, xh);
            rs=pstmt.executeQuery();
            if(rs.next()){
                cyz=rs.getString("CYZ");
                clbz=rs.getString("CLBZ");
                if(UtilComm.isEmpty(yhdm))return "指定的参与者不能为空";
                // Strips one leading and one trailing comma, e.g. ",u1,u2," becomes "u1,u2".
                if(yhdm.startsWith(","))yhdm=yhdm.substring(1);
                if(yhdm.endsWith(","))yhdm=yhdm.substring(0, yhdm.length()-1);
				if(clbz==null)clbz="1";
				if(cyz==null)cyz="";
				cyz=cyz.trim();
				//取人员数目
				String[] ry=yhdm.split(",");
				//人员数目
				int n=0;
				// Empty entries, such as the middle of "u1,,u2", are not counted; CLBZ becomes '2'
				// for one user and '1' for more.
				for(String s:ry){
					if(!StringUtils.isEmpty(s))
						n++;
				}
				if(n==0)return "参与者为空";
				if(n==1)
					clbz="2";
				else
					clbz="1";
				//单人时，若原参与者仅一人且不是该人员，则无需竞争
				if(yhdm.indexOf(",")<=-1){
				    // pos equals cyz.length()-1 when CYZ holds one wrapped entry, e.g. ",u1,"
				    // gives 4 == 5-1. If yhdm "u2" is not in it, nothing is updated. An empty CYZ
				    // gives -1 == -1 and returns the same way.
				    pos=cyz.indexOf(",",1);
					if(pos==cyz.length()-1 && cyz.indexOf(","+yhdm+",")==-1){
						return "该节点不需要竞争";
				    }
				}
                sql="update LCSL_JD set CYZ =?,CLBZ = ? where LCH =? and SLH =? and XH =?";
                pstmt=conn.prepareStatement(sql);
                // CYZ is rewritten in the ",a,b," form that setCyz also uses.
                pstmt.setString(1, ","+yhdm+",");
                pstmt.setString(2, clbz);
                pstmt.setString(3, lch);
                pstmt.setString(4, slh);
                pstmt.setString(5, xh);
                if(pstmt.executeUpdate()>0)
                {   
        		    FlowWork fw = new FlowWork(conn);
        		    fw.setFqxx(this.lch,this.slh,yhdm);
                    // A caller-supplied connection is not committed here, so the update and
                    // setFqxx stay in the caller's transaction.
                    if(closeCon)conn.commit();
                    return "1";
                }else
                    return "提交处理出错";
            }else
                return "节点不存在";
        }catch(Exception e){
            e.printStackTrace();
            return "处理过程中出现异常";
        }finally{
            try{
                if(rs!=null)rs.close();
                if(pstmt!=null)pstmt.close();
                if(closeCon && conn!=null)conn.close();
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
