/*
 * Service for user records: it saves, loads and deletes users, builds department trees and creates
 * and checks user keys and numbers. Save and delete go through the DAOs, refresh the user cache,
 * and then, when sync is on in the web config, push the change to each enabled target listed in
 * T_APP_SYN, by web service or by HTTP. getRybs and getErrorRybsJson share one numbering scheme:
 * each unit's dm owns a block of 65536 numbers. Passwords are turned into a stored form by
 * TDHSecurity.convPass with direction 1, and getYhDetail turns them back with -1. The tree
 * builders recurse over one flat list of departments.
 */
package tdh.frame.xtgl.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.api.http.HttpClientImpl;
import tdh.frame.api.ws.XfireClient;
import tdh.frame.cache.FacadeCacheUtils;
import tdh.frame.common.Chinese2PyUtils;
import tdh.frame.common.DBUtils;
import tdh.frame.common.UserBean;
import tdh.frame.common.UtilComm;
import tdh.frame.system.SynDel;
import tdh.frame.system.SynDelId;
import tdh.frame.system.TUser;
import tdh.frame.system.dao.SynDelDAO;
import tdh.frame.system.dao.TsFymcDao;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.util.TDHSecurity;
import tdh.frame.xtgl.TDepart;
import tdh.frame.xtgl.dao.TuserJdbcDAO;
import tdh.frame.xtgl.dao.UserDAOT;
import tdh.framework.util.StringUtils;
import tdh.security.encryption.MD5Helper;

/**
 * Its DAOs come in through setters, and its methods hold no state between calls, apart from the
 * in-place sorts of the department list passed in.
 */
public class UserServiceT {
    private static final Log MYLOG = LogFactory.getLog(UserServiceT.class);

    /**
     * Width of one unit's block of numbers; a unit's numbers start at dm * 65536.
     */
    private static final Long LEN65536 = 65536L;
    /**
     * Cut points that split a stored yyyyMMdd date into year, month and day in getYhDetail.
     */
    private static final int LEN4 = 4;
    private static final int LEN6 = 6;
    private static final int LEN8 = 8;

    private UserDAOT userDAO;

    private TsFymcDao fymcDao;

    /**
     * Injected DAO used by getRyGh, genNewYhid, jyYh, deleteYh and the log methods. saveYhDetail,
     * modifyPWD, scFj and delFj build their own instance instead.
     */
    private TuserJdbcDAO tuserJdbcDAO;

    private SynDelDAO sdDAO;

    public SynDelDAO getSdDAO() {
        return sdDAO;
    }

    public void setSdDAO(SynDelDAO sdDAO) {
        this.sdDAO = sdDAO;
    }

    public UserDAOT getUserDAO() {
        return userDAO;
    }

    public void setUserDAO(UserDAOT userDAO) {
        this.userDAO = userDAO;
    }

    public TsFymcDao getFymcDao() {
        return fymcDao;
    }

    public void setFymcDao(TsFymcDao fymcDao) {
        this.fymcDao = fymcDao;
    }

    public TUser findById(String id) throws Exception {
        return userDAO.findById(id);
    }

    public List findByProperty(String propertyName, Object value) {
        return userDAO.findByProperty(propertyName, value);
    }

    /**
     * Returns, in list order, the departments whose trimmed fbmdm equals fbmdmVal. fbmdmVal is the
     * right-hand side of equals, so a null value matches nothing.
     */
    public List<TDepart> getChildBM(List<TDepart> list, String fbmdmVal) {
        List<TDepart> listChild = new ArrayList<TDepart>();

        String fbmdm = null;

        for (TDepart tdepart : list) {
            fbmdm = UtilComm.trim(tdepart.getFbmdm());
            if (fbmdm.equals(fbmdmVal)) {
                listChild.add(tdepart);
            }
        }
        return listChild;
    }

    /**
     * Builds nested item elements for the departments under fbmdmVal. Each call sorts the whole
     * shared list in place by pxh, with null taken as 0, and then recurses into every department
     * not flagged last.
     */
    public String getbmTreeItem(List<TDepart> list, String fbmdmVal) {
        Collections.sort(list, new Comparator<TDepart>() {
            public int compare(TDepart t1, TDepart t2) {
                // Null pxh sorts as 0, so unnumbered departments sit beside those with pxh 0.
                Integer pxh1 = (t1.getPxh() == null) ? 0 : t1.getPxh().intValue();
                Integer pxh2 = (t2.getPxh() == null) ? 0 : t2.getPxh().intValue();
                return pxh1.intValue() - pxh2.intValue();
            }
        });

        StringBuilder sb = new StringBuilder();
        List<TDepart> listChild = null;

        String bmdm = null;
        String bmmc = null;
        String sflast = null;
        String hasChild = null;

        listChild = getChildBM(list, fbmdmVal);

        for (TDepart tdepart : listChild) {
            bmdm = UtilComm.trim(tdepart.getBmdm());
            bmmc = UtilComm.trim(tdepart.getBmmc());

            sflast = UtilComm.trim(tdepart.getSflast());
            // A sflast of "1" marks a leaf: it gets child='0' and a self-closing element. Any
            // other value, empty included, gets child='1' and a recursive descent.
            if ("1".equals(sflast)) {
                hasChild = "0";
            } else {
                hasChild = "1";
            }

            if ("0".equals(hasChild)) {
                sb.append(
                        new StringBuilder("<item text='").append(bmmc).append("' id='bm_").append(bmdm).append("' child='").append(hasChild)
                                .append("' />\n").toString());
            } else {
                sb.append(
                        new StringBuilder("<item text='").append(bmmc).append("' id='bm_").append(bmdm).append("' child='").append(hasChild)
                                .append("' >\n").toString());
                // The recursive call uses this department's code as the new parent, so depth
                // follows the fbmdm links. A cycle in those links would recurse without end.
                sb.append(getbmTreeItem(list, bmdm));
                sb.append("</item>\n");
            }
        }

        return sb.toString();
    }

    /**
     * Same tree as getbmTreeItem, with file and folder icons added and no sorting, so output
     * follows list order. Only the non-leaf node whose code equals zkbm gets open='1'. zkbm must
     * be non-null.
     */
    public String getbmTreeItem2(List<TDepart> list, String fbmdmVal, String zkbm) {
        StringBuilder sb = new StringBuilder();
        List<TDepart> listChild = null;

        String bmdm = null;
        String bmmc = null;
        String sflast = null;
        String hasChild = null;

        listChild = getChildBM(list, fbmdmVal);

        for (TDepart tdepart : listChild) {
            bmdm = UtilComm.trim(tdepart.getBmdm());
            bmmc = UtilComm.trim(tdepart.getBmmc());

            sflast = UtilComm.trim(tdepart.getSflast());
            if ("1".equals(sflast)) {
                hasChild = "0";
            } else {
                hasChild = "1";
            }

            String open = "";
            // The open flag is written only into the folder branch, so a zkbm that names a leaf
            // has no effect.
            if (zkbm.equals(bmdm)) {
                open = "open='1'";
            }
            if ("0".equals(hasChild)) {
                sb.append(
                        new StringBuilder("<item text='").append(bmmc).append("' im0='iconText.gif' im1='iconText.gif' im2='iconText.gif'")
                                .append(" id='bm_").append(bmdm).append("' child='").append(hasChild).append("' />\n").toString());
            } else {
                sb.append(
                        new StringBuilder("<item text='").append(bmmc).append("' im0='folderClosed.gif' im1='folderOpen.gif' im2='folderClosed.gif'")
                                .append(" id='bm_").append(bmdm).append("' ").append(open).append(" child='").append(hasChild).append("' >\n")
                                .toString());
                sb.append(getbmTreeItem2(list, bmdm, zkbm));
                sb.append("</item>\n");
            }
        }

        return sb.toString();
    }

    /**
     * 获取法院下人员标识的最大值+1（加上法院代码偏移）
     *
     * @param fydm
     * @return
     */
    public Long getRybs(String fydm) {

        Long bmbs = userDAO.getRybs(fydm);

        if (bmbs == null) {
            bmbs = 0L;
        }
        bmbs += 1;

        // dm is narrowed to a short before use, and the unit must exist in fymcDao or this line
        // throws.
        int dm = fymcDao.findById(fydm).getDm().shortValue();
        bmbs = dm * LEN65536 + bmbs;
        return bmbs;
    }

    /**
     * Creates the user when optype is "new" and otherwise loads the existing one by yhdm. It then
     * copies and normalises every form field, saves through JDBC, refreshes the cache and
     * optionally syncs to outside systems.
     */
    public void saveYhDetail(HashMap<String, String> map, String fydm) throws Exception {
        TUser tuser = null;

        String yhdm = null;

        String optype = UtilComm.trim(String.valueOf(map.get("optype")));

        String tempCh = "";

        MYLOG.info(optype);
        if ("new".equals(optype)) {
            tuser = new TUser();
            // A new user's key is fydm followed by the trimmed yhid, for example "320100" and
            // "0042" give "3201000042". The BS number is assigned only here, at creation.
            yhdm = new StringBuilder(String.valueOf(fydm)).append(UtilComm.trim(String.valueOf(map.get("yhid")))).toString();
            Long bs = getRybs(fydm);
            tuser.setYhdm(yhdm);
            tuser.setYhid(UtilComm.trim(String.valueOf(map.get("yhid"))));
            tuser.setBs(bs);
        } else {
            // On update the record must already exist. A yhdm that is not found leaves tuser null,
            // and the setters below fail.
            tuser = userDAO.findById(UtilComm.trim(String.valueOf(map.get("yhdm"))));
        }

        // 用户口令MD5加密 start
        String pwd = UtilComm.trim(String.valueOf(map.get("yhkl")));
        String yhid = UtilComm.trim(String.valueOf(map.get("yhid")));
        // Two forms are kept: an MD5 of the plain password, and the convPass form in yhkl, which
        // getYhDetail reverses with direction -1.
        tuser.setMd5(MD5Helper.EncryptToMD5(pwd));
        tuser.setYhid(yhid);
        pwd = TDHSecurity.convPass(yhid, pwd, 1);
        tuser.setYhkl(pwd);
        // 用户口令MD5加密 end

        // 日期去掉分隔符 "-"
        String csrq = converRq(String.valueOf(map.get("csrq")), "");
        String gzsj = converRq(String.valueOf(map.get("gzsj")), "");
        String jysj = converRq(String.valueOf(map.get("jysj")), "");

        tuser.setCsrq(csrq);
        tuser.setGzsj(gzsj);
        tuser.setJysj(jysj);

        String pxhStr = UtilComm.trim(String.valueOf(map.get("pxh")));
        // An empty sort number is stored as 0, and getYhDetail shows 0 as empty again. Non-numeric
        // text throws NumberFormatException.
        if ("".equals(pxhStr)) {
            tuser.setPxh(0);
        } else {
            tuser.setPxh(Integer.parseInt(pxhStr));
        }

        tempCh = UtilComm.trim(String.valueOf(map.get("sfjy")));
        // Checkbox-style fields become "1" only for "on"; any other value, a missing one included,
        // becomes "0".
        tempCh = convertCh(tempCh);
        tuser.setSfjy(tempCh);

        tempCh = UtilComm.trim(String.valueOf(map.get("sftb")));
        tempCh = convertCh(tempCh);
        tuser.setSftb(tempCh);

        tempCh = UtilComm.trim(String.valueOf(map.get("sfspz")));
        tempCh = convertCh(tempCh);
        tuser.setSfspz(tempCh);

        tempCh = UtilComm.trim(String.valueOf(map.get("sfpsy")));
        tempCh = convertCh(tempCh);
        tuser.setSfpsy(tempCh);

        tempCh = UtilComm.trim(String.valueOf(map.get("sfxn")));
        tempCh = convertCh(tempCh);
        tuser.setSfxn(tempCh);

        tuser.setGxbm(UtilComm.trim(String.valueOf(map.get("gxbm"))));

        tuser.setYhxm(UtilComm.trim(String.valueOf(map.get("yhxm"))));
        // Full pinyin and initials are derived from the name on every save, so they follow name
        // changes.
        tuser.setXmqp(Chinese2PyUtils.getFullPinyin(tuser.getYhxm()));
        tuser.setXmszm(Chinese2PyUtils.getFirstCharPinyin(tuser.getYhxm()));
        tuser.setYhxb(UtilComm.trim(String.valueOf(map.get("yhxb"))));
        tuser.setYhbm(UtilComm.trim(String.valueOf(map.get("yhbm"))));
        tuser.setDwdm(fydm);
        tuser.setSfzhm(UtilComm.trim(String.valueOf(map.get("sfzhm"))));
        tuser.setRybz(UtilComm.trim(String.valueOf(map.get("rybz"))));
        tuser.setMz(UtilComm.trim(String.valueOf(map.get("mz"))));
        tuser.setHyzk(UtilComm.trim(String.valueOf(map.get("hyzk"))));
        tuser.setLxfs(UtilComm.trim(String.valueOf(map.get("lxfs"))));
        tuser.setWhcd(UtilComm.trim(String.valueOf(map.get("whcd"))));
        tuser.setZzmm(UtilComm.trim(String.valueOf(map.get("zzmm"))));
        tuser.setRydj(UtilComm.trim(String.valueOf(map.get("rydj"))));
        tuser.setXzjb(UtilComm.trim(String.valueOf(map.get("xzjb"))));
        tuser.setYhzw(UtilComm.trim(String.valueOf(map.get("yhzw"))));
        tuser.setFlzw(UtilComm.trim(String.valueOf(map.get("flzw"))));
        tuser.setLastupdate(new Date());
        tuser.setUserid(UtilComm.trim(String.valueOf(map.get("userid"))));

        tuser.setRygh(UtilComm.trim(String.valueOf(map.get("rygh"))));
        tuser.setYhdh(UtilComm.trim(String.valueOf(map.get("yhdh"))));
        tuser.setQtlxff(UtilComm.trim(String.valueOf(map.get("qtlxff"))));

        TuserJdbcDAO tuserJdbcDAO = new TuserJdbcDAO();

        // The same optype test picks an insert or an update. The cache entry below is keyed by
        // yhdm and written in both cases.
        if ("new".equals(optype)) {
            tuserJdbcDAO.saveYhDetail(tuser);
        } else {
            tuserJdbcDAO.updateYhDetail(tuser);
        }

        FacadeCacheUtils.getTUserCache().add(tuser.getYhdm(), tuser);

        // Sync runs after the local save. Any exception in it is only printed, so the local change
        // stands even if a target fails.
        if (WebAppContext.getWebConfig().isSync()) {
            Connection conn = null;
            Statement stmt = null;
            PreparedStatement pstmt = null;
            ResultSet rs = null;
            try {
                conn = WebAppContext.getFrameConn();
                stmt = conn.createStatement();
                // Only targets whose SFJY is not '1' are read, with null taken as '0'.
                rs = stmt.executeQuery("SELECT WSDL,LX from T_APP_SYN where isnull(SFJY,'0')<>'1'  ");
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                while (rs.next()) {
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("WSDL", rs.getString("WSDL"));
                    row.put("LX", rs.getString("LX"));
                    list.add(row);
                }

                byte[] zp = null;
                byte[] qm = null;
                // The photo and signature blobs are read from the saved row only when there is at
                // least one target, and both stay null if the row is not found.
                if (list.size() > 0) {
                    pstmt = conn.prepareStatement("select YHZP,YHQM from T_USER where YHDM=?");
                    pstmt.setString(1, tuser.getYhdm());
                    rs = pstmt.executeQuery();
                    if (rs.next()) {
                        zp = rs.getBytes("YHZP");
                        qm = rs.getBytes("YHQM");
                    }
                }

                for (Map<String, String> row : list) {
                    String wsdl = row.get("WSDL");
                    String lx = row.get("LX");
                    // LX "1" is sent through XfireClient and LX "2" through HttpClientImpl; other
                    // LX values are skipped.
                    if ("1".equals(lx)) {
                        if ("new".equals(optype)) {
                            new XfireClient().synTUser("insert", tuser, zp, qm, wsdl);
                        } else {
                            new XfireClient().synTUser("update", tuser, zp, qm, wsdl);
                        }
                    } else if ("2".equals(lx)) {
                        if ("new".equals(optype)) {
                            new HttpClientImpl().synTUser("insert", tuser, zp, qm, wsdl);
                        } else {
                            new HttpClientImpl().synTUser("update", tuser, zp, qm, wsdl);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The prepared statement is closed here because DBUtils.close takes only one
                // statement, and it is given stmt.
                if (pstmt != null) {
                    try {
                        pstmt.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                DBUtils.close(conn, stmt, rs);
            }
        }
    }

    /**
     * Loads a user and rewrites fields for display: yhkl is turned back from the stored form, a
     * pxh of 0 becomes empty, stored dates get dashes, and gxbm codes are resolved to names. The
     * entity is changed in place.
     */
    public TUser getYhDetail(String yhdm) {
        TUser tuser = userDAO.findById(yhdm);
        String pwd = UtilComm.trim(tuser.getYhkl());
        String yhid = UtilComm.trim(tuser.getYhid());

        pwd = TDHSecurity.convPass(yhid, pwd, -1);

        tuser.setYhkl(pwd);

        // A null pxh gives "null" from String.valueOf, so only a stored 0 is blanked.
        String pxhStr = UtilComm.trim(String.valueOf(tuser.getPxh()));

        if ("0".equals(pxhStr)) {
            pxhStr = "";
        }

        tuser.setPxhStr(pxhStr);

        String sjStr = UtilComm.trim(tuser.getCsrq());
        // A non-empty date is cut at 4, 6 and 8, so "19900512" shows as "1990-05-12". A value
        // shorter than 8 characters throws StringIndexOutOfBoundsException.
        if (!"".equals(sjStr)) {
            tuser.setCsrq(
                    new StringBuilder(String.valueOf(sjStr.substring(0, LEN4))).append("-").append(sjStr.substring(LEN4, LEN6)).append("-")
                            .append(sjStr.substring(LEN6, LEN8)).toString());
        }

        sjStr = UtilComm.trim(tuser.getGzsj());
        if (!"".equals(sjStr)) {
            tuser.setGzsj(
                    new StringBuilder(String.valueOf(sjStr.substring(0, LEN4))).append("-").append(sjStr.substring(LEN4, LEN6)).append("-")
                            .append(sjStr.substring(LEN6, LEN8)).toString());
        }

        sjStr = UtilComm.trim(tuser.getJysj());
        if (!"".equals(sjStr)) {
            tuser.setJysj(
                    new StringBuilder(String.valueOf(sjStr.substring(0, LEN4))).append("-").append(sjStr.substring(LEN4, LEN6)).append("-")
                            .append(sjStr.substring(LEN6, LEN8)).toString());
        }

        String bmdmStr = UtilComm.trim(tuser.getGxbm());
        String bmmcStr = "";

        StringBuffer sb = new StringBuffer();

        if (!"".equals(bmdmStr)) {
            String[] bmdmArr = bmdmStr.split(",");

            // Blank entries between commas are skipped, and each name is followed by a comma.
            for (String bmdmT : bmdmArr) {
                if (!"".equals(UtilComm.trim(bmdmT))) {
                    sb.append(new StringBuilder(String.valueOf(UtilComm.getBmmc(bmdmT))).append(",").toString());
                }
            }
        }

        bmmcStr = sb.toString();
        if (!"".equals(bmmcStr)) {
            // A leading comma is added, so codes "01,02" become ",name1,name2,", with a comma on
            // both sides of every name. An empty result stays "".
            bmmcStr = new StringBuilder(",").append(bmmcStr).toString();
        }
        tuser.setGxbmmc(bmmcStr);

        return tuser;
    }

    /**
     * Deletes the user, writes a log row naming the session user, and records a T_USER deletion
     * with key and time in the SynDel table. It then, when sync is on, sends "delete" to each
     * enabled target.
     */
    public void deleteYh(String yhdm) throws Exception {

        TUser tuser = userDAO.findById(yhdm);
        userDAO.delete(tuser);
        HttpSession session = WebAppContext.getCurrentSession();
        // Requires a current session holding a "user" attribute, or the log step fails after the
        // delete has been issued.
        UserBean user = (UserBean) session.getAttribute("user");

        tuserJdbcDAO.insertCzrz(tuser, user.getYhdm());

        SynDel sd = new SynDel();
        SynDelId sdi = new SynDelId();
        sdi.setPkvalue(yhdm);
        sdi.setScsj(new Date());
        sdi.setTname("T_USER");
        sd.setId(sdi);
        sdDAO.save(sd);

        if (WebAppContext.getWebConfig().isSync()) {
            Connection conn = null;
            Statement stmt = null;
            ResultSet rs = null;
            try {
                conn = WebAppContext.getFrameConn();
                stmt = conn.createStatement();
                rs = stmt.executeQuery("SELECT WSDL,LX from T_APP_SYN where isnull(SFJY,'0')<>'1' ");
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                while (rs.next()) {
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("WSDL", rs.getString("WSDL"));
                    row.put("LX", rs.getString("LX"));
                    list.add(row);
                }
                for (Map<String, String> row : list) {
                    String wsdl = row.get("WSDL");
                    String lx = row.get("LX");
                    if ("1".equals(lx)) {
                        // Deletes carry no photo or signature, so both blobs are passed as null.
                        new XfireClient().synTUser("delete", tuser, null, null, wsdl);
                    } else if ("2".equals(lx)) {
                        new HttpClientImpl().synTUser("delete", tuser, null, null, wsdl);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBUtils.close(conn, stmt, rs);
            }
        }
    }

    /**
     * Trims the value and drops every "-", for example "1990-05-12" becomes "19900512". Empty
     * input returns "".
     */
    public String converRq(String rq1, String sp) {
        rq1 = UtilComm.trim(rq1);

        if ("".equals(rq1)) {
            return "";
        }

        String[] arr = rq1.split("-");

        StringBuffer rq2 = new StringBuffer();

        for (String s : arr) {
            rq2.append(s);
        }

        return rq2.toString();
    }

    /**
     * Maps "on" to "1" and anything else, null included, to "0".
     */
    public String convertCh(String chStr) {
        if ("on".equals(chStr)) {
            return "1";
        }
        return "0";
    }

    /**
     * Delegates to a new TuserJdbcDAO and returns its message unchanged.
     */
    public String modifyPWD(String yhid, String yhdm, String ymm, String xmm) {

        String msg = "";

        TuserJdbcDAO tuserJdbcDAO = new TuserJdbcDAO();

        msg = tuserJdbcDAO.modifyPWD(yhid, yhdm, ymm, xmm);

        return msg;
    }

    /**
     * Stores the image bytes for the user, with the DAO choosing the target from type.
     */
    public void scFj(String yhdm, byte[] img, String type) throws Exception {

        TuserJdbcDAO tuserJdbcDAO = new TuserJdbcDAO();

        tuserJdbcDAO.scZpQm(yhdm, img, type);
    }

    /**
     * Maps type "yhzp" to column YHZP and "yhqm" to YHQM; any other type does nothing.
     */
    public void delFj(String yhdm, String type) throws Exception {

        TuserJdbcDAO tuserJdbcDAO = new TuserJdbcDAO();

        if ("yhzp".equals(type)) {
            tuserJdbcDAO.delZpQm(yhdm, "YHZP");
        } else if ("yhqm".equals(type)) {
            tuserJdbcDAO.delZpQm(yhdm, "YHQM");
        }
    }

    public TuserJdbcDAO getTuserJdbcDAO() {
        return tuserJdbcDAO;
    }

    public void setTuserJdbcDAO(TuserJdbcDAO tuserJdbcDAO) {
        this.tuserJdbcDAO = tuserJdbcDAO;
    }

    /**
     * JSON form of the department tree. Like getbmTreeItem, it sorts the shared list in place by
     * pxh on every call and recurses into each department not flagged last.
     */
    public String getbmTreeJson(List<TDepart> list, String fbmdmVal) {
        Collections.sort(list, new Comparator<TDepart>() {
            public int compare(TDepart t1, TDepart t2) {
                Integer pxh1 = (t1.getPxh() == null) ? 0 : t1.getPxh().intValue();
                Integer pxh2 = (t2.getPxh() == null) ? 0 : t2.getPxh().intValue();
                return pxh1.intValue() - pxh2.intValue();
            }
        });

        List<TDepart> listChild = null;

        String bmdm = null;
        String bmmc = null;
        String sflast = null;
        String hasChild = null;

        listChild = getChildBM(list, fbmdmVal);
        JSONArray arr = new JSONArray();
        for (TDepart tdepart : listChild) {
            bmdm = UtilComm.trim(tdepart.getBmdm());
            bmmc = UtilComm.trim(tdepart.getBmmc());

            sflast = UtilComm.trim(tdepart.getSflast());
            if ("1".equals(sflast)) {
                hasChild = "0";
            } else {
                hasChild = "1";
            }
            JSONObject json = new JSONObject();
            // The id carries the same "bm_" prefix as the XML trees, so callers can tell
            // department nodes apart by prefix.
            json.put("id", new StringBuilder("bm_").append(bmdm).toString());
            json.put("text", bmmc);
            // Departments with an empty parent code get icon_depart and all others get
            // icon_depart2.
            if (StringUtils.isEmpty(tdepart.getFbmdm())) {
                json.put("iconCls", "icon_depart");
            } else {
                json.put("iconCls", "icon_depart2");
            }
            if ("0".equals(hasChild)) {
                json.put("leaf", true);
            } else {
                json.put("leaf", false);
                // Children are built by a recursive call, which returns the child array as a JSON
                // string.
                json.put("children", getbmTreeJson(list, bmdm));
            }
            arr.add(json);
        }
        return arr.toString();
    }

    /**
     * 检查一个单位下其他用户对该工号的使用情况
     *
     * @param fydm
     * @param yhdm
     * @param rygh
     * @return
     */
    public int getRyGh(String fydm, String yhdm, String rygh) {
        return tuserJdbcDAO.getJdbcTemplate().queryForInt("select count(*) from T_USER where DWDM=?  and RYGH=? and YHDM<>?",
                new Object[] { fydm, rygh, yhdm });
    }

    /**
     * 创建一个新的用户主键
     * @param fydm
     * @return
     */
    public String createNewYhdm(String fydm) {
        Calendar ca = new GregorianCalendar();
        String lsh = new StringBuilder("00000000000000").append(String.valueOf(ca.getTimeInMillis())).toString();
        return new StringBuilder(String.valueOf(fydm)).append(lsh.substring(lsh.length() - 14)).toString();
    }

    /**
     * Returns the first user with this dwdm and yhid, or null when none match.
     */
    public TUser findTUserByFydmYhid(String fydm, String yhid) {
        List list = userDAO.findByHql("from TUser where dwdm=? and yhid=?", new Object[] { fydm, yhid });
        if (list.size() > 0) {
            return (TUser) list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Looks for another user with the same yhid in the unit; the yhdm exclusion keeps the record
     * being edited from matching itself. Returns the first match or null.
     */
    public TUser CheckDumpData(String fydm, String yhdm, String yhid) {
        List list = userDAO.findByHql("from TUser where dwdm=? and yhdm<>? and  yhid=? ", new Object[] { fydm, yhdm, yhid });
        if (list.size() > 0) {
            return (TUser) list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same check as CheckDumpData, applied to userid instead of yhid.
     */
    public TUser CheckDumpData2(String fydm, String yhdm, String userid) {
        List list = userDAO.findByHql("from TUser where dwdm=? and yhdm<>? and  userid=? ", new Object[] { fydm, yhdm, userid });
        if (list.size() > 0) {
            return (TUser) list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Takes the largest all-digit YHID in the unit and adds one. NOT LIKE '%[^0-9]%' leaves out
     * any value with a non-digit character.
     */
    public String genNewYhid(String fydm) {
        // 4个0补充在前面
        String sqlStr = new StringBuilder("select convert(int,max(YHID)) from  T_USER where DWDM=?").append(" and   YHID NOT LIKE ")
                .append("'%[^0-9]%'").toString();
        sqlStr = UtilComm.convertSql(sqlStr);

        // Spring's queryForInt gives 0 when max() is null, so a unit with no numeric yhid starts
        // at "0001".
        int max = tuserJdbcDAO.getJdbcTemplate().queryForInt(sqlStr, new Object[] { fydm });
        // Values below 1000 are padded to four digits (41 becomes "0042" and 998 becomes "0999");
        // 1000 and above are returned as they are.
        if ((max + 1) < 1000) {
            String yhid = new StringBuilder("0000").append(String.valueOf(max + 1)).toString();
            return yhid.substring(yhid.length() - 4);
        } else {
            return String.valueOf(max + 1);
        }
    }

    /**
     * Sets SFJY to '1' for the user. Nothing is removed.
     */
    public void jyYh(String yhdm) {
        String sql = "update T_USER set SFJY='1' where YHDM=?";

        tuserJdbcDAO.getJdbcTemplate().update(sql, new Object[] { yhdm });
    }

    /**
     * Lists users of the session user's unit whose BS falls outside the unit's block, is null or
     * 0, or is shared with another user of the same unit. A type of "count" returns only how many
     * there are.
     */
    public String getErrorRybsJson(String type) {
        List<TUser> list = new ArrayList<TUser>();
        HttpSession session = WebAppContext.getCurrentSession();

        UserBean user = (UserBean) session.getAttribute("user");

        String fydm = user.getFy().getFydm();

        int dm = user.getFy().getDm().shortValue();

        // Valid numbers run from dm * 65536 + 1 to dm * 65536 + 65535; for dm 3 that is 196609 to
        // 262143.
        long maxbs = dm * LEN65536 + 65535;
        long minbs = dm * LEN65536 + 1;

        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        String sql = "";
        try {
            conn = WebAppContext.getFrameConn();

            stmt = conn.createStatement();

            // The first half of the UNION selects out-of-range or missing numbers and the second
            // half selects numbers used more than once. UNION drops rows found by both halves.
            sql = new StringBuilder("SELECT YHDM,YHXM,BS from T_USER where DWDM='").append(fydm).append("' and ((BS > ").append(maxbs)
                    .append(" or ").append("BS < ").append(minbs).append(
                            ") or ISNULL(BS,0)= 0) UNION ").append(" SELECT YHDM,YHXM,BS FROM T_USER where DWDM='").append(fydm).append("' AND (")
                    .append("SELECT count(*) FROM T_USER  a WHERE  DWDM='").append(fydm).append(
                            "' and a.BS =T_USER.BS ) > 1").toString();
            // A query failure is only printed, so the method goes on with whatever rows were read.
            rs = stmt.executeQuery(sql);

            while (rs.next()) {
                TUser tu = new TUser();
                tu.setYhdm(rs.getString("YHDM"));
                tu.setYhxm(rs.getString("YHXM"));
                tu.setBs(rs.getLong("BS"));
                list.add(tu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtils.close(conn, stmt, rs);
        }

        Collections.sort(list, new Comparator<TUser>() {
            public int compare(TUser t1, TUser t2) {
                Integer pxh1 = (t1.getPxh() == null) ? 0 : t1.getPxh().intValue();
                Integer pxh2 = (t2.getPxh() == null) ? 0 : t2.getPxh().intValue();
                return pxh1.intValue() - pxh2.intValue();
            }
        });

        StringBuilder sb = new StringBuilder();

        String yhdm = null;
        String yhxm = null;
        long rybs = 0;

        // The count is taken before any text is built.
        if ("count".equals(type)) {
            return String.valueOf(list.size());
        }

        for (TUser tUser : list) {
            yhdm = UtilComm.trim(tUser.getYhdm());
            yhxm = UtilComm.trim(tUser.getYhxm());
            rybs = tUser.getBs(); // 人员标识

            if (sb.length() > 0) {
                sb.append(",\n");
            }

            // Each user becomes an object literal with single-quoted values, and entries are
            // joined by ",\n". The caller supplies any surrounding brackets.
            sb.append(new StringBuilder("{id:'").append(yhdm).append("', yhxm:'").append(yhxm).append("',rybs:'").append(rybs).append("'}")
                    .toString());
        }

        return sb.toString();
    }

    /**
     * Prints one key from createNewYhdm for a sample fydm.
     */
    public static void main(String[] args) {
        UserServiceT s = new UserServiceT();

        System.out.println(s.createNewYhdm("320100"));
    }

    /**
     * Delegates to the DAO with the user and the two dates passed as they are.
     */
    public void insertLoginDelRz(String yhdm, String rq1, String rq2) throws Exception {
        tuserJdbcDAO.insertCzrzForDelLoginRz(yhdm, rq1, rq2);
    }
}
