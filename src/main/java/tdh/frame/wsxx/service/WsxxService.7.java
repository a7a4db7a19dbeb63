package tdh.frame.wsxx.service;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.system.TUser;
import tdh.frame.system.dao.TUserDAO;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.web.dao.jdbc.JdbcDao;
import tdh.frame.wsxx.dao.SoaJdbcDAO;
import tdh.frame.wsxx.dao.SoaWsxxSjxDAO;
import tdh.frame.xtgl.TDepart;
import tdh.frame.xtgl.dao.TDepartDAO;
import tdh.frame.xtgl.dao.TsDmDAO;

public class WsxxService {
	
	private SoaWsxxSjxDAO sjxdao;
	
	private SoaJdbcDAO soajdbcdao;
	
public String generateXzItem(String xzh){
		
		StringBuilder sb=new StringBuilder();
		JdbcDao jdbc=(JdbcDao)WebAppContext.getBeanEx("FrameJdbcDao");		
		List<Map<String,String>> list=jdbc.getList("select RYDM,RYXM,FYDM,LX from SOA_WSXX_XZRY where XZH=? ", new Object[]{xzh});
		List<Map<String,String>> list2=jdbc.getList("select GXYHDM from SOA_WSXX_XZGX GX,SOA_WSXX_XZ XZ where  GX.XZH=XZ.XZH AND isnull(XZ.SFGX,'')='1' AND GX.GXYHDM<>XZ.YHDM AND XZ.XZH=? and GXYHDM NOT IN (select RYDM from SOA_WSXX_XZRY where XZH=? ) ", new Object[]{xzh,xzh});
		for(Map<String,String> row:list){
			String yhdm=row.get("RYDM");
			String lx=row.get("LX");
			sb.append("<item text='");
			if("1".equals(lx)){
				sb.append(row.get("RYXM"));
				sb.append("' id='xr1_");
			}
			else if("0".equals(lx)){
				sb.append(UtilComm.getFydc(yhdm.substring(0,6))+"."+UtilComm.getYhmc(yhdm));
				sb.append("' id='xr_");
			}else{
				sb.append(UtilComm.getYhmc(yhdm));
				sb.append("' id='xr_");
			}
			sb.append(yhdm);
			sb.append("'>");
			sb.append("</item>\n");
		}
		for(Map<String,String> row:list2){
				String yhdm=row.get("GXYHDM");
				sb.append("<item text='");
				sb.append(UtilComm.getYhmc(yhdm));
				sb.append("' id='xr_");
				sb.append(yhdm);
				sb.append("'>");
				sb.append("</item>\n");
			}
		return sb.toString();
	}
	
	//生成人员树（整个法院）
	public String generateRyTree(){
		StringBuilder sb=new StringBuilder();
		String sql = "select distinct RTRIM(CODE) FYDM from TS_DM where KIND = '法院客户' and isnull(SFJY,'0') <> '1'";
		TsDmDAO tsDmDAO=(TsDmDAO)WebAppContext.getBeanEx("FrameTsDmDao");
		List<Object> list = tsDmDAO.findBySql(sql);
		if(list.size()>0){
			int len = list.size();
			for(int i=0;i<len;i++){
				String Fydm = list.get(i).toString();
				String fymc = UtilComm.getFymc(Fydm);
				if(existBm(Fydm,"","","","dw")){
					sb.append("<item text='"+fymc+"' id='fy_"+Fydm+"' child='1'>");
					sb.append("</item>\n");
				}
			}
		}
		return sb.toString();
	}
	
	//生成人员树（单位、部门）
	public String getryTreeItem(String bmdm,String bmmc,String spzw,String jsdm){
		
		StringBuilder sb=new StringBuilder();
			
		//得到当前部门下的部门
		TDepartDAO tDepartDAO=(TDepartDAO)WebAppContext.getBeanEx("TDepartDAO");
		List<TDepart> list=tDepartDAO.findByFbmdm(bmdm);
		for(TDepart tdepart:list){
			String fbmdm=UtilComm.trim(tdepart.getFbmdm());
			String Bmdm=UtilComm.trim(tdepart.getBmdm());
			String Bmmc=UtilComm.trim(tdepart.getBmmc());
			//判断是否为顶级单位
			if("".equals(fbmdm)){//顶级单位
				if(existBm(Bmdm,bmmc,spzw,jsdm,"fbm")||existRy(Bmdm,spzw,jsdm)){
					sb.append("<item text='"+Bmmc+"' id='bm_"+Bmdm+"' child='1' >\n");
					//递归查找本部门下的下级部门
					sb.append(getryTreeItem(Bmdm,Bmmc,spzw,jsdm));
					sb.append("</item>\n");
				}
			}else{//非顶级单位
				if(existBm(Bmdm,bmmc,spzw,jsdm,"fbm")||existRy(Bmdm,spzw,jsdm)){
					String BMMC = UtilComm.getBmmc(Bmdm);
					sb.append("<item text='"+BMMC+"' id='bm_"+Bmdm+"' child='1' >\n");
					//递归查找本部门下的下级部门
					sb.append(getryTreeItem(Bmdm,BMMC,spzw,jsdm));
					sb.append("</item>\n");
				}
			}
		}
		//得到当前部门下的人员
		TUserDAO tUserDAO=(TUserDAO)WebAppContext.getBeanEx("TUserDAO");
		String hql="from TUser where yhbm = '"+bmdm+"' and isnull(sfjy,'0')<>'1' ";
		if(!"".equals(spzw)){//职务特征不为空时，需加入查询条件
			hql=hql+" and flzw = '"+spzw+"' ";
		}
		if(!"".equals(jsdm)){//角色不为空时，需加入查询条件
			hql=hql+" and qsjs = '"+jsdm+"' ";
		}
		List<TUser> list1=tUserDAO.findByHql(hql);
		for(TUser user:list1){
			String yhdm=UtilComm.trim(user.getYhdm());
			String yhmc=UtilComm.trim(user.getYhxm());
			sb.append("<item text='"+yhmc+"' id='ry_"+yhdm+"' />\n");
		}
		return sb.toString();
	}
	
	//是否存在人员信息
	public boolean existRy(String bmdm,String spzw,String jsdm){
		boolean flag = true;
		//得到当前部门下的人员
		TUserDAO tUserDAO=(TUserDAO)WebAppContext.getBeanEx("TUserDAO");
		String hql="from TUser where yhbm = '"+bmdm+"' and isnull(sfjy,'0')<>'1' ";
		if(!"".equals(spzw)){//职务特征不为空时，需加入查询条件
			hql=hql+" and flzw = '"+spzw+"' ";
		}
		if(!"".equals(jsdm)){//角色不为空时，需加入查询条件
			hql=hql+" and qsjs = '"+jsdm+"' ";
		}
		List<TUser> list=tUserDAO.findByHql(hql);
		if(list.size()==0){
			flag = false;
		}
		return flag;
	}
	
	//是否存在包含人员信息的单位（部门）
	public boolean existBm(String bm,String bmmc,String spzw,String jsdm,String lb){
		boolean flag = true;
		TDepartDAO tDepartDAO=(TDepartDAO)WebAppContext.getBeanEx("TDepartDAO");
		String hql="";
		if("dw".equals(lb)){
			hql="from TDepart where dwdm = '"+bm+"' ";
		}else if("fbm".equals(lb)){
			hql="from TDepart where fbmdm = '"+bm+"' ";
		}
		if(!"".equals(bmmc)){//部门名称不为空
			hql=hql+" and bmmc like  '%"+bmmc+"%' ";
		}
		List<TDepart> list=tDepartDAO.findByHql(hql);
		if(list.size()!=0){
			flag = false;
			String bmdm = "";
			for(int i=0;i<list.size();i++){//循环查询本单位（部门）下是否存在人员
				bmdm = list.get(i).getBmdm();
				if(existRy(bmdm,spzw,jsdm)){
					flag = true;
					break;
				}
			}
		}else{//里面没有部门
			flag = false;
		}
		return flag;
	}
	
	//判断法院是否存在符合条件的职务或角色
	public String yz(String fydm,String bmmc,String spzw,String jsdm){
		String flag = "0";
		if("".equals(fydm)){
			//得到全部法院
			String sql = "select distinct RTRIM(CODE) FYDM from TS_DM where KIND = '法院客户' and isnull(SFJY,'0') <> '1'";
			TsDmDAO tsDmDAO=(TsDmDAO)WebAppContext.getBeanEx("FrameTsDmDao");
			List<Object> list = tsDmDAO.findBySql(sql);
			if(list.size()>0){
				int len = list.size();
				for(int i=0;i<len;i++){
					String Fydm = list.get(i).toString();
					if(existBm(Fydm,bmmc,spzw,jsdm,"dw")){
						flag = "1";
						break;
					}
				}
			}
		}else{
			if(existBm(fydm,bmmc,spzw,jsdm,"dw")){
				flag = "1";
			}
		}
		return flag;
	}
	
	//拼接用户信息（复选框;单位;部门;姓名;职务;用户代码;手机号码）
	public String getTUserStr(String yhdm){
		String str="";
		TUserDAO tUserDAO=(TUserDAO)WebAppContext.getBeanEx("TUserDAO");
		TUser tUser=tUserDAO.findById(yhdm);
		if(tUser!=null){
			String dwmc = UtilComm.getFymc(tUser.getDwdm());
			String bmmc = UtilComm.getBmmc(tUser.getYhbm());
			String spzw = UtilComm.convertBzdm(tUser.getFlzw());
			String yhxm=UtilComm.getYhmc(yhdm);
			String checkbox = "<input type=\"checkbox\" name=\"chk\" value=\""+yhdm+"\">";
			String sjhm = UtilComm.getUserSjhm(tUser);
			str=checkbox+";"+dwmc+";"+bmmc+";"+yhxm+";"+spzw+";"+yhdm+";"+sjhm;
		}
		return str;
	}
	
	//根据收件人代码串（以‘,’分隔，首项跳过）返回收件人名称，超过两人时只显示前两人加“等”
	public String getRy(String ids){
		String rystr="";
		StringBuffer sb = new StringBuffer();
		String[] id = ids.split(",");
		int len =id.length;
		if(len<=3){
			for(int i=1;i<len;i++){
				String yhmc = UtilComm.getYhmc(id[i]);
				sb.append(yhmc+",");
			}
			rystr = sb.toString();
		}else{
			rystr = UtilComm.getYhmc(id[1])+","+UtilComm.getYhmc(id[2])+"等";
		}
		return rystr;
	}
	
	//获取文件接发送人选项
	public String getWjjFsrOption(String selected, boolean empty) {
		StringBuilder sb = new StringBuilder();
		if (empty) {
			sb.append("<option></option>");
		}

		String query = "select distinct sfrr,fsrrxm from SoaWsxxWjj where isnull(sfrr,'0') <> '0' ";

		List<Object> list = sjxdao.findByHql(query);

		Collections.sort(list, new Comparator<Object>() {
			@Override
			public int compare(Object ob1, Object ob2) {
				Object[] fsr1 = (Object[]) ob1;
				Object[] fsr2 = (Object[]) ob2;
				String name1 = "";
				String name2 = "";
				if (UtilComm.isEmpty((String) fsr1[1])) {
					name1 = UtilComm.getYhmc((String) fsr1[0]);
				} else {
					name1 = (String) fsr1[1];
				}
				if (UtilComm.isEmpty((String) fsr2[1])) {
					name2 = UtilComm.getYhmc((String) fsr2[0]);
				} else {
					name2 = (String) fsr2[1];
				}
				return Collator.getInstance(Locale.CHINESE).compare(name1, name2);
			}
		});

		for (Object ob : list) {
			Object[] fsr = (Object[]) ob;
			if (selected.equals(fsr[0])) {
				sb.append("<option value='").append(fsr[0]).append("' selected>");
				if (UtilComm.isEmpty((String) fsr[1])) {
					sb.append(UtilComm.getYhmc((String) fsr[0]));
				} else {
					sb.append(fsr[1]);
				}
				sb.append("</option>");
			} else {
				sb.append("<option value='").append(fsr[0]).append("'>");
				if (UtilComm.isEmpty((String) fsr[1])) {
					sb.append(UtilComm.getYhmc((String) fsr[0]));
				} else {
					sb.append(fsr[1]);
				}
				sb.append("</option>");
			}
		}
		return sb.toString();
	}
	
	//获取发送人选项(含文件接)
		public String getHszFsrOption(String selected,String yhdm,boolean empty){
			StringBuilder sb=new StringBuilder();
			if(empty)
				sb.append("<option></option>");
			String sql = "SELECT SFRR,' ' AS FSRRXM from SOA_WSXX_FJX where DELE  = '1' and SFRR = ?";//查找已发送附件
			sql = sql + " union select SFRR,FSRRXM from SOA_WSXX_SJX where DELE  = '1'  and JSRR = ?";//查询已接收送达
			sql = sql + " union select SFRR,FSRRXM from SOA_WSXX_WJJ where DELE  = '1'  and (JSRR = ? or SFRR = ?)";//查询文件接已接收
			Connection con=null;
			PreparedStatement pst=null;
			ResultSet rs=null;
			try {
				con=WebAppContext.getFrameConn();
				pst=con.prepareStatement(sql);
				pst.setString(1, yhdm);
				pst.setString(2, yhdm);
				pst.setString(3, yhdm);
				pst.setString(4, yhdm);
				rs=pst.executeQuery();
				List<Object[]> list = new ArrayList<Object[]>();
				while(rs.next()){
					String fsr="";
					String fsrrxm="";
					fsr=rs.getString(1);
					fsrrxm=rs.getString(2);
					Object[] data = new Object[2];
					data[0] = fsr;
					data[1] = fsrrxm;
					list.add(data);
				}
				Collections.sort(list, new Comparator<Object>() {
					@Override
					public int compare(Object ob1, Object ob2) {
						Object[] fsr1=(Object[])ob1;
						Object[] fsr2=(Object[])ob2;
						String name1="";
						String name2="";
						if(UtilComm.isEmpty((String)fsr1[1])){
							name1=UtilComm.getYhmc((String)fsr1[0]);
						}else{
							name1=(String)fsr1[1];
						}
						if(UtilComm.isEmpty((String)fsr2[1])){
							name2=UtilComm.getYhmc((String)fsr2[0]);
						}else{
							name2=(String)fsr2[1];
						}
						return Collator.getInstance(Locale.CHINESE).compare(name1, name2);
					}
				});
				for(Object[] data:list){
					String fsr=(String)data[0];
					String fsrrxm=(String)data[1];
					if(selected.equals(fsr)){
						sb.append("<option value='").append(fsr).append("' selected>");
						
						if(UtilComm.isEmpty(fsrrxm)){
							sb.append(UtilComm.getYhmc(fsr)).append("</option>");
						}else{
							sb.append(fsrrxm).append("</option>");
						}
					}
					else{
						sb.append("<option value='").append(fsr).append("'>");
						if(UtilComm.isEmpty(fsrrxm)){
							sb.append(UtilComm.getYhmc(fsr)).append("</option>");
						}else{
							sb.append(fsrrxm).append("</option>");
						}
					}
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				DBUtils.close(con, null, pst, rs);
			}
			return sb.toString();
		}
		
		//按union拆分统计语句，去掉order部分后分别计数并累加
		public int getTotalRows(String counthql){
			int total = 0;
			String[] sqls=counthql.split("union");
			for(String sql:sqls){
				if(sql.indexOf("order")!=-1)
					sql = sql.substring(0, sql.indexOf("order"));
				total = total+soajdbcdao.tj(sql);
			}
			return total;
		}
	
	// 获取附件信息
	public String getFjxx(String lshm) {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String fjxx = "";
		try {
			con = WebAppContext.getFrameConn();
			st = con.prepareStatement("select LSHM,XH,XFJM from SOA_WSXX_FJ where LSHM = ? and  XH<>'00' order by XH ");
			st.setString(1, lshm);
			rs = st.executeQuery();
			while (rs.next()) {
				String xh = rs.getString("XH");
				String xfjm = rs.getString("XFJM");
				fjxx += xh + "," + xfjm + ";";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.close(con, st, rs);
		}
		return fjxx;
	}

	// 获取附件信息（列表形式）
	public List<Map<String, String>> getFjxx2(String lshm) {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			con = WebAppContext.getFrameConn();
			st = con.prepareStatement("select LSHM,XH,XFJM from SOA_WSXX_FJ where LSHM = ? and  XH<>'00' order by XH ");
			st.setString(1, lshm);
			rs = st.executeQuery();
			while (rs.next()) {
				Map<String, String> data = new HashMap<String, String>();
				data.put("LSHM", rs.getString("LSHM"));
				data.put("XH", rs.getString("XH"));
				data.put("XFJM", rs.getString("XFJM"));
				list.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.close(con, st, rs);
		}
		return list;
	}
		
}
