package tdh.frame.xtgl.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tdh.frame.common.UtilComm;
import tdh.frame.xtgl.Kjj;
import tdh.frame.xtgl.dao.KjjDAO;

public class KjjService {

	private KjjDAO kjjDAO;
	private String checkStr;

	public List<Kjj> findAllKjj(String sql){
		return kjjDAO.initKjj(sql);
	}
	public List<Kjj> getKjfsMenu(String yhdm){
		return kjjDAO.getCurrentSystemAuthKjmenu(kjjDAO.getKjmenu(yhdm));
	}
	
	/**
	 * 返回菜单树结构,并产生选中的节点字符串
	 * @param list
	 * @return
	 */
	public List<Kjj> getKjfsTree(List<Kjj> list){
		// The first pass indexes entries by code and collects the selected ones. The second pass
		// attaches each entry to its parent. Entries with a blank or unknown parent code become
		// roots.
		Map<String,Kjj> map = new HashMap<String,Kjj>();
		StringBuffer check_str = new StringBuffer("");
		for(Kjj kjj:list){
			map.put(kjj.getGndm(), kjj);
			int sfxz = kjj.getSfxz();
			String gndm = kjj.getGndm();
			if(sfxz != 0){
				// Each selected code is prefixed with a comma; for example, selecting A and C
				// gives ",A,C".
				check_str.append("," + gndm);
			}
		}
		for(Kjj kjj:list){
			String fdm = UtilComm.trim(kjj.getFdm());			
			if(fdm.equals("")) continue;
			Kjj parent = (Kjj)map.get(fdm);
			if(parent == null) continue;
			kjj.setParent(parent);
			parent.getChildList().add(kjj);
		}
		List<Kjj> menbertree = new ArrayList<Kjj>();
		for(Kjj kjj:list){
			if(kjj.getParent()==null){
				menbertree.add(kjj);
			}
		}
		setCheckStr(check_str.toString());
		return menbertree;
	}
	/**
	 * 快捷键 树结构XML组装
	 * @param list
	 * @return
	 */
	public String convertKjjXML(List<Kjj> list){
		// Recurses into child lists. An entry with children becomes an open item with call="1"
		// that wraps its children's XML, and a leaf becomes a self-closing item.
		StringBuffer sb = new StringBuffer();
		for(Kjj kjj:list){
			if(!kjj.getChildList().isEmpty()){
				sb.append("<item text=\""+kjj.getMc()+"\" id=\""+kjj.getGndm()+"\" open=\""+"1"+"\" call=\""+"1"+"\">\n");
				sb.append(convertKjjXML(kjj.getChildList()));
				sb.append("</item>");
			}else{
				sb.append("<item text=\""+kjj.getMc()+"\" id=\""+kjj.getGndm()+"\"  />\n");
			}
		}
		return sb.toString();
	}
	public KjjDAO getKjjDAO() {
		return kjjDAO;
	}

	public void setKjjDAO(KjjDAO kjjDAO) {
		this.kjjDAO = kjjDAO;
	}
	public String getCheckStr() {
		return checkStr;
	}

	public void setCheckStr(String checkStr) {
		this.checkStr = checkStr;
	}

}
