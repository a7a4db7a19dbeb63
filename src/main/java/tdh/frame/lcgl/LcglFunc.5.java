package tdh.frame.lcgl;

import java.util.List;
import java.util.Map;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import tdh.frame.common.UtilComm;

/**
 * 流程管理列表查询
 */
public class LcglFunc {
	
	private static final Log log = LogFactory.getLog(LcglFunc.class);
	/**
	 * 备注：获取未处理的流程节点
	 */
	public List<Map<String, Object>> getNoclr(String yhdm,int start,int limit){
		List<Map<String, Object>> temp = null;
		String yydm = UtilComm.trim(LcglSession.getSessionAttribute("yydm"));//院校代码(院校登录时)
		String condYydm = getYydmCond(yydm);//院校焦点
		
		yhdm = UtilComm.convertString(yhdm);
		String sql=new StringBuilder()
		.append(" SELECT AJ_LC.LCH, AJ_LC.SLH, AJ_LC.AHDM,  AJ_LC.AH,  ")
		.append(" (select rtrim(BMMC) FROM T_DEPART WHERE BMDM=AJ_LC.TJBM) TJBM, ")
		.append(" AJ_LC.FL, (SELECT RTRIM(YHXM) FROM T_USER WHERE YHDM=LCSL.CJZ) CJZ, ")
		.append(" LCSL_JD.CJSJ,   LCSL_JD.CLQX, LCSL_JD.CLSJ,  LCSL.SFWC,  LCSL_JD.XH,  LCSL_JD.JDBH,   "
				+" rtrim(LCSL_JD.JDMC) JDMC,   LCSL_JD.CLBZ,   "
				+" LCSL_JD.JDBZ , LCSL_JD.CYZ , '00' as znxh , LCSL_JD.QXDW , ") 
		.append(" datediff(day,convert(datetime,LCSL_JD.CJSJ),convert(datetime,LCSL_JD.CLQX)) as QXD,"
				+" datediff(hour,convert(datetime,LCSL_JD.CJSJ),convert(datetime,LCSL_JD.CLQX)) as QXH,"
				+" datediff(minute,convert(datetime,LCSL_JD.CJSJ),convert(datetime,LCSL_JD.CLQX)) as QXM,"
				+" isnull(sign(1 + sign(convert(integer,LCSL_JD.CLBZ)*2 - 5)) * datediff(day,convert(datetime,LCSL_JD.CJSJ),convert(datetime,LCSL_JD.CLSJ)),0) + " 
				+" isnull(sign(1 - sign(convert(integer,LCSL_JD.CLBZ)*2 - 5)) * datediff(day,convert(datetime,LCSL_JD.CJSJ),getdate()),0) as USED,"
				+" isnull(sign(1 + sign(convert(integer,LCSL_JD.CLBZ)*2 - 5)) * datediff(hour,convert(datetime,LCSL_JD.CJSJ),convert(datetime,LCSL_JD.CLSJ)),0) + " 
				+" isnull(sign(1 - sign(convert(integer,LCSL_JD.CLBZ)*2 - 5)) * datediff(hour,convert(datetime,LCSL_JD.CJSJ),getdate()),0) as USEH,"
				+" isnull(sign(1 + sign(convert(integer,LCSL_JD.CLBZ)*2 - 5)) * datediff(minute,convert(datetime,LCSL_JD.CJSJ),convert(datetime,LCSL_JD.CLSJ)),0) " 
				+" + isnull(sign(1 - sign(convert(integer,LCSL_JD.CLBZ)*2 - 5)) * datediff(minute,convert(datetime,LCSL_JD.CJSJ),getdate()),0) as USEM, "
						+" case when (LC_JD.JDMS is null or LC_JD.JDMS = '') THEN rtrim(AJ_LC.AH) ELSE "
						+" isnull(rtrim(LC_JD.JDMS),' ') || ' ' || rtrim(AJ_LC.AH) end  as JDMS"
						+",rtrim(LC_DY.LCBT) LCBT from AJ_LC, LCSL ,  "
				+" LCSL_JD,LC_JD ,LC_DY  WHERE  ( AJ_LC.LCH = LCSL.LCH ) and  ( AJ_LC.LCH = LC_JD.LCH ) "
				+" and LCSL_JD.JDBH=LC_JD.JDBH and  ( AJ_LC.SLH = LCSL.SLH ) and  ( AJ_LC.LCH = LCSL_JD.LCH ) "
				+"  and   ( AJ_LC.SLH = LCSL_JD.SLH )   and LCSL_JD.JDBH<>'p_0'  and LCSL_JD.JDBH<>'p_255'  "
				+"and LC_DY.LCH=AJ_LC.LCH "
				+" and (LCSL_JD.CYZ is null or LCSL_JD.CYZ = '') "
				+" ")
				.append(" and LC_DY.GLZ like ('%")
				.append(yhdm)
				.append("%')")
				.append(condYydm)
				.append(" order by LCSL.LCH,LCSL.SLH ")
				.toString();
		sql = UtilComm.convertSql(sql);
		try{
			temp = UtilComm.getResultListRs(sql, start, limit);
			return temp;
		}catch(Exception e){
			log.error(e.getMessage(), e);
			return null;
		}
		
	}
	

	/**
	 * 备注：获取我的流程管理列表
	 */
	public List<Map<String, Object>> getMylcglList(String yhdm,String lch,String jdbh,String ah,String filter,int start,int limit){
		List<Map<String, Object>> temp = null;
		String fydm = LcglSession.getSessionAttribute("fydm");//法院代码
		String yydm = UtilComm.trim(LcglSession.getSessionAttribute("yydm"));//院校代码(院校登录时)
		String condYydm = getYydmCond(yydm);//院校焦点	
		StringBuilder sql=new StringBuilder();
		
		StringBuilder sqlCond = new StringBuilder(new StringBuilder()
		.append("SELECT distinct LCSL_JD.LCH,LCSL_JD.SLH,AJ_LC.AHDM, ")
		.append(" LCSL_JD.XH,LCSL_JD.JDBH,'00' as ZNXH,AJ_LC.FLXH1,LCSL_JD.CLBZ,  ")
		.append(" LCSL_JD.JDMC,rtrim(isnull(LC_JD.JDMS,' ') || ' ') as JDMS,AJ_LC.AH,LCSL.SLBT,LCSL.FQBM,")
		.append(" LCSL.CJZ,LCSL_JD.CJSJ,LCSL_JD.CLQX,AJ_LC.TJBM,LCSL_JD.CLSJ,LCSL_JD.CYZ,LC_DY.LCBT,LCSL_JD.YWCL")
		.append(" from AJ_LC, LCSL, LCSL_JD,LC_JD ,LC_DY")
		.append(" WHERE  LC_DY.LCH = LCSL_JD.LCH and")
		.append(" LC_DY.FYDM='").append(fydm).append("'")
		.append(condYydm)
		.append(" and ( AJ_LC.LCH = LCSL_JD.LCH ) ")
		.append("and AJ_LC.SLH= LCSL_JD.SLH")
		.append(" and ( LC_JD.LCH = LCSL_JD.LCH) ")
		.append("and LCSL_JD.JDBH=LC_JD.JDBH")
		.append(" and LC_JD.FYDM='").append(fydm).append("'")
		.append(" and LCSL.LCH = LCSL_JD.LCH and LCSL.SLH=LCSL_JD.SLH and LCSL.FYDM='")
		.append(fydm).append("'")
		.append(" and LCSL_JD.JDBH<>'p_0'  and LCSL_JD.JDBH<>'p_255'")
		.append(" and charindex(',")
        .append(yhdm)
        .append(",' ,LC_DY.GLZ) >0 ") 
      .toString());
      // 子节点（LCSL_ZJD）查询
      StringBuilder sqlzjdCond = new StringBuilder(new StringBuilder()
    		  .append("SELECT distinct AJ_LC.LCH,AJ_LC.SLH,AJ_LC.AHDM, ") 
    		  .append("LCSL_ZJD.XH,LCSL_ZJD.JDBH,LCSL_ZJD.ZNXH,AJ_LC.FLXH1,LCSL_ZJD.CLBZ, ")
    		  .append("LCSL_ZJD.JDMC,rtrim(isnull(LC_ZJD.JDMS,' ') || ' ') as JDMS,AJ_LC.AH,LCSL.SLBT,LCSL.FQBM, ")
    		  .append("LCSL.CJZ,LCSL_ZJD.CJSJ,LCSL_ZJD.CLQX,AJ_LC.TJBM,LCSL_ZJD.CLSJ,LCSL_ZJD.CYZ,LC_DY.LCBT,LCSL_ZJD.YWCL " )
      		  .append("FROM AJ_LC,LCSL,LCSL_ZJD,LC_ZJD ,LC_DY ") 
      		  .append("WHERE  LC_DY.LCH = LCSL_ZJD.LCH and ") 
      		  .append("LC_DY.FYDM='").append(fydm).append("'")
      		  .append(condYydm)
      		  .append(" and ")
      		  .append("( AJ_LC.LCH = LCSL_ZJD.LCH ) ") 
      		  .append("and AJ_LC.SLH=LCSL_ZJD.SLH ") 
      		  .append("and ") 
      		  .append("( LC_ZJD.LCH = LCSL_ZJD.LCH) ")
      		  .append("and LCSL_ZJD.JDBH=LC_ZJD.JDBH ")
      		  .append("and LC_ZJD.FYDM='").append(fydm).append("'")
      		  .append(" and LCSL.LCH = LCSL_ZJD.LCH and LCSL.SLH=LCSL_ZJD.SLH and LCSL.FYDM='")
     		  .append(fydm).append("'")
      		  .append(" and LCSL_ZJD.JDBH<>'p_0'  and LCSL_ZJD.JDBH<>'p_255' ")
      		.append(" and charindex(',")
            .append(yhdm)
            .append(",' ,LC_DY.GLZ) >0 ") 
      		.toString());
      if (filter == null || filter.equals("") || filter.equals("null")) 
        filter = "10100000000000000000000000000000000000";
      String _filter = filter;      
      String temp_flag = "";
      // 前两位为处理标志
      temp_flag = filter.substring(0, 2);
      filter = filter.substring(2);      
      if (temp_flag.equals("00") || temp_flag.equals("11")) {
        StringBuilder sql2 = new StringBuilder();
        sql2.append(sqlCond.toString());        
        sql2.append(" and  LCSL_JD.CLBZ >='1' ");
        getCond2(yhdm, lch, jdbh, ah, _filter, sql2,false);
        StringBuilder sql3 = new StringBuilder();
        sql3.append(sqlzjdCond.toString());           
        sql3.append(" and  LCSL_ZJD.CLBZ>='2' ");
        getCond2(yhdm, lch, jdbh, ah, _filter, sql3,true);
        sql.append(sql2).append(" union all ");
        sql.append(sql3);		
      }else if (temp_flag.equals("10")) {
        StringBuilder sql2 = new StringBuilder();
        sql2.append(sqlCond.toString());           
        sql2.append(" and  LCSL_JD.CLBZ='1' ");
        getCond2(yhdm, lch, jdbh, ah, _filter, sql2,false);
        
        StringBuilder sql3 = new StringBuilder();
        sql3.append(sqlCond.toString());           
        sql3.append(" and  LCSL_JD.CLBZ='2' ");
        getCond2(yhdm, lch, jdbh, ah, _filter, sql3,false);
        
        StringBuilder sql4 = new StringBuilder();
        sql4.append(sqlzjdCond.toString());           
        sql4.append(" and LCSL_ZJD.CLBZ='2' ");
        getCond2(yhdm, lch, jdbh, ah, _filter, sql4,true);

        sql.append(sql2).append(" union all ");
        sql.append(sql3).append(" union all ");
        sql.append(sql4);		
      } else{
        StringBuilder sql2 = new StringBuilder();
        sql2.append(sqlCond.toString());           
        sql2.append(" and  LCSL_JD.CLBZ='3' ");
        getCond2(yhdm, lch, jdbh, ah, _filter, sql2,false);
         StringBuilder sql3 = new StringBuilder();
         sql3.append(sqlzjdCond.toString());           
         sql3.append(" and  LCSL_ZJD.CLBZ='3' ");
         getCond2(yhdm, lch, jdbh, ah, _filter, sql3,true);
        sql.append(sql2).append(" union all ");
        sql.append(sql3);
      }
      try{
        sql.append(" order by LCH, AHDM, FLXH1");
        temp = UtilComm.getResultListRs(sql.toString(), start, limit);
        return temp;
      }catch(Exception e){
    	  log.error(e.getMessage(), e);
        return null;
      }
	}
	
	
	/**
	 * 备注：获取我的流程管理列表（批量）
	 */
	public List<Map<String, Object>> getMylcglListpl(String yhdm,String lch,String jdbh,String ah,String filter,int start,int limit){
		List<Map<String, Object>> temp = null;
		String yydm = UtilComm.trim(LcglSession.getSessionAttribute("yydm"));//院校代码(院校登录时)
		String fydm = UtilComm.trim(LcglSession.getSessionAttribute("fydm"));//法院代码
		String condYydm = getYydmCond(yydm);//院校焦点	
		StringBuilder sql=new StringBuilder(new StringBuilder()
		  .append("SELECT distinct AJ_LC.LCH,AJ_LC.SLH,AJ_LC.AHDM, ") 
		  .append(" LCSL_JD.XH,LCSL_JD.JDBH,'00' as ZNXH,AJ_LC.FLXH1,LCSL_JD.CLBZ, ")
		  .append(" LCSL_JD.JDMC,rtrim(isnull(LC_JD.JDMS,' ') || ' ' || AJ_LC.AH) as JDMS,LCSL.FQBM, ")
		  .append(" LCSL.CJZ,LCSL_JD.CJSJ,LCSL_JD.CLQX,AJ_LC.TJBM,LCSL_JD.CLSJ,LCSL_JD.CYZ,LC_DY.LCBT") 
		.append(" from AJ_LC, LCSL, LCSL_JD,LC_JD ,LC_DY ")
		.append(" WHERE  (LC_DY.LCH = AJ_LC.LCH) and ")
		.append(" ( AJ_LC.LCH = LCSL.LCH ) ")
		.append(condYydm)//焦点院校
		.append(" and (AJ_LC.LCH = LC_JD.LCH ) and LCSL_JD.JDBH=LC_JD.JDBH and")
		.append(" (AJ_LC.SLH = LCSL.SLH ) and ( AJ_LC.LCH = LCSL_JD.LCH )  and")
		.append(" (AJ_LC.SLH = LCSL_JD.SLH ) and LCSL_JD.JDBH<>'p_0'  and LCSL_JD.JDBH<>'p_255'")
		.append(" and LCSL.LCH in (select LCH from LC_DY where  charindex(',").append(yhdm).append(",' ,GLZ) >0) ")
		.append(" and LCSL.FYDM='").append(fydm).append("'")
	  .toString());
	  // 子节点（LCSL_ZJD）查询
	  StringBuilder sqlzjd = new StringBuilder(new StringBuilder()
	  .append("SELECT distinct AJ_LC.LCH,AJ_LC.SLH,AJ_LC.AHDM, ") 
	  .append("LCSL_ZJD.XH,LCSL_ZJD.JDBH,LCSL_ZJD.ZNXH,AJ_LC.FLXH1,LCSL_ZJD.CLBZ, ")
	  .append("LCSL_ZJD.JDMC,rtrim(isnull(LC_ZJD.JDMS,' ') || ' ' || AJ_LC.AH) as JDMS,LCSL.FQBM, ")
	  .append("LCSL.CJZ,LCSL_ZJD.CJSJ,LCSL_ZJD.CLQX,AJ_LC.TJBM,LCSL_ZJD.CLSJ,LCSL_ZJD.CYZ,LC_DY.LCBT " )
	  .append("FROM AJ_LC,LCSL,LCSL_ZJD,LC_ZJD ,LC_DY ") 
	  .append("WHERE (LC_DY.LCH = AJ_LC.LCH) and")
	  .append("( AJ_LC.LCH = LCSL.LCH )")
	  .append(condYydm)
	  .append(" and ")
	  .append("AJ_LC.LCH = LC_ZJD.LCH ")
	  .append("and LC_ZJD.JDBH=LCSL_ZJD.JDBH and") 
	  .append(" (AJ_LC.SLH = LCSL.SLH) and (AJ_LC.LCH=LCSL_ZJD.LCH) and (AJ_LC.SLH = LCSL_ZJD.SLH)") 
      .append(" and LCSL.LCH in  (select LCH from LC_DY where  charindex(',").append(yhdm).append(",' ,GLZ) >0)")
      .append(" and LCSL.FYDM='").append(fydm).append("'")
      .toString());
	  try{
		  String filter2 = "";
		  if(filter == null) filter = "";
		  filter = filter.trim();
		  if(filter.equals("1")){
			  	filter = " and LCSL_JD.CLBZ='1'";
			  	filter2=" and LCSL_ZJD.CLBZ='1'";
		  }else if(filter.equals("2")){
			  	filter = " and LCSL_JD.CLBZ='2'";
			  	filter2=" and LCSL_ZJD.CLBZ='2'";
		  }else{
			  filter = " and LCSL_JD.CLBZ in ('1','2')";
			  filter2=" and LCSL_ZJD.CLBZ in ('1','2')";
		  }
		  sql.append(new StringBuilder()
		  	.append(" and LCSL_JD.LCH='").append(lch).append("' and LCSL_JD.JDBH ='").append(jdbh).append("'")
		  	.append(filter)
		  .toString());
		  sqlzjd.append(new StringBuilder()
		  	.append(" and LCSL_ZJD.LCH='").append(lch).append("' and LCSL_ZJD.JDBH ='").append(jdbh).append("'")
		  	.append(filter2)
		  .toString());
		  sql.append(" union all ").append(sqlzjd).append(" order by LCH, AHDM, FLXH1");
		  temp = UtilComm.getResultListRs(sql.toString(), start, limit);
		  return temp;
	  }catch(Exception e){
		  log.error(e.getMessage(), e);
		  return null;
	  }
	}
	
	
	/**
	 * 备注：获取我的跟踪流程列表
	 */
	
	public List<Map<String, Object>> getMyTjlcList(String yhdm,String lch,String ah,String filter,int start,int limit,
												   String ahdm){
		List<Map<String, Object>> temp = null;
		String fydm = LcglSession.getSessionAttribute("fydm");//法院代码
		String yydm = UtilComm.trim(LcglSession.getSessionAttribute("yydm"));//院校代码(院校登录时)
		String cond1 = getYydmCond(yydm);//院校焦点
		StringBuilder sql=new StringBuilder("SELECT distinct AJ_LC.LCH,AJ_LC.SLH,AJ_LC.AHDM,AJ_LC.AH,AJ_LC.TJBM,AJ_LC.FL, ")
		.append("LCSL.CJZ, LCSL.SFWC, LCSL.CJRQ,LCSL.DQJDMC,LCSL.JSRQ,")
		.append("LC_DY.LCBT, isnull(LC_DY.LCMS,' ') || ' ' as LCMS,AJ_LC.AH,LCSL.SLBT,LCSL.FQBM,LCSL.LCLX,LC_DY.LLWJ,")
		.append("LC_DY.LLDX  from AJ_LC,LCSL,LC_DY WHERE AJ_LC.LCH = LCSL.LCH ");
		if("".equals(ahdm))
			sql.append(cond1);//院校焦点
		sql.append(new StringBuilder()
		.append(" and LCSL.LCH =LC_DY.LCH ")
		.append(" and LC_DY.FYDM='").append(fydm).append("'")
		.append(" and AJ_LC.SLH = LCSL.SLH")
		.toString());
	try{
			yhdm = UtilComm.convertString(yhdm);
			if(!"".equals(yhdm) )
				sql.append(" and (LCSL.CJZ='").append(yhdm).append("')");
			ahdm = UtilComm.convertString(ahdm);
			if(!"".equals(ahdm) )	
				sql.append(" and (AJ_LC.AHDM='").append(ahdm).append("')");
			lch = UtilComm.convertString(lch);
			if(!"".equals(lch) )
				sql.append(" and (AJ_LC.LCH='").append(lch).append("')");
			if (filter == null || filter.equals("") || filter.equals("null")) 
				filter = "10000000000000000000000000000000000000";
			String cond = "";
			String rq1 = "";
			String rq2 = "";
			String rqstr1 = "";
			String rqstr2 = "";
			String ks = "";
			String js = "";
			// 前四位对应 SFWC 的 0、1、2、4
			if (filter.substring(0, 1).equals("1")) {
				cond = cond + " or LCSL.SFWC='0' ";
			}
			if (filter.substring(1, 2).equals("1")) {
				cond = cond + " or LCSL.SFWC='1' ";
			}
			if (filter.substring(2, 3).equals("1")) {
				cond = cond + " or LCSL.SFWC='2' ";
			}
			if (filter.substring(3, 4).equals("1")) {
				cond = cond + " or LCSL.SFWC='4' ";
			}
			if (!cond.equals("")) {
				sql.append(" and (").append(cond.substring(3)).append(")");
			}
			filter = filter.substring(4);
			rq1 = filter.substring(0, 1);
			rq2 = filter.substring(1, 2);
			filter = filter.substring(2);
			if (rq1.equals("1")) {
				rqstr1 = filter.substring(0, 16);
				ks = rqstr1.substring(0, 8);
				js = rqstr1.substring(8);
				if (!ks.equals("00000000")) {
					ks = (ks.substring(0, 4) + "-" + ks.substring(4, 6) + "-" + ks
							.substring(6));
					sql.append(" and LCSL.CJRQ >= '").append(ks).append("'");
				}
				if (!js.equals("00000000")) {
					js = (js.substring(0, 4) + "-" + js.substring(4, 6) + "-" + js
							.substring(6));
					sql.append(" and LCSL.CJRQ <= '").append(js).append(" 23:59:59'");
				}
			}
			if (rq2.equals("1")) {
				rqstr2 = filter.substring(16);
				ks = rqstr2.substring(0, 8);
				js = rqstr2.substring(8);
				if (!ks.equals("00000000")) {
					ks = (ks.substring(0, 4) + "-" + ks.substring(4, 6) + "-" + ks
							.substring(6));
					sql.append(" and LCSL.JSRQ >= '").append(ks).append("'");
				}
				if (!js.equals("00000000")) {
					js = (js.substring(0, 4) + "-" + js.substring(4, 6) + "-" + js
							.substring(6));
					sql.append(" and LCSL.JSRQ <= '").append(js).append(" 23:59:59'");
				}
			}
			
			ah = UtilComm.convertString(ah);
			if(!"".equals(ah))	sql.append(" and (AJ_LC.AH like '%").append(ah).append("%' or LCSL.SLBT like '%")
			   .append(ah).append("%' or LC_DY.LCMS like '%")
			   .append(ah).append("%')");
			
			temp = UtilComm.getResultListRs(sql.toString(),start,limit);
			return temp;
		}catch(Exception e){
			log.error(e.getMessage(), e);
			return null;
		}
	}

}
