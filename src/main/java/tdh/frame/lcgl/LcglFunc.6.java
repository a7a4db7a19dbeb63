package tdh.frame.lcgl;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.lcgl.lccl.FlowFunction;
import tdh.frame.lcgl.lccl.LcglCompete;
import tdh.frame.lcgl.pub.DBConnection;
import tdh.frame.web.context.WebAppContext;

public class LcglFunc {
    private static final Log log = LogFactory.getLog(LcglFunc.class);

    /**
     *
     * @param lch 流程号
     * @param slh 受理号
     * @return Map<String, String> 开始节点的 jsp、size、clbz、xh
     */
    public Map<String, String> getKsjdInfo(String lch, String slh) throws Exception {
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String clbz = "";
        String jsp = "";
        String size = "";
        String xh = "";
        Map<String, String> map = new HashMap<String, String>();
        try {
            conn = DBConnection.getConnection();
            if (lch == null)
                return null;

            String jdSize = WebAppContext.getWebConfig().getJdSize();
            String sql = new StringBuilder("select LC_JD.JSP ,LC_JD.").append(jdSize)
                .append(", LCSL_JD.CLBZ ,LCSL_JD.XH from LC_JD , LCSL_JD ")
                .append(" where LC_JD.LCH=LCSL_JD.LCH ")
                .append(" and LC_JD.JDBH=LCSL_JD.JDBH ")
                .append(" and LCSL_JD.LCH =? ")
                .append(" and LCSL_JD.SLH=? ")
                .append(" and LCSL_JD.FYDM= LC_JD.FYDM ")
                .append(" and LC_JD.JDBH='p_0'").toString();
            st = conn.prepareStatement(sql);
            st.setString(1, lch);
            st.setString(2, slh);
            rs = st.executeQuery();
            if (rs.next()) {
                jsp = rs.getString(1);
                size = rs.getString(2);
                clbz = rs.getString(3);
                xh = rs.getString(4);
            }
            map.put("jsp", UtilComm.trim(jsp));
            map.put("size", UtilComm.trim(size));
            map.put("clbz", UtilComm.trim(clbz));
            map.put("xh", UtilComm.trim(xh));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtils.close(conn, st, rs);
        }
        return map;
    }

    public List<Map<String, String>> getLcslDetail(String lch, String slh) {
        Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        Map<String, String> map = null;
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        int ind = 1;
        try {
            String dbtype = WebAppContext.getWebConfig().getDbType();
            conn = DBConnection.getConnection();
            String sqlStr = "SELECT CLBZ,XH,JDMC,CJSJ,CLQX,CLSJ,CYZ,BEIZ, (select datalength(FJNR) from AJ_LCFJ WHERE AJ_LCFJ.LCH=LCSL_JD.LCH AND AJ_LCFJ.SLH=LCSL_JD.SLH AND AJ_LCFJ.XH=LCSL_JD.XH AND AJ_LCFJ.ZNXH='00') FJ,'00' AS ZNXH FROM LCSL_JD WHERE LCH=? AND SLH=? ";
            sqlStr += " union SELECT CLBZ,XH,JDMC,CJSJ,CLQX,CLSJ,CYZ,BEIZ, (select datalength(FJNR) from AJ_LCFJ WHERE AJ_LCFJ.LCH=LCSL_ZJD.LCH AND AJ_LCFJ.SLH=LCSL_ZJD.SLH AND AJ_LCFJ.XH=LCSL_ZJD.XH AND AJ_LCFJ.ZNXH=LCSL_ZJD.ZNXH) FJ,ZNXH FROM LCSL_ZJD WHERE LCH=? AND SLH=? ORDER BY XH";

            if (dbtype.equals("oracle") || dbtype.equals("mysql")) {
                sqlStr = sqlStr.replace("datalength(FJNR)", "bloblength(FJNR)");
            }

            pst = conn.prepareStatement(sqlStr);
            pst.setString(ind++, lch);
            pst.setString(ind++, slh);
            pst.setString(ind++, lch);
            pst.setString(ind++, slh);
            rs = pst.executeQuery();
            while (rs.next()) {
                map = new HashMap<String, String>();
                map.put("CLBZ", rs.getString("CLBZ"));
                map.put("XH", rs.getString("XH"));
                map.put("JDMC", rs.getString("JDMC"));
                map.put("CJSJ", rs.getString("CJSJ"));
                map.put("CLQX", rs.getString("CLQX"));
                map.put("CLSJ", rs.getString("CLSJ"));
                map.put("CYZ", rs.getString("CYZ"));
                map.put("BEIZ", rs.getString("BEIZ"));
                map.put("FJ", rs.getString("FJ"));
                map.put("ZNXH", rs.getString("ZNXH"));
                list.add(map);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {

            DBUtils.close(conn, pst, null, rs);
        }
        return list;
    }

    public String getVML(String lch) throws Exception {
        String vmltext = "";
        try {
            DrawWorkFlow dwf = new DrawWorkFlow(lch);
            vmltext = dwf.generateVML2();
        } catch (Exception e) {
        e.printStackTrace();
        }
        return vmltext;
    }

    public String getVML(String lch, String slh) throws Exception {
        String vmltext = "";
        try {
            DrawWorkFlow dwf = new DrawWorkFlow(lch, slh);
            vmltext = dwf.generateVML();
        } catch (Exception e) {
        e.printStackTrace();
        }
        return vmltext;
    }

    public String doCompete(String lch, String slh, String xh, String cyz) {
        return new LcglCompete(null, lch, slh, xh, cyz).doCompete();
    }

    public String reSetCyz(String lch, String slh, String xh, String znxh, String cyz) throws SQLException {
        Connection conn = null;
        String rtn = "";
        try {
            conn = DBConnection.getConnection();
            rtn = new FlowFunction().setCyz(lch, slh, xh, znxh, cyz, conn);
            if (rtn == null || !rtn.equals("1"))
                return rtn;
            else
                conn.commit();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return "操作失败";
        } finally {
            DBUtils.close(conn, null, null);
        }
        return "1";
    }

    public String getJdbhByLch(String lch) {
        Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuilder bf = new StringBuilder();
        try {
            conn = DBConnection.getConnection();
            pst = conn.prepareStatement("select JDBH,JDMC FROM LC_JD WHERE LCH=?  and JDBH<>'p_0' and JDBH<>'p_255' ORDER BY JDBH");
            pst.setString(1, lch);
            rs = pst.executeQuery();
            bf.append("<option></option>");
            while (rs.next()) {
                bf.append(new StringBuilder("<option value='").append(rs.getString("JDBH")).append("'>").append(rs.getString("JDMC")).append("</option>").toString());
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            DBUtils.close(conn, null, pst, rs);
        }
        return bf.toString();
    }

    public static String getCxtjColumns() {
        return "LCSL.LCH,LCSL.SLH,case when LCSL.SFWC='0' then '办' when LCSL.SFWC='1' then '馈' else '误' end SFWC,  isnull(rtrim(AJ_LC.AH),'[未定义]') AH, (select isnull(LCBT,' ') FROM LC_DY WHERE LC_DY.LCH=LCSL.LCH) LCBT, AJ_LC.TJBM BMMC,LCSL.CJZ, substring(LCSL.CJRQ,1,10) CJRQ,case when isnull(LCSL.JSRQ,'0') > '0' then substring(LCSL.JSRQ,1,10) else '' end JSRQ, case when (LCSL.DQJDMC is null or rtrim(LCSL.DQJDMC) = '') or LCSL.DQJDMC='已结束' then '' else LCSL.DQJDMC end DQJDMC, case when (DQCLR is null or rtrim(DQCLR) = '') then '' when substring(DQCLR,datalength(DQCLR),1)='.' then isnull((SELECT isnull(YHXM,'') FROM T_USER WHERE (rtrim(YHDM) || '...')= LCSL.DQCLR) || '等',' ') else isnull((SELECT isnull(YHXM,' ') FROM T_USER WHERE YHDM= LCSL.DQCLR),' ') end DQCLR";
    }

    public String getCxtjSql(HttpServletRequest request) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(100);
        StringBuilder jd = new StringBuilder(100);
        String jdbh = "";

        String cxjb = "";
        String yhjs = LcglSession.getSessionAttribute("yhjs");
        String gxbm = "";
        if (yhjs == null)
            yhjs = "";
            if (yhjs.indexOf("/qyyz/") >= 0 || yhjs.indexOf("/qyfyz/") >= 0 || yhjs.indexOf("/qyajgl/") >= 0) {
                cxjb = "1";
            } else if (gxbm.length() > 2 && yhjs.indexOf("/gxbmaj/") >= 0) {
                cxjb = "2";
            } else if (yhjs.indexOf("/bm1ldfz/") >= 0 || yhjs.indexOf("/bm1ldzz/") >= 0 || yhjs.indexOf("/bmnq/") >= 0) {
                cxjb = "3";
            } else {
        cxjb = "4";
            }
        String yhbm = LcglSession.getSessionAttribute("yhbm");
        String yhdm = LcglSession.getSessionAttribute("yhdm");

        String temp = "";
        String zb = "";
        String wc = "";

        if (cxjb == null || "".equals(cxjb))
            cxjb = "3";
        sb.append(" FROM AJ_LC,LCSL").append(" WHERE (AJ_LC.LCH=LCSL.LCH) and (AJ_LC.SLH=LCSL.SLH)");

        temp = UtilComm.convertString(request.getParameter("lch"));
        if (!"".equals(temp))
            sb.append(" and AJ_LC.LCH='").append(escapeLiteral(temp)).append("'");

        temp = URLDecoder.decode(UtilComm.convertString(request.getParameter("lcbt")), "UTF-8");
        if (!"".equals(temp))
            sb.append(" and AJ_LC.AH like '%").append(escapeLiteral(temp)).append("%'");

        temp = UtilComm.convertString(request.getParameter("cbbm"));
        if (!"".equals(temp))
            sb.append(" and AJ_LC.TJBM='").append(escapeLiteral(temp)).append("'");

        temp = UtilComm.convertString(request.getParameter("cbrr"));
        if (!"".equals(temp))
            sb.append(" and LCSL.CJZ='").append(escapeLiteral(temp)).append("'");

        temp = UtilComm.convertString(request.getParameter("lcztqt"));
        if ("1".equals(temp)) {
            sb.append(" and AJ_LC.FL='qt'");
        }

        zb = UtilComm.convertString(request.getParameter("lcztzb"));
        wc = UtilComm.convertString(request.getParameter("lcztwc"));
        if (zb.equals(wc))
            sb.append(" and LCSL.SFWC<>'2'");
        else
            if (zb.equals("1"))
                sb.append(" and LCSL.SFWC='0'");
            else
                sb.append(" and LCSL.SFWC='1'");

        temp = UtilComm.convertString(request.getParameter("tjrq1"));
        if (!"".equals(temp))
            sb.append(" and LCSL.CJRQ >= '").append(escapeLiteral(temp)).append("'");

        temp = UtilComm.convertString(request.getParameter("tjrq2"));
        if (!"".equals(temp))
            sb.append(" and LCSL.CJRQ <= '").append(escapeLiteral(temp)).append(" 23:59:59'");

        temp = UtilComm.convertString(request.getParameter("jsrq1"));
        if (!"".equals(temp))
            sb.append(" and LCSL.JSRQ >= '").append(escapeLiteral(temp)).append("'");

        temp = UtilComm.convertString(request.getParameter("jsrq2"));
        if (!"".equals(temp))
            sb.append(" and LCSL.JSRQ <= '").append(escapeLiteral(temp)).append(" 23:59:59'");


        if (cxjb.equals("3")) {
        sb.append(" and (AJ_LC.TJBM='").append(escapeLiteral(yhbm)).append("' or (select count(XH) from LCSL_JD,T_USER where LCSL_JD.LCH=AJ_LC.LCH ")
            .append(" and LCSL_JD.SLH=AJ_LC.SLH and LCSL_JD.JDBH<>'p_0' and LCSL_JD.JDBH<>'p_255'")
            .append(" and substring(LCSL_JD.CYZ,2,datalength(rtrim(LCSL_JD.CYZ)) -2 )= T_USER.YHDM  and T_USER.YHBM='").append(escapeLiteral(yhbm)).append("')>0")

            .append(" or (select count(XH) from LCSL_ZJD,T_USER where LCSL_ZJD.LCH=AJ_LC.LCH")
            .append(" and LCSL_ZJD.SLH=AJ_LC.SLH and substring(LCSL_ZJD.CYZ,2,datalength(rtrim(LCSL_ZJD.CYZ))-2)")
            .append("=T_USER.YHDM and T_USER.YHBM='").append(escapeLiteral(yhbm)).append("')>0)");
        } else if (cxjb.equals("4")) {
            sb.append(" and (LCSL.CJZ='").append(escapeLiteral(yhdm))
                .append("' or (select count(XH) from LCSL_JD where LCSL_JD.LCH=AJ_LC.LCH")
                .append(" and LCSL_JD.SLH=AJ_LC.SLH and LCSL_JD.JDBH<>'p_0' and LCSL_JD.JDBH<>'p_255' and LCSL_JD.CYZ=',").append(escapeLiteral(yhdm)).append(",')>0)");
        }

        zb = UtilComm.convertString(request.getParameter("jdztzb"));
        wc = UtilComm.convertString(request.getParameter("jdztwc"));
            if (!zb.equals(wc))
                if (zb.equals("1"))
                    jd.append(" and (LCSL_JD.CLBZ='1' or LCSL_JD.CLBZ='2')");
                else
                    jd.append(" and (LCSL_JD.CLBZ='3' or LCSL_JD.CLBZ='4')");
        temp = UtilComm.convertString(request.getParameter("jdksrq1"));
        if (!"".equals(temp))
            jd.append(" and LCSL_JD.CJSJ >= '").append(escapeLiteral(temp)).append("'");

        temp = UtilComm.convertString(request.getParameter("jdksrq2"));
        if (!"".equals(temp))
            jd.append(" and LCSL_JD.CJSJ <= '").append(escapeLiteral(temp)).append(" 23:59:59'");


        temp = UtilComm.convertString(request.getParameter("jdjsrq1"));
        if (!"".equals(temp))
            jd.append(" and LCSL_JD.CLSJ >= '").append(escapeLiteral(temp)).append("'");

        temp = UtilComm.convertString(request.getParameter("jdjsrq2"));
        if (!"".equals(temp))
            jd.append(" and LCSL_JD.CLSJ <= '").append(escapeLiteral(temp)).append(" 23:59:59'");

        temp = UtilComm.convertString(request.getParameter("jdclrr"));
            if ("".equals(temp)) {
            temp = UtilComm.convertString(request.getParameter("jdclbm"));
            if (!"".equals(temp))
                jd.append(" and LCSL_JD.CYZ in (select ','||rtrim(YHDM)||',' from T_USER where YHBM='").append(escapeLiteral(temp)).append("')");
        } else {
            jd.append(" and LCSL_JD.CYZ=',").append(escapeLiteral(temp)).append(",'");
        }

        jdbh = UtilComm.convertString(request.getParameter("jdbh"));
        if (!"".equals(jdbh))
            jd.append(" and LCSL_JD.JDBH='").append(escapeLiteral(jdbh)).append("'");

        if (jd.length() > 0)
            sb.append(" and (select count(*) from LCSL_JD where LCSL_JD.LCH=AJ_LC.LCH and LCSL_JD.SLH=AJ_LC.SLH").append(jd.toString()).append(")>0");

        temp = UtilComm.convertString(request.getParameter("jdztqt"));
        if ("1".equals(temp)) {
            sb.append(" and (select JDBH FROM LCSL_JD WHERE LCSL_JD.LCH=AJ_LC.LCH and  LCSL_JD.SLH=AJ_LC.SLH")
                .append(" AND convert(integer,XH)=(select convert(integer,max(XH))+1 from LCSL_JD WHERE")
                .append(" LCSL_JD.LCH=AJ_LC.LCH and LCSL_JD.SLH=AJ_LC.SLH and LCSL_JD.JDBH= '")
                .append(escapeLiteral(jdbh)).append("'))='p_255'");
        }
        System.out.println(sb.toString());
        return UtilComm.convertSql(sb.toString());
    }

    private static String escapeLiteral(String value) {
        if (value == null)
            return value;
        String v = value;
        if ("mysql".equals(WebAppContext.getWebConfig().getDbType()))
            v = v.replace("\\", "\\\\");
        return v.replace("'", "''");
    }


    /**
     * 得到流程信息中的备注
     * @param lch 流程号
     * @param slh 受理号
     * @param xh 序号
     * @param znxh 子节点 子序号 为"00" 时，取当前节点备注；否则，取子节点备注
     * @return String 备注
     * @throws Exception
     */
    public String getBEIZ(String lch, String slh, String xh, String znxh)
                                                            throws Exception {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String rtn = "";

        String sql=" where LCH=? and SLH=? and XH=?";
        if(znxh==null) znxh="00";
        if(znxh.equals("00")){
            sql ="select BEIZ from LCSL_JD "+ sql;
        }else{
            sql ="select BEIZ from LCSL_ZJD " + sql + " and ZNXH=?";
        }
        try {
            conn = DBConnection.getConnection();
            ps = conn.prepareStatement(sql);
            ps.setString(1, lch);
            ps.setString(2, slh);
            ps.setString(3, xh);
            if (!znxh.equals("00"))
                ps.setString(4, znxh);
            rs = ps.executeQuery();

            if (rs.next()) {
                rtn = rs.getString("BEIZ");
            }

        } catch (SQLException e) {
            log.debug("", e);
            e.printStackTrace();
            return rtn;
        } finally {
            DBUtils.close(conn, null, ps, rs);
        }
        return rtn;
    }

    public String getCLBZ(String lch, String slh, String xh, String znxh)
                                                            throws Exception {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String rtn = "";

        String sql=" where LCH=? and SLH=? and XH=?";
        if(znxh==null) znxh="00";
        if(znxh.equals("00")){
            sql ="select CLBZ from LCSL_JD "+ sql;
        }else{
            sql ="select CLBZ from LCSL_ZJD " + sql + " and ZNXH=?";
        }
        try {
            conn = DBConnection.getConnection();
            ps = conn.prepareStatement(sql);
            ps.setString(1, lch);
            ps.setString(2, slh);
            ps.setString(3, xh);
            if (!znxh.equals("00"))
                ps.setString(4, znxh);
            rs = ps.executeQuery();

            if (rs.next()) {
                rtn = rs.getString("CLBZ");
            }

        } catch (SQLException e) {
            log.debug("", e);
            e.printStackTrace();
            return rtn;
        } finally {
            DBUtils.close(conn, null, ps, rs);
        }
        return rtn;
    }

    /**
     * 保存流程信息中的备注
     * @param lch 流程号
     * @param slh 受理号
     * @param xh 序号
     * @param znxh 子节点 子序号 为"00" 时，更新当前节点备注；否则，更新其子节点备注
     * @param beiz 要保存的备注
     * @throws Exception
     */
    public void saveBEIZ(String lch, String slh, String xh, String znxh, String beiz)
                                                       throws Exception {
        Connection conn = null;
        PreparedStatement ps = null;

        String sql=" where LCH=? and SLH=? and XH=?";
        if (beiz == null)
            beiz = "";
        else
            beiz = beiz.trim();
        if(znxh==null) znxh="00";

        if(znxh.equals("00")){
            sql ="update LCSL_JD set BEIZ=? "+ sql;
        }else{
            sql ="update LCSL_ZJD set BEIZ=? " + sql + " and ZNXH=?";
        }
        try {
            conn = DBConnection.getConnection();
            ps = conn.prepareStatement(sql);
            ps.setString(1, beiz);
            ps.setString(2, lch);
            ps.setString(3, slh);
            ps.setString(4, xh);
            if (!znxh.equals("00"))
                ps.setString(5, znxh);
            ps.executeUpdate();
            conn.commit();
        } catch (SQLException e) {
            log.debug("", e);
        } finally {
            DBUtils.close(conn, ps, null);
        }
    }
}
