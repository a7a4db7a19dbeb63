/*
 * Static helpers for the flow module: fixed code-to-label lookups for completion state and flow
 * type, a minute-precision date formatter, and builders of XML tree-node markup for departments
 * and, optionally, their users. getBmTree calls getRyTree while it walks departments, and each
 * opens and closes its own connection.
 */
package tdh.frame.lcgl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.common.DBUtils;
import tdh.frame.lcgl.pub.DBConnection;

public final class LcglUtil {

    private LcglUtil() {

    }

    private static final Log LOG = LogFactory.getLog(LcglUtil.class);

    // 审批表 办结程度
    private static Map<String, String> sfwcMap = new HashMap<String, String>();
    static {
        // Completion codes 0 to 4 map to one-character labels; both maps are filled once at class
        // load and only read after that.
        sfwcMap.put("0", "办");
        sfwcMap.put("1", "结");
        sfwcMap.put("2", "止");
        sfwcMap.put("3", "误");
        sfwcMap.put("4", "退");
    }
    // 流程类型
    private static Map<String, String> lclxMap = new HashMap<String, String>();
    static {
        lclxMap.put("1", "自由");
        lclxMap.put("0", "普通");
    }

    /**
     * Returns "" for null, otherwise a year-month-day hours:minutes string in the default time
     * zone, so 2 p.m. shows as 14:00.
     */
    public static String getRqHM(Date rq) {
        if (rq == null)
            return "";
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(rq);
    }

    public static String getBmTree(String fydm, String flag) {
        String sql = "";

        String mc1 = "";
        String mc2 = "";

        Connection conn = null;
        PreparedStatement psmt = null;
        ResultSet rs = null;
        String rtnStr = "";
        String bmdm = "";
        String bmmc = "";
        String temp1 = "";
        String temp2 = "";

        StringBuffer sb = new StringBuffer();
        // flag 0 部门+人员 1 部门
        try {
            // The self-joins pair each department with its 8- and 10-character code prefixes, so
            // rows sort by top-level order, then code characters 7 to 8, then sub-level order. An
            // 8-character code is its own 10-character prefix, so top-level rows come back too.
            sql = "select rtrim(a.BMDM),rtrim(a.BMMC), isnull(b.PXH,0) PXHA, isnull(c.PXH,0) PXHB ,SUBSTRING(a.BMDM,7,2) A "
                    + "FROM T_DEPART a, T_DEPART b, T_DEPART c "
                    + "where substring(a.BMDM,1,8)=b.BMDM and substring(a.BMDM,1,10)=c.BMDM "
                    + "and a.DWDM=? " + "order by PXHA,A,PXHB";

            conn = DBConnection.getConn();
            psmt = conn.prepareStatement(sql);
            psmt.setString(1, fydm);
            rs = psmt.executeQuery();

            while (rs.next()) {
                bmdm = rs.getString(1);
                bmmc = rs.getString(2);

                // An 8-character code opens a new top-level item and first closes the previous one
                // with </item>; temp1 skips repeats of the same code.
                if (bmdm.length() == 8) {
                    if (!temp1.equals(bmdm)) {
                        temp1 = bmdm;
                        mc1 = bmmc;
                        sb.append("</item><item text='" + mc1 + "' id='"
                                + "bm" + temp1
                                + "' im0='book_titel.gif' im1='book.gif' im2='book_titel.gif' child='1'>");
                    }
                } else if (bmdm.length() == 10) {
                    if (!temp2.equals(bmdm)) {
                        // With flag "0", users of the current top-level department are emitted
                        // once, before its first sub-department. This happens when no
                        // sub-department has been seen yet or the previous one had another
                        // 8-character prefix; the first six characters of temp1 serve as the unit
                        // code.
                        if (flag.equals("0")) {
                            // 读取人员信息
                            if ((temp2.length() > 8 && !(temp2.substring(0, 8)
                                    .equals(bmdm.substring(0, 8))))
                                    || temp2.equals("")) {
                                sb.append(getRyTree(temp1.substring(0, 6), temp1));
                            }
                        }
                        temp2 = bmdm;
                        mc2 = bmmc;
                        // Sub-department items close themselves, so they stay nested inside the
                        // open top-level item.
                        sb.append("<item text='" + mc2 + "' id='" + "bm"
                                + temp2
                                + "' im0='book_titel.gif' im1='book.gif' im2='book_titel.gif' child='1'> </item>");
                    }
                }
            }

            rtnStr = sb.toString();
            if (!rtnStr.equals("")) {
                // Drops the seven-character "</item>" from the first top-level item and closes the
                // last one, so "</item><item ...>" becomes "<item ...></item>".
                rtnStr = rtnStr.substring(7) + "</item>";
            }

            return rtnStr;
        } catch (Exception e) {
            // rtnStr is assigned only after the loop, so a failure is logged and an empty string
            // is returned.
            LOG.error(e.getMessage(), e);
            return rtnStr;
        } finally {
            DBUtils.close(conn, null, psmt, rs);
        }

    }

    public static String getRyTree(String fydm, String bmdm) {
        String sql = "";
        Connection conn = null;
        PreparedStatement psmt = null;
        ResultSet rs = null;
        String dh = "";
        String xm = "";

        StringBuffer sb = new StringBuffer();

        try {

            sql = "select rtrim(YHDM)YHDM,rtrim(YHXM)YHXM from T_USER where DWDM = ? and YHBM = ? order by PXH";
            conn = DBConnection.getConn();
            psmt = conn.prepareStatement(sql);
            psmt.setString(1, fydm);
            psmt.setString(2, bmdm);
            rs = psmt.executeQuery();

            // Adds one leaf item per user in PXH order, with the user code as id; a failure is
            // logged and the items built so far are returned.
            while (rs.next()) {

                dh = rs.getString("YHDM");
                xm = rs.getString("YHXM");
                sb.append("<item text='" + xm + "' id='" + dh
                        + "' im0='folderClosed.gif' im1='folderOpen.gif' im2='folderClosed.gif'> </item>");
            }

        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        } finally {
            DBUtils.close(conn, null, psmt, rs);
        }
        return sb.toString();

    }

    /**
     * Returns null for any code outside 0 to 4.
     */
    public static String getSfwcmc(String clbz) {
        return sfwcMap.get(clbz);
    }

    public static String getLclx(String lclx) {
        if (lclx == null)
            lclx = "";
        // Null or blank becomes "0", but other values are looked up untrimmed, so " 1" finds no
        // entry and yields null.
        if (lclx.trim().equals(""))
            lclx = "0";
        return lclxMap.get(lclx);
    }
}
