/*
 * Stores and reads internal messages and the user's saved recipient groups in the database reached
 * through the "ahdc" connection, and renders them as XML fragments for tree and grid widgets.
 * Group methods read and write SN_SOA_WSXX_XZ and its member table SN_SOA_WSXX_XZRY, and the tree
 * builders emit item ids prefixed fy_, bm_, ry_ and xz_. send_mail parses those ry_ ids, copies or
 * uploads attachments, then writes one outbox row and one inbox row per recipient on a single
 * connection, committing only at the end. Inbox and outbox rows are linked through FJLSHM, and
 * sjxRead uses that link to refresh the sender's read count "reads/total".
 */
package tdh.frame.wsxx.service;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UserBean;
import tdh.frame.common.UtilComm;
import tdh.frame.web.context.WebAppContext;
import tdh.frame.wsxx.SoaWsxxXz;
import tdh.frame.wsxx.SoaWsxxXzry;
import tdh.frame.wsxx.SoaWsxxXzryId;

public class SnxxService {
	public static final String AHDC="ahdc";
	/**
	 * Every public method takes a fresh connection from here and closes it in its own finally
	 * block, except the helpers that receive a connection from send_mail.
	 */
	public Connection getCenterConnection(){
		return WebAppContext.getTempConn(AHDC);
	}
	/**
	 * 转义SQL字符串字面量中的单引号
	 * @param value
	 * @return
	 */
	private static String escapeSql(String value){
		// Doubling each single quote keeps the value inside one quoted SQL literal; for example
		// O'Neil becomes O''Neil.
		return value==null?null:value.replace("'", "''");
	}
	/**
	 * 转义HTML文本中的特殊字符
	 * @param value
	 * @return
	 */
	private static String escapeHtml(String value){
		// The ampersand is replaced first so that the entities added by the later replacements are
		// not escaped a second time.
		return value==null?null:value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
	/**
	 * 转义JavaScript字符串字面量中的特殊字符
	 * @param value
	 * @return
	 */
	private static String escapeJs(String value){
		// Backslashes are doubled first so the backslashes added for quotes and line breaks are
		// not doubled again.
		return value==null?null:value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
	}
	/**
	 * 查询常用小组
	 * @param yhdm
	 * @return
	 */
	public List<SoaWsxxXz> getCyxzList(String yhdm){
		// Returns an empty list, never null, when the user has no groups or the query fails,
		// because the exception is only printed.
		Connection conn=null;
		PreparedStatement pst=null;
		ResultSet rs=null;
		List<SoaWsxxXz> lst=new ArrayList<SoaWsxxXz>();
		try{
			conn=getCenterConnection();
			
 			String sql="select  XZH,YHDM,XZMC,PXH,SFJY,BEIZ from SN_SOA_WSXX_XZ where YHDM=? order by PXH ";
 			pst=conn.prepareStatement(sql);
 			pst.setString(1, yhdm);
 			
 			rs=pst.executeQuery();
 			// Rows arrive ordered by PXH, so the list keeps the user's chosen group order.
 			while(rs.next()){
 				SoaWsxxXz bean=new SoaWsxxXz(); 
 				bean.setXzh(rs.getString("XZH"));
 				bean.setYhdm(rs.getString("YHDM"));
 				bean.setXzmc(rs.getString("XZMC"));
 				bean.setPxh(rs.getInt("PXH"));
 				bean.setSfjy(rs.getString("SFJY"));
 				bean.setBeiz(rs.getString("BEIZ"));
 				lst.add(bean);
 			}
		}catch(Exception e){
			e.printStackTrace();
			
		}finally{
			DBUtils.close(conn, pst, rs);
		}
		return  lst;
	}
	/**
	 * 获取常用小组明细
	 * @param xzh
	 * @return
	 */
	public SoaWsxxXz getCyxz(String xzh){
		Connection conn=null;
		PreparedStatement pst=null;
		ResultSet rs=null;
		try{
			conn=getCenterConnection();
			String sql="select XZH,YHDM,XZMC,PXH,SFJY,BEIZ  from SN_SOA_WSXX_XZ where XZH=?  ";
			pst=conn.prepareStatement(sql);
			pst.setString(1,xzh);
			rs=pst.executeQuery();
			// XZH is looked up as a single key, so only the first row is mapped; null is returned
			// when nothing matches or an error occurs.
			if(rs.next()){
				SoaWsxxXz bean=new SoaWsxxXz();
				bean.setXzh(rs.getString("XZH"));
				bean.setYhdm(rs.getString("YHDM"));
				bean.setXzmc(rs.getString("XZMC"));
				bean.setPxh(rs.getInt("PXH"));
				bean.setSfjy(rs.getString("SFJY"));
				bean.setBeiz(rs.getString("BEIZ"));
				return bean;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.close(conn, pst, rs);
		}
		return null;
	}
	/**
	 * 获取new状态的时候的排序号
	 * @param yhdm
	 * @return
	 */
	public int getMaxXzPxh(String yhdm){
		Connection conn=null;
		PreparedStatement pst=null;
		ResultSet rs=null;
		// 999 is returned only if the query throws; for a user with no groups MAX yields SQL NULL,
		// getInt reads it as 0, and the result is 1.
		int maxpxh=999;
		try{
			 conn=getCenterConnection();
			 String sql="select max(PXH) from  SN_SOA_WSXX_XZ where YHDM=?";
			 pst=conn.prepareStatement(sql);
			 pst.setString(1, yhdm);
			 rs=pst.executeQuery();
			 if(rs.next()){
				 // For a user whose highest PXH is 4, the next group gets 5.
				 maxpxh=rs.getInt(1)+1;
			 }
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.close(conn, pst, rs);
		}
		return maxpxh;
	}
	/**
	 * 保存或者更新小组信息
	 * @param xzBean
	 * @param type
	 */
	public void saveorUpdateXz(SoaWsxxXz xzBean,String type ){
		Connection conn=null;
		PreparedStatement pst=null;
		String sql=null;
		// Both statements bind YHDM, XZMC, PXH, SFJY, BEIZ and then XZH in the same order, so the
		// binding code below serves insert and update alike; any type other than "new" means
		// update.
		if("new".equals(type)){
			sql="insert into SN_SOA_WSXX_XZ(YHDM,XZMC,PXH,SFJY,BEIZ,XZH) values(?,?,?,?,?,?)";
		}else{
			sql="update SN_SOA_WSXX_XZ set YHDM = ?,XZMC=?,PXH=?,SFJY=?,BEIZ=? where XZH = ?";
		}
		try{
			conn=getCenterConnection();
			conn.setAutoCommit(false);
			pst=conn.prepareStatement(sql);
			pst.setString(1, xzBean.getYhdm());
			pst.setString(2, xzBean.getXzmc());
			pst.setInt(3, xzBean.getPxh());
			pst.setString(4, xzBean.getSfjy());
			pst.setString(5, xzBean.getBeiz());
			pst.setString(6,xzBean.getXzh());
			pst.executeUpdate();
			// Failures are printed and swallowed, so callers cannot tell whether the save took
			// effect.
			conn.commit();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.close(conn, pst, null);
		}
	}
	/**
	 * 删除常用小组
	 * @param xzh
	 */
	public void deleteXz(String xzh){
		Connection conn=null;
		Statement st=null;
		try{
			conn=getCenterConnection();
			conn.setAutoCommit(false);
			st=conn.createStatement();
			// The group row and all of its member rows are removed in one transaction, so no
			// members are left without their group once the commit succeeds.
			st.executeUpdate("delete from SN_SOA_WSXX_XZ where XZH='"+escapeSql(xzh)+"'");
			st.executeUpdate("delete from SN_SOA_WSXX_XZRY where XZH='"+escapeSql(xzh)+"'");
			conn.commit();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.close(conn, st, null);
		}
	}
	/**
	 * 查询常用小组成员
	 * @param xzh
	 * @return
	 */
	public List<SoaWsxxXzry> getCyzxUserList(String xzh){
		Connection conn=null;
		PreparedStatement pst=null;
		ResultSet rs=null;
		List<SoaWsxxXzry> lst=new ArrayList<SoaWsxxXzry>();
		try{
			conn=getCenterConnection();
			String sql="select XZH,RYDM,FYDM,RYXM,LX from SN_SOA_WSXX_XZRY where XZH =? ";
			pst=conn.prepareStatement(sql);
			pst.setString(1, xzh);
			rs=pst.executeQuery();
			while(rs.next()){
				SoaWsxxXzry bean=new SoaWsxxXzry();
				// XZH and RYDM together form the member's composite id, matching the key used by
				// the delete methods.
				String _xzh=rs.getString("XZH");
				String _rydm=rs.getString("RYDM");
				bean.setId(new SoaWsxxXzryId(_xzh, _rydm));
				bean.setFydm(rs.getString("FYDM"));
				bean.setRyxm(rs.getString("RYXM"));
				bean.setLx(rs.getString("LX"));
				lst.add(bean);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.close(conn, pst, rs);
		}
		return lst;
	}

	/**
	 * 将小组成员保存到小组
	 * @param list
	 */
	 public void saveorUpdateCyxzRyInfo(List<SoaWsxxXzry> list){
		 Connection conn=null;
		 Statement st=null;
		 // An empty or null list returns before a connection is opened.
		 if(list==null||list.size()<1){
			 return;
		 }
		 try{
			 conn=getCenterConnection();
			 conn.setAutoCommit(false);
			 st=conn.createStatement();
			 for(SoaWsxxXzry xzry:list){
				// Deleting the same XZH and RYDM pair before inserting makes re-adding an existing
				// member replace its row instead of duplicating it.
				st.executeUpdate("delete from SN_SOA_WSXX_XZRY where XZH='"+escapeSql(xzry.getId().getXzh())+"' AND RYDM='"+escapeSql(xzry.getId().getRydm())+"'");
				// LX is always written as '1' whatever the bean holds; the whole batch commits
				// once after the loop.
				st.executeUpdate("insert into SN_SOA_WSXX_XZRY(XZH,RYDM,FYDM,RYXM,LX) values('"+escapeSql(xzry.getId().getXzh())+"','"+escapeSql(xzry.getId().getRydm())+"','"+escapeSql(xzry.getFydm())+"',"+"'"+escapeSql(xzry.getRyxm())+"','1')");
			 }
			 conn.commit();
		 }catch(Exception e){
			 e.printStackTrace();
		 }finally{
			 DBUtils.close(conn, st, null);
		 }
	 }
	 /**
	  * 删除小组成员信息
	  * @param list
	  */
	 public void deleteCyxzRyInfo(List<SoaWsxxXzry> list){
		 Connection conn=null;
		 PreparedStatement pst=null;
		 if(list==null||list.size()<1){
			 return;
		 }
		 try{
			 conn=getCenterConnection();
			 conn.setAutoCommit(false);
			 // One prepared statement is rebound for each member, and all deletions commit
			 // together after the loop.
			 pst=conn.prepareStatement("delete  from  SN_SOA_WSXX_XZRY where XZH=? and RYDM=?");
			 for(SoaWsxxXzry xzry:list){
				 pst.setString(1, xzry.getId().getXzh());
				 pst.setString(2, xzry.getId().getRydm());
				 pst.executeUpdate();
			 }
			 conn.commit();
		 }catch(Exception e){
			 e.printStackTrace();
		 }finally{
			 DBUtils.close(conn, pst, null);
		 }
	 }
	/**
	 * 查询院
	 * @param fydm
	 * @return
	 */
	public String getFyTree(String fydm){
		StringBuilder treeItem=new StringBuilder();
		Connection conn=null;
		Statement st=null;
		ResultSet rs=null;
		String sql="select FYDM,FYMC,FYDC "
			 +" from TS_FYMC where isnull(SFJY,'0')<>'1' ";
			// Courts are matched by the first two characters of the given code, so any code
			// starting with the same two characters is listed; for example 320100 matches 320000
			// and 320201.
			sql+=" and FYDM  like '"+escapeSql(fydm.substring(0, 2))+"%'" ;
			 sql+=" and isnull(SFJY,'0')<>'1' order by FYDM";
			 try{
				 conn=getCenterConnection();
				 st=conn.createStatement();
				 rs=st.executeQuery(sql);
				 while(rs.next()){
					 String __fydm=rs.getString("FYDM");
					 treeItem.append("<item text='");
					 treeItem.append(rs.getString("FYMC"));
					 treeItem.append("' id='fy_");
					 treeItem.append(__fydm);
					 // child='1' marks every court as expandable so the widget can load
					 // departments beneath it on demand.
					 treeItem.append("' child='1' ");
					 // Codes ending in "00" get explicit open and close folder icons; other courts
					 // use the widget's default icons.
					 if(__fydm.endsWith("00")){
						 treeItem.append(" im0='imgs/open.gif' im1='imgs/open.gif' im2='imgs/close.gif' ");
					 }
					 treeItem.append(" >");	
					 treeItem.append("</item>");
					  
				 }
			 }catch(Exception e){
				 e.printStackTrace();
			 }finally{
				 DBUtils.close(conn, st, rs);
			 }
			return treeItem.toString();
	}
	/**
	 * 查询科室
	 * @param fydm
	 * @return
	 */
	public String getTsTree(String fydm){
		Connection  conn=null;
		Statement st=null;
		ResultSet rs=null;
		StringBuilder treeItem=new StringBuilder();
		try{
			conn=getCenterConnection();
			st=conn.createStatement();
			// Only top-level departments of the court are returned: those with no parent, an empty
			// parent, or the court itself as parent.
			rs=st.executeQuery("select BMMC,BMDM FROM T_DEPART where DWDM ='"+escapeSql(fydm)+"' "+
			 			"and  isnull(SFJY,'0')<>'1' and (FBMDM is null or FBMDM = '' or FBMDM=DWDM) order by PXH,BMDM ");
				while(rs.next()){
					treeItem.append("<item text='");
					treeItem.append(rs.getString("BMMC"));
					treeItem.append("' id='bm_");
					treeItem.append(rs.getString("BMDM"));
					treeItem.append("' child='1'");
					treeItem.append(" >");
					treeItem.append("</item>");
				}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.close(conn, st, rs);
		}
		return treeItem.toString();
	}
	/**
	 * 查询人员
	 * @param bmdm
	 * @return
	 */
	public String getRyTree(String bmdm){
		Connection conn=null;
		Statement st=null;
		ResultSet rs=null;
		StringBuilder treeItem=new StringBuilder();
		try{
			conn=getCenterConnection();
			 st=conn.createStatement();
			 // YHBM is matched as a prefix, so users of the department and of any department whose
			 // code extends it are all listed.
			 rs=st.executeQuery("select YHDM,YHXM,DWDM from T_USER where isnull(SFJY,'0')<>'1' AND  YHBM like '"+escapeSql(bmdm)+"%' order by PXH,YHDM");
				while(rs.next()){
					String  yhxm=rs.getString("YHXM");
					treeItem.append("<item text='");
					treeItem.append(yhxm);
					treeItem.append("' id='ry_");
					treeItem.append(rs.getString("YHDM"));
					// The node id packs user code, name and court code as ry_<YHDM>_<YHXM>_<DWDM>;
					// send_mail later takes the second underscore-separated part as the
					// recipient's user code.
					treeItem.append("_").append(yhxm);
					treeItem.append("_").append(rs.getString("DWDM"));
					treeItem.append("' child='0'>");
					treeItem.append("</item>");
				}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.close(conn, st, rs);
		}
		return treeItem.toString();
	}
	/**
	 * 查询常用小组
	 * @param yhdm
	 * @return
	 */
	public String getCyxzTree(String yhdm){
		Connection conn=null;
		Statement st=null;
		ResultSet rs=null;
		StringBuilder treeItem=new StringBuilder();
		// An inner join is used, so groups without any members produce no node at all.
		String sql="select a.XZH,a.XZMC,b.RYDM,b.RYXM from SN_SOA_WSXX_XZ a,SN_SOA_WSXX_XZRY  b where a.XZH = b.XZH and isnull(a.SFJY,'0')<>'1' and  a.YHDM ='"+escapeSql(yhdm)+"' order by a.PXH,a.XZH";
		try{
			conn=getCenterConnection();
			st=conn.createStatement();
			rs=st.executeQuery(sql);
			// Holds the previous row's group number; rows are sorted by PXH then XZH, so one
			// group's members arrive consecutively and a change of XZH marks a new group.
			String temp="";
			while(rs.next()){
				//小组组号
				String xzh=rs.getString(1);
				//小组名称
				String mc=rs.getString(2);
				//人员dm
				String rydm=rs.getString(3);
				//人员姓名
				String ryxm=rs.getString(4);
				// For rows G1/a, G1/b, G2/c the output is G1 open, a, b, G1 close, G2 open, c, and
				// the final close after the loop ends G2.
				if(!xzh.equals(temp)){
					// The empty-string check skips closing a group on the very first row, when no
					// group is open yet.
					if(!"".equals(temp)){		
						//结束上一个小组
						treeItem.append("</item>");
					}
					//开始一个新的小组
					treeItem.append("<item text='");
					treeItem.append(mc);
					treeItem.append("' id='xz_");
					treeItem.append(xzh);
					treeItem.append("' child='1'");
					treeItem.append(" >");
					
				}
				//添加小组成员
				treeItem.append("<item text='");
				treeItem.append(ryxm);
				treeItem.append("' id='ry_");
				// Member ids carry the group number as ry_<RYDM>_<XZH>, so the same person in two
				// groups still gets distinct node ids.
				treeItem.append(rydm).append("_").append(xzh);
				treeItem.append("' child='0'>");
				treeItem.append("</item>");
				temp=xzh;
			}
			//结束项目
			if(treeItem.length()>0){
				treeItem.append("</item>");
			}
			if(treeItem.length()>0){
				// The root wrapper is added only when at least one group was written, so a user
				// with no groups gets an empty string.
				treeItem.insert(0, "<item id='xz_root' text='常用小组'>");
				treeItem.append("</item>");
			}
		}catch(Exception e){
			e.printStackTrace();
			
		}finally{
			DBUtils.close(conn, st, rs);
		}
		return treeItem.toString();
	}
	/**
	 * 查询发件箱
	 * @param fydm 院dm
	 * @param yhid 人员id
	 * @param ksrq 开始日期
	 * @param jsrq 结束日期
	 * @param jsr 接收人
	 * @param zhut 主题
	 * @param start  开始记录
	 * @param limit  每页显示记录数
	 * @return
	 */
	public String getFjxListData(String fydm,String yhid,String ksrq,String jsrq,String jsr,String zhut,int start,int limit){
		StringBuilder dhtmlx=new StringBuilder();
		dhtmlx.append("<rows>");
		Connection conn=null;
		String sql="select * from SN_SOA_WSXX_FJX";
		// Only the caller's own sent messages are listed, identified by sending court and sender
		// code.
		sql+=" where FSFYDM='"+escapeSql(fydm)+"' and FSRR='"+escapeSql(yhid)+"'";
		//查询条件：主题
		if(!UtilComm.isEmpty(zhut)){
			sql+=" and ZHUT like '%"+escapeSql(zhut)+"%'";
		}
		//查询条件：开始日期
		if(!UtilComm.isEmpty(ksrq)){
			// Date-only filters are widened to whole days: the start gets 00:00:00 and the end
			// 23:59:59, so a message sent at 18:30 on the end date is still included.
			sql+=" and FSRQ>='"+escapeSql(ksrq)+" 00:00:00'";
		}
		//查询条件：结束日期
		if(!UtilComm.isEmpty(jsrq)){
			sql+=" and FSRQ<='"+escapeSql(jsrq)+" 23:59:59'";
		}
		//查询条件：接收人
		if(!UtilComm.isEmpty(jsr)){
			// Filtering by recipient name looks for at least one inbox row created from this
			// message whose recipient name contains the text.
			sql+=" and exists (select LSHM from SN_SOA_WSXX_SJX where JSRXM like '%"+escapeSql(jsr)+"%' and SN_SOA_WSXX_SJX.FJLSHM=SN_SOA_WSXX_FJX.LSHM) ";
		}
		// Messages flagged DELE='1' are hidden, and a NULL flag counts as not deleted.
		sql+=" AND ISNULL(DELE,'0')<>'1' order by FSRQ desc";
		
		System.out.println(sql);
		try{
			conn=this.getCenterConnection();
			// The helper returns a list whose first element carries the overall match count under
			// "total"; the page rows start at index 1, which is why the loop starts at 1.
			List<Map<String,Object>> list=UtilComm.getResultListRs(conn, sql, start, limit);
			int total=(Integer)list.get(0).get("total");
			dhtmlx.append("<userdata name=\"totalnumber\">"+total+"</userdata>");
			for(int i=1;i<list.size();i++){
				Map<String,Object> map=list.get(i);
				String rowid=String.valueOf(map.get("LSHM"));
				String fjbh=UtilComm.trim((String)map.get("FJBH"));
				dhtmlx.append("<row id=\""+rowid+"\">");
				dhtmlx.append("<cell>0</cell>"); //此格为checkbox
				// The serial number is the position within the returned page, restarting at 1 on
				// each page.
				dhtmlx.append("<cell>"+i+"</cell>");
				dhtmlx.append("<cell>"+UtilComm.convertRq((Date)map.get("FSRQ"),"yy-MM-dd HH:mm")+"</cell>");
				dhtmlx.append("<cell><![CDATA[<a href=\"javascript:void(0);\"  onclick=\"detail('"+rowid+"',this);\">"+escapeHtml(UtilComm.trim((String)map.get("ZHUT")))+"]]></cell>");
				dhtmlx.append("<cell>"+UtilComm.trim((String)map.get("JSRR"))+"</cell>");
				// SFRS holds the read count text written as "reads/total" by saveFjxInfo and
				// sjxRead, for example 2/3.
				dhtmlx.append("<cell>"+UtilComm.trim((String)map.get("SFRS"))+"</cell>");
				dhtmlx.append("<cell>"+UtilComm.convertRq((Date)map.get("JSRQ"),"yy-MM-dd HH:mm")+"</cell>");
				// The attachment column shows a blue tick only when the message has an attachment
				// number.
				if(UtilComm.isEmpty(fjbh)){
					dhtmlx.append("<cell></cell>");
				}else{
					//附件列中显示√符号
					dhtmlx.append("<cell><![CDATA[<span style=\"color:blue;\">√<span>]]></cell>");
				}
				dhtmlx.append("</row>");
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.closeConnection(conn);
		}
		dhtmlx.append("</rows>");
		return dhtmlx.toString();
	}
	/**
	 * 查看发件箱邮件信息
	 * @param lshm   流水号
	 * @return
	 */
	public Map<String,String> getFjxInfo(String lshm){
		Map<String,String> data=new HashMap<String,String>();
		Connection conn=null;
		Statement st=null;
		ResultSet rs=null;
		try{
			conn=getCenterConnection();
			st=conn.createStatement();
			// The returned map stays empty when no message has this number.
			rs=st.executeQuery("select * from SN_SOA_WSXX_FJX where LSHM ='"+escapeSql(lshm)+"'");
			if(rs.next()){
				data.put("LSHM", lshm);
				data.put("FSRR", UtilComm.trim(rs.getString("FSRR")));
				data.put("FSRQ", UtilComm.convertRq(rs.getTimestamp("FSRQ"), "yy-MM-dd HH:mm"));
				data.put("ZHUT", UtilComm.trim(rs.getString("ZHUT")));
				data.put("FJBH", UtilComm.trim(rs.getString("FJBH")));
				data.put("JSRQ", UtilComm.convertRq(rs.getTimestamp("JSRQ"), "yy-MM-dd HH:mm"));
				data.put("NEIR", UtilComm.trim(rs.getString("NEIR")));
				data.put("JSRR", UtilComm.trim(rs.getString("JSRR")));
				data.put("FSRXM", UtilComm.trim(rs.getString("FSRXM")));
				data.put("FSFYDM", UtilComm.trim(rs.getString("FSFYDM")));
				// Attachments are listed only when the message carries an attachment number; each
				// one becomes a link to getFj.jsp with the attachment number and the item number
				// XFJH.
				if(!UtilComm.isEmpty(data.get("FJBH"))){
					StringBuilder fjlist=new StringBuilder();
					rs=st.executeQuery("select LSHM,XFJH,XFJM from SN_SOA_WSXX_FJ where LSHM='"+data.get("FJBH")+"'");
					int i=0;
					while(rs.next()){
						String xh=UtilComm.trim(rs.getString("XFJH"));
						String fjm=UtilComm.trim(rs.getString("XFJM"));
						// The displayed label counts 1, 2, 3 in result order, independent of the
						// stored XFJH values.
						int XH=++i;
						fjlist.append("&nbsp;&nbsp;<a href='../getFj.jsp?fjbh="+data.get("FJBH")+"&xh="+xh+"' target='_blank' >附件"+XH+":"+escapeHtml(fjm)+"</a><br>");
					}
					data.put("FJLST", fjlist.toString());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.close(conn, st, rs);
		}
		return data;
	}
	/**
	 * 查询收件箱邮件列表
	 * @param fydm   院代码
	 * @param yhid   人员id
	 * @param ksrq   开始日期
	 * @param jsrq   结束日期
	 * @param fsr     发送人
	 * @param zhut   主题
	 * @param start  返回页面信息开始记录
	 * @param limit  每页返回记录条数
	 * @return
	 */
	public String getSjxListData(String fydm,String yhid,String ksrq,String jsrq,String fsr,String zhut,int start,int limit){
		StringBuilder dhtmlx=new StringBuilder();
		dhtmlx.append("<rows>");
		Connection conn=null;
		String sql="select LSHM,FSRR,FSRQ,ZHUT,JSRQ,FJBH,NEIR,JSBZ,FLSH,DELE,FSRXM,FSFYDM from SN_SOA_WSXX_SJX";
		// The inbox is selected by receiving court and receiving user, the mirror of the outbox
		// query.
		sql+=" where JSFYDM='"+escapeSql(fydm)+"' and JSRR='"+escapeSql(yhid)+"'";
		//查询条件：主题
		if(!UtilComm.isEmpty(zhut)){
			sql+=" and ZHUT like '%"+escapeSql(zhut)+"%'";
		}
		//查询条件：开始日期
		if(!UtilComm.isEmpty(ksrq)){
			sql+=" and FSRQ>='"+escapeSql(ksrq)+" 00:00:00'";
		}
		//查询条件：结束日期
		if(!UtilComm.isEmpty(jsrq)){
			sql+=" and FSRQ<='"+escapeSql(jsrq)+" 23:59:59'";
		}
		//查询条件：发送人
		if(!UtilComm.isEmpty(fsr)){
			sql+=" and FSRXM  like '%"+escapeSql(fsr)+"%'";
		}
		sql+=" and isnull(DELE,'0')<>'1' order by FSRQ desc";
		System.out.println(sql);
		try{
			conn=this.getCenterConnection();
			List<Map<String,Object>> data=UtilComm.getResultListRs(conn, sql, start, limit);
			int totalRecord=(Integer)data.get(0).get("total");
			dhtmlx.append("<userdata name=\"totalnumber\">"+totalRecord+"</userdata>");
			// The same unread icon is rendered in every row; read rows only hide it with
			// visibility:hidden, which keeps the column width unchanged.
			String newmsg="../../../images/ext/new.gif";
			
			for(int i=1;i<data.size();i++){
				Map<String,Object> map=data.get(i);
				
				String rowid=String.valueOf(map.get("LSHM"));
				String fjbh=UtilComm.trim((String)map.get("FJBH"));
				String js=UtilComm.trim((String)map.get("JSBZ"));
				String fsrxm=UtilComm.trim((String)map.get("FSRXM"));				
				// The sender's full user code is rebuilt by joining court code and personal code,
				// the reverse of the split done in saveSjxInfo.
				String _yhdm=UtilComm.trim((String)map.get("FSFYDM"))+UtilComm.trim((String)map.get("FSRR"));
				
				//添加未读标志，已读时隐藏
				String  newImg="<img  class=\"msg\" src=\""+newmsg+"\""+("1".equals(js)?"style=\"visibility:hidden;\"":"")+"/>";
				
				// The zhut parameter is reused as a per-row variable; this is possible because the
				// SQL using the filter value has already been built.
				zhut=UtilComm.trim((String)map.get("ZHUT"));
				// Blank subjects are shown as "[空]" so the detail link still has clickable text.
				if("".equals(zhut)){
					zhut="[空]";
				}
				dhtmlx.append("<row id=\""+rowid+"\">");
				dhtmlx.append("<cell>0</cell>"); //此格为checkbox
				dhtmlx.append("<cell>"+i+"</cell>");
				dhtmlx.append("<cell>"+UtilComm.getFymc((String)map.get("FSFYDM"))+"</cell>");
				// The sender's name sits inside a single-quoted JavaScript string within an HTML
				// attribute, so it is escaped for JavaScript first and for HTML second.
				dhtmlx.append("<cell><![CDATA[<a href=\"javascript:void(0);\"  onclick=\"doReply('"+rowid+"','"+_yhdm+"','"+escapeHtml(escapeJs(fsrxm))+"');\">"+escapeHtml(fsrxm)+"</a>]]></cell>");
				dhtmlx.append("<cell>"+UtilComm.convertRq((Date)map.get("FSRQ"),"yy-MM-dd HH:mm")+"</cell>");
				dhtmlx.append("<cell><![CDATA[<a href=\"javascript:void(0);\"  onclick=\"detail('"+rowid+"',this);\">"+escapeHtml(zhut)+"</a>"+newImg+"]]></cell>");
				
				if(UtilComm.isEmpty(fjbh)){
					dhtmlx.append("<cell></cell>");
				}else{
					//附件列中显示√符号
					dhtmlx.append("<cell><![CDATA[<span style=\"color:blue;\">√<span>]]></cell>");
				}
				dhtmlx.append("</row>");
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.closeConnection(conn);
		}
		dhtmlx.append("</rows>");
		return dhtmlx.toString();
	}
	/**
	 * 
	 * 已读状态修改
	 * @param lshm
	 * @return
	 */		
	public String sjxRead(String lshm){
		Connection conn=null;
		Statement st=null;
		ResultSet rs=null;
		String jsbz="";
		// Returns "2" only when this call changed the message from unread to read, and "1"
		// otherwise, including when the message does not exist or the update fails.
		String rtn="1";
		long fjlshm=0;
		String sql="";
		try{
			conn=getCenterConnection();
			conn.setAutoCommit(false);
			st=conn.createStatement();
			rs=st.executeQuery("select JSBZ,FJLSHM from SN_SOA_WSXX_SJX where LSHM='"+escapeSql(lshm)+"'");
			if(rs.next()){
				jsbz=rs.getString("JSBZ");	
				fjlshm=rs.getLong("FJLSHM");
			}
			// jsbz stays "" if no row was found, so a missing message skips all updates.
			if("0".equals(jsbz)){
				st.executeUpdate("update SN_SOA_WSXX_SJX set JSBZ='1',JSRQ=getdate() where LSHM='"+escapeSql(lshm)+"'");
				// The read flag is committed before the counts are taken, so the counts below
				// already include this message.
				conn.commit();
				rtn="2";
				int reads=0;
				int alls=0;
				//更新发件箱信息中的是否已阅读
				rs=st.executeQuery("select count(*) from SN_SOA_WSXX_SJX  where JSBZ<>'0' and  FJLSHM="+fjlshm);
				if(rs.next()){
					reads=rs.getInt(1);
				}
				rs=st.executeQuery("select count(*) from SN_SOA_WSXX_SJX where FJLSHM="+fjlshm);
				if(rs.next()){
					alls=rs.getInt(1);
				}	
				// The outbox JSRQ is set to the time of this latest read.
				sql="update SN_SOA_WSXX_FJX set SFRS = '"+reads+"/"+alls+"' ,JSRQ=getdate() where LSHM= "+fjlshm;
				sql=UtilComm.convertSql(sql);
				st.executeUpdate(sql);
				conn.commit();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.close(conn, st, rs);
		}
		return rtn;
	}
	/**
	 * 查看收件箱邮件信息
	 * @param lshm  流水号
	 * @return
	 */
	public Map<String,String> getSjxInfo(String lshm){
		Map<String,String> data=new HashMap<String,String>();
		Connection conn=null;
		Statement st=null;
		ResultSet rs=null;
		try{
			conn=getCenterConnection();
			st=conn.createStatement();
			rs=st.executeQuery("select LSHM,FSRR,FSRQ,ZHUT,JSRQ,FJBH,NEIR,JSBZ,FLSH,DELE,FSRXM,FSFYDM,JSRXM,JSFYDM,JSRR from SN_SOA_WSXX_SJX where LSHM= '"+escapeSql(lshm)+"'");
			if(rs.next()){
				data.put("LSHM", lshm);
				data.put("FSRR", UtilComm.trim(rs.getString("FSRR")));
				data.put("FSRQ", UtilComm.convertRq(rs.getTimestamp("FSRQ"), "yy-MM-dd HH:mm"));
				data.put("ZHUT", UtilComm.trim(rs.getString("ZHUT")));
				data.put("FJBH", UtilComm.trim(rs.getString("FJBH")));
				data.put("JSRQ", UtilComm.convertRq(rs.getTimestamp("JSRQ"), "yy-MM-dd HH:mm"));
				data.put("NEIR", UtilComm.trim(rs.getString("NEIR")));
				data.put("FSRXM", UtilComm.trim(rs.getString("FSRXM")));
				data.put("JSRXM", UtilComm.trim(rs.getString("JSRXM")));
				// JSRDM joins receiving court and receiving user code into the full user code.
				data.put("JSRDM", UtilComm.trim(rs.getString("JSFYDM"))+UtilComm.trim(rs.getString("JSRR")));
				data.put("FSFYDM", UtilComm.trim(rs.getString("FSFYDM")));
				int totalFjCount=0;
				if(!UtilComm.isEmpty(data.get("FJBH"))){
					StringBuilder fjlist=new StringBuilder();
					rs=st.executeQuery("select LSHM,XFJH,XFJM from SN_SOA_WSXX_FJ where LSHM='"+data.get("FJBH")+"'");
					int i=0;
					while(rs.next()){
						String xh=UtilComm.trim(rs.getString("XFJH"));
						String fjm=UtilComm.trim(rs.getString("XFJM"));
						int XH=++i;
						fjlist.append("&nbsp;&nbsp;<a href='../getFj.jsp?fjbh="+data.get("FJBH")+"&xh="+xh+"' target='_blank' >附件"+XH+":"+escapeHtml(fjm)+"</a><br>");
						totalFjCount++;
					}
					data.put("FJLST", fjlist.toString());
				}
				// FJCOUNT is set whenever the message exists, as "0" when it has no attachments.
				data.put("FJCOUNT", String.valueOf(totalFjCount));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.close(conn, st, rs);
		}
		return data;
	}
	/**
	 * 获取附件名称
	 * @param lshm  流水号
	 * @param xh     显示序号
	 * @return
	 */
	public String getFjmc(String lshm,String xh){
		Connection conn=null;
		Statement st=null;
		ResultSet rs=null;
		// An empty string is returned when the attachment is not found or the query fails.
		String fjmc="";
		try{
			conn=getCenterConnection();
			st=conn.createStatement();
			rs=st.executeQuery("select XFJM from SN_SOA_WSXX_FJ where LSHM='"+escapeSql(lshm)+"' and XFJH='"+escapeSql(xh)+"'");
			if(rs.next()){
				fjmc=UtilComm.trim(rs.getString("XFJM"));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.close(conn, st, rs);
		}
		return fjmc;
	}
	
	/**
	 * 发送邮件方法
	 * @param request
	 * @param map
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public synchronized boolean send_mail(HttpServletRequest request, Map<String,String> map,String[] path) throws Exception {
		String jsr=UtilComm.trim(map.get("jsr"));
		String jsrtxt=map.get("jsrtxt");	
		String zhut=UtilComm.trim(map.get("zhut"));
		String nr=UtilComm.trim(map.get("nr"));
		String xxdj=UtilComm.trim(map.get("xxdj"));
		String act=UtilComm.trim(map.get("act"));
		String lshm=UtilComm.trim(map.get("lshm"));
		// sfzf equal to "1" together with act "forward" requests copying the original message's
		// attachments.
		String sfzf=UtilComm.trim(map.get("sfzf"));
	
		HttpSession session=request.getSession();
		// The session must hold a UserBean under "user"; its code, name and court code are written
		// as the sender.
		UserBean user=(UserBean)session.getAttribute("user");
		Connection conn=null;
		PreparedStatement pst=null;
		Statement st=null;
		Statement st2=null;
		ResultSet rs=null;
		try{
			conn=this.getCenterConnection();
			conn.setAutoCommit(false);
			// The new attachment number is reserved before any attachment is written, so copied
			// and uploaded files share it.
			String fjbh=getFjLshm(conn);
			//附件序号
			int fjxh=1;
			//转发时复制原邮件的附件
			if("forward".equals(act)&&"1".equals(sfzf)){
				String _fjbh="";
				st=conn.createStatement();
				st2=conn.createStatement();
				rs=st.executeQuery("select FJBH FROM SN_SOA_WSXX_SJX where LSHM='"+escapeSql(lshm)+"'");
				if(rs.next()){
					_fjbh=rs.getString("FJBH");
				}
				if(!UtilComm.isEmpty(_fjbh)){
					// Items are read in XFJH order so that _xfjh ends on the last one; copies keep
					// their original item numbers.
					rs=st.executeQuery("select XFJH from SN_SOA_WSXX_FJ where LSHM='"+_fjbh+"' order by XFJH");
					String _xfjh="00";
					while(rs.next()){
						_xfjh=rs.getString("XFJH");
						st2.executeUpdate("insert into SN_SOA_WSXX_FJ(LSHM,XFJH,XFJM,XXFJ) select '"+fjbh+"','"+_xfjh+"',XFJM,XXFJ from SN_SOA_WSXX_FJ where LSHM='"+_fjbh+"' AND XFJH='"+_xfjh+"' ");
					}
					// Uploaded files continue after the copied ones; if the last copied item is
					// "03", the next upload becomes "04".
					fjxh=Integer.parseInt(_xfjh)+1;
				}
			}
			String filename="";
			String filepath="";
			String fjxhs="";
			if(path!=null ){
				for(int i=0;i<path.length;i++){
					// Empty entries and the literal text "null" are skipped; each remaining entry
					// has the form filename|server path.
					if(path[i]!=null&&!"".equals(path[i])&&!"null".equals(path[i])){
						filename=(path[i].split("\\|"))[0];
						filepath=(path[i].split("\\|"))[1];
						// Item numbers are padded to two digits, so 1 becomes "01".
						fjxhs=to2bit(fjxh);
						String sql="INSERT INTO SN_SOA_WSXX_FJ(LSHM,XFJH,XFJM,XXFJ) VALUES(?,?,?,?)";
						pst=conn.prepareStatement(sql);
						int k=1;
						pst.setString(k++, fjbh);
						pst.setString(k++, fjxhs);
						pst.setString(k++, filename);
						File file=new File(filepath);
						FileInputStream fis=new FileInputStream(file);
						// The whole file is streamed into the binary column, using the stream's
						// available byte count as the length.
						pst.setBinaryStream(k++, fis,fis.available());
						pst.executeUpdate();	
						pst.close();
						if(fis!=null){
							fis.close();
						}
						fjxh++;
					}
				}
			}
			//简化收件人姓名文本
			String[] jarr=jsrtxt.split(",");
			// Five or more names are shortened to the first four plus "等", so "A,B,C,D,E" becomes
			// "A,B,C,D等".
			if(jarr.length>=5){
				jsrtxt=jarr[0]+","+jarr[1]+","+jarr[2]+","+jarr[3]+"等";
			}
			// A trailing comma is removed; since split drops trailing empty parts, "A,B,C,D,"
			// splits into four names and becomes "A,B,C,D".
			if(jsrtxt.endsWith(",")){
				jsrtxt=jsrtxt.substring(0,jsrtxt.length()-1);
			}
			
			String[] ryArr=jsr.split("\\,");
			List<String> userList=new ArrayList<String>();
			for(String str:ryArr){
				if(!UtilComm.isEmpty(str)){
					// Only ry_ nodes are recipients; group and department ids are ignored, and the
					// part after the first underscore is taken as the user code.
					if(str.startsWith("ry_")){
						String[] data=str.split("\\_");
						userList.add(data[1]);
					}
				}
			}
			// Without any stored attachment the message gets an empty attachment number, so the
			// lists and details show no attachment.
			if(fjxh==1){
				fjbh="";
			}
		
			// The outbox row is saved first, and its number becomes the FJLSHM link stored on each
			// inbox row.
			long fjxlshm=getMaxLshm(conn,"SN_SOA_WSXX_FJX");
			this.saveFjxInfo(conn, fjxlshm, user, zhut, nr, jsrtxt, fjbh, xxdj,userList.size());
			this.saveSjxInfo(conn, fjxlshm, userList, user, zhut, nr, fjbh, xxdj);
			conn.commit();
		}catch(Exception e){
			DBUtils.roolback(conn);
			throw e;
		}finally{			
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(st);
			DBUtils.closeStatement(st2);
			DBUtils.closePStatement(pst);
			DBUtils.closeConnection(conn);
		}
		return true;
	}
	/**
	 * 获取用户姓名
	 * @param conn
	 * @param userList
	 * @return
	 * @throws Exception
	 */
	public Map<String,String> getYhxmMap(Connection conn,List<String> userList) throws Exception{
		 // The recipient codes are turned into an IN list by UtilComm.buildInCond; codes with no
		 // user row are simply absent from the map.
		 String cond=UtilComm.buildInCond(userList, true);
		 Statement stmt=null;
		 ResultSet rs=null;
		 Map<String,String> data=new HashMap<String,String>();
		 try{
			 stmt=conn.createStatement();
			 rs=stmt.executeQuery("select YHDM,YHXM from T_USER where YHDM in ("+cond+")");
			 while(rs.next()){
				 data.put(rs.getString("YHDM"), rs.getString("YHXM"));
			 }
		 }catch(Exception e){
			// Errors are rethrown so that send_mail can roll back the whole send.
			throw e;
		 }finally{
			 DBUtils.closeResultSet(rs);
			 DBUtils.closeStatement(stmt);
		 }
		return data;
	}
	
	
	/**
	 * 保存发件箱信息
	 * @param conn
	 * @param lshm
	 * @param user
	 * @param zhut
	 * @param nr
	 * @param jsrTxt
	 * @param fjbh
	 * @param xxdj
	 * @param usercount
	 * @throws Exception
	 */
	public void saveFjxInfo(Connection conn,long lshm,UserBean user,String zhut,String nr,String jsrTxt,String fjbh,String xxdj,int usercount) throws Exception{
		PreparedStatement pst=null;
		try{
			//保存发件箱信息SQL
			String sql="insert into SN_SOA_WSXX_FJX(LSHM,FSRR,FSRXM,FSRQ,ZHUT,NEIR,FSFYDM,JSRR,JSBZ,FJBH,DELE,XXDJ,SFFS,SFRS) values(?,?,?,getdate(),?,?,?,?,'1',?,'0',?,'1',?)";
			pst=conn.prepareStatement(sql);
			int i=1;
			pst.setLong(i++, lshm);
			// The sender code stored is the user code after its first six characters, and the
			// court code is stored separately in FSFYDM.
			pst.setString(i++, user.getYhdm().substring(6));
			pst.setString(i++, user.getYhxm());
			pst.setString(i++, zhut);
			pst.setString(i++, nr);
			pst.setString(i++, user.getFydm());
			pst.setString(i++, jsrTxt);
			pst.setString(i++, fjbh);
			pst.setString(i++, xxdj);
			pst.setString(i++, "0/"+usercount);//读取数/总数
			
			
			pst.executeUpdate();
		}catch(Exception e){
			throw e;
		}finally{			
			DBUtils.closePStatement(pst);
		}
	}
	

	/**
	 * Inserts one inbox row per recipient on the caller's connection, numbering the rows
	 * consecutively from the current maximum LSHM plus one; with a maximum of 40 and three
	 * recipients the rows get 41, 42 and 43.
	 */
	public void saveSjxInfo(Connection conn,long fjxlshm,List<String> userList,UserBean user,String zhut,String nr,String fjbh,String xxdj) throws Exception{
		PreparedStatement pst=null;
		try{
			Map<String,String> userMap=this.getYhxmMap(conn, userList);
			long maxlshm=getMaxLshm(conn,"SN_SOA_WSXX_SJX");
			//保存收件箱信息SQL
			String sql="insert into SN_SOA_WSXX_SJX(LSHM,FSRR,FSRXM,FSRQ,ZHUT,NEIR,FSFYDM,JSFYDM,JSRR,JSRXM,JSBZ,FJBH,DELE,XXDJ,FLSH,FJLSHM) "
					+"values(?,?,?,getdate(),?,?,?,?,?,?,'0',?,'0',?,?,?)";
			pst=conn.prepareStatement(sql);
			for(String userid:userList){
				int i=1;
				String jsrxm=userMap.get(userid);
				// A recipient with no name in T_USER is still saved, with an empty name.
				if(jsrxm==null){
					jsrxm="";
				}
				pst.setLong(i++,maxlshm );
				pst.setString(i++, user.getYhdm().substring(6));
				pst.setString(i++, user.getYhxm());
				pst.setString(i++, zhut);
				pst.setString(i++, nr);
				pst.setString(i++, user.getFydm());
				// A recipient code is split as six characters of court code followed by the
				// personal code, so every code in the list needs at least six characters.
				pst.setString(i++, userid.substring(0, 6)); //院dm
				pst.setString(i++, userid.substring(6)); //人员dm
				pst.setString(i++, jsrxm);
				pst.setString(i++, fjbh);
				pst.setString(i++, xxdj);
				// The outbox number is stored both as text in FLSH and as a number in FJLSHM;
				// sjxRead counts reads through FJLSHM.
				pst.setString(i++,String.valueOf(fjxlshm) );
				pst.setLong(i++,fjxlshm );
				pst.executeUpdate();
				maxlshm=maxlshm+1L;
			}
		}catch(Exception e){
			throw e;
		}finally{			
			DBUtils.closePStatement(pst);
		}
	}
	/**
	 * 获取表的下一个流水号
	 * @param conn
	 * @param table
	 * @return
	 * @throws Exception
	 */
	public long getMaxLshm(Connection conn,String table) throws Exception{
		Statement st=null;		
		ResultSet rs=null;
		long max=0;
		try{
			st=conn.createStatement();			
			// The table name is concatenated directly, so only the two message table names passed
			// by this class are used here.
			rs=st.executeQuery("select MAX(LSHM) from "+table);
			if(rs.next()){
				// MAX over an empty table returns one NULL row, which getLong reads as 0, so the
				// first number is 1; the else branch covers a driver that returns no row.
				max=rs.getLong(1)+1;
			}else{
				max=1;
			}
		}catch(Exception e){
			throw e;
		}finally{
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(st);
		}
		return max;
	}
	
	/**
	 * 获取fjbh
	 * @param conn
	 * @return
	 * @throws Exception
	 */
	public String getFjLshm(Connection conn) throws Exception{
		Statement st=null;		
		ResultSet rs=null;
		String maxlshm="";
		try{
			st=conn.createStatement();			
			rs=st.executeQuery("select MAX(LSHM) from SN_SOA_WSXX_FJ");
			if(rs.next()){
				String lshm=rs.getString(1);
				if(lshm==null){
					lshm="0";
				}
				// The number is left-padded by prefixing ten zeros and keeping the last ten
				// characters; for a maximum of 0000000041 the result is 0000000042.
				maxlshm="0000000000"+String.valueOf(Long.parseLong(lshm)+1);
			}else{
				maxlshm="0000000001";
			}
		}catch(Exception e){
			throw e;
		}finally{
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(st);
		}
		return maxlshm.substring(maxlshm.length()-10);
	}
	
	/**
	 * Pads to at least two digits: 3 becomes "03" and 12 stays "12", while 123 keeps all three
	 * digits.
	 */
	public String to2bit(int num){
		String txt="";
		DecimalFormat def=new DecimalFormat("00");
		txt=def.format(num);
		return txt;
	}
}
