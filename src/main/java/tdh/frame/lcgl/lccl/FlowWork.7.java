package tdh.frame.lcgl.lccl;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tdh.frame.common.DBUtils;
import tdh.frame.lcgl.pub.DBConnection;
import tdh.frame.web.context.WebAppContext;

public class FlowWork {
    private Connection conn;

    /// <summary>
    /// 将前台的参与者，翻译成后台的参与者
    /// cyzbds       参与者表达式
    /// slh          受理号
    /// fydm         翻译代码
    /// clfy         处理翻译
    /// </summary>
    public String flow_cyz(String lch, String slh, String cyzbds, String fydm, String clfy) {
        String lsTemp = "";
        String lsCyz = "";
        String lsBds = "";
        String lsCyz1 = "";
        String lsCyz2 = "";
        String lsCyz3 = "";
        int p = -1;
        int p1 = -1;

        try {
            if (cyzbds == null) {
                cyzbds = "";
            }
            p = cyzbds.indexOf("1:");
            if (p == 0) {
                p1 = cyzbds.indexOf(";");
                if (p1 > 0) {
                    lsCyz1 = cyzbds.substring(2, p1);
                    cyzbds = cyzbds.substring(p1 + 1);
                } else {
                    lsCyz1 = cyzbds.substring(2);
                    cyzbds = "";
                }
                lsBds = lsCyz1;
            }
            p = cyzbds.indexOf("2:");
            if (p == 0) {
                p1 = cyzbds.indexOf(";");
                if (p1 > 0) {
                    lsCyz2 = cyzbds.substring(2, p1);
                    cyzbds = cyzbds.substring(p1 + 1);
                } else {
                    lsCyz2 = cyzbds.substring(2);
                    cyzbds = "";
                }
                lsTemp = lsCyz2.substring(3);
                lsTemp = flow_getglobal(lch, slh, lsTemp);
                if (lsTemp.startsWith("err ")) {
                    return "err 参与者格式错误或未赋值";
                }
                if (!lsTemp.startsWith("S")) {
                    return "err 参与者使用的全局变量必须为字符串型";
                }
                if (lsBds.equals("")) {
                    lsBds = lsCyz2.substring(0, 2) + "." + lsTemp.substring(1);
                } else {
                    lsBds = lsBds + " + " + lsCyz2.substring(0, 2) + "." + lsTemp.substring(1);
                }
            }

            if (!(lsBds.equals(""))) {
                lsCyz = flow_cyzfy(lsBds, fydm, clfy);
                if (lsCyz.startsWith("err ")) {
                    lsCyz = "";
                }
            }

            //通过SQL语句翻译生成的参与者
            lsTemp = "";
            p = cyzbds.indexOf("3:");
            if (p == 0) {
                lsCyz3 = cyzbds.substring(2);
                lsTemp = flow_cyzfy3(lch, slh, lsCyz3, lsCyz);
                if (lsTemp.startsWith("err ")) {
                    return lsTemp;
                }
            }
            if (!(lsTemp.equals(""))) {
                if (lsCyz.equals("")) {
                    lsCyz = "," + lsTemp;
                } else {
                    lsCyz = lsCyz + lsTemp;
                }
            }

            if (!lsCyz.equals("")) {
                return lsCyz;
            } else {
                return "err 未有对应参与者";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "err 参与者翻译异常";
        }
    }

    /// <summary>
    /// 将前台的参与者查询条件表达式,转换为用户代码，翻译成后台的参与者
    /// cyzbds表达式
    /// slh受理号
    /// cyz已有的参与者
    /// </summary>
    public String flow_cyzfy3(String lch, String slh, String cyzbds, String cyz) {
        PreparedStatement pst = null;
        PreparedStatement pst2 = null;
        ResultSet rst = null;
        int p1 = -1;
        String lsTemp = "";
        String lsJs = "";
        String lsQjbl = "";
        StringBuffer lsCyz = new StringBuffer();
        StringBuffer sb = new StringBuffer();
        String lsSql = "";

        Connection QjblConn = null;
        String dbtype = WebAppContext.getWebConfig().getDbType();
        String s2 = "";
        if (dbtype.equals("mysql")) {
            s2 = "`";
        }
        try {
            if (cyz == null || cyz.equals("")) {
                sb.append(",");
            }
            //1、将所有cyzbds拆开，获取参与者表达式
            while (!(cyzbds.equals(""))) {
                p1 = cyzbds.indexOf(",");
                if (p1 > 0) {
                    lsTemp = cyzbds.substring(0, p1);
                    cyzbds = cyzbds.substring(p1 + 1);
                } else {
                    lsTemp = cyzbds;
                    cyzbds = "";
                }
                lsJs = lsTemp.substring(0, lsTemp.indexOf("="));
                lsQjbl = lsTemp.substring(lsTemp.indexOf("=") + 1);

                //2、取全局变量的值
                lsQjbl = flow_getglobal(lch, slh, lsQjbl);
                if (lsQjbl.startsWith("err ")) {
                    return "err 参与者翻译3格式错误或未赋值";
                }
                if (!lsQjbl.startsWith("S")) {
                    return "err 参与者翻译3使用的全局变量必须为字符串型";
                }
                lsQjbl = lsQjbl.substring(1);

                //3、分析表达式中的角色和取角色的SQL语句
                pst = conn.prepareStatement("select " + s2
                        + "SQL" + s2 + ",YYDM"
                        + " from LC_DYJS where JSDM = ? and YYDM=?");
                pst.setString(1, lsJs);
                pst.setString(2, lch.substring(0, 4));
                rst = pst.executeQuery();
                if (rst.next()) {
                    lsSql = rst.getString(1);
                    if (lsSql == null) {
                        lsSql = "";
                    }
                    lsSql = lsSql.trim();
                    lsTemp = "";
                } else {
                    return "err 数据库查询错误";
                }
                p1 = lsSql.indexOf("?");
                if (p1 <= 0) {
                    return "err SQL语句格式错误";
                }
                //4、执行SQL语句，并将用户翻译为参与者
                if (QjblConn == null) {
                    System.out.println("flow_cyzfy3 QjblConn: " + lch.substring(0, 4));
                    QjblConn = DBConnection.getConn(lch.substring(0, 4));
                }
                pst2 = QjblConn.prepareStatement(lsSql);
                pst2.setString(1, lsQjbl);
                rst = pst2.executeQuery();
                while (rst.next()) {
                    lsTemp = rst.getString(1);
                    if (lsTemp == null) {
                        lsTemp = "";
                    }
                    lsTemp = lsTemp.trim();
                    if (lsTemp.equals("")) {
                        continue;
                    }
                    if (sb.indexOf(lsTemp + ",") >= 0) {
                        continue;
                    }
                    lsCyz.append(lsTemp + ",");
                    sb.append(lsTemp + ",");
                }
            }
            return lsCyz.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "err 参与者翻译三异常";
        } finally {
            DBUtils.close(QjblConn, pst2, null, null);
            DBUtils.close(null, pst, null, rst);
        }
    }

    /// <summary>
    /// 将前台的参与者查询条件表达式，翻译成后台的参与者
    /// cyz，需要翻译的参与者
    ///fydm,所在分院的翻译代码
    /// </summary>
    public String flow_cyzfy(String cyz, String fydm, String clfy) {
        PreparedStatement pst = null;
        ResultSet rst = null;
        String lsRtn = "";
        String lsTab = " YH ";
        String lsCzf = " = ";
        String s1 = "";

        try {
            if (cyz == null) {
                cyz = "";
            }
            //判断cyz的合法性
            if (cyz.trim().equals("")) {
                return "";
            }
            cyz = cyz.trim();
            while (!(cyz.equals(""))) {
                //判断是否有空格
                int p1 = cyz.indexOf(" ");
                if (p1 > 0) {
                    s1 = cyz.substring(0, p1);
                    cyz = cyz.substring(p1 + 1).trim();
                } else {
                    s1 = cyz;
                    cyz = "";
                }
                if (s1.equals("(") || s1.equals(")")) {
                    lsRtn = lsRtn + s1;
                } else if (s1.equals("*")) {
                    lsRtn = lsRtn + " and ";
                    lsCzf = " = ";
                } else if (s1.equals("+")) {
                    lsRtn = lsRtn + " or ";
                    lsCzf = " = ";
                } else if (s1.equals("-")) {
                    lsRtn = "(" + lsRtn + ") and ";
                    lsCzf = " <> ";
                }
                if ("*+-()".indexOf(s1) < 0) {
                    if (s1.startsWith("BM.")) {
                        lsRtn = lsRtn + " YHBM " + lsCzf + "'" + s1.substring(3).replace("'", "''") + "' ";
                    } else if (s1.startsWith("JS.")) {
                        lsRtn = lsRtn + " JSYH.DM " + lsCzf + "'" + s1.substring(3).replace("'", "''") + "' ";
                        if (lsTab.equals(" YH ")) {
                            lsTab = " YH, JSYH ";
                        }
                    } else if (s1.startsWith("YH.")) {
                        //按逗号分隔读取多个用户
                        if (s1.indexOf(",") >= 0) {
                            lsRtn = lsRtn + " charindex(',' || YH.YHDM || ',',',"
                                    + s1.substring(3).replace("'", "''") + ",') > 0 ";
                        } else {
                            lsRtn = lsRtn + " YH.YHDM " + lsCzf + "'" + s1.substring(3).replace("'", "''") + "' ";
                        }
                    }
                    lsCzf = " = ";
                }

            }
            //组装查询SQL语句
            String lsSql = " select distinct YH.YHDM from " + lsTab + " where ";
            if (lsTab.equals(" YH, JSYH ")) {
                lsSql = lsSql + " YH.YHDM = JSYH.CY and ( " + lsRtn + " ) ";
            } else {
                lsSql = lsSql + lsRtn;
            }
            if (clfy.equals("")) {
                lsSql = lsSql + " and YH.YHDM like '" + String.valueOf(fydm).replace("'", "''") + "%' ";
            } else {
                lsSql = lsSql + " and YH.YHDM like '" + clfy.replace("'", "''") + "%' ";
            }
            System.out.println("cyz:" + lsSql);
            //处理函数替换
            lsSql = flow_ysfy(lsSql);

            //开始执行lsSql语句
            lsRtn = ",";
            StringBuffer sb = new StringBuffer(",");

            pst = conn.prepareStatement(lsSql);
            rst = pst.executeQuery();
            while (rst.next()) {
                String lsYhdm = rst.getString(1).trim();
                sb.append(lsYhdm.trim() + ",");
            }
            lsRtn = sb.toString();
            if (lsRtn.equals(",")) {
                return "err 参与者翻译为空";
            } else {
                return lsRtn;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "err 参与者一翻译异常";
        } finally {
            try {
                if (rst != null) {
                    rst.close();
                }
                if (pst != null) {
                    pst.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 判断是否为数字
     * @param cond format string
     * @return bool
     */
    public static boolean isNumber(String cond) {
        boolean flag = false;
        try {
            Double.parseDouble(cond);
            flag = true;
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }


    /**
     * 判断时间是否为时间
     *
     * @param cond format string
     * @return bool
     */
    public static boolean isTime(String cond) {
        boolean flag = false;
        try {
            Time.valueOf(cond);
            flag = true;
        } catch (Exception e) {
            flag = false;
        }

        return flag;
    }

    /**
     * 判断是否为日期
     *
     * @param cond format string; Default = yyyy-MM-dd
     * @return bool
     */
    public static boolean isDate(String cond) {
        boolean flag = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            sdf.parse(cond);
            flag = true;
        } catch (Exception e) {
            flag = false;
        }

        return flag;
    }

    /**
     * 比较str1是否大于str2,格式很严格 "1:39:35,2:49:21"
     *
     * @param s1 格式 String 时间字串 格式很严格
     * @param s2 格式 String 时间字串 格式很严格
     * @return 如 s1>s2 返回1, s1==s2 返回0,其它 -1
     * @throws Exception
     */
    private int compareTime(String s1, String s2) throws Exception {
        int hh = 0;
        int mm = 0;
        int ss = 0;
        Calendar cal1 = null;
        Calendar cal2 = null;
        Date dt1 = null;
        Date dt2 = null;

        cal1 = Calendar.getInstance();
        cal2 = cal1;
        hh = Integer.parseInt(s1.substring(0, s1.indexOf(":")));
        s1 = s1.substring(s1.indexOf(":") + 1);
        mm = Integer.parseInt(s1.substring(0, s1.indexOf(":")));
        ss = Integer.parseInt(s1.substring(s1.indexOf(":") + 1));
        cal1.set(Calendar.HOUR_OF_DAY, hh);
        cal1.set(Calendar.MINUTE, mm);
        cal1.set(Calendar.SECOND, ss);
        dt1 = cal1.getTime();
        hh = Integer.parseInt(s2.substring(0, s2.indexOf(":")));
        s2 = s2.substring(s2.indexOf(":") + 1);
        mm = Integer.parseInt(s2.substring(0, s2.indexOf(":")));
        ss = Integer.parseInt(s2.substring(s2.indexOf(":") + 1));
        cal2.set(Calendar.HOUR_OF_DAY, hh);
        cal2.set(Calendar.MINUTE, mm);
        cal2.set(Calendar.SECOND, ss);
        dt2 = cal2.getTime();

        return dt1.compareTo(dt2);
    }
}
