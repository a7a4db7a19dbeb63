package tdh.frame.wsxx.service;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import tdh.frame.common.UtilComm;
import tdh.frame.lcgl.LcglSession;
import tdh.frame.system.TUser;
import tdh.frame.system.dao.TUserDAO;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.dao.jdbc.JdbcDao;
import tdh.frame.wsxx.dao.SoaJdbcDAO;
import tdh.frame.xtgl.TDepart;
import tdh.frame.xtgl.dao.TDepartDAO;
import tdh.frame.xtgl.dao.TsDmDAO;

public class WsxxService {

	private SoaJdbcDAO soajdbcdao;
	/**
	 * 
	 * @Title: getbmTreeItem
	 * @Description: 生成树形结构的部门生成方法
	 * @param @param dwdm
	 * @param @param bmmc
	 * @param @param spzw
	 * @param @param jsdm
	 * @param @return  
	 * @return String    返回类型
	 * @throws
	 */
	public String getbmTreeItem(String dwdm, String bmmc, String spzw,String jsdm) {
		StringBuilder sb = new StringBuilder();
		TDepartDAO tDepartDAO = (TDepartDAO) WebAppContext.getBeanEx("TDepartDAO");
		String hql = "from TDepart where dwdm = ? ";
		List<Object> params = new ArrayList<Object>();
		params.add(dwdm);
		if (!"".equals(bmmc)) {
			hql += " and bmmc like ?";
			params.add("%" + bmmc + "%");
		}
		hql += new StringBuilder(" and isnull(sfjy, '0') <> '1' order by pxh, bmmc ").toString();
		List<TDepart> list = tDepartDAO.findByHql(hql, params.toArray());
		for (TDepart tdepart : list) {
			String fbmdm = UtilComm.trim(tdepart.getFbmdm());
			String bmdm = UtilComm.trim(tdepart.getBmdm());
			String Bmmc = UtilComm.trim(tdepart.getBmmc());
			if (!"".equals(fbmdm) && !"".equals(bmmc)) {
				if (this.existBm(bmdm, bmmc, spzw,jsdm, "fbm")	|| this.existRy(bmdm, spzw,jsdm)) {
					String BMMC = UtilComm.getBmmc(fbmdm);
					sb.append(
						new StringBuilder("<item text='").append(BMMC).append("' id='bm_").append(fbmdm).append("' child='1' >\n")
								.toString());
					sb.append(getryTreeItem(fbmdm, bmmc, spzw, jsdm));
					sb.append("</item>\n");
				}
			} else {
				if ("".equals(fbmdm)
						&& (this.existBm(bmdm, bmmc, spzw, jsdm, "fbm") || this.existRy(bmdm, spzw,jsdm))) {
					sb.append(
							new StringBuilder("<item text='").append(Bmmc).append("' id='bm_").append(bmdm).append("' child='1' >\n")
									.toString());
					sb.append(getryTreeItem(bmdm, bmmc, spzw, jsdm));
					sb.append("</item>\n");
				}
			}
		}
		return sb.toString();
	}
	 /**
     * 生成法院客户总节点内容
     * @Title: getFyTree
     * @Description:
     * @param fydm
     * @param bmmc
     * @param spzw
     * @param jsdm
     * @return  
     * @return String  
     *
     */
	public String getFyTree(String fydm, String bmmc, String spzw,String jsdm) {
		StringBuilder sb = new StringBuilder();

		if (!"".equals(fydm)){
			if (this.existBm(fydm, bmmc, spzw, jsdm, "dw")) {
				String fymc = UtilComm.getFymc(fydm);
				sb.append(new StringBuilder(
						"<item text='").append(fymc).append("' id='fy_").append(fydm).append("' child='1' open='1'>").toString());
				sb.append(getbmTreeItem(fydm, bmmc, spzw, jsdm));
				sb.append("</item>\n");
			}else{
				sb.append(this.generateRyTree());
			}
		}else {
			StringBuilder sql = new StringBuilder(
					"select distinct RTRIM(CODE) FYDM from TS_DM where KIND = '法院客户' and isnull(SFJY,'0') <> '1'");
			TsDmDAO tsDmDAO = (TsDmDAO) WebAppContext.getBeanEx("FrameTsDmDao");
			List<Object> list = tsDmDAO.findBySql(sql.toString());
			if(list.size()>0){
				int len = list.size();
				for (int i = 0; i < len; i++) {
					String Fydm = list.get(i).toString();
					String fymc = UtilComm.getFymc(Fydm);
					if (this.existBm(Fydm, bmmc, spzw, jsdm, "dw")) {
						sb.append(new StringBuilder(
								"<item text='").append(fymc).append("' id='fy_").append(Fydm)
								.append("' child='1' open='1'>")
								.toString());
						sb.append(this.getbmTreeItem(Fydm, bmmc, spzw, jsdm));
						sb.append("</item>\n");
					}
				}
				if("".equals(sb.toString())){
					sb.append(this.generateRyTree());
				}
			}
		}
		return sb.toString();
	}

			/**
			 * 
			 * @Title: getTreeRy
			 * @Description: 生成本部门的下级部门的树
			 * @param @param bmdm
			 * @param @return  
			 * @return String    返回类型
			 * @throws
			 */
			public String getTreeRy(String bmdm) {
				TUserDAO tUserDAO = (TUserDAO) WebAppContext.getBeanEx("TUserDAO");
				TDepartDAO tDepartDAO = (TDepartDAO) WebAppContext.getBeanEx("TDepartDAO");
				String hql = new StringBuilder("from TUser where yhbm = '").append(bmdm).append("' and isnull(sfjy,'0')<>'1' order by pxh,yhdm ").toString();
				StringBuilder sb = new StringBuilder();
				List<TUser> list = tUserDAO.findByHql(hql);
				List<TDepart> list1 = tDepartDAO.findByHql("from TDepart where fbmdm =? and isnull(sfjy,'0')<>'1'  order by pxh,bmdm " , new Object[]{ bmdm });
				for (TDepart part : list1) {
					if ("1".equals(part.getWsxxbgk())) {
						continue;
					}
					sb.append(new StringBuilder("<item text='").append(part.getBmmc())
							.append("' id='bm_").append(part.getBmdm()).append("' child='1' >\n").toString());
					sb.append("</item>\n");
				}
				for (TUser user : list) {
					if ("1".equals(user.getWsxxbgk())) {
						continue;
					}
					String yhdm = UtilComm.trim(user.getYhdm());
					String yhmc = UtilComm.trim(user.getYhxm());
					sb.append(new StringBuilder("<item text='").append(yhmc).append("' id='ry_").append(yhdm).append("' child='0' />\n").toString());
				}
				return sb.toString();
			}

	public String getTreeFy(String type) {
		
		String fydm=WebAppContext.getCurrentUser().getFydm();
		//代码以51开头的法院单独处理。
		if("51".equals(fydm.substring(0,2))){
			return getTreeFyForSC(type, fydm);
		}
		StringBuilder sb = new StringBuilder();
		String sql="select distinct RTRIM(CODE) FYDM,(select count(*) from T_DEPART where DWDM=TS_DM.CODE)AS CNT  from TS_DM where KIND = '法院客户' and isnull(SFJY,'0') <> '1'";
		sql+= " and CODE='"+fydm+"'";
		List<Map> list = soajdbcdao.getJdbcTemplate().queryForList(sql);
		List<Map> mbfylist =  soajdbcdao.getJdbcTemplate().queryForList("select FYDM,MBFY,LX,WEBADDR from SOA_WSXX_REMOTE where FYDM=? ORDER BY PXH",new Object[]{fydm});
		
		if(list!=null && list.size()>0){
			String Fydm =(String) list.get(0).get("FYDM");
			int cnt = Integer.parseInt(String.valueOf(list.get(0).get("CNT")));
			String fymc = UtilComm.getFymc(Fydm);
			
			//这里判断下如果存在本地法院的话，则 加载本地法院的数据
			if(cnt>0){
				sb.append("<item text='");
				sb.append(fymc);
				sb.append("' id='fy_");
				sb.append(Fydm);
				sb.append("' child='1'");
				sb.append(" open='1'> \n");
				sb.append(getBmTreeItem(Fydm));
				sb.append("</item>\n");
			}
		}

		if (("remote".equals(type)&&mbfylist!=null && mbfylist.size()>0)||("xz".equals(type)&&mbfylist!=null && mbfylist.size()>0)) {
			int len = mbfylist.size();
			for (int i = 0; i < len; i++) {
				String mbfy =  (String)mbfylist.get(i).get("MBFY");
				String lx =  (String)mbfylist.get(i).get("LX");
				String fymc = UtilComm.getFymc(mbfy);
				String webaddr = (String)mbfylist.get(i).get("WEBADDR");
				
				if("1".equals(lx) && UtilComm.isEmpty(webaddr)){
					continue;
				}
				sb.append("<item text='").append(fymc).append("' id='mbfy").append(lx).append("_").append(mbfy).append("' child='1' >");
				sb.append("</item>\n");
			}
		}
		
		return sb.toString();
	}
	/**
	 * 生成代码以51开头的法院的远程法院树，下级法院按市分组
	 * @param type
	 * @param fydm
	 * @return
	 */
	public  String  getTreeFyForSC(String type,String fydm){
		StringBuilder scStr = new StringBuilder();
		
		String sql="select distinct RTRIM(CODE) FYDM,(select count(*) from T_DEPART where DWDM=TS_DM.CODE)AS CNT  from TS_DM where KIND = '法院客户' and isnull(SFJY,'0') <> '1'";
		sql+= " and CODE='"+fydm+"'";
		List<Map> list = soajdbcdao.getJdbcTemplate().queryForList(sql);
		List<Map> mbfylist =  soajdbcdao.getJdbcTemplate().queryForList("select FYDM,MBFY,LX,WEBADDR from SOA_WSXX_REMOTE where FYDM=? ORDER BY MBFY",new Object[]{fydm});
		if(list!=null && list.size()>0){
			String Fydm =(String) list.get(0).get("FYDM");
			int cnt = Integer.parseInt(String.valueOf(list.get(0).get("CNT")));
			String fymc = UtilComm.getFymc(Fydm);
			if(cnt>0){
				scStr.append("<item text='");
				scStr.append(fymc);
				scStr.append("' id='fy_");
				scStr.append(Fydm);
				scStr.append("' child='1' open='1' ");
				scStr.append("> \n");
				scStr.append(getBmTreeItem(Fydm));
				scStr.append("</item>\n");
			}
		}
		String _citydm = "";
		if (("remote".equals(type)&&mbfylist!=null && mbfylist.size()>0)||("xz".equals(type)&&mbfylist!=null && mbfylist.size()>0)) {
			for (Map map : mbfylist) {
				String mbfy =  (String)map.get("MBFY");
				String lx =  (String)map.get("LX");
				String fymc = UtilComm.getFymc(mbfy);
				String webaddr = (String)map.get("WEBADDR");
				if("1".equals(lx) && UtilComm.isEmpty(webaddr)){
					continue;
				}
				if(mbfy.endsWith("0000")){
					scStr.append("<item text='").append(fymc).append("' id='mbfy").append(lx).append("_").append(mbfy).append("' child='1' >");
					scStr.append("</item>\n");
				}else{
					String citydm=mbfy.substring(0, 4);//法院代号的前4位
					if(!UtilComm.isEmpty(_citydm) && !_citydm.equals(citydm)){
						scStr.append("</item>\n");
					}
					if(UtilComm.isEmpty(_citydm) ||  !_citydm.equals(citydm) ){
						_citydm=citydm;
						String _fymc=UtilComm.getFymc(_citydm+"00");
						String cityname="";
						int ps=_fymc.indexOf("市");//看是 市  或 中 为限制
						if(ps>-1){
							cityname=_fymc.substring(0,ps+1);
						}else{
							ps=_fymc.indexOf("中");//看是不是 中
							if(ps>-1){
								cityname=_fymc.substring(0,ps);
							}
						}
						scStr.append("<item text='").append(cityname).append("' id='mbfy").append(lx).append("_").append(_citydm).append("' child='1' >\n");
					}
					scStr.append("<item text='").append(fymc).append("' id='mbfy").append(lx).append("_").append(mbfy).append("' child='1' >");
					scStr.append("</item>\n");
				}
			}
		}
		if(!UtilComm.isEmpty(_citydm)){
			scStr.append("</item>\n");
		}
		return scStr.toString();
		
	}
	/**
	 * 我的通讯录这里比较特殊，需要显示
	 * 全省法院，然后是市的法院，然后是区县级的法院
	 * @return
	 */
	public String getTreeFyForWdTxl(){
		String fydm=WebAppContext.getCurrentUser().getFydm();
		String fydm_cx = "";
		//法院代码以0000结尾的按前2位查询，否则按前4位查询
		if(fydm.endsWith("0000")){
			fydm_cx = fydm.substring(0,2);
		}else{
			fydm_cx = fydm.substring(0,4);
		}
		StringBuilder sb = new StringBuilder();
		String sql="select distinct RTRIM(CODE) FYDM,(select count(*) from T_DEPART where DWDM=TS_DM.CODE)AS CNT  from TS_DM where KIND = '法院客户' and isnull(SFJY,'0') <> '1'";
		sql+= " and CODE like'"+fydm_cx+"%' order by FYDM asc";
		List<Map> list = soajdbcdao.getJdbcTemplate().queryForList(sql);
		for (Map map : list) {
			String Fydm =(String) map.get("FYDM");
			int cnt = Integer.parseInt(String.valueOf(map.get("CNT")));
			String fymc = UtilComm.getFymc(Fydm);
			
			if(cnt>0){
				sb.append("<item text='");
				sb.append(fymc);
				sb.append("' id='fy_");
				sb.append(Fydm);
				sb.append("' child='1'");
				sb.append("> \n");
				sb.append(getBmTreeItem(Fydm));
				sb.append("</item>\n");
			}
		}
		return sb.toString();
	}

	/**
	 * 
	 * @Title: getbmTreeItem
	 * @Description: 生成部门树形结构的返回字符串
	 * @param @param list
	 * @param @param fbmdmVal
	 * @param @return  
	 * @return String    返回类型
	 * @throws
	 */
	public String getbmTreeItem(List<TDepart> list, String fbmdmVal) {
		 Collections.sort(list,new Comparator<TDepart>() {
	            public int compare(TDepart t1, TDepart t2) {
	            	Integer pxh1 = t1.getPxh()==null?0:t1.getPxh().intValue();
	    			Integer pxh2 = t2.getPxh()==null?0:t2.getPxh().intValue();
	                return pxh1 - pxh2;
	            }
	        });
		StringBuilder sb = new StringBuilder();
		List<TDepart> listChild =null;
		String bmdm = null;
		String bmmc = null;
		String sflast = null;
		String hasChild = null;
		listChild = this.getChildBM(list, fbmdmVal);
		for (TDepart tdepart : listChild) {
			bmdm = UtilComm.trim(tdepart.getBmdm());
			bmmc = UtilComm.trim(tdepart.getBmmc());
			sflast = UtilComm.trim(tdepart.getSflast());
			if ("1".equals(tdepart.getWsxxbgk())) {
				continue;
			}
			if ("1".equals(sflast)) {
				hasChild = "0";
			} else {
				hasChild = "1";
			}
			if ("0".equals(hasChild)) {
				sb.append(new StringBuilder("<item text='")
						.append(bmmc).append("' id='bm_").append(bmdm).append("' child='1' />\n").toString());
				continue;
			}
			sb.append(new StringBuilder("<item text='")
					.append(bmmc).append("' id='bm_").append(bmdm).append("' child='1' >\n").toString());
			sb.append("</item>\n");
		}
		return sb.toString();
	}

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
	

    public String getBmTreeItem(String fydm){
		TDepartDAO tDepartDAO = (TDepartDAO)WebAppContext.getBeanEx("TDepartDAO");
		String hql = new StringBuilder("from TDepart where dwdm = '").append(fydm).append("' ").toString();
		hql += new StringBuilder(" and isnull(sfjy, '0') <> '1' and  (fbmdm is null or fbmdm='') ").toString();
		hql += ( new StringBuilder(" order by pxh, bmdm ").toString());
		List<TDepart> list = tDepartDAO.findByHql(hql);		
		return this.getbmTreeItem(list, "");
	}

	public String getXzItem() {
		String yhdm = LcglSession.getSessionAttribute("yhdm");
		JdbcDao jdbc = (JdbcDao) WebAppContext.getBeanEx("FrameJdbcDao");
		String sql = "select XZH,XZMC,PXH,((select count(*) from  SOA_WSXX_XZRY  WHERE  SOA_WSXX_XZRY.XZH=SOA_WSXX_XZ.XZH)+(select count(*) from SOA_WSXX_XZGX  WHERE SOA_WSXX_XZGX.XZH=SOA_WSXX_XZ.XZH  AND isnull(SOA_WSXX_XZ.SFJY,'')<>'1'  AND isnull(SOA_WSXX_XZ.SFGX,'')='1')) AS  CNT  from SOA_WSXX_XZ where YHDM='"+yhdm+"' AND isnull(SFJY,'0')<>'1' union " +
				"SELECT XZ.XZH, XZMC, GX.PXH , 1 AS CNT FROM " +
				"SOA_WSXX_XZ XZ,SOA_WSXX_XZGX GX WHERE XZ.XZH=GX.XZH AND GX.GXYHDM='"+yhdm+"' AND XZ.YHDM<>'"+yhdm+
						"'AND isnull(XZ.SFGX,'')='1' AND isnull(XZ.SFJY,'')<>'1' ORDER BY PXH ASC";
		List<Map<String,Object>> list2 = jdbc.getList(sql);
		StringBuilder sb2 = new StringBuilder();
		if (list2.size() > 0) {
			sb2.append("<item text='我的小组' id='xz_' child='1'>");
			for (Map<String,Object> row:list2) {
				String xzh = (String)row.get("XZH");
				String mc = (String)row.get("XZMC");
				int cnt = Integer.parseInt(String.valueOf(row.get("CNT")));
				if (cnt > 0) {
					sb2.append(new StringBuilder("<item text='").append(mc).append("' id='xz_").append(xzh).append("' child='1'>").toString());
					sb2.append(this.generateXzItem(xzh));
					sb2.append("</item>\n");
				}
			}
			sb2.append("</item>\n");
		}
		return sb2.toString();
	}
}
