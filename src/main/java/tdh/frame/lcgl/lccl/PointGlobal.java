/*
 * Reports which workflow variables used by a node already have values and which do not, as a
 * "set/unset" pair of comma lists. getPointGlobal reads the node's variable list from a table
 * chosen by the jdbh prefix. It looks up each variable's defining SQL in LC_DYBL and checks every
 * ":name" reference in it, or the variable itself if it has no SQL, through GlobalValue.getglobal.
 * The connection, statement and result set are fields that the method reuses and closes itself;
 * the connection belongs to the caller.
 */
package tdh.frame.lcgl.lccl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import tdh.frame.web.context.WebAppContext;

public class PointGlobal {
    private String lch;
    private String slh;
    private String xh;
    private String jdbh;
    private Connection conn;
    private PreparedStatement pstmt;
    private ResultSet rs;

    public PointGlobal(Connection conn,String lch,String slh,String xh,String jdbh) {
        this.conn = conn;
		this.lch = lch;
        this.slh = slh;
        this.xh = xh;
        // A null jdbh throws here because of trim().
        this.jdbh = jdbh.trim();
    }
    /**
     * 功能：返回某个数据流程里，流程节点应该填写完全的变量的情况。
     */
    public String getPointGlobal(){
        String sql = "";
        String qjbl = "";
        String blsql = "";
        String rtn = "";
        String qjbl1 = "";
        String qjbl2 = "";
        String singlebl = "";
        StringBuffer sb1 = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();
        String temp = "";
        int index = -1;
        int space = -1;
        boolean blset = true;
        String[] array = null;
        String dbtype = WebAppContext.getWebConfig().getDbType();
        String s1 = "";
        try {
        	// The column is named SQL, so on MySQL it is quoted with backticks in the lookup
        	// below.
        	if(dbtype.equals("mysql"))
                s1 = "`";

            sql = " WHERE (LCH=?) AND (SLH =?) " +
                    "AND (XH =?) AND (JDBH =?)";

            // A jdbh with none of the prefixes p_, r_ or g_ leaves the statement without a SELECT,
            // so prepare fails and the method returns "".
            if (jdbh.startsWith("p_")) {
                sql = "SELECT SYQJBL FROM LCSL_JD " + sql;
            } else if (jdbh.startsWith("r_")) {
                sql = "SELECT QJBL FROM LCSL_TBJD " + sql;
            } else if (jdbh.startsWith("g_")) {
                sql = "SELECT SYQJBL FROM LCSL_ZJD " + sql;
            }
            System.out.println("point_global:" + sql + "\n jdbh==" + jdbh);
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, lch);
            pstmt.setString(2, slh);
            pstmt.setString(3, xh);
            pstmt.setString(4, jdbh);
            rs = pstmt.executeQuery();
            // If several rows match, only the last row's list is kept.
            while (rs.next()) {
                qjbl = rs.getString(1);
            }
            if (qjbl == null) {
                qjbl = "";
            }

            GlobalValue gv = new GlobalValue(conn,lch,slh,"");
            qjbl = qjbl.trim();

            // An empty list still makes one pass with an empty name, because split returns one
            // empty element.
            array = qjbl.split(",");
            for (int i = 0; i < array.length; i++) {
                singlebl = array[i];
                blset = true;
                blsql = "";

                // The shared statement and result set fields are closed before being reused for
                // this variable's lookup.
                if (rs != null)
                    rs.close();
                if (pstmt != null)
                    pstmt.close();
                pstmt = conn.prepareStatement("select "+s1+"SQL"+s1+" from LC_DYBL " +
                                              " where BLMC =? and YYDM=?");
                pstmt.setString(1, singlebl);
                // YYDM is matched against the first four characters of lch. A shorter lch throws,
                // which ends in "".
                pstmt.setString(2, lch.substring(0, 4));
                rs = pstmt.executeQuery();
                while (rs.next()) {
                    blsql = rs.getString("SQL");
                }
                if (blsql == null) {
                    blsql = "";
                }
                blsql = blsql.trim();

                if (!blsql.equals("")) {
                    index = blsql.indexOf(":");
                    // Each pass takes the token after the next ":" up to the following space,
                    // checks it, and continues on the rest of the string. The variable itself goes
                    // into the set list only if all of its references were set.
                    while (true) {
                        if (index < 0) {
                            if (blset) {
                                if (sb1.indexOf(singlebl + ",") < 0) {
                                    sb1.append(singlebl + ",");
                                }
                            }
                            break;
                        } else {
                            blsql = blsql.substring(index + 1).trim();
                            space = blsql.indexOf(" ");
                            if(space>0){
                                temp = blsql.substring(0, space);
                            }else
                                temp = blsql;
                            gv.setBlmc(temp);
                            rtn = gv.getglobal();
                            // An unset reference puts both the owning variable and the reference
                            // into the unset list. Names are appended only if the buffer does not
                            // already contain the name followed by a comma.
                            if (rtn.equals("err unset")){
                                if (sb2.indexOf(singlebl + ",") < 0)
                                    sb2.append(singlebl + ",");
                                if (sb2.indexOf(temp + ",") < 0)
                                    sb2.append(temp + ",");
                                blset = false;
                            }else if(rtn.startsWith("err")){
                                return "";
                            }else{
                                if (sb1.indexOf(temp + ",") < 0) {
                                    sb1.append(temp + ",");
                                }
                            }
                        }
                        index = blsql.indexOf(":");
                    }
                } else {
                    gv.setBlmc(singlebl);
                    rtn = gv.getglobal();
                    if(rtn.equals("err unset")){
                        if (sb2.indexOf(singlebl + ",") < 0)
                            sb2.append(singlebl + ",");
                    }else if(rtn.startsWith("err")){
                        return "";
                    }else{
                        if (sb1.indexOf(singlebl + ",") < 0) {
                            sb1.append(singlebl + ",");
                        }
                    }
                }
            }
            qjbl1 = sb1.toString();
            qjbl2 = sb2.toString();
            // Drops the trailing comma that each append leaves behind.
            if(!qjbl1.equals(""))
                qjbl1 = qjbl1.substring(0,qjbl1.length()-1);
            if(!qjbl2.equals(""))
               qjbl2 = qjbl2.substring(0,qjbl2.length()-1);
            return qjbl1 + "/" + qjbl2;
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            try {
                if(rs!=null)
                    rs.close();
                if (pstmt != null)
                    pstmt.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return "";
    }
 }
