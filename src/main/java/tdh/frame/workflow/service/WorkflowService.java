/*
 * Holds workflow DAOs set through setters and forwards saves, deletes and lookups by lch to them.
 * Its one larger routine, importLxcc, reads an exported XML file and settles which lch to use. It
 * then deletes that flow and turns each section element into JSON and then into a bean. Each bean
 * is re-keyed with the lch and the fydm taken from the LCDY section, then saved. The order
 * matters: the delete runs before any save, and LCDY is read first because its fydm is part of
 * every later key.
 */
package tdh.frame.workflow.service;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;
import net.sf.json.xml.XMLSerializer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

import tdh.frame.web.context.WebAppContext;
import tdh.frame.workflow.dao.LcBzdyDAO;
import tdh.frame.workflow.dao.LcDyDAO;
import tdh.frame.workflow.dao.LcDyblDAO;
import tdh.frame.workflow.dao.LcDyheadDAO;
import tdh.frame.workflow.dao.LcDyjdDAO;
import tdh.frame.workflow.dao.LcDyjsDAO;
import tdh.frame.workflow.dao.LcGlJdDAO;
import tdh.frame.workflow.dao.LcJdDAO;
import tdh.frame.workflow.dao.LcJdsxDAO;
import tdh.frame.workflow.dao.LcQjblDAO;
import tdh.frame.workflow.dao.LcTbjdDAO;
import tdh.frame.workflow.dao.LcXpxDAO;
import tdh.frame.workflow.dao.LcZjdDAO;
import tdh.frame.workflow.dao.LcZyxDAO;
import tdh.frame.workflow.dao.LcslDAO;
import tdh.frame.workflow.dao.WorkFlowTDepartDAO;
import tdh.frame.workflow.dao.WorkFlowTUserDAO;
import tdh.frame.workflow.model.LcDy;
import tdh.frame.workflow.model.LcDyId;
import tdh.frame.workflow.model.LcDybl;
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

public class WorkflowService{
	private static final Log log = LogFactory.getLog(WorkflowService.class);
	/**
	 * Each DAO field stays null until its setter is called, so any method that uses it throws
	 * NullPointerException before injection.
	 */
	private LcDyDAO lcDyDAO ;
	private LcJdDAO lcJdDAO ;
	private LcGlJdDAO lcGlJdDAO ;
	private LcZyxDAO lcZyxDAO;
	private LcXpxDAO lcXpxDAO;
	private LcZjdDAO lcZjdDAO;
	private LcTbjdDAO lcTbjdDAO;
	private LcDyheadDAO lcDyheadDAO;
	private LcDyjdDAO lcDyjdDAO;
	private LcJdsxDAO lcJdsxDAO;
	private LcQjblDAO lcQjblDAO;
	private LcDyjsDAO lcDyjsDAO;
	private LcBzdyDAO lcBzdyDAO;
	private LcslDAO lcslDAO;
	private LcDyblDAO lcDyblDAO;
	private WorkFlowTUserDAO tUserDAO;
	private WorkFlowTDepartDAO tDepartDAO;
	public void setLcDyDAO(LcDyDAO lcdyDAO){
		this.lcDyDAO = lcdyDAO;
	}
	
	public LcDyDAO getLcDyDAO(){
		return this.lcDyDAO;
	}
	
	public void setLcJdDAO(LcJdDAO lcjdDAO){
		this.lcJdDAO = lcjdDAO;
	}
	
	public LcJdDAO getLcJdDAO(){
		return this.lcJdDAO;
	}
	
	public void setLcJdsxDAO(LcJdsxDAO lcjdsxDAO){
		this.lcJdsxDAO = lcjdsxDAO;
	}
	
	public LcJdsxDAO getLcJdsxDAO(){
		return this.lcJdsxDAO;
	}
	
	public void setLcQjblDAO(LcQjblDAO lcqjblDAO){
		this.lcQjblDAO = lcqjblDAO;
	}
	
	public LcQjblDAO getLcQjblDAO(){
		return this.lcQjblDAO;
	}
	
	public void setLcTbjdDAO(LcTbjdDAO lctbjdDAO){
		this.lcTbjdDAO = lctbjdDAO;
	}
	
	public LcTbjdDAO getLcTbjdDAO(){
		return this.lcTbjdDAO;
	}
	
	public void setLcXpxDAO(LcXpxDAO lcxpxDAO){
		this.lcXpxDAO = lcxpxDAO;
	}
	
	public LcXpxDAO getLcXpxDAO(){
		return this.lcXpxDAO;
	}
	
	public void setLcZjdDAO(LcZjdDAO lczjdDAO){
		this.lcZjdDAO = lczjdDAO;
	}
	
	public LcZjdDAO getLcZjdDAO(){
		return this.lcZjdDAO;
	}
	
	public void setLcZyxDAO(LcZyxDAO lczyxDAO){
		this.lcZyxDAO = lczyxDAO;
	}
	
	public LcZyxDAO getlcZyxDAO(){
		return this.lcZyxDAO;
	}
	
	public void setLcDyheadDAO(LcDyheadDAO lcdyheadDAO){
		this.lcDyheadDAO = lcdyheadDAO;
	}
	
	public LcDyheadDAO getLcDyheadDAO(){
		return this.lcDyheadDAO;
	}
	
	public void setLcDyjdDAO(LcDyjdDAO lcdyjdDAO){
		this.lcDyjdDAO = lcdyjdDAO;
	}
	
	public LcDyjdDAO getLcDyjdDAO(){
		return this.lcDyjdDAO;
	}
	
	public void setLcDyjsDAO(LcDyjsDAO lcdyjsDAO){
		this.lcDyjsDAO = lcdyjsDAO;
	}
	
	public LcDyjsDAO getLcDyjsDAO(){
		return this.lcDyjsDAO;
	}
	public void setLcslDAO(LcslDAO lcsldao){
		this.lcslDAO = lcsldao;
	}
	
	public LcslDAO getLcslDAO(){
		return this.lcslDAO;
	}
	public void setLcBzdyDAO(LcBzdyDAO lcbzdyDAO){
		this.lcBzdyDAO = lcbzdyDAO;
	}
	
	public LcBzdyDAO getLcBzdyDAO(){
		return this.lcBzdyDAO;
	}
	public void setLcDyblDAO(LcDyblDAO lcdyblDAO){
		this.lcDyblDAO = lcdyblDAO;
	}
	
	public LcDyblDAO getLcDyblDAO(){
		return this.lcDyblDAO;
	}
	public void setworkFlowTDepartDAO(WorkFlowTDepartDAO tdepartDAO){
		this.tDepartDAO = tdepartDAO;
	}
	
	public WorkFlowTDepartDAO getworkFlowTDepartDAO(){
		return this.tDepartDAO;
	}
	public void setworkFlowTUserDAO(WorkFlowTUserDAO tuserDAO){
		this.tUserDAO = tuserDAO;
	}
	
	public WorkFlowTUserDAO getworkFlowTUserDAO(){
		return this.tUserDAO;
	}
	public void saveOrUpdatelcJdsx(LcJdsx transientInstance) {
		this.lcJdsxDAO.saveOrUpdate(transientInstance);
	}
	public void saveOrUpdatelcQjbl(LcQjbl transientInstance) {
		this.lcQjblDAO.saveOrUpdate(transientInstance);
	}
	public void saveOrUpdatelcZyx(LcZyx transientInstance) {
		this.lcZyxDAO.saveOrUpdate(transientInstance);
	}
	public void saveOrUpdatelcXpx(LcXpx transientInstance) {
		this.lcXpxDAO.saveOrUpdate(transientInstance);
	}
	public void saveOrUpdatelcTbjd(LcTbjd transientInstance) {
		this.lcTbjdDAO.saveOrUpdate(transientInstance);
	}
	public void saveOrUpdatelcZjd(LcZjd transientInstance) {
		this.lcZjdDAO.saveOrUpdate(transientInstance);
	}
	public void saveOrUpdatelcJd(LcJd transientInstance) {
		this.lcJdDAO.saveOrUpdate(transientInstance);
	}
	public void saveOrUpdatelcDy(LcDy transientInstance) {
		this.lcDyDAO.saveOrUpdate(transientInstance);
	}
	public void deletelcDyLc(String lch) {
		this.lcDyDAO.deleteLc(lch);
	}
	/**
	 * Hands the lch and type to the DAO and returns whatever string the DAO returns; no checks are
	 * done here.
	 */
	public String setSfjy(String lch,String type) {
		return this.lcDyDAO.setSfjy(lch,type);
	}
	
	public List<LcJdsx>  getLcJdsxByLch(String lch) {
		return this.lcJdsxDAO.findByLch(lch);
	}
	public List<LcQjbl>  getQjblByLch(String lch) {
		return this.lcQjblDAO.findByLch(lch);
	}
	public List<LcXpx>  getLcXpxByLch(String lch) {
		return this.lcXpxDAO.findByLch(lch);
	}
	public List<LcZyx>  getLcZyxByLch(String lch) {
		return this.lcZyxDAO.findByLch(lch);
	}
	public List<LcTbjd>  getLcTbjdByLch(String lch) {
		return this.lcTbjdDAO.findByLch(lch);
	}
	public List<LcZjd>  getLcZjdByLch(String lch) {
		return this.lcZjdDAO.findByLch(lch);
	}
	public List<LcGlJd>  getLcGlJdByLch(String lch) {
		return this.lcGlJdDAO.findByLch(lch);
	}
	public List<LcJd>  getLcJdByLch(String lch) {
		return this.lcJdDAO.findByLch(lch);
	}
	public List<LcDy>  getLcDyByLch(String lch) {
		return this.lcDyDAO.findByLch(lch);
	}
	/**
	 * Returns the DAO's findMaxLch result for the given lch unchanged.
	 */
	public String getMaxLch(String lch) {
		return this.lcDyDAO.findMaxLch(lch);
	}
	/**
	 * Calls the DAO's findAll with the yydm, so filtering by that code is done by the DAO, not
	 * here.
	 */
	public List<LcDybl>  getLcDyblByYYdm(String yydm) {
		return this.lcDyblDAO.findAll(yydm);
	}
	/**
	 * Any parse or save failure reaches the caller as an exception. In that case the uploaded file
	 * is left in place, because the delete only runs after every section has been saved.
	 */
	public String importLxcc(File file,String lch,HttpServletRequest request) throws Exception{
		//解析xml文件
		SAXReader reader = new SAXReader();
		//禁止解析外部实体
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Also stops the parser from fetching an external DTD named in a DOCTYPE, so reading the
		// file loads no outside resource.
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = reader.read(file);
		// One serializer is reused for every section; it turns each element's XML text into a JSON
		// object whose keys are the child element names.
		XMLSerializer xmlserial = new XMLSerializer();
		Node node ;
		JSONObject xmltojson;
		String fydm;
		// Keeps only the part before the first '&', e.g. "0000000123&2" splits to "0000000123". A
		// string that starts with '&' has index 0, so it fails the > 0 test and is left as is.
		if(lch!=null && !(lch.trim().equals("")) && lch.indexOf("&")>0){//去掉流程号后附带的部分
			String lch_lclx[] = lch.split("&");
			if(lch_lclx.length>0){
				lch=lch_lclx[0];
			}
		}
		// Any lch whose trimmed length is not 10 (e.g. "12345", or null) is replaced by the file's
		// LCDY/lch text. If the file has no such node, selectSingleNode gives null and the next
		// line throws NullPointerException.
		if(lch==null || lch.trim().length()!=10){//未指定有效流程号时取导入文件中的流程号
			Node nodelch = doc.selectSingleNode("//LCDY/lch");
			lch = nodelch.getStringValue();
		}
		// Within this method nothing restores the deleted rows if a later section fails to parse
		// or save.
		this.lcDyDAO.deleteLc(lch);//根据流程号进行覆盖
		//流程定义
		node = doc.selectSingleNode("//LCDY"); 
		// The cast assumes LCDY has child elements, so the serializer yields an object rather than
		// an array.
		xmltojson = (JSONObject)xmlserial.read(node.asXML());
		// Empty elements come out of the serializer as [], which cannot fill a String property.
		// The swap is plain text replacement, so a literal "[]" inside any value also becomes an
		// empty string.
		xmltojson = JSONObject.fromObject(xmltojson.toString().replace("[]", "\"\""));//把json格式的字符串中的[]替换为""
		LcDy dybean = (LcDy) JSONObject.toBean(xmltojson,LcDy.class);
		// fydm comes only from the LCDY section and is reused as the last key part of every later
		// row, so this step must stay before the loops.
		fydm = dybean.getFydm();
		// The key uses the resolved lch, not the file's. When a valid 10-character lch is passed
		// in, every row is stored under it even if the file holds another one.
		dybean.setId(new LcDyId(lch,fydm));
		dybean.setLch(lch);
		this.lcDyDAO.saveOrUpdate(dybean);
		
		//流程节点表
		List list = doc.selectNodes("//LCJD");
		// LcJd rows are saved through the bean named "LcJdDAO" looked up from WebAppContext, not
		// through the lcJdDAO field set by its setter.
		LcJdDAO lcjddao = (LcJdDAO) WebAppContext.getBeanEx("LcJdDAO");
		Iterator iter = list.iterator();
		while(iter.hasNext()){
			node = (Node) iter.next();
			xmltojson = (JSONObject)xmlserial.read(node.asXML());
			xmltojson = JSONObject.fromObject(xmltojson.toString().replace("[]", "\"\""));
			LcJd jdbean = (LcJd) JSONObject.toBean(xmltojson,LcJd.class);
			// Node rows are keyed by lch, the file's jdbh and fydm, so two LCJD elements with the
			// same jdbh end up as one row.
			jdbean.setId(new LcJdId(lch,jdbean.getJdbh(),fydm));
			//判断qzjd是否带“字符
			String qzjd = jdbean.getQzjd();		
			// Removes every double quote, e.g. "J01","J02" becomes J01,J02.
			if(qzjd!=null && qzjd.indexOf("\"")>=0){
				qzjd = qzjd.replace("\"", "");
				jdbean.setQzjd(qzjd);
			}
			lcjddao.saveOrUpdate(jdbean);
		}

		//关联节点
		list = doc.selectNodes("//LCGLJD"); 
		iter = list.iterator();
		while(iter.hasNext()){
			node = (Node) iter.next();
			xmltojson = (JSONObject)xmlserial.read(node.asXML());
			xmltojson = JSONObject.fromObject(xmltojson.toString().replace("[]", "\"\""));
			LcGlJd gljdbean = (LcGlJd) JSONObject.toBean(xmltojson,LcGlJd.class);
			// Same lch/jdbh/fydm keying as the node rows, applied to the linked-node records.
			gljdbean.setId(new LcGlJdId(lch, gljdbean.getJdbh(), fydm));
			this.lcGlJdDAO.saveOrUpdate(gljdbean);
		}
		
		//转交单表
		list = doc.selectNodes("//LCZJD"); 
		iter = list.iterator();
		while(iter.hasNext()){
			node = (Node) iter.next();
			xmltojson = (JSONObject)xmlserial.read(node.asXML());
			xmltojson = JSONObject.fromObject(xmltojson.toString().replace("[]", "\"\""));
			LcZjd zjdbean = (LcZjd) JSONObject.toBean(xmltojson,LcZjd.class);
			// Transfer-form rows use the same three-part key built from the file's jdbh.
			zjdbean.setId(new LcZjdId(lch, zjdbean.getJdbh(), fydm));
			this.lcZjdDAO.saveOrUpdate(zjdbean);
		}
		
		//退板节点
		list = doc.selectNodes("//LCTBJD"); 
		iter = list.iterator();
		while(iter.hasNext()){
			node = (Node) iter.next();
			xmltojson = (JSONObject)xmlserial.read(node.asXML());
			xmltojson = JSONObject.fromObject(xmltojson.toString().replace("[]", "\"\""));
			LcTbjd tbjdbean = (LcTbjd) JSONObject.toBean(xmltojson,LcTbjd.class);
			// Rows for this section also take lch, jdbh and fydm as their key.
			tbjdbean.setId(new LcTbjdId(lch, tbjdbean.getJdbh(), fydm));
			this.lcTbjdDAO.saveOrUpdate(tbjdbean);
		}
		//主阅项
		list = doc.selectNodes("//LCZYX"); 
		iter = list.iterator();
		while(iter.hasNext()){
			node = (Node) iter.next();
			xmltojson = (JSONObject)xmlserial.read(node.asXML());
			xmltojson = JSONObject.fromObject(xmltojson.toString().replace("[]", "\"\""));
			LcZyx zyxbean = (LcZyx) JSONObject.toBean(xmltojson,LcZyx.class);
			// This section is keyed by zyxbh instead of jdbh.
			zyxbean.setId(new LcZyxId(lch,zyxbean.getZyxbh(),fydm));
			this.lcZyxDAO.saveOrUpdate(zyxbean);

		}
		
		//协批节点
		list = doc.selectNodes("//LCXPX");  
		iter = list.iterator();
		while(iter.hasNext()){
			node = (Node) iter.next();
			xmltojson = (JSONObject)xmlserial.read(node.asXML());
			xmltojson = JSONObject.fromObject(xmltojson.toString().replace("[]", "\"\""));
			LcXpx xpxbean = (LcXpx) JSONObject.toBean(xmltojson,LcXpx.class);
			// Keyed by lch, jdbh and fydm like the node rows.
			xpxbean.setId(new LcXpxId(lch,xpxbean.getJdbh(),fydm));
			this.lcXpxDAO.saveOrUpdate(xpxbean);
		}
		//签结部
				list = doc.selectNodes("//LCQJBL");  
				iter = list.iterator();
				while(iter.hasNext()){
					node = (Node) iter.next();
					xmltojson = (JSONObject)xmlserial.read(node.asXML());
					xmltojson = JSONObject.fromObject(xmltojson.toString().replace("[]", "\"\""));
					LcQjbl qjblbean = (LcQjbl) JSONObject.toBean(xmltojson,LcQjbl.class);
					// This section uses blmc as the middle key part, so rows with equal blmc under
					// one lch merge into one.
					qjblbean.setId(new LcQjblId(lch,qjblbean.getBlmc(),fydm));
					this.lcQjblDAO.saveOrUpdate(qjblbean);
				}
				//节点属性表
				list = doc.selectNodes("//LCJDSX");  
				iter = list.iterator();
				while(iter.hasNext()){
					node = (Node) iter.next();
					xmltojson = (JSONObject)xmlserial.read(node.asXML());
					xmltojson = JSONObject.fromObject(xmltojson.toString().replace("[]", "\"\""));
					LcJdsx jdsxbean = (LcJdsx) JSONObject.toBean(xmltojson,LcJdsx.class);
					// A four-part key that adds xh, so one node can hold several attribute rows.
					jdsxbean.setId(new LcJdsxId(lch,jdsxbean.getJdbh(),jdsxbean.getXh(),fydm));
					this.lcJdsxDAO.saveOrUpdate(jdsxbean);
				}
				//导入办理情况
				list = doc.selectNodes("//LCDYBL");  
				iter = list.iterator();
				while(iter.hasNext()){
					node = (Node) iter.next();
					xmltojson = (JSONObject)xmlserial.read(node.asXML());
					xmltojson = JSONObject.fromObject(xmltojson.toString().replace("[]", "\"\""));
					LcDybl dyblBean = (LcDybl) JSONObject.toBean(xmltojson,LcDybl.class);
					// These beans get no setId call, so they keep the keys written in the file and
					// are not moved to the resolved lch.
					this.lcDyblDAO.saveOrUpdate(dyblBean);
				}
		
		// If the delete fails, nothing is logged and the method still returns normally.
		if(file.delete()){
		log.info("delete success");
		}
		// Fixed marker for a finished import; failures only show up as exceptions.
		return "1";
	}

	/**
	 * Exposes the linked-node DAO that importLxcc and saveOrUpdateLcGlJd write through.
	 */
	public LcGlJdDAO getLcGlJdDAO() {
		return lcGlJdDAO;
	}

	public void setLcGlJdDAO(LcGlJdDAO lcGlJdDAO) {
		this.lcGlJdDAO = lcGlJdDAO;
	}
	/**
	 * Saves one linked-node row with whatever id it already holds; no lch or fydm is set here.
	 */
	public void saveOrUpdateLcGlJd(LcGlJd jd) {
		this.lcGlJdDAO.saveOrUpdate(jd);
	}
}
