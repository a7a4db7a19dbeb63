/*
 * Wraps each WsxxService call so that a caller gets a plain flag or string back instead of an
 * exception. A failure becomes false or the empty string, and some methods print the stack trace
 * first. wsxxService is injected through its setter and must be set before any other method is
 * called. sjxRead also looks up the record it just read and may start a feedback thread. readNr
 * reformats plain-text bodies for HTML display.
 */
package tdh.frame.wsxx.service;

import tdh.frame.wsxx.SoaWsxxSjx;
import tdh.frame.wsxx.SoaWsxxSjxId;
import tdh.frame.wsxx.face.MailFeedBackOnceThread;

public class WsxxDwrService {

    private WsxxService wsxxService;

    public WsxxService getWsxxService() {
        return wsxxService;
    }

    public void setWsxxService(WsxxService wsxxService) {
        this.wsxxService = wsxxService;
    }

    /**
     * Returns true only when the service call finishes without throwing. Any exception is dropped
     * without logging, so false is the caller's only sign of failure.
     */
    public boolean sjxFav(String ids) {
        boolean flag = false;
        try {
            wsxxService.sjxFav(ids);
            flag = true;
        } catch (Exception e) {
        }
        return flag;
    }

    public boolean fjxFav(String ids) {
        boolean flag = false;
        try {
            wsxxService.fjxFav(ids);
            flag = true;
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Passes through the string the service returns. On an exception the caller gets "", which
     * looks the same as an empty result.
     */
    public String sjxBj(String lshm,int xh) {
        String flag = "";
        try {
            flag = wsxxService.sjxBj(lshm, xh);
        } catch (Exception e) {
        }
        return flag;
    }
    
    public String fjxBj(String lshm) {
        String flag = "";
        try {
            flag = wsxxService.fjxBj(lshm);
        } catch (Exception e) {
        }
        return flag;
    }
    
    public String wjjBj(String lshm,int xh) {
        String flag = "";
        try {
            flag = wsxxService.wjjBj(lshm, xh);
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Unlike the favourite and edit methods, the three delete methods print the failure to stderr
     * before returning false.
     */
    public boolean sjxDel(String ids,String opttype) {
        boolean flag = false;
        try {
            wsxxService.sjxDel(ids,opttype);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public boolean fjxDel(String ids,String opttype) {
        boolean flag = false;
        try {
            wsxxService.fjxDel(ids,opttype);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public boolean wjjDel(String ids,String opttype) {
        boolean flag = false;
        try {
            wsxxService.wjjDel(ids,opttype);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
    
    public boolean allDelFromFjx(String ids){
    	boolean flag = false;
        try {
            wsxxService.allDelFromFjx(ids);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * The read result is assigned before the follow-up lookup runs, so a failure in the lookup
     * still returns that result. If findSjxById returns null, the inner catch swallows the
     * NullPointerException and no thread starts.
     */
    public String sjxRead(String lshm,int xh) {
        String flag = "";
        try {
            flag = wsxxService.sjxRead(lshm,xh);
            //发送状态为5时启动一次反馈线程
            try{
            	SoaWsxxSjxId id = new SoaWsxxSjxId(lshm,Integer.valueOf(xh));
            	SoaWsxxSjx sjx = wsxxService.findSjxById(id);
            	if("5".equals(sjx.getFszt())){
            		// The thread is started but not joined, so this method returns without waiting
            		// for the feedback work.
            		MailFeedBackOnceThread mfot = new MailFeedBackOnceThread(lshm,xh);
            		mfot.start();
            	}
            }catch(Exception e){
            	
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Always returns "", whether or not the update succeeded.
     */
    public String sjxMarkRead(String lshms) {
        try {
            wsxxService.updateSjxMarkRead(lshms);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String sjxMarkAllRead(String yhdm) {
        try {
            wsxxService.updateSjxAllMarkRead(yhdm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The Boolean is auto-unboxed on return, and it is never null because it starts as false.
     */
    public boolean doRestore(String ids) {
        Boolean flag = false;
        try {
            wsxxService.doRestore(ids);
            flag = true;
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * 删除回收站,清空，彻底,删除发件箱
     * 
     * @param ids
     */
    public boolean hszDel(String ids) {
        Boolean flag = false;
        try {
            wsxxService.hszdel(ids);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 获取联系人userBean列表转化为字符串
     *
     * @param yhdm
     */
    public String getDetail(String yhdm) {
        String str = "";
        try {
           str =  wsxxService.getTUserStr(yhdm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
    
    public String getRy(String ids) {
    	String rystr = "";
        try {
        	rystr = wsxxService.getRy(ids);
        } catch (Exception e) {
           
        }
        return rystr;
    }
    
    /**
     * Returns whatever wsxxService.yz produces for the four values, or "" when it throws.
     */
    public String existRy(String fydm,String bmmc,String spzw,String jsdm) {
    	String flag = "";
        try {
        	flag = wsxxService.yz(fydm,bmmc,spzw,jsdm);
        } catch (Exception e) {
           
        }
        return flag;
    }
    
    /**
     * 获取联系人/单位(根据法院代码)
     * @param fydm
     */
    public String getDetailByFydm(String fydm){
    	String str = "";
        try {
           str =  wsxxService.getTUserStrByFydm(fydm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
    
    /**
     * 获取联系人/单位(根据部门代码)
     * @param bmdm
     */
    public String getDetailByBmdm(String bmdm){
    	String str = "";
        try {
           str =  wsxxService.getTUserStrByBmdm(bmdm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
    
    /**
     * 根据流水号读取正文
     * @param lshm
     */
    public String readNr(String lshm){
    	// If getNr returns null, the indexOf call throws, the catch swallows it, and null is
    	// returned rather than "".
    	String nr = "";
    	try{
    		nr = wsxxService.getNr(lshm);
    		//正文不含<br>和<p时把回车换成<br>换行
    		if(nr.indexOf("<br>")<0&&nr.indexOf("<p")<0){
    			nr = nr.replaceAll("\n", "<br>");
    		}
    	}catch(Exception e){
    		
    	}
    	return nr;
    }
}
