/*
 * Resolves a named attribute of the signed-in user from the current HTTP session. It prefers the
 * UserBean stored under "user" and falls back to raw session attributes when only a user code is
 * present; every other miss yields an empty string.
 */
package tdh.frame.lcgl;

import javax.servlet.http.HttpSession;

import tdh.frame.common.UserBean;
import tdh.frame.web.context.WebAppContext;

public final class LcglSession {


    /**
     * The constant names double as the accepted attribute names, so callers must match them
     * exactly, case included.
     */
    public static enum SessionMc {
        yhdm, yhxm, fydm, fymc, fyjb, fyjc, yhbm, bmmc, bmjc, yhqx, yhjs, yydm;
    }

    public static String getSessionAttribute(String attrName) {
        HttpSession session = WebAppContext.getCurrentSession();
        if (session != null) {
            Object obj = session.getAttribute("user");
            String yhdm = (String)session.getAttribute("yhdm");
            if (obj != null) {
                UserBean user = (UserBean) obj;
    
                if (attrName != null) {
                    // valueOf throws IllegalArgumentException for a name that is not a constant,
                    // so an unknown name fails rather than returning an empty string.
                    SessionMc name = SessionMc.valueOf(attrName);
                    switch (name) {
                        case yhdm:
                            return user.getYhdm();
                        case yhxm:
                            return user.getYhxm();
                        case fydm:
                            return user.getFy().getFydm();
                        case fymc:
                            return user.getFy().getFymc();
                        case fyjb:
                            return user.getFy().getFyjb();
                        case fyjc:
                            return user.getFy().getFyjc();
                        case yhbm:
                            return user.getDepart().getBmdm();
                        case bmmc:
                            return user.getDepart().getBmmc();
                        case bmjc:
                            return user.getDepart().getBmjc();
                        case yhqx:
                            return user.getYhqx();
                        case yhjs:
                            return user.getYhjs();
                        case yydm:
                            // yydm has no getter on the bean, so it is read straight from the
                            // session.
                            return (String) session.getAttribute(attrName);
                        default:
                            break;
                    }
                }
            } else {
                // Without a bean, a present yhdm attribute stands in for a login, and the
                // requested name is read as a plain session key, which may be null.
                if(yhdm != null){
                    return (String)session.getAttribute(attrName);
                }
                
            }
        }
        return "";
    }
}
