package tdh.frame.lcgl.lccl;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;
import tdh.frame.lcgl.AjLc;
import tdh.frame.lcgl.LcglSession;
import tdh.frame.web.context.WebAppContext;
import tdh.framework.util.StringUtils;

public class FlowWork 
{
	private Connection conn;
	private String fydm = "";

	/**
	 * 当前节点直接分，剩余票全
	 * @param lch
	 * @param slh
	 * @param xh
	 * @param znxh
	 * @return
	 * @throws Exception
	 */
	public boolean getZjdZdcrz(String lch, String slh, String xh, String znxh) throws Exception 
	{
		String sql = "";
		String currentxh = "";
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		String zdjz = "";
		
		try
		{
			// 从本节点起算. 需要离本节点最近的一条直接分处理
			if (znxh.equals("00")) 
			{
				sql = "select max(XH) from LCSL_ZJD where LCH=? and SLH=? and CLBZ='2' " +
											" and CJSJ>=(select CLSJ from LCSL_JD " +
											" where LCH=? and SLH=? and XH=? and CLBZ='3')";
				pstmt = conn.prepareStatement(sql);
				pstmt.setString(1, lch);
				pstmt.setString(2, slh);
				pstmt.setString(3, lch);
				pstmt.setString(4, slh);
				pstmt.setString(5, xh);
				rs = pstmt.executeQuery();
				if (rs.next()) 
				{
					currentxh = rs.getString(1);
					if (currentxh == null) {
						return false;
					}
				}
				pstmt.close();
			} 
			else 
			{
				// 需要在本节点处理后，有一次直接分操作
				sql = "select max(XH) from LCSL_ZJD where LCH=? and SLH=?" +
						" and XH>? and CLBZ='2' and CJSJ>=(select max(CLSJ) from LCSL_ZJD where LCH=? and SLH=? and XH=? and CLBZ='3')";
						
				pstmt = conn.prepareStatement(sql);
				pstmt.setString(1, lch);
				pstmt.setString(2, slh);
				pstmt.setString(3, xh);
				pstmt.setString(4, lch);
				pstmt.setString(5, slh);
				pstmt.setString(6, xh);
				rs = pstmt.executeQuery();
				if (rs.next()) {
					currentxh = rs.getString(1);
					if (currentxh == null) {
						return false;
					}
				}
				pstmt.close();
			}

			if (currentxh.equals(""))
			{
				return false;
			}

			// 直接分的节点有几个,直接分，则只有一个
			sql = "select JDBZ,count(*) from LCSL_ZJD where LCH=? and SLH=? and XH=? group by JDBZ order by JDBZ";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, lch);
			pstmt.setString(2, slh);
			pstmt.setString(3, currentxh);
			rs = pstmt.executeQuery();
			if (rs.next()) 
			{
				String jdbz = rs.getString(1);
				int num = rs.getInt(2);
				if (jdbz == null || jdbz.length() != 10) 
				{
					return false;
				}
				
				zdjz = jdbz.substring(2, 3);
				if (!zdjz.equals("1") || num <= 1) 
				{
					return false;
				}				
			} 
			else 
			{
				return false;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			if(rs!=null)
				rs.close();
			if(pstmt!=null)
				pstmt.close();
		}
		
		return true;
	}

	/**
	 * 提起流程实例
	 * @param lch --流程号标识
	 * @param cjz --创建者
	 * @param beiz --备注
	 * @param flag --是否提交开始节点
	 * @return
	 */
	public String instant(String lch, String cjz, String beiz,boolean flag)
	{
		return instant(lch,cjz,beiz,"",flag);
	}

	
	/**
	 * 验证案件状态合法性
	 * @param lch
	 * @param ajzt
	 * @return
	 */
	public boolean checkAjzt(String lch,String ajzt)
	{
		Connection conn2=null;
		try{
			conn2=WebAppContext.getFrameConn();
			return checkAjzt2(conn2,lch, ajzt);
			
		}catch(Exception e){
			e.printStackTrace();
			return true;
			
		}finally{
			DBUtils.closeConnection(conn2);
		}
	}
	private boolean checkAjzt2(Connection conn, String lch, String ajzt){
		if(ajzt==null || "".equals(ajzt.trim()))
		{
			return true;
		}

		PreparedStatement stmt=null;
		ResultSet rs=null;
		String fwf="",fwt="";
		try
		{
			String sql="select FWF,FWT from LC_DY where LCH=? and FYDM=?";
			if(conn!=null) {
				stmt=conn.prepareStatement(sql);
			}else {
				stmt=this.conn.prepareStatement(sql);
			}
			stmt.setString(1,lch);
			stmt.setString(2,fydm);
			
			rs=stmt.executeQuery();
			if(rs.next())
			{
				fwf=rs.getString(1);
				fwt=rs.getString(2);
			}
			
			if((fwf==null || "".equals(fwf.trim()) || Integer.parseInt(ajzt)>=Integer.parseInt(fwf)) && (fwt==null || "".equals(fwt.trim()) || Integer.parseInt(ajzt)<=Integer.parseInt(fwt)))
			{
				return true;
			}
			
			return false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return true;
		}
		finally{
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(stmt);
		}
	}

	/**
	 * 提起流程实例
	 * @param lch --流程号标识
	 * @param cjz --创建者
	 * @param beiz --备注
	 * @param slbt --实例标题
	 * @param flag --是否提交开始节点
	 * @param ajzt --案件状态
	 * @return
	 */
	public String instant(String lch,String cjz,String beiz,String slbt,boolean flag,String ajzt)
	{
		if(!checkAjzt2(null,lch, ajzt))
		{
			return "err "+"当前状态不允许提起本流程";
		}
		return instant(lch,cjz,beiz,slbt,flag);
	}
	/**
	 * 提起流程实例
	 * @param lch --流程号标识
	 * @param cjz --创建者
	 * @param beiz --备注
	 * @param slbt --实例标题
	 * @param flag --是否提交开始节点
	 * @return
	 */
	public String instant(String lch,String cjz,String beiz,String slbt,boolean flag)
	{
		String sql="";
		String sfjy="";
		String slh="0"; // 受理号
		String cjrq="";
		String ksjd="";
		String syqjbl="";
		String fqbm="";
		String jdbz="";
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		PreparedStatement pst=null;
		ResultSet rs=null;
		int pos=1;

		if(StringUtils.isEmpty(this.fydm)){
			fydm=LcglSession.getSessionAttribute("fydm");
		}

		try
		{
			if(cjz==null)
			{
				cjz="";
			}
			cjz=cjz.trim();
			if(slbt==null)
			{
				slbt="";
			}
			slbt=slbt.trim();
			// 1. 检查是否禁用
			sql = "select SFJY from LC_DY where LCH = ? and FYDM = ? ";
			pst = conn.prepareStatement(sql);
			pst.setString(1,lch);
			pst.setString(2,this.fydm);

			rs = pst.executeQuery();
			if(!rs.next())
			{
				return "err" + " 流程不存在";
			}
			else
			{
				sfjy = rs.getString("SFJY");
				if("1".equals(sfjy))
				{
					return "err" + " 流程禁用";
				}
			}

			sql = "select YHBM from T_USER where YHDM=? ";
			pst = conn.prepareStatement(sql);
			pst.setString(1,cjz);
			rs = pst.executeQuery();
			if(rs.next()){
				fqbm=rs.getString(1);
			}

			// 2. 产生新的实例编号
			slh = FlowInstant.newWorkFlowSlh(lch);
			if(slh.startsWith("err"))
			{
				return (slh);
			}

			// 获取当前流程日期
			cjrq = sdf.format(new Timestamp(System.currentTimeMillis()));
			// 3.1 插入总表信息
			// 创建流程实例
			sql = "insert into LCSL(LCH,SLH,CJZ,CJRQ,SFWC,FYDM,LCLX," +
				"FQBM,SLBT,YYDM) values (?,?,?,?,'0',?,'0',?,?,?)";
			pst = conn.prepareStatement(sql);

			pos = 1;
			pst.setString(pos++,lch);
			pst.setString(pos++,slh);
			pst.setString(pos++,cjz);
			pst.setString(pos++,cjrq);
			pst.setString(pos++,this.fydm);
			pst.setString(pos++,fqbm);
			pst.setString(pos++,slbt);
			pst.setString(pos++,lch.substring(0,4));
			int exec=pst.executeUpdate();
			if(exec!=1)
			{
				conn.rollback();
				return "err"+" 创建实例失败";
			}

			// 3.2 初始化运行流程表
			// 开始节点
			sql = "select isnull(JDMC,' '),isnull(QJBL,' '),isnull(JDBZ,' ') from LC_JD where LCH = ? and rtrim(JDBH) ='p_0' and FYDM=?";
			pst = conn.prepareStatement(sql);
			pos =1;
			pst.setString(pos++,lch);
			pst.setString(pos++,fydm);

			rs = pst.executeQuery();
			if(rs.next())
			{
				ksjd = rs.getString(1).trim();
				syqjbl = rs.getString(2).trim();
				jdbz = rs.getString(3).trim();
			}
			else
			{
				conn.rollback();
				return "err"+" 开始节点定义错误";
			}

			// 插入开始节点
			sql = "insert into LCSL_JD(LCH,SLH,XH,JDBH,JDMC,CJSJ,CYZ,CLBZ,CLSJ,BEIZ,SYQJBL,FYDM,JDBZ,YYDM) values (?,?,'001','p_0',?,?,?,'2',?,?,?,?,?,?)";
			pst = conn.prepareStatement(sql);
			pst.setString(1,lch);
			pst.setString(2,slh);
			pst.setString(3,ksjd);
			pst.setString(4,cjrq);
			pst.setString(5,"," + cjz + ",");
			pst.setString(6,cjrq);
			pst.setString(7,beiz);
			pst.setString(8,syqjbl);
			pst.setString(9,fydm);
			pst.setString(10,jdbz);
			pst.setString(11,lch.substring(0,4));

			exec=pst.executeUpdate();
			if(exec!=1){
				conn.rollback();
				return "err"+" 插入开始节点错误";
			}

			// 初始化<流程全局变量定义表>
			sql = "insert into LCSL_QJBL(LCH,SLH,BLMC,BLLX)  select LCH,?,BLMC,BLLX from LC_QJBL where LCH = ? and FYDM=?";
			pst = conn.prepareStatement(sql);
			pos = 1;
			pst.setString(pos++,slh);
			pst.setString(pos++,lch);
			pst.setString(pos++,fydm);

			exec = pst.executeUpdate();

			if(exec<0){
				conn.rollback();
				return "err"+" 初始化全局变量错误";
			}
			
			if(!flag){
				return slh;
			}

			// 4. 初始化新实例的全局变量值
			FlowVariant flowva=new FlowVariant(conn,lch,slh,"001","p_0","xxx");
			flowva.setVariant();//初始化流程全局变量,明确开始节点
			String tj = flow_jdtj(lch,slh,"001","","p_0",cjz,beiz,"",true);
			
			if(tj.startsWith("err"))
			{
				conn.rollback();
				return (tj);
			}

			return slh;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			try{
				conn.rollback();
				return "err"+" 产生异常";
			}catch(SQLException ex1){
				ex1.printStackTrace();
				return "err"+" 产生异常";
			}
		}
		finally{
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(pst);
		}
	}

	/**
	 * 提起流程实例并记录实例标题
	 * @param lch --流程号标识
	 * @param cjz --创建者
	 * @param beiz --备注
	 * @param flag --是否提交开始节点
	 * @param slbt --实例标题
	 * @return
	 */
	public String instant(String lch,String cjz,String beiz,boolean flag,String slbt)
	{
		String rtn = instant(lch, cjz, beiz,flag);
		if(rtn.startsWith("err")){
			return rtn;
		}
		PreparedStatement pst=null;
		String sql="";
		try
		{
			sql="update LCSL set SLBT=? where LCH=? and SLH=?";
			pst=conn.prepareStatement(sql);
			pst.setString(1,slbt);
			pst.setString(2,lch);
			pst.setString(3,rtn);
			pst.executeUpdate();
			return rtn;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			try{
				conn.rollback();
				return "err"+" 产生异常";
			}catch(SQLException ex1){
				ex1.printStackTrace();
				return "err"+" 产生异常";
			}
		}finally{
			DBUtils.closeStatement(pst);
		}
	}

	public String saveAjLc(String lch,String slh,AjLc ajlc) throws SQLException
	{
		ZylcFlowWork zfw = new ZylcFlowWork(conn);
		String rtn=zfw.saveAjLc(lch, slh, ajlc);
		return rtn;
	}

//////////////////////////////////////
//
//以下为流程内部的常用方法
//
//////////////////////////////////////
	/**
	 * 指定下一节点的传阅者
	 * @param lch
	 * @param slh
	 * @param xh
	 * @param newcyz
	 * @throws Exception
	 */
	public void doZdcyz(String lch,String slh,String xh,String newcyz) throws Exception
	{
		DecimalFormat df = new DecimalFormat("000");
		PreparedStatement pst=null;
		
		try
		{
			if (newcyz == null) {
				return;
			}
			
			newcyz = newcyz.trim();
			
			String newxh = df.format(Integer.parseInt(xh) + 1);
			// 下一节点序号为当前序号加一
			pst = conn.prepareStatement("update LCSL_JD set CYZ=?,CLBZ='2' WHERE LCH=? AND SLH=? AND XH=?");
			pst.setString(1,","+newcyz+",");
			pst.setString(2,lch);
			pst.setString(3,slh);
			pst.setString(4,newxh);
			pst.executeUpdate();
			setFqxx(lch,slh,newcyz);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		finally{
			DBUtils.close(null,null,pst,null);
		}
	}

	/**
	 * 获取办理的历史节点,工作流回退控件内部调用
	 * @param lch
	 * @param slh
	 * @param xh
	 */
	public List<Map<String,String>> getHistoryJD(String lch,String slh,String xh)
	{
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		Map<String,String> row=null;

		PreparedStatement pst=null;
		ResultSet rs=null;

		try
		{
			pst = conn.prepareStatement("select XH,JDBH,JDMC,CYZ from LCSL_JD WHERE LCH=? AND SLH=? AND XH<>? order by XH desc");
			pst.setString(1,lch);
			pst.setString(2,slh);
			pst.setString(3,xh);
	
			rs=pst.executeQuery();
			while(rs.next())
			{
				row=new HashMap<String,String>();
				row.put("LCH",lch);
				row.put("SLH",slh);
				row.put("XH",rs.getString("XH"));
				row.put("JDBH",rs.getString("JDBH"));
				row.put("JDMC",rs.getString("JDMC"));
				row.put("CYZ",UtilComm.convertNames(rs.getString("CYZ")));
				list.add(row);
			}
			return list;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return list;
		}
		finally{
			DBUtils.close(null,null,pst,rs);
		}
	}

	/**
	 * 动态回退时检查处理节点是否可以回退
	 * @param lch
	 * @param slh
	 * @param xh
	 * @param jdbh
	 * @return
	 */
	public String canBack(String lch,String slh,String xh,String jdbh)
	{
		PreparedStatement stmt=null;
		ResultSet rs=null;
		try
		{
			//检测当前处理节点正在处理状态
			stmt=conn.prepareStatement("select CLBZ from LCSL_JD where LCH = ? and SLH = ? and XH = ?  ");
			stmt.setString(1,lch);
			stmt.setString(2,slh);
			stmt.setString(3,xh);
			rs=stmt.executeQuery();
			if(!rs.next())
			{
				return "err"+" 当前节点不存在";

			}else
			{
				String clbz=rs.getString("CLBZ");
				if(!"2".equals(clbz))
				{
					return "err"+" 当前节点非正在处理状态";
				}
			}

			rs.close();
			stmt.close();
			//检测当前节点动态回退属性
			stmt=conn.prepareStatement("select  SFYXHT from LC_JD where LCH = ? and JDBH = ? AND FYDM=?");
			stmt.setString(1,lch);
			stmt.setString(2,jdbh);
			stmt.setString(3,fydm);
			rs=stmt.executeQuery();
			if(!rs.next())
			{
				return "err"+" 当前节点属性不存在";
			}else
			{
				String sfyxht=rs.getString("SFYXHT");
				if(!sfyxht.equals("0"))
				{
					return "";
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return "";
		}
		finally{
			DBUtils.close(null,stmt,rs);
		}

		return "err"+" 该节点不可回退";
	}

	/**
	 * 获取当前流程实例中节点表中的最大序号+1
	 * @param lch
	 * @param slh
	 * @return
	 */
	public String getMaxXh(String lch, String slh)
	{
		PreparedStatement pst = null;
		ResultSet rs = null;
		String lsXhJd="000";

		try
		{
			pst = conn.prepareStatement("select max(XH) from LCSL_JD where LCH = ? and SLH = ?");
			pst.setString(1,lch);
			pst.setString(2,slh);
			rs = pst.executeQuery();
			if(rs.next())
			{
				lsXhJd = rs.getString(1);
			}

			if (lsXhJd == null || lsXhJd.trim().equals(""))
			{
				lsXhJd = "000";
			}

			DecimalFormat df = new DecimalFormat("000");
			lsXhJd = df.format(Integer.parseInt(lsXhJd) + 1);
			return lsXhJd;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return lsXhJd;
		}
		finally{
			DBUtils.close(null,null,pst,rs);
		}
	}

}
