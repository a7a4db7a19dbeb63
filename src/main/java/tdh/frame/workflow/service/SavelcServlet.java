/*
 * Saves one complete workflow definition posted by the designer in a single Spring transaction.
 * The request carries the process header and eight child lists as JSON strings, each converted to
 * beans with json-lib. Every child row gets a composite id from the header's process number, the
 * court code from WorkFlowUtil and its own row key. After a delete call for the process number,
 * the nodes and sub-nodes are saved first, because they decide whether the header is forced to
 * disabled; then the header and the other child lists are saved. The response body is "OK" only
 * after the commit succeeds.
 */
package tdh.frame.workflow.service;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

import tdh.frame.web.util.SpringBeanUtils;
import tdh.frame.workflow.model.LcDy;
import tdh.frame.workflow.model.LcDyId;
import tdh.frame.workflow.model.LcGlJd;
import tdh.frame.workflow.model.LcGlJdId;
import tdh.frame.workflow.model.LcJd;
import tdh.frame.workflow.model.LcJdId;
import tdh.frame.workflow.model.LcJdsx;
import tdh.frame.workflow.model.LcJdsxId;
import tdh.frame.workflow.model.LcQjbl;
import tdh.frame.workflow.model.LcQjblId;
import tdh.frame.workflow.model.LcTbjd;
import tdh.frame.workflow.model.LcTbjdId;
import tdh.frame.workflow.model.LcXpx;
import tdh.frame.workflow.model.LcXpxId;
import tdh.frame.workflow.model.LcZjd;
import tdh.frame.workflow.model.LcZjdId;
import tdh.frame.workflow.model.LcZyx;
import tdh.frame.workflow.model.LcZyxId;
import tdh.frame.workflow.pub.WorkFlowUtil;

public class SavelcServlet extends HttpServlet {
	
	private static final long serialVersionUID = -2293358650258476476L;
	/**
	 * Window size written into node and sub-node rows whose size arrives null or empty.
	 */
	private static final String DEFAULT_SIZE = "600,800";

	/**
	 * GET is handled exactly like POST.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		this.doPost(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Looked up outside the try block, so a failure here is not caught by the rollback handler
		// below.
		PlatformTransactionManager tm = (PlatformTransactionManager) SpringBeanUtils.getBean(request, "transactionManager");
		TransactionStatus ts = null;
		try {
			request.setCharacterEncoding("UTF-8");
			response.setCharacterEncoding("UTF-8");  
			String sLCDY = request.getParameter("LCDY");
			String sLCJD = request.getParameter("LCJD");
			String sLCZJD = request.getParameter("LCZJD");
			String sLCTBJD = request.getParameter("LCTBJD");
			String sLCXPX = request.getParameter("LCXPX");
			String sLCZYX = request.getParameter("LCZYX");
			String sLCQJBL = request.getParameter("LCQJBL");
			String sLCJDSX = request.getParameter("LCJDSX");
			String sLCGLJD = request.getParameter("LCGLJD");
			// Boolean.valueOf gives true only for "true" in any letter case; a missing parameter
			// gives false.
			boolean isNew =  Boolean.valueOf(request.getParameter("isNew")).booleanValue();
			String lclx = request.getParameter("lclx");
			String fydm = WorkFlowUtil.getFydm();
			String sLCH = "";
			boolean hasJsp = false;
			
			//流程定义
			JSONObject jLCDY = JSONObject.fromObject(sLCDY);
			LcDy lcdy = (LcDy) JSONObject.toBean(jLCDY,LcDy.class);
			sLCH = lcdy.getLch();
			// One timestamp serves as both creation and modification date, so a new definition
			// gets equal values in both.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String xgrq = sdf.format(new Date());
			// For an existing definition the creation date is whatever the posted header carried.
			if(isNew){
				lcdy.setCjrq(xgrq);
			}
			lcdy.setXgrq(xgrq);
			// Flags may arrive as JSON booleans or as strings; "true" or "1" becomes "1", and
			// anything else, null included, becomes "0". The same normalisation is used for the
			// node flags below.
			if("true".equals(lcdy.getSfjy()) || "1".equals(lcdy.getSfjy())){
				lcdy.setSfjy("1");
			}else{
				lcdy.setSfjy("0");
			}
			if("true".equals(lcdy.getSyst()) || "1".equals(lcdy.getSyst())){
				lcdy.setSyst("1");
			}else{
				lcdy.setSyst("0");
			}
			// An empty result from convertNull defaults bj to "0".
			if(WorkFlowUtil.convertNull(lcdy.getBj()).equals("")){
				lcdy.setBj("0");
			}
			//是否必须走完流程
			if("true".equals(lcdy.getSfcl()) || "1".equals(lcdy.getSfcl())){
				lcdy.setSfcl("1");
			}else{
				lcdy.setSfcl("0");
			}
			
			//流程类型
			lcdy.setLclx(lclx);
			
			//流程结点定义（先删后存，在同一事务中）
			WorkflowService service = (WorkflowService) SpringBeanUtils.getBean(request, "WorkflowService");
			// The transaction starts only here, so an exception in the header handling above
			// leaves ts null and nothing to roll back.
			ts = tm.getTransaction(new DefaultTransactionDefinition());
			// Called with the process number before any save and inside the same transaction, so
			// the saves below run after it as one unit of work.
			service.deletelcDyLc(sLCH);
			LcJd bean;
			LcJdId jdid;
			JSONArray jLCJD = JSONArray.fromObject(sLCJD);
			for(Iterator iterator = jLCJD.iterator(); iterator.hasNext();) {
			    Object obj = (Object) iterator.next();
			    // Each array element must be a JSON object; any other element throws
			    // ClassCastException, which triggers the rollback.
			    JSONObject jobj = (JSONObject) obj;
			    bean = (LcJd)JSONObject.toBean(jobj,LcJd.class);
			    jdid = new LcJdId(sLCH,bean.getJdbh(),fydm);
			    bean.setId(jdid);
			    // Only the node numbered "p_0" counts towards hasJsp here, whereas any sub-node
			    // with a non-empty jsp counts in the next loop.
			    if("p_0".equals(bean.getId().getJdbh()) && bean.getJsp()!=null && !"".equals(bean.getJsp())){
			    	hasJsp = true;
			    }
			    if("true".equals(bean.getSftx()) || "1".equals(bean.getSftx())){
			    	bean.setSftx("1");
				}else{
					bean.setSftx("0");
				}
			    if(("true".equals(bean.getSfyxht()) || "1".equals(bean.getSfyxht()))){
			    	bean.setSfyxht("1");
				}else{
					bean.setSfyxht("0");
				}
			    if("true".equals(bean.getSfywjd()) || "1".equals(bean.getSfywjd())){
			    	bean.setSfywjd("1");
				}else{
					bean.setSfywjd("0");
				}
			    // Node "p_255" keeps an empty size; every other node gets DEFAULT_SIZE.
			    if(!"p_255".equals(bean.getId().getJdbh()) && (bean.getSize()==null || "".equals(bean.getSize()))){
			    	bean.setSize(DEFAULT_SIZE);
			    }
			    service.saveOrUpdatelcJd(bean);
			}
			
			JSONArray jLCZJD = JSONArray.fromObject(sLCZJD);
			LcZjd bean2;
			LcZjdId jdid2;
			for(Iterator iterator = jLCZJD.iterator(); iterator.hasNext();) {
			    Object obj = (Object) iterator.next();
			    JSONObject jobj = (JSONObject) obj;
			    bean2 = (LcZjd)JSONObject.toBean(jobj,LcZjd.class);
			    jdid2 = new LcZjdId(sLCH,bean2.getJdbh(),fydm);
			    bean2.setId(jdid2);
			    if(bean2.getJsp()!=null && !"".equals(bean2.getJsp())){
			    	hasJsp = true;
			    }
			    if("true".equals(bean2.getSftx()) || "1".equals(bean2.getSftx())){
			    	bean2.setSftx("1");
				}else{
					bean2.setSftx("0");
				}
			    if(("true".equals(bean2.getSfyxht()) || "1".equals(bean2.getSfyxht()))){
			    	bean2.setSfyxht("1");
				}else{
					bean2.setSfyxht("0");
				}
			    if("true".equals(bean2.getSfywjd()) || "1".equals(bean2.getSfywjd())){
			    	bean2.setSfywjd("1");
				}else{
					bean2.setSfywjd("0");
				}
			    if(bean2.getSize()==null || "".equals(bean2.getSize())){
			    	bean2.setSize(DEFAULT_SIZE);
			    }
			    service.saveOrUpdatelcZjd(bean2);
			}
			
			////没有发起界面的流程，不允许施用，已施用不能更改
			if(!hasJsp){
				lcdy.setSfjy("1");
			}
			
			//流程定义
			lcdy.setId(new LcDyId(sLCH, fydm));
			service.saveOrUpdatelcDy(lcdy);
			
			//流程结点同步定义
			JSONArray jLCTBJD = JSONArray.fromObject(sLCTBJD);
			LcTbjd bean3;
			LcTbjdId jdid3;
			for(Iterator iterator = jLCTBJD.iterator(); iterator.hasNext();) {
			    Object obj = (Object) iterator.next();
			    JSONObject jobj = (JSONObject) obj;
			    bean3 = (LcTbjd)JSONObject.toBean(jobj,LcTbjd.class);
			    jdid3 = new LcTbjdId(sLCH,bean3.getJdbh(),fydm);
			    bean3.setId(jdid3);
			    service.saveOrUpdatelcTbjd(bean3);
			}
			
			//分支
			JSONArray jLCXPX = JSONArray.fromObject(sLCXPX);
			LcXpx bean4;
			LcXpxId jdid4;
			for(Iterator iterator = jLCXPX.iterator(); iterator.hasNext();) {
				Object obj = (Object) iterator.next();
				JSONObject jobj = (JSONObject) obj;
				bean4 = (LcXpx)JSONObject.toBean(jobj,LcXpx.class);
				jdid4 = new LcXpxId(sLCH,bean4.getJdbh(),fydm);
				bean4.setId(jdid4);
				// Coordinates "x,y" are each shifted by 8 and left-padded to five characters, e.g.
				// "100,50" gives 92 and 42, then "0000092" and "0000042", trimmed to
				// "00092,00042". A value below 8 keeps its minus sign, e.g. 5 becomes "000-3". A
				// missing comma or a non-numeric part throws and rolls back.
				String[] zbxy = bean4.getZbxy().split(",");
				String temp = new StringBuilder("00000").append((Integer.parseInt(zbxy[0])-8)).toString();
				String temp1 = new StringBuilder("00000").append((Integer.parseInt(zbxy[1])-8)).toString();
				bean4.setZbxy(new StringBuilder(temp.substring(temp.length()-5)).append(",").append(temp1.substring(temp1.length()-5)).toString());
				service.saveOrUpdatelcXpx(bean4);
				
			}
			
			//转移弧线
			JSONArray jLCZYX = JSONArray.fromObject(sLCZYX);
			LcZyx bean5;
			LcZyxId jdid5;
			for(Iterator iterator = jLCZYX.iterator(); iterator.hasNext();) {
			    Object obj = (Object) iterator.next();
			    JSONObject jobj = (JSONObject) obj;
			    bean5 = (LcZyx)JSONObject.toBean(jobj,LcZyx.class);
			    // Transition rows are keyed by zyxbh rather than a node number.
			    jdid5 = new LcZyxId(sLCH,bean5.getZyxbh(),fydm);
			    bean5.setId(jdid5);
			    service.saveOrUpdatelcZyx(bean5);
			}
			
			//全局变量
			JSONArray jLCQJBL = JSONArray.fromObject(sLCQJBL);
			LcQjbl bean6;
			LcQjblId jdid6;
			for(Iterator iterator = jLCQJBL.iterator(); iterator.hasNext();) {
			    Object obj = (Object) iterator.next();
			    JSONObject jobj = (JSONObject) obj;
			    bean6 = (LcQjbl)JSONObject.toBean(jobj,LcQjbl.class);
			    // Global variables are keyed by blmc.
			    jdid6 = new LcQjblId(sLCH,bean6.getBlmc(),fydm);
			    bean6.setId(jdid6);
			    service.saveOrUpdatelcQjbl(bean6);
			}
			
			//结点属性信息
			JSONArray jLCJDSX = JSONArray.fromObject(sLCJDSX);
			LcJdsx bean7;
			LcJdsxId jdid7;
			for(Iterator iterator = jLCJDSX.iterator(); iterator.hasNext();) {
			    Object obj = (Object) iterator.next();
			    JSONObject jobj = (JSONObject) obj;
			    bean7 = (LcJdsx)JSONObject.toBean(jobj,LcJdsx.class);
			    // Node attribute rows need both jdbh and xh for their id, so a node may own
			    // several attribute rows.
			    jdid7 = new LcJdsxId(sLCH,bean7.getJdbh(),bean7.getXh(),fydm);
			    bean7.setId(jdid7);
			    service.saveOrUpdatelcJdsx(bean7);
				
			}
			
			//工作流结点
			JSONArray jLCGLJD = JSONArray.fromObject(sLCGLJD);
			LcGlJd bean8;
			LcGlJdId jdid8;
			for(Iterator iterator = jLCGLJD.iterator(); iterator.hasNext();) {
			    Object obj = (Object) iterator.next();
			    JSONObject jobj = (JSONObject) obj;
			    bean8 = (LcGlJd)JSONObject.toBean(jobj,LcGlJd.class);
			    jdid8 = new LcGlJdId(sLCH,bean8.getJdbh(),fydm);
			    bean8.setId(jdid8);
			    service.saveOrUpdateLcGlJd(bean8);
			    
			}
			// The response is written only after the commit, so a client that receives "OK" knows
			// every list was stored.
			tm.commit(ts);
			
			String result = "OK"; 
			PrintWriter out = response.getWriter();
			out.print(result);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (ts != null && !ts.isCompleted()) tm.rollback(ts);
		}
		
	}
}
