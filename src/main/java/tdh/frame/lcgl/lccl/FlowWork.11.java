package tdh.frame.lcgl.lccl;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import tdh.frame.common.DBUtils;
import tdh.frame.common.UtilComm;

public class FlowWork {
	private Connection conn;
	private String fydm = "";
	
	//取流程节点的参与者
	public String comm_getLcjdCyz(String lch,String slh,String xh){
		PreparedStatement pst = null;
		ResultSet rs = null;
		String cyz = "";
		try {
			pst = conn.prepareStatement("select CYZ from LCSL_JD where LCH=? and SLH=? and XH=? ");
			pst.setString(1, lch);
			pst.setString(2, slh);
			pst.setString(3, xh);
			rs = pst.executeQuery();
			if ( rs.next() ){
				cyz = UtilComm.trim(rs.getString("CYZ"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			DBUtils.close(null, pst, rs);
		}
		return cyz;
	}
	
	//撤回节点：删除该节点及其主业项、相交项，并将前驱节点恢复为活动状态
	public String flow_cancel(String lch,String slh,String xh,String jdbh){
		int i=0;
		String lsClbz="";
		String lsSql = "";
		PreparedStatement psb = null;  
		Statement st = null;  
		ResultSet rsb = null;
		PreparedStatement ps1 = null;  
		ResultSet rs1=null;
		
		//前驱节点
		String lsJdh="";
		
		//前驱节点指向本节点的主业项
		String lsZyxXh="";
		String lsJdh1="";
		String lsZyxXh1="";//从前驱节点出发的主业项
		String lsZyxXh2="";//第一个相交项之后的主业项
		String lsZyxXh3="";//经第二个相交项到达本节点的主业项，可能为空
		
		//用来删除相交项
		String lsXpxXh1="";//第一个相交项
		String lsXpxXh2="";//第二个相交项，可能为空
		
		
		try {
			
			//前缀是p_的节点都是普通节点,是可以删除的节点
			
			if(!jdbh.startsWith("p_")) return "err 非普通节点";
			
			//开始节点不能删除
			if(jdbh.equals("p_0")) return "err 开始节点不能撤回";
			
			//验证要撤回的节点是否为活动节点
			i=0;
			psb = conn.prepareStatement("select CLBZ from LCSL_JD where LCH = ? and SLH = ? and XH = ? and JDBH = ?");
			i++;psb.setString(i, lch);
			i++;psb.setString(i, slh);
			i++;psb.setString(i, xh);
			i++;psb.setString(i, jdbh);
			rsb=psb.executeQuery();
			if ( rsb.next() ){   
				lsClbz=rsb.getString(1);	
			}else{
				return "err 未发现该节点";
			}
			
			if(lsClbz==null) lsClbz="";
			lsClbz=lsClbz.trim();
			if(!(lsClbz.equals("1")||lsClbz.equals("2"))) return "err 非活动节点";
			
			
			//计算FYDM
			ps1 = conn.prepareStatement("select FYDM from LCSL where LCH = ? and SLH = ?");	
			ps1.setString(1,lch);
			ps1.setString(2,slh);
			rs1=ps1.executeQuery();
			if ( rs1.next() ){
				fydm=rs1.getString(1);					
			}			
			rs1.close();ps1.close();
			
			
			
			//判断有没有同步节点，有的话不能删除，因为这样的删除会造成异常的数据。
			lsSql="select count(*) "
			+" from 	LCSL_TBJD,	LCSL_XPX,LCSL_ZYX LCSL_ZYX_a,LCSL_ZYX LCSL_ZYX_b "
			+" where (( LCSL_TBJD.LCH= LCSL_ZYX_a.LCH) "
			+" and (LCSL_ZYX_a.LCH= LCSL_XPX.LCH) "
			+" and (LCSL_TBJD.SLH= LCSL_ZYX_a.SLH) "
			+" and (LCSL_ZYX_a.SLH= LCSL_XPX.SLH) "
			+" and (LCSL_XPX.LCH= LCSL_ZYX_b.LCH) "
			+" and ( LCSL_XPX.SLH= LCSL_ZYX_b.SLH) "
			+" and ( LCSL_TBJD.XH= LCSL_ZYX_a.KSJDXH) "
			+" and ( LCSL_TBJD.JDBH= LCSL_ZYX_a.KSJD) "
			+" and ( LCSL_ZYX_a.JSJDXH= LCSL_XPX.XH) "
			+" and ( LCSL_ZYX_b.KSJDXH= LCSL_XPX.XH) "
			+" and (( LCSL_TBJD.LCH = ?)  "   //1  
			+" and ( LCSL_TBJD.SLH = ?)  "   //2  
			+" and ( LCSL_XPX.WCJG  = '1')  "
			+" and ( LCSL_ZYX_b.JSJD = ?) "   //3
			+" and (LCSL_ZYX_b.JSJDXH = ?)))";//4
			
			
			i=0;
			psb = conn.prepareStatement(lsSql);
			i++;psb.setString(i, lch);
			i++;psb.setString(i, slh);
			i++;psb.setString(i, jdbh);
			i++;psb.setString(i, xh);
			
			rsb=psb.executeQuery();
			if ( rsb.next() ){   
				int n1=rsb.getInt(1);				
				if(n1>0) return "err 前驱节点为同步节点时不能撤回";				
			}
			
			
			//删除(LCSL_JD、LCSL_ZYX、LCSL_XPX)三张表对应的数据
			
			//查找前驱节点及前驱节点指向本节点的主业项
			
			lsSql=" SELECT LCSL_JD.JDBH,LCSL_ZYX_a.XH  "
			+" FROM LCSL_JD,	LCSL_XPX,LCSL_ZYX LCSL_ZYX_a,LCSL_ZYX LCSL_ZYX_b "    
			+" WHERE ( LCSL_JD.LCH = LCSL_ZYX_a.LCH ) "
			+" and  ( LCSL_ZYX_a.LCH = LCSL_XPX.LCH ) "
			+" and  ( LCSL_JD.SLH = LCSL_ZYX_a.SLH ) "
			+" and ( LCSL_ZYX_a.SLH = LCSL_XPX.SLH ) "
			+" and  ( LCSL_ZYX_a.KSJDXH = LCSL_JD.XH ) "
			+" and ( LCSL_ZYX_a.KSJD = LCSL_JD.JDBH ) "
			+" and  ( LCSL_ZYX_a.JSJDXH = LCSL_XPX.XH ) "
			+" and ( LCSL_ZYX_a.JSJD = LCSL_XPX.JDBH ) "
			+" and  ( LCSL_XPX.LCH = LCSL_ZYX_b.LCH ) "
			+" and ( LCSL_XPX.SLH = LCSL_ZYX_b.SLH ) "
			+" and  ( LCSL_ZYX_b.KSJDXH = LCSL_XPX.XH ) "
			+" and ( LCSL_ZYX_b.KSJD = LCSL_XPX.JDBH )"
			
			+" and  ( ( LCSL_JD.LCH = ? ) "
			+" AND ( LCSL_JD.SLH = ? ) "
			+" AND ( LCSL_XPX.WCJG = '1' ) "
			+" AND  ( LCSL_ZYX_b.JSJDXH = ? )) " 
			
			+" AND (LCSL_ZYX_b.JSJD = ?) "
			
			+" union "
			+" SELECT LCSL_ZYX_a.KSJDXH, LCSL_ZYX_a.XH  "
			+" FROM LCSL_ZYX LCSL_ZYX_a,  "  		
			+"   LCSL_XPX LCSL_XPX_a,  "  		
			+"   LCSL_ZYX LCSL_ZYX_b, "  		
			+"   LCSL_XPX LCSL_XPX_b, "  		
			+"   LCSL_ZYX LCSL_ZYX_c "
			+" WHERE ( LCSL_ZYX_a.LCH = LCSL_XPX_a.LCH ) and "   		
			+"  ( LCSL_XPX_a.LCH = LCSL_ZYX_b.LCH ) and  "  		
			+"  ( LCSL_ZYX_b.LCH = LCSL_XPX_b.LCH ) and  "  		
			+"  ( LCSL_XPX_b.LCH = LCSL_ZYX_c.LCH ) and  "  		
			+"  ( LCSL_ZYX_a.SLH = LCSL_XPX_a.SLH ) and  "  		
			+"  ( LCSL_XPX_a.SLH = LCSL_ZYX_b.SLH ) and  "  		
			+"  ( LCSL_ZYX_b.SLH = LCSL_XPX_b.SLH ) and  "  		
			+"  ( LCSL_XPX_b.SLH = LCSL_ZYX_c.SLH ) and  "  		
			+"  ( LCSL_ZYX_a.JSJDXH = LCSL_XPX_a.XH ) and  "  		
			+"  ( LCSL_ZYX_a.JSJD = LCSL_XPX_a.JDBH ) and  "  		
			+"  ( LCSL_XPX_a.XH = LCSL_ZYX_b.KSJDXH ) and  "  		
			+"  ( LCSL_XPX_a.JDBH = LCSL_ZYX_b.KSJD ) and "   		
			+"  ( LCSL_ZYX_b.JSJDXH = LCSL_XPX_b.XH ) and "   		
			+"  ( LCSL_ZYX_b.JSJD = LCSL_XPX_b.JDBH ) and "
			+"  ( LCSL_XPX_b.XH = LCSL_ZYX_c.KSJDXH ) and "   		
			+"  ( LCSL_XPX_b.JDBH = LCSL_ZYX_c.KSJD ) and"    		
 			+"  ( ( LCSL_ZYX_a.LCH = ? ) "
			+" AND ( LCSL_ZYX_a.SLH = ? ) "
			+" AND  ( LCSL_ZYX_c.JSJDXH = ? )) " 
			+" AND (LCSL_ZYX_c.JSJD = ?)";  
			 
			
			i=0;
			psb = conn.prepareStatement(lsSql);
			i++;psb.setString(i, lch);
			i++;psb.setString(i, slh);
			i++;psb.setString(i, xh);
			i++;psb.setString(i, jdbh);
			i++;psb.setString(i, lch);
			i++;psb.setString(i, slh);
			i++;psb.setString(i, xh);
			i++;psb.setString(i, jdbh);
			
			rsb=psb.executeQuery();
			if ( rsb.next() ){   
				lsJdh=rsb.getString(1);
				lsZyxXh=rsb.getString(2);
			}	
			
			if(lsJdh==null) lsJdh="";
			
//			判断是否为惟一后继节点，有多个后继节点即不能执行撤回操作。
			lsSql=" SELECT LCSL_ZYX.XH"
			+" FROM LCSL_JD,LCSL_ZYX"
			+" WHERE ( LCSL_JD.LCH = LCSL_ZYX.LCH )"
			+" and ( LCSL_JD.SLH = LCSL_ZYX.SLH )"
			+" and ( LCSL_ZYX.KSJDXH = LCSL_JD.XH )"
			+" and ( LCSL_ZYX.KSJD = LCSL_JD.JDBH )"
			+" and (LCSL_JD.LCH = ? )"      //1
			+" AND ( LCSL_JD.SLH = ? )"     //2
			+" AND (LCSL_JD.XH = ? )"       //3
			+" AND ( LCSL_ZYX.XH != ? )";   //4
					
			i=0;
			psb = conn.prepareStatement(lsSql);
			i++;psb.setString(i, lch);
			i++;psb.setString(i, slh);
			i++;psb.setString(i, lsJdh);
			i++;psb.setString(i, lsZyxXh);
			rsb=psb.executeQuery();
			if ( rsb.next() ){   
				lsJdh1=rsb.getString(1);				
			}   
			
			if(lsJdh1==null) lsJdh1="";
			if(!lsJdh1.equals("")) return "err 非唯一后继点，不能撤回。";		
			
			
			
			
			
			 lsSql = " "+
			" SELECT LCSL_ZYX_a.XH, LCSL_XPX.XH,  LCSL_ZYX_b.XH ,'','' "+
			" FROM LCSL_ZYX LCSL_ZYX_a, LCSL_XPX, LCSL_ZYX LCSL_ZYX_b "+
			" WHERE ( LCSL_ZYX_a.LCH = LCSL_XPX.LCH ) "+
			" and ( LCSL_XPX.LCH = LCSL_ZYX_b.LCH ) "+
			" and  ( LCSL_ZYX_a.SLH = LCSL_XPX.SLH ) "+
			" and  ( LCSL_XPX.SLH = LCSL_ZYX_b.SLH ) "+
			" and  ( LCSL_ZYX_a.JSJDXH = LCSL_XPX.XH ) "+
			" and  ( LCSL_XPX.XH = LCSL_ZYX_b.KSJDXH ) "+
			" and  ( LCSL_ZYX_a.LCH = ? ) and ( LCSL_ZYX_a.SLH = ? ) "+
			" and  ( LCSL_ZYX_a.KSJDXH = ? ) and LCSL_ZYX_a.KSJD like 'p%' "+
			" and  ( LCSL_ZYX_b.JSJDXH = ? ) and LCSL_ZYX_b.JSJD like 'p%' "+
			" union "+

			" SELECT LCSL_ZYX_a.XH,  LCSL_XPX_a.XH,  "+

			" LCSL_ZYX_b.XH,  LCSL_XPX_b.XH,  "+

			" LCSL_ZYX_c.XH "+

			" FROM LCSL_ZYX LCSL_ZYX_a, LCSL_XPX LCSL_XPX_a, LCSL_ZYX LCSL_ZYX_b, LCSL_XPX LCSL_XPX_b, LCSL_ZYX LCSL_ZYX_c "+

			" WHERE ( LCSL_ZYX_a.LCH = LCSL_XPX_a.LCH ) "+
			" and  ( LCSL_XPX_a.LCH = LCSL_ZYX_b.LCH ) "+
			" and  ( LCSL_ZYX_b.LCH = LCSL_XPX_b.LCH ) "+
			" and  ( LCSL_XPX_b.LCH = LCSL_ZYX_c.LCH ) "+
			" and  ( LCSL_ZYX_a.SLH = LCSL_XPX_a.SLH ) "+
			" and  ( LCSL_ZYX_b.SLH = LCSL_XPX_b.SLH ) "+
			" and  ( LCSL_XPX_b.SLH = LCSL_ZYX_c.SLH ) "+
			" and  ( LCSL_XPX_a.SLH = LCSL_ZYX_b.SLH ) "+

			" and  ( LCSL_ZYX_a.JSJDXH = LCSL_XPX_a.XH ) "+
			" and  ( LCSL_ZYX_a.JSJD = LCSL_XPX_a.JDBH ) "+
			" and  ( LCSL_XPX_a.XH = LCSL_ZYX_b.KSJDXH ) "+
			" and  ( LCSL_XPX_a.JDBH = LCSL_ZYX_b.KSJD) "+
			" and  ( LCSL_ZYX_b.JSJDXH = LCSL_XPX_b.XH ) "+
			" and  ( LCSL_ZYX_b.JSJD = LCSL_XPX_b.JDBH ) "+
			" and  ( LCSL_XPX_b.XH = LCSL_ZYX_c.KSJDXH ) "+
			" and  ( LCSL_XPX_b.JDBH = LCSL_ZYX_c.KSJD ) "+

			" and  ( LCSL_ZYX_a.LCH = ? ) and ( LCSL_ZYX_a.SLH = ? ) "+

			" and  ( LCSL_ZYX_a.KSJDXH = ?) and ( LCSL_ZYX_c.JSJDXH = ? ) ";
			
			//查找zyx主业项和xpx相交项			
	       
			i=0;
			psb = conn.prepareStatement(lsSql);
			i++;psb.setString(i, lch);
			i++;psb.setString(i, slh);
			i++;psb.setString(i, lsJdh);
			i++;psb.setString(i, xh);
			i++;psb.setString(i, lch);
			i++;psb.setString(i, slh);
			i++;psb.setString(i, lsJdh);
			i++;psb.setString(i, xh);
			rsb=psb.executeQuery();
			if ( rsb.next() ){   
				lsZyxXh1=rsb.getString(1);
				lsXpxXh1=rsb.getString(2);
				lsZyxXh2=rsb.getString(3);
				lsXpxXh2=rsb.getString(4);
				lsZyxXh3=rsb.getString(5);
			}
		
			//拼接到SQL中的值先转义单引号
			String qLch=String.valueOf(lch).replace("'", "''");
			String qSlh=String.valueOf(slh).replace("'", "''");
			String qXh=String.valueOf(xh).replace("'", "''");
			String qJdh=String.valueOf(lsJdh).replace("'", "''");
			String qZyxXh1=String.valueOf(lsZyxXh1).replace("'", "''");
			String qZyxXh2=String.valueOf(lsZyxXh2).replace("'", "''");
			String qZyxXh3=String.valueOf(lsZyxXh3).replace("'", "''");
			String qXpxXh1=String.valueOf(lsXpxXh1).replace("'", "''");
			String qXpxXh2=String.valueOf(lsXpxXh2).replace("'", "''");
			
			st = conn.createStatement();
			
			st.addBatch("delete LCSL_JD where LCH = '"+qLch+"' and SLH = '"+qSlh+"' and XH = '"+qXh+"'");  
			st.addBatch("delete LCSL_ZYX where LCH = '"+qLch+"' and SLH = '"+qSlh+"' and XH = '"+qZyxXh1+"'");  	
			st.addBatch("delete LCSL_ZYX where LCH = '"+qLch+"' and SLH = '"+qSlh+"' and XH = '"+qZyxXh2+"'");  
			if(!lsZyxXh3.equals("")){
				st.addBatch("delete LCSL_ZYX where LCH = '"+qLch+"' and SLH = '"+qSlh+"' and XH = '"+qZyxXh3+"'");
			}
			st.addBatch("delete LCSL_XPX where LCH = '"+qLch+"' and SLH = '"+qSlh+"' and XH = '"+qXpxXh1+"'");  
			if(!lsXpxXh2.equals("")) {
				st.addBatch("delete LCSL_XPX where LCH = '"+qLch+"' and SLH = '"+qSlh+"' and XH = '"+qXpxXh2+"'");  	
			}

			st.addBatch("update LCSL_JD set CLBZ = '2' where LCH = '"+qLch+"' and SLH = '"+qSlh+"' and XH = '"+qJdh+"'");  

			st.addBatch("update LCSL set SFWC = '0' where LCH = '"+qLch+"' and SLH = '"+qSlh+"'");
			 
		 int[] rtn=st.executeBatch();
		 int num=0;
		 for(int k=0;k<rtn.length;k++){
			 System.out.println("execute rtn:"+rtn[k]);
			 if(rtn[k]==1){
				 num++;
			 }
		 }
		 
		 return "1";
			
		} catch (Exception e) {
			e.printStackTrace();
			try{
			conn.rollback();
			return "err 节点撤回异常";
			}catch(Exception e1){
				e1.printStackTrace();
				return "err 节点撤回异常";
			}
		} finally{					
			try {
				if(rs1!=null)
				{
					rs1.close();
				}
				if(ps1!=null)
				{
					ps1.close();
				}
				if ( rsb != null ) {  
					rsb.close();  
				}  
				if ( psb != null ) {  
					psb.close();  
				}  
			} catch ( SQLException ex ) {  
				ex.printStackTrace();															 
			} 
		}
		
	

	}

	
  public void setFqxx(String fydm,String cyz,String fqbm,String cjz){
  	
	  PreparedStatement pst = null;
	  ResultSet rs = null;
	  
	  String sql = "";
	  
	  try {   
	  	
	  	if(UtilComm.isEmpty(fydm)){
	  		return;
	  	}
	  	if(UtilComm.isEmpty(cyz)){
	  		return;
	  	}
	  	if(UtilComm.isEmpty(fqbm)){
	  		return;
	  	}
	  	if(UtilComm.isEmpty(cjz)){
	  		return;
	  	}
	  	
	  	String[] arr = cyz.split("\\,");
	  	
	  	int i = 0;
	  	for(String s : arr){
	  		if(UtilComm.isEmpty(s))continue;
	  		cyz = s;
	  		i++;
	  	}
	  	int n = 0;
	  	if(i > 1){
	  		return;
	  	}
	  	
	  	sql = "select count(*) from LCSL_FQXX where FYDM = ? and CYZ = ? and FQBM = ? and CJZ = ?";
	  	
	  	pst = conn.prepareStatement(sql);
	  	
	  	pst.setString(1, fydm);
	  	pst.setString(2, cyz);
	  	pst.setString(3, fqbm);
	  	pst.setString(4, cjz);
	  	
	  	rs = pst.executeQuery();
	    if ( rs.next() ){   
	    	n = rs.getInt(1);	
	    }  
	    rs.close();
	    if(n==0){
		    sql = "insert into LCSL_FQXX values(?,?,?,?)";
		  	
		  	pst = conn.prepareStatement(sql);
		  	
		  	pst.setString(1, fydm);
		  	pst.setString(2, cyz);
		  	pst.setString(3, fqbm);
		  	pst.setString(4, cjz);
	  	
		  	pst.executeUpdate();
	    }
	    return;	    
	  } catch (Exception e) {  
		  e.printStackTrace();
	      return; 
	  } finally {  
	      DBUtils.close(null, pst, null);
	  }
  }
  public void setFqxx(String lch, String slh, String cyz){
  	String sql = "";
  	String fydm = "";
  	String fqbm = "";
  	String cjz = "";
  	
	  PreparedStatement st = null;
	  ResultSet rs = null;
	  
	  int i = 0;
	  
	  try {

	    // 查询流程实例的FYDM、FQBM、CJZ
	    sql = "select FYDM,FQBM,CJZ from LCSL where LCH = ? and SLH = ?";   
	  	
	    st = conn.prepareStatement(sql);   
	    i = 0;
	    i++;st.setString(i, lch);   
	    i++;st.setString(i, slh);   
	       
	    rs = st.executeQuery();   
	    if ( rs.next() ){   
	    	fydm = rs.getString(1);
	    	fqbm = rs.getString(2);
	    	cjz = rs.getString(3);
	    }
	    rs.close();
	    
	    setFqxx(fydm,cyz,fqbm,cjz);
	  } catch (Exception e) {  
		  e.printStackTrace();
	      return; 
	  } finally {  
	      DBUtils.close(null, st, null);
	  }
  }
}
