/*
 * Receives department and user records pushed as XML through a SOAP endpoint. Depending on a sync
 * mode read from TS_DM on each request, it either applies them to TDepart/TUser rows or only
 * records them. Both entry points check the mode, parse the envelope's head and body, optionally
 * Base64-decode the body, and read the payload's child elements. They then build a TDepartSyn or
 * TUserSyn record that is stored after any apply step. Replies are small XML documents whose
 * result is 0 or an error code with a Base64-encoded message. The injected SynService is the only
 * shared state.
 */
package tdh.frame.api.ws.impl;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.jws.WebService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;


import tdh.frame.api.ws.SynService;
import tdh.frame.api.ws.TDHSyncWebService;
import tdh.frame.system.TDepartSyn;
import tdh.frame.system.TUser;
import tdh.frame.system.TUserSyn;
import tdh.frame.web.util.TDHSecurity;
import tdh.frame.web.xml.XMLDocument;
import tdh.frame.web.xml.XMLException;
import tdh.frame.web.xml.XMLNode;
import tdh.frame.xtgl.TDepart;
import tdh.framework.util.StringUtils;
import tdh.security.encryption.Base64Helper;
import tdh.security.encryption.MD5Helper;

@WebService(endpointInterface = "tdh.frame.api.ws.TDHSyncWebService")
public class TDHSyncWebServiceImpl implements TDHSyncWebService {

    /**
     * Prepended to every reply: RequestError adds it itself, while the success path concatenates
     * it at the return.
     */
    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
    private static final Log log = LogFactory.getLog(TDHSyncWebServiceImpl.class);
    /**
     * Injected through setService; every query, insert, update and raw JDBC call goes through it,
     * so it must be set before either endpoint is called.
     */
    private SynService service;

    @Override
    public String TDHSyncDepart(String xml) {
        // Unlike TDHSyncUser, the whole request is logged here at debug level.
        log.debug("TDHSyncDepart XML->" + xml);

        // Mode "2", including the default when no config row exists, rejects the request with 107
        // before any parsing. The lookup runs outside the try blocks, so a query failure
        // propagates as an exception instead of becoming an error reply.
        String clfs = getClfs();
        if ("2".equals(clfs))
            return RequestError("107");

        XMLDocument xmlDoc = new XMLDocument();
        try {
            // The inner try separates malformed envelope XML (code 100) from any later failure
            // that reaches the outer catch (code 101).
            try {
                xmlDoc.loadFromString(xml);
            } catch (XMLException e) {
                e.printStackTrace();
                return RequestError("100");
            }

            // The expected envelope is a root with head (Identifier, action, Base64) and body,
            // whose text is itself the payload document.
            XMLNode head = xmlDoc.getRoot().getChildNode("head");
            XMLNode body = xmlDoc.getRoot().getChildNode("body");

            String Identifier = head.getChildNode("Identifier").getNodeValue();
            String Action = head.getChildNode("action").getNodeValue();
            String Body = body.getNodeValue();

            if ("xxx".equalsIgnoreCase(Identifier)) {

            }

            // This is a substring search, so the lower-cased action is accepted wherever it occurs
            // in the string; for example "update" is found at index 8.
            if (StringUtils.isEmpty(Action) || "/insert/update/delete".indexOf(Action.toLowerCase()) == -1) {
                return RequestError("105");
            }

            // An empty body is rejected with 102 before any decoding.
            if (StringUtils.isEmpty(Body)) {
                log.error("");
                return RequestError("102");
            }

            XMLDocument resultXmlDoc = new XMLDocument();

            // Only the literal "true", in any case, selects Base64 decoding; any other value
            // treats the body text as plain XML.
            boolean Base64 = "true".equalsIgnoreCase(head.getChildNode("Base64").getNodeValue());
            // Everything from payload parsing to persistence sits under this catch, so a bad
            // number, missing element or service failure all return 103.
            try {
                if (Base64) {
                    resultXmlDoc.loadFromString(Base64Helper.decode(Body));
                } else {
                    resultXmlDoc.loadFromString(Body);
                }

                String DWDM, BMDM, FBMDM, BMID, BMMC, BMJC, BMBS, PCFT, SFJY, PXH;
                // Each field is the text of the payload root's child element with that name.
                DWDM = resultXmlDoc.getRoot().getChildNode("DWDM").getNodeValue();
                BMDM = resultXmlDoc.getRoot().getChildNode("BMDM").getNodeValue();
                FBMDM = resultXmlDoc.getRoot().getChildNode("FBMDM").getNodeValue();
                BMID = resultXmlDoc.getRoot().getChildNode("BMID").getNodeValue();
                BMMC = resultXmlDoc.getRoot().getChildNode("BMMC").getNodeValue();
                BMJC = resultXmlDoc.getRoot().getChildNode("BMJC").getNodeValue();
                BMBS = resultXmlDoc.getRoot().getChildNode("BMBS").getNodeValue();
                PCFT = resultXmlDoc.getRoot().getChildNode("PCFT").getNodeValue();
                SFJY = resultXmlDoc.getRoot().getChildNode("SFJY").getNodeValue();
                PXH = resultXmlDoc.getRoot().getChildNode("PXH").getNodeValue();

                // The sync record keeps the re-serialized payload and starts as unprocessed (cljg
                // "0"). It is stored for every request that gets this far unless a 109 reply
                // returns first.
                TDepartSyn departsyn = new TDepartSyn();
                departsyn.setBmdm(BMDM);
                departsyn.setBmmc(BMMC);
                departsyn.setTbsj(new Date());
                departsyn.setCzlx(Action);
                departsyn.setCljg("0");
                departsyn.setXml(resultXmlDoc.asXML());
                // Only mode "1" applies the change to TDepart; any other mode that passed the "2"
                // check, including a null MC, just stores the sync record as unprocessed.
                if ("1".equals(clfs)) {
                    if ("insert".equals(Action)) {
                        // Departments are keyed by BMDM; an existing one turns insert into a 109
                        // reply, and no sync record is written.
                        TDepart tdepart = service.getTDepart(BMDM);
                        if (tdepart != null) {
                            log.error("部门信息已存在，忽略本次操作");
                            return RequestError("109", "部门信息已存在，本次操作被忽略");
                        }
                        tdepart = new TDepart();
                        tdepart.setBmdm(BMDM);
                        tdepart.setDwdm(DWDM);
                        tdepart.setBmid(BMID);
                        // BMBS and PXH must be numeric; an empty or non-numeric value throws and
                        // becomes 103.
                        tdepart.setBmbs(Long.parseLong(BMBS));
                        tdepart.setBmjc(BMJC);
                        tdepart.setBmmc(BMMC);
                        tdepart.setFbmdm(FBMDM);
                        tdepart.setPcft(PCFT);
                        tdepart.setSfjy(SFJY);
                        tdepart.setPxh(Integer.parseInt(PXH));

                        service.insert(tdepart);
                    } else if ("update".equals(Action)) {
                        TDepart tdepart = service.getTDepart(BMDM);
                        if (tdepart == null) {
                            log.error("部门信息不存在，忽略本次操作");
                            return RequestError("109", "部门信息不存在，本次操作被忽略");
                        }
                        // Update overwrites the descriptive fields but keeps DWDM and BMID as
                        // already stored.
                        tdepart.setBmbs(Long.parseLong(BMBS));
                        tdepart.setBmjc(BMJC);
                        tdepart.setBmmc(BMMC);
                        tdepart.setFbmdm(FBMDM);
                        tdepart.setPcft(PCFT);
                        tdepart.setSfjy(SFJY);
                        tdepart.setPxh(Integer.parseInt(PXH));

                        service.update(tdepart);
                    } else if ("delete".equals(Action)) {
                        TDepart tdepart = service.getTDepart(BMDM);
                        if (tdepart == null) {
                            log.error("部门信息不存在，忽略本次操作");
                            return RequestError("109", "部门信息不存在，本次操作被忽略");
                        }
                        // Delete is soft: the row stays and only SFJY is set to "1".
                        tdepart.setSfjy("1");

                        service.update(tdepart);
                    }

                    // After an applied change, the sync record is stamped as processed with the
                    // time and the handler text.
                    departsyn.setClsj(new Date());
                    departsyn.setClr("系统自动");
                    departsyn.setCljg("1");

                }

                service.insert(departsyn);

            } catch (Exception e) {
                log.error("Body Data Parse Error", e);
                return RequestError("103");
            }
        } catch (Exception e) {
            log.error("TDHSyncDepart:", e);
            return RequestError("101");
        }

        // The success reply carries result 0 and no error element.
        return XML_HEADER + RespineSuccess();
    }

    @Override
    public String TDHSyncUser(String xml) {
        // the request carries user passwords, so its content is not logged
        log.debug("TDHSyncUser XML received");

        // Same mode gate as for departments, with the same propagation of a failing lookup.
        String clfs = getClfs();
        if ("2".equals(clfs))
            return RequestError("107");

        XMLDocument xmlDoc = new XMLDocument();
        try {
            try {
                xmlDoc.loadFromString(xml);
            } catch (XMLException e) {
                e.printStackTrace();
                return RequestError("100");
            }

            XMLNode head = xmlDoc.getRoot().getChildNode("head");
            XMLNode body = xmlDoc.getRoot().getChildNode("body");

            String Identifier = head.getChildNode("Identifier").getNodeValue();
            String Action = head.getChildNode("action").getNodeValue();
            String Body = body.getNodeValue();

            if ("xxx".equalsIgnoreCase(Identifier)) {

            }

            if (StringUtils.isEmpty(Action) || "/insert/update/delete".indexOf(Action.toLowerCase()) == -1) {
                return RequestError("105");
            }

            if (StringUtils.isEmpty(Body)) {
                log.error("");
                return RequestError("102");
            }

            // Lower-casing after the check lets the exact comparisons below, and the recorded
            // czlx, accept any case; for example "Insert" becomes "insert".
            Action = Action.toLowerCase();

            XMLDocument resultXmlDoc = new XMLDocument();

            boolean Base64 = "true".equalsIgnoreCase(head.getChildNode("Base64").getNodeValue());
            try {
                if (Base64) {
                    resultXmlDoc.loadFromString(Base64Helper.decode(Body));
                } else {
                    resultXmlDoc.loadFromString(Body);
                }

                String DWDM, YHDM, RYXM, YHID, RYGH, YHKL, RYBS, YHBM, YHZP, YHQM, SFJY, YHXB, CSRQ, SFZHM, YHZW, PXH, LXFS,
                        YHDH, QTLXFF;
                DWDM = resultXmlDoc.getRoot().getChildNode("DWDM").getNodeValue();
                YHDM = resultXmlDoc.getRoot().getChildNode("YHDM").getNodeValue();
                RYXM = resultXmlDoc.getRoot().getChildNode("RYXM").getNodeValue();
                YHID = resultXmlDoc.getRoot().getChildNode("YHID").getNodeValue();
                RYGH = resultXmlDoc.getRoot().getChildNode("RYGH").getNodeValue();
                YHKL = resultXmlDoc.getRoot().getChildNode("YHKL").getNodeValue();
                RYBS = resultXmlDoc.getRoot().getChildNode("RYBS").getNodeValue();
                YHBM = resultXmlDoc.getRoot().getChildNode("YHBM").getNodeValue();
                YHZP = resultXmlDoc.getRoot().getChildNode("YHZP").getNodeValue();
                YHQM = resultXmlDoc.getRoot().getChildNode("YHQM").getNodeValue();
                SFJY = resultXmlDoc.getRoot().getChildNode("SFJY").getNodeValue();
                YHXB = resultXmlDoc.getRoot().getChildNode("YHXB").getNodeValue();
                CSRQ = resultXmlDoc.getRoot().getChildNode("CSRQ").getNodeValue();
                SFZHM = resultXmlDoc.getRoot().getChildNode("SFZHM").getNodeValue();
                YHZW = resultXmlDoc.getRoot().getChildNode("YHZW").getNodeValue();
                PXH = resultXmlDoc.getRoot().getChildNode("PXH").getNodeValue();
                LXFS = resultXmlDoc.getRoot().getChildNode("LXFS").getNodeValue();
                YHDH = resultXmlDoc.getRoot().getChildNode("YHDH").getNodeValue();
                QTLXFF = resultXmlDoc.getRoot().getChildNode("QTLXFF").getNodeValue();

                // Unlike the department path, a missing or empty PXH defaults to 0, so parseInt
                // succeeds.
                if (PXH == null || PXH.equals("")) {
                    PXH = "0";
                }

                TUserSyn usersyn = new TUserSyn();
                usersyn.setRybs(RYBS);
                usersyn.setRyxm(RYXM);
                usersyn.setTbsj(new Date());
                usersyn.setCzlx(Action);
                usersyn.setCljg("0");
                usersyn.setXml(resultXmlDoc.asXML());
                if ("1".equals(clfs)) {
                    if ("insert".equals(Action)) {
                        // Users are keyed by YHDM; an existing one turns insert into a 109 reply,
                        // and no sync record is written.
                        TUser tuser = service.getTUser(YHDM);
                        if (tuser != null) {
                            log.error("人员信息已存在，忽略本次操作");
                            return RequestError("109", "人员信息已存在，本次操作被忽略");
                        }
                        // YHKL arrives in the payload as given. The stored password is convPass of
                        // YHID and YHKL, and an MD5 of the same YHKL is kept alongside it.
                        String newPass = TDHSecurity.convPass(YHID, YHKL, 1);
                        tuser = new TUser();
                        tuser.setDwdm(DWDM);
                        tuser.setYhdm(YHDM);
                        tuser.setYhid(YHID);
                        tuser.setYhkl(newPass);
                        tuser.setYhbm(YHBM);
                        tuser.setYhxm(RYXM);
                        // RYBS must parse as a long; otherwise the 103 path is taken.
                        tuser.setBs(Long.parseLong(RYBS));
                        tuser.setCsrq(CSRQ);
                        tuser.setYhxb(YHXB);
                        tuser.setYhzw(YHZW);
                        tuser.setRygh(RYGH);
                        tuser.setSfzhm(SFZHM);
                        tuser.setSfjy(SFJY);
                        tuser.setPxh(Integer.parseInt(PXH));
                        tuser.setLastupdate(new Date());
                        tuser.setMd5(MD5Helper.EncryptToMD5(YHKL));
                        tuser.setLxfs(LXFS);
                        tuser.setYhdh(YHDH);
                        tuser.setQtlxff(QTLXFF);

                        // Photo and signature are Base64 text read with the MIME decoder, which
                        // tolerates line breaks; blank or absent values leave the arrays null.
                        byte[] yhzp = null;
                        byte[] yhqm = null;
                        if (YHZP != null && !YHZP.trim().equals("")) {
                            yhzp = java.util.Base64.getMimeDecoder().decode(YHZP);
                        }
                        if (YHQM != null && !YHQM.trim().equals("")) {
                            yhqm = java.util.Base64.getMimeDecoder().decode(YHQM);
                        }

                        service.insert(tuser);
                        // Flushing pushes the pending Hibernate insert to the database, so the raw
                        // JDBC updates that follow, which match on YHDM, find the row.
                        service.getHibernateTemplate().flush();

                        // Binary columns are written with plain JDBC; on insert a null array
                        // simply skips the column.
                        if (yhzp != null) {
                            service.getJdbcTemplate().update("update T_USER set YHZP=? where YHDM=?",
                                    new Object[] { yhzp, YHDM });
                        }

                        if (yhqm != null) {
                            service.getJdbcTemplate().update("update T_USER set YHQM=? where YHDM=?",
                                    new Object[] { yhqm, YHDM });
                        }
                    } else if ("update".equals(Action)) {
                        TUser tuser = service.getTUser(YHDM);
                        if (tuser == null) {
                            log.error("人员信息不存在，忽略本次操作");
                            return RequestError("109", "人员信息不存在，本次操作被忽略");
                        }

                        // Update re-derives the password and MD5 from YHKL every time, and leaves
                        // DWDM, YHDM, YHID and bs as stored.
                        String newPass = TDHSecurity.convPass(YHID, YHKL, 1);
                        tuser.setYhkl(newPass);
                        tuser.setYhbm(YHBM);
                        tuser.setYhxm(RYXM);
                        tuser.setCsrq(CSRQ);
                        tuser.setYhxb(YHXB);
                        tuser.setYhzw(YHZW);
                        tuser.setSfzhm(SFZHM);
                        tuser.setRygh(RYGH);
                        tuser.setSfjy(SFJY);
                        tuser.setPxh(Integer.parseInt(PXH));
                        tuser.setLastupdate(new Date());
                        tuser.setMd5(MD5Helper.EncryptToMD5(YHKL));
                        tuser.setLxfs(LXFS);
                        tuser.setYhdh(YHDH);
                        tuser.setQtlxff(QTLXFF);

                        byte[] yhzp = null;
                        byte[] yhqm = null;
                        if (YHZP != null && !YHZP.trim().equals("")) {
                            yhzp = java.util.Base64.getMimeDecoder().decode(YHZP);
                        }
                        if (YHQM != null && !YHQM.trim().equals("")) {
                            yhqm = java.util.Base64.getMimeDecoder().decode(YHQM);
                        }

                        service.update(tuser);
                        service.getHibernateTemplate().flush();

                        // On update, an absent photo or signature clears the stored column instead
                        // of keeping the old value.
                        if (yhzp != null) {
                            service.getJdbcTemplate().update("update T_USER set YHZP=? where YHDM=?",
                                    new Object[] { yhzp, YHDM });
                        } else {
                            service.getJdbcTemplate().update("update T_USER set YHZP=null where YHDM=?",
                                    new Object[] { YHDM });
                        }

                        if (yhqm != null) {
                            service.getJdbcTemplate().update("update T_USER set YHQM=? where YHDM=?",
                                    new Object[] { yhqm, YHDM });
                        } else {
                            service.getJdbcTemplate().update("update T_USER set YHQM=null where YHDM=?",
                                    new Object[] { YHDM });
                        }
                    } else if ("delete".equals(Action)) {
                        TUser tuser = service.getTUser(YHDM);
                        if (tuser == null) {
                            log.error("人员信息不存在，忽略本次操作");
                            return RequestError("109", "人员信息不存在，本次操作被忽略");
                        }
                        // Delete is soft, as for departments: SFJY becomes "1" and the binary
                        // columns are untouched.
                        tuser.setSfjy("1");
                        service.update(tuser);
                    }

                    usersyn.setClsj(new Date());
                    usersyn.setClr("系统自动");
                    usersyn.setCljg("1");

                }
                // Stored after any applied change; in modes other than "1" this is the only write.
                service.insert(usersyn);
            } catch (Exception e) {
                log.error("Body Data Parse Error", e);
                return RequestError("103");
            }
        } catch (Exception e) {
            log.error("TDHSyncDepart:", e);
            return RequestError("101");
        }

        return XML_HEADER + RespineSuccess();
    }

    /**
     * Reads column MC from the first TS_DM row with KIND 'SYNC' and CODE 'CLFS'. No row means "2",
     * which disables both endpoints. Because it runs on every request, a changed row takes effect
     * on the next call.
     */
    private String getClfs() {
        List<?> result = service.getJdbcTemplate().queryForList(
                "select MC from TS_DM where KIND='SYNC' and CODE='CLFS' ");
        if (result.size() > 0) {
            return (String) ((Map<?, ?>) result.get(0)).get("MC");
        }

        return "2";
    }

    private String RespineSuccess() {
        return "<response><result>0</result></response>";
    }

    /**
     * The single-argument form serves codes 100 to 107, whose message text is fixed below.
     */
    private String RequestError(String code) {
        return RequestError(code, null);
    }

    /**
     * Builds the header, the result code and an error element holding a Base64-encoded message.
     * Codes 100 to 107 use fixed messages and ignore msg; any other code, such as 109, encodes the
     * caller's msg.
     */
    private String RequestError(String code, String msg) {
        StringBuilder xmlMsg = new StringBuilder();
        xmlMsg.append(XML_HEADER);
        xmlMsg.append("<response>");
        xmlMsg.append("<result>").append(code).append("</result>");
        xmlMsg.append("<error>");
        if ("100".equals(code)) {
            xmlMsg.append(Base64Helper.encode("请求数据文档格式错误"));
        } else if ("101".equals(code)) {
            xmlMsg.append(Base64Helper.encode("请求发生异常"));
        } else if ("102".equals(code)) {
            xmlMsg.append(Base64Helper.encode("消息体不能为空"));
        } else if ("103".equals(code)) {
            xmlMsg.append(Base64Helper.encode("解析消息体错误"));
        } else if ("104".equals(code)) {
            xmlMsg.append(Base64Helper.encode("解析消息内容为空"));
        } else if ("105".equals(code)) {
            xmlMsg.append(Base64Helper.encode("错误的操作类型"));
        } else if ("106".equals(code)) {
            xmlMsg.append(Base64Helper.encode("无法识别系统信息"));
        } else if ("107".equals(code)) {
            xmlMsg.append(Base64Helper.encode("系统服务暂未开放同步功能"));
        } else {
            xmlMsg.append(Base64Helper.encode(msg));
        }
        xmlMsg.append("</error>");
        xmlMsg.append("</response>");
        return xmlMsg.toString();
    }

    /**
     * @return the service
     */
    public SynService getService() {
        return service;
    }

    /**
     * @param service the service to set
     */
    public void setService(SynService service) {
        this.service = service;
    }

}
