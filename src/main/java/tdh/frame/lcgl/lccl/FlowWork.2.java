package tdh.frame.lcgl.lccl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;

public class FlowWork {
    private Connection conn;

	/**
	 * 节点提交：沿 转移线-信牌箱-转移线-信牌箱-转移线 找到后续节点，
	 * 条件成立时写入信牌箱、转移线和节点实例。
	 * @return 以逗号结尾的 "JDBH/XH," 列表，出错时返回以 "err " 开头的信息
	 * @throws SQLException
	 */
	public String flow_jdtj2(String jdbh, //节点编号
							 String lch, //流程号
							 String slh, //受理号
							 String xh,  //序号
							 String lsXhXpx,
							 String lsXhZyx,
							 String lsQjbltjjs,
							 String fydm) throws SQLException {
		PreparedStatement selectStmt = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		ResultSet lsRs = null;
		String sql  = null;
		String lsJdh     = "";
        String clfy = "";
        String lsQxsjdw = "";
        int i = 0;
        SimpleDateFormat tm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.text.DecimalFormat df = new java.text.DecimalFormat("000");
        sql = "SELECT LC_ZYX_a.ZYXBH,LC_ZYX_a.ZYXMC,LC_ZYX_a.ZYXMS,LC_ZYX_a.ZYTJ,LC_XPX_a.JDBH, LC_ZYX_b.ZYXBH,LC_ZYX_b.ZYXMC,LC_ZYX_b.ZYXMS,LC_XPX_b.JDBH, "
              + " LC_ZYX_c.ZYXBH,LC_ZYX_c.ZYXMC,LC_ZYX_c.ZYXMS,LC_JD.JDBH,LC_JD.JDMC,LC_JD.JDMS, "
              + " LC_JD.SFYXHT,LC_JD.QXCKJD,LC_JD.QXZ,LC_JD.QXSJDW,LC_JD.CSCLFS,LC_JD.CSCLJB, "
              + " LC_JD.SFTX,LC_JD.CYZ,LC_JD.CYZBDS,LC_JD.YWCL,LC_JD.QQLX,LC_JD.QJBL,LC_JD.JDBZ,LC_JD.CLFY "
              + " FROM LC_ZYX LC_ZYX_a,LC_XPX LC_XPX_a , LC_XPX LC_XPX_b,LC_ZYX LC_ZYX_b,LC_JD ,LC_ZYX LC_ZYX_c"
              + " WHERE LC_JD.FYDM=? and LC_ZYX_a.FYDM=LC_JD.FYDM "
              + " and LC_ZYX_b.FYDM=LC_JD.FYDM and LC_ZYX_c.FYDM=LC_JD.FYDM  and LC_XPX_a.FYDM=LC_JD.FYDM "
              + " and LC_XPX_b.FYDM=LC_JD.FYDM "
              + " and ( LC_ZYX_a.LCH = LC_XPX_a.LCH )" + " and ( LC_XPX_a.LCH = LC_ZYX_b.LCH )"
              + " and ( LC_XPX_a.LCH = LC_ZYX_c.LCH )"
              + " and ( LC_ZYX_a.LCH = LC_XPX_b.LCH )" + " and ( LC_XPX_b.LCH = LC_ZYX_b.LCH )"
              + " and ( LC_XPX_b.LCH = LC_ZYX_c.LCH )"// 转移线, 信牌箱
              + " and( LC_ZYX_b.LCH = LC_JD.LCH ) "
              + " and (LC_ZYX_a.JSJD = LC_XPX_a.JDBH) and (LC_ZYX_b.KSJD = LC_XPX_a.JDBH) " + " and (LC_ZYX_b.JSJD = LC_XPX_b.JDBH)"
              + " and (LC_ZYX_c.KSJD = LC_XPX_b.JDBH) and (LC_ZYX_c.JSJD = LC_JD.JDBH) "
              + " and (LC_ZYX_a.KSJD = ? )" + " and LC_ZYX_a.LCH = ?";
        String sXh = xh;
        String xXh_xpx = "";
        String xXh_zyx = "";
        String sCyzt = "";
        try {
            selectStmt = conn.prepareStatement(sql);
            i = 0;
            i++;selectStmt.setString(i, fydm);
            i++;selectStmt.setString(i, jdbh);
            i++;selectStmt.setString(i, lch); 
            rs = selectStmt.executeQuery();
            // 根据下一节点编号,得到可以提交的节点信息
            while (rs.next()) {
                // 如果条件为假,则跳过
                String sZyxbh_1 = rs.getString(1);
                String sZyxmc_1 = rs.getString(2);
                String sZytj_1  = rs.getString(4);
                String sJdbh_1  = rs.getString(5);
                String sZyxbh_2 = rs.getString(6);
                String sZyxmc_2 = rs.getString(7);
                String sJdbh_2  = rs.getString(9);
                String sZyxbh_3 = rs.getString(10);
                String sZyxmc_3 = rs.getString(11);
                String sJdbh_3  = rs.getString(13);sJdbh_3       = sJdbh_3.trim();
                String sJdmc_3  = rs.getString(14);
                String sQxckjd = rs.getString(17);
                int iQxz 	   = rs.getInt(18);
                lsQxsjdw = rs.getString(19);
                String CYZBDS = rs.getString(24);
                String YWCL     = rs.getString(25);
                String lsQjbl = rs.getString(27);
                String JDBZ = rs.getString(28);
                clfy = UtilComm.trim(rs.getString(29));
                
                String bCondition = null;
                if (sZytj_1 == null) sZytj_1 = "";
                if ( (sZytj_1.trim()).equals("") ) {
                    bCondition = "1";
                } else {
                    bCondition = flow_tjjs(lch, slh, lsQjbltjjs, sZytj_1 );
                    if (bCondition.equals("true") ) {
                        bCondition = "1";
                    } else {
                        bCondition = "0";
                    }
                }

                // 条件成立
                if (!bCondition.trim().equals("0")) {
                    if (xXh_xpx.equals("")) xXh_xpx = df.format(Integer.parseInt(lsXhXpx) + 1);
                    else xXh_xpx = df.format(Integer.parseInt(xXh_xpx) + 1);
                    
                    i = 0; 
                    stmt = conn.prepareStatement(
                      "insert into LCSL_XPX"
                     +"(LCH,SLH,XH,JDBH,CJSJ,SFWC)"
                     +"values(?,?,?,?,?,?)");
                    i++;stmt.setString(i, lch);
                    i++;stmt.setString(i, slh);
                    i++;stmt.setString(i, xXh_xpx);
                    i++;stmt.setString(i, sJdbh_1);
                    i++;stmt.setString(i, tm.format(new Timestamp(System.currentTimeMillis())));
                    i++;stmt.setString(i, "1");
                    int iError_xpx = stmt.executeUpdate();
                    if (iError_xpx != 1) {
                        conn.rollback();
                        return "err 插入信牌箱实例失败";
                    }
                    if (xXh_zyx.equals("")) xXh_zyx = df.format(Integer.parseInt(lsXhZyx) + 1);
                    else xXh_zyx = df.format(Integer.parseInt(xXh_zyx) + 1);
                    
                    i = 0;
                    stmt = conn.prepareStatement(
                      "insert into LCSL_ZYX "
                     +"(LCH,SLH,XH,ZYXBH,ZYXMC,KSJDXH,KSJD,JSJDXH,JSJD) values (?,?,?,?,?,?,?,?,?)");
                    i++;stmt.setString(i, lch);
                    i++;stmt.setString(i, slh);
                    i++;stmt.setString(i, xXh_zyx);
                    i++;stmt.setString(i, sZyxbh_1);
                    i++;stmt.setString(i, sZyxmc_1);
                    i++;stmt.setString(i, xh);
                    i++;stmt.setString(i, jdbh);
                    i++;stmt.setString(i, xXh_xpx);
                    i++;stmt.setString(i, sJdbh_1);
                    int iError_zyx = stmt.executeUpdate();
                    if (iError_zyx != 1) {
                        conn.rollback();
                        return "err 插入转移线实例失败";
                    }
                    String xXh_xpx2 = df.format(Integer.parseInt(xXh_xpx) + 1);
                    
                    i = 0;
                    stmt = conn.prepareStatement(
                      "insert into LCSL_XPX"
                     +"(LCH,SLH,XH,JDBH,CJSJ,SFWC)"
                     +"values(?,?,?,?,?,?)");
                    i++;stmt.setString(i, lch);
                    i++;stmt.setString(i, slh);
                    i++;stmt.setString(i, xXh_xpx2);
                    i++;stmt.setString(i, sJdbh_2);
                    i++;stmt.setString(i, tm.format(new Timestamp(System.currentTimeMillis())));
                    i++;stmt.setString(i, "1");
                    iError_xpx = stmt.executeUpdate();
                    if (iError_xpx != 1) {
                        conn.rollback();
                        return "err 插入信牌箱实例失败";
                    }
                    xXh_zyx = df.format(Integer.parseInt(xXh_zyx) + 1);
                    
                    i = 0;
                    stmt = conn.prepareStatement(
                      "insert into LCSL_ZYX "
                     +"(LCH,SLH,XH,ZYXBH,ZYXMC,KSJDXH,KSJD,JSJDXH,JSJD) values (?,?,?,?,?,?,?,?,?)");
                    i++;stmt.setString(i, lch);
                    i++;stmt.setString(i, slh);
                    i++;stmt.setString(i, xXh_zyx);
                    i++;stmt.setString(i, sZyxbh_2);
                    i++;stmt.setString(i, sZyxmc_2);
                    i++;stmt.setString(i, xXh_xpx);
                    i++;stmt.setString(i, sJdbh_1);
                    i++;stmt.setString(i, xXh_xpx2);
                    i++;stmt.setString(i, sJdbh_2);
                    iError_zyx = stmt.executeUpdate();
                    if (iError_zyx != 1) {
                        conn.rollback();
                        return "err 插入转移线实例失败";
                    }
                    String sXh1 = df.format(Integer.parseInt(sXh) + 1);
                    xXh_zyx = df.format(Integer.parseInt(xXh_zyx) + 1);
                    i = 0;
                    stmt = conn.prepareStatement(
                      "insert into LCSL_ZYX "
                     +"(LCH,SLH,XH,ZYXBH,ZYXMC,KSJDXH,KSJD,JSJDXH,JSJD) values (?,?,?,?,?,?,?,?,?)");
                    i++;stmt.setString(i, lch);
                    i++;stmt.setString(i, slh);
                    i++;stmt.setString(i, xXh_zyx);
                    i++;stmt.setString(i, sZyxbh_3);
                    i++;stmt.setString(i, sZyxmc_3);
                    i++;stmt.setString(i, xXh_xpx2);
                    i++;stmt.setString(i, sJdbh_2);
                    i++;stmt.setString(i, sXh1);
                    i++;stmt.setString(i, sJdbh_3);
                    iError_zyx = stmt.executeUpdate();
                    if (iError_zyx != 1) {
                        conn.rollback();
                        return "err 插入转移线实例失败";
                    }
                    
                    i = 0;
                    String sCljs = tm.format(new Timestamp(System.currentTimeMillis()));
                    stmt = conn.prepareStatement(
                      "select count(*) from LCSL_JD where LCH =? and SLH =? and JDBH = ? and (CLBZ = '1' or CLBZ='2')");
                    i++;stmt.setString(i, lch);
                    i++;stmt.setString(i, slh);
                    i++;stmt.setString(i, sJdbh_3);
                    lsRs = stmt.executeQuery();
                    // 该节点已有待处理的实例时不再重复生成
                    if (lsRs.next()) {
                        int ly = lsRs.getInt(1);
                        if(ly > 0) continue;
                    }
                    sXh = df.format(Integer.parseInt(sXh) + 1);
                    sCyzt = flow_cyz(lch, slh, CYZBDS, fydm, clfy);
                    System.out.println("lsCyzt===" + sCyzt);
                    if ( sCyzt.startsWith("err ")) sCyzt = "";
                    if (lsQxsjdw == null) lsQxsjdw = "";
                    String lsClqx = flow_clqx(lch, slh, sQxckjd, iQxz, lsQxsjdw, sCljs); 
                    if (lsClqx.equals("err ")) lsClqx = "";               
                    
                    if (lsQxsjdw.equals("y") || lsQxsjdw.equals("m")) {
                        lsQxsjdw = "d";
                    }
                    
                    //把开头的逗号去掉      
                    if (sCyzt.startsWith(",")) {
                    	sCyzt=sCyzt.substring(1);
                    }
                    //把结尾的逗号去掉      
                    if (sCyzt.endsWith(","))  {
                     	sCyzt = sCyzt.substring(0,sCyzt.length() - 1);
                     }
                    String sBz = "1";
                    if (sCyzt.indexOf(",") > 0) sBz = "1";
                    else sBz = "2";
                    if (!(sCyzt.trim()).equals("")) sCyzt = ","+sCyzt+",";
                    i = 0;
                    System.out.println("insert into LCSL from jdtj2");
                    stmt = conn.prepareStatement(
                      "insert into LCSL_JD"
                      + "(LCH,SLH,XH,JDBH,JDMC,CJSJ,CLQX,QXDW,CYZ,CLBZ,SYQJBL,YWCL,JDBZ,FYDM,CLFY,YYDM)"
                      + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                    i++;stmt.setString(i, lch);
                    i++;stmt.setString(i, slh);
                    i++;stmt.setString(i, sXh);
                    i++;stmt.setString(i, sJdbh_3);
                    i++;stmt.setString(i, sJdmc_3);
                    i++;stmt.setString(i, sCljs);
                    i++;stmt.setString(i, lsClqx);
                    i++;stmt.setString(i, lsQxsjdw);
                    i++;stmt.setString(i, sCyzt);
                    i++;stmt.setString(i, sBz);
                    i++;stmt.setString(i, lsQjbl);
                    i++;stmt.setString(i, YWCL);
                    i++;stmt.setString(i, JDBZ);
                    i++;stmt.setString(i, fydm);
                    i++;stmt.setString(i, clfy);
                    i++;stmt.setString(i, lch.substring(0, 4));
                    
                    iError_zyx = stmt.executeUpdate();
                    if (iError_zyx != 1) {
                        conn.rollback();
                        return "err 插入节点实例失败";
                    }               
                    
                    setFqxx(lch, slh, sCyzt );
                    
				    lsJdh = lsJdh + sJdbh_3 + "/" + sXh + ",";
                }
            }
            return lsJdh;
            
        } catch (Exception e) {
            e.printStackTrace();
            return "err 节点提交函数2异常";
        } finally {
        	DBUtils.closeResultSet(rs);
        	DBUtils.closeResultSet(lsRs);
        	DBUtils.closePStatement(stmt);
        	DBUtils.closePStatement(selectStmt);
        }

    }
}
