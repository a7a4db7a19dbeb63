/*
 * Exposes a SOAP endpoint that hands mail, messenger and short-message requests to beans looked up
 * from the web application context on every call. Each method answers with a status string: "0"
 * for success and "1" for failure. The exception is sendMsg and getMsgStatus, which pass through
 * whatever DxmkService returns and use "1" only when an exception is thrown.
 */
package tdh.frame.api.ws.impl;

import javax.jws.WebService;
import javax.servlet.http.HttpServletRequest;

import tdh.frame.api.TDHMessengerClient;
import tdh.frame.api.ws.CommService;
import tdh.frame.dxmk.service.DxmkService;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.wsxx.service.WsxxService;

@WebService(endpointInterface = "tdh.frame.api.ws.CommService")
public class CommServiceImpl implements CommService {
    /**
     * Status strings returned to web service callers; exceptions are printed and mapped to FAIL
     * rather than thrown.
     */
    private static final String SUCC = "0";
    private static final String FAIL = "1";

    @Override
    public String sendMail(String fydm, String fsr, String jsr, String zhut, String fsnr) {
        try {
            // The current servlet request is handed to WsxxService together with the mail fields.
            HttpServletRequest req = WebAppContext.getCurrentRequest();
            WsxxService ws = (WsxxService) WebAppContext.getBeanEx("WsxxService");
            ws.sendMail(req, fydm, fsr, jsr, zhut, fsnr);
            return SUCC;
        } catch (Exception e) {
            e.printStackTrace();
            return FAIL;
        }
    }

    @Override
    public String sendTDHMessage(String fydm, String uid, String title, String content) {
        // There is no catch here: anything SendMessage throws reaches the caller, while a false
        // result maps to FAIL.
        TDHMessengerClient client = new TDHMessengerClient();
        if (client.SendMessage(fydm, uid, title, content))
            return SUCC;
        else
            return FAIL;
    }

    @Override
    public String sendMsg(String fydm, String yydm, String fsr, String lxdh, String dxnr, String dssj) {
        try {
            DxmkService dxmk = (DxmkService) WebAppContext.getBeanEx("DxmkService");
            return dxmk.sendMsg(fydm, yydm, fsr, lxdh, dxnr, dssj);
        } catch (Exception e) {
            e.printStackTrace();
            return FAIL;
        }
    }

    @Override
    public String getMsgStatus(String lsh) {
        try {
            DxmkService dxmk = (DxmkService) WebAppContext.getBeanEx("DxmkService");
            return dxmk.getMsgStatus(lsh);
        } catch (Exception e) {
            e.printStackTrace();
            return FAIL;
        }
    }

}
