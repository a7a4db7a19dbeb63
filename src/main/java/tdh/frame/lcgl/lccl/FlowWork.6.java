package tdh.frame.lcgl.lccl;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tdh.frame.common.DBUtils;

public class FlowWork {

	private Connection conn = null;
	private String fydm = "";
	
	public String flow_back_common(String lch, String slh, String xh, String jdbh, String yhdm,
									boolean flag, boolean sfts)
	{
		
		PreparedStatement ps1 = null;
		ResultSet rs1 = null;
		String lclx = "";
		String rtn = "";
		
		try {
			ps1 = conn.prepareStatement("select LCLX from LCSL where LCH = ? and SLH = ?");
			ps1.setString(1, lch);
			ps1.setString(2, slh);
	
			rs1 = ps1.executeQuery();
			
			if(rs1.next()) {
				lclx = rs1.getString(1);
			}

			if(lclx == null) {
				lclx = "";
			}
			
			if(lclx.equals("")) {
				lclx = "0";
			}
			
			if(lclx.equals("0")) {
				rtn = flow_back(lch, slh, xh, jdbh, yhdm, flag, sfts);
			} else {
				ZylcFlowWork zfw = new ZylcFlowWork(conn, fydm);
				rtn = zfw.flow_ch(lch, slh, xh, jdbh, "", "2");
			}
			
			return rtn;
		} catch(Exception e) {
			e.printStackTrace();
			
			return "err 节点退回函数异常";
		} finally {
			try {
				if(rs1 != null) {
					rs1.close();
				}
				if(ps1 != null) {
					ps1.close();
				}
			} catch(SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String flow_exec(String lch, String slh, String cljb) {
		
		int idx = 0;
		int end = 0;
		int comma = 0;
		int close = 0;
		String name = "";
		String value = "";
		PreparedStatement ps = null;
		CallableStatement cs = null;
		List<String> params = new ArrayList<String>();
		
		try {
		   
			// replace each ":name" with the value of the global variable of that name;
			// numeric values are written in place, all others are passed as bind parameters
			idx = cljb.indexOf(":");
			
			while(idx > 0) {
				end = cljb.indexOf(" ", idx+1);
				comma = cljb.indexOf(",", idx+1);
			  	close = cljb.indexOf(")", idx+1);
				
				if(((comma > 0) && (comma < end)) || (end < 0)) {
					end = comma;
				}
				
				if(((close > 0) && (close < end)) || (end < 0)) {
					end = close;
				}
				
				if(end > 0) {
					name = cljb.substring(idx+1, end);
					
					value = flow_getglobal(lch, slh, name);
					
					if(!value.startsWith("err ")) {
						name = value.substring(0, 1);
						value = value.substring(1);
					
						if(name.equals("S") || name.equals("D") || name.equals("T") || !isNumber(value)) {
							cljb = cljb.substring(0, idx) + "?" + cljb.substring(end);
							params.add(value);
						} else {
							cljb = cljb.substring(0, idx) + value + cljb.substring(end);
						}
						
						value = "";
					}
				}
				
				if(!value.equals("")) {
					return value;
				}
				
				idx = cljb.indexOf(":");
			}
			
			if(cljb.startsWith("call")) {
				cs = conn.prepareCall("{ ? = " + cljb + " }");
				for(int p = 0; p < params.size(); p++) {
					cs.setString(p + 2, params.get(p));
				}
				cs.execute();
			} else {
				ps = conn.prepareStatement(cljb);
				for(int p = 0; p < params.size(); p++) {
					ps.setString(p + 1, params.get(p));
				}
				ps.executeUpdate();
			}
			
			
			return "1";
		} catch(Exception e) {
			e.printStackTrace();
			
			return "1";
		} finally {
			try {
				if(ps != null) {
					ps.close();
				}

				if(cs != null) {
					cs.close();
				}
			} catch(SQLException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	private static boolean isNumber(String s) {
		try {
			new BigDecimal(s);
			return true;
		} catch(NumberFormatException e) {
			return false;
		}
	}
	
	public String flow_getglobal(String lch, String slh, String blmc) {
	    String lsBllx = "";
	    String lsRtn = "";
	    PreparedStatement ps = null;
	    ResultSet rs = null;
	    
	    int i = 0;
	    
	    try {
	    	ps = conn.prepareStatement("select BLLX,BLZ from LCSL_QJBL where LCH = ? and SLH = ? and BLMC = ?");
	    	
	    	i = 0;
	    	i = i + 1;
	    	ps.setString(i, lch);
	    	i = i + 1;
	    	ps.setString(i, slh);
	    	i = i + 1;
	    	ps.setString(i, blmc);
	    	
	    	rs = ps.executeQuery();
	    	
	    	if(rs.next()) {
	    		lsBllx = rs.getString(1);
	    		lsRtn = rs.getString(2);

				if(lsRtn == null) {
					lsRtn = "";
				}
				
				lsRtn = lsRtn.trim();
				if(lsRtn.equals("")) {
					lsRtn = "err 全局变量没有赋值";
				} else {
					// result is the type letter followed by the value
					lsRtn = lsBllx + lsRtn;
				}
	    	} else {
    			lsRtn = "err unset";
    		}
	    	
	    	return lsRtn;
	    } catch(Exception e) {
	    	e.printStackTrace();
	    	
	    	return "err 全局变量查询异常";
	    } finally {
	    	DBUtils.closeResultSet(rs);
	    	DBUtils.closeStatement(ps);
	    }
	}
	
	public String flow_clqx(String lch, String slh, String ckjd, int qxz, String qxsjdw, String cjsj) {
	    String lsCjdate = "";
	    String lsCjtime = "";
	    String lsDate = "";
	    String lsTime = "";
	    String lsTemp = "";
	    String lsCkjd = "";
	    int liPos = 0;
	    
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date dt = null;
	    Calendar cal = null;
	    
	    try {
	    	cjsj = cjsj.trim();
	    	
	    	lsCjdate = cjsj.substring(0, cjsj.indexOf(" "));
	    	lsCjtime = cjsj.substring(cjsj.indexOf(" "));
	    	
	    	if(Integer.toString(qxz).trim().equals("")) {
	    		return "";
	    	}
	    	
	    	if(qxz == 0) {
	    		return "";
	    	}
	    	
	    	if((ckjd == null) || (ckjd.trim().equals("")) || ckjd.trim().equals("创建时间")) {
	    		lsCkjd = cjsj;
	    	} else {
	    		if(ckjd.toLowerCase().startsWith("global_")) {
	    			lsCkjd = ckjd.substring(7);
	    			liPos = lsCkjd.indexOf(",");
	    			if(liPos > 0) {
	    				lsTemp = flow_getglobal(lch, slh, lsCkjd.substring(liPos+1));
	    				lsCkjd = lsCkjd.substring(0, liPos);
	    		
	    				if(lsTemp.startsWith("err ")) {
	    					return "err 非法的全局变量";
	    				} else if(!(lsTemp.startsWith("D")) && !(lsTemp.startsWith("T"))) {
	    					return "err 非时间日期类型的全局变量";
	    				} else {
	    					if(lsTemp.startsWith("D")) {
	    						lsDate = lsTemp.substring(1);
	    					} else {
	    						lsTime = lsTemp.substring(1);
	    					}
	    				}
	    			}
					
	    			lsTemp = flow_getglobal(lch, slh, lsCkjd);

	    			lsTemp = lsTemp.trim();
					if(lsTemp.startsWith("err ")) {
						return "err 非法的全局变量";
					} else if(!(lsTemp.startsWith("D")) && !(lsTemp.startsWith("T"))) {
						return "err 非时间日期类型的全局变量";
					} else {
						if(lsTemp.startsWith("D")) {
							lsDate = lsTemp.substring(1);
						} else {
							lsTime = lsTemp.substring(1);
						}
					}

					if(lsDate.equals("")) {
						lsCkjd = lsCjdate + " " + lsTime;
					} else if(lsTime.equals("")) {
						lsCkjd = lsDate + " " + lsCjtime;
					} else {
						lsCkjd = lsDate + " " + lsTime;
					}
					
	    		} else {
	    			lsCkjd = cjsj;
	    		}
	    	}
	    	
	    	dt = sdf.parse(lsCkjd);
	    	cal = Calendar.getInstance();
	    	
	    	cal.setTime(dt);

		    switch(qxsjdw.charAt(0)) {
		    case 'y':
		    	cal.add(Calendar.YEAR, qxz);
		    	break;
		    case 'm':
		    	cal.add(Calendar.MONTH, qxz);
		    	break;
		    case 'd':
		    	cal.add(Calendar.DATE, qxz);
		    	break;
		    case 'h':
		    	cal.add(Calendar.HOUR, qxz);
		    	break;
		    case 'c':
		    	cal.add(Calendar.MINUTE, qxz);
		    	break;
		    }
	    	
		    dt = cal.getTime();
		    
	    	return sdf.format(dt);
	    } catch(Exception e) {
	    	return "";
	    }
	}

	public Calendar gf_get_jrts(Calendar clqx) throws Exception
	{
		int i = 0;
	    PreparedStatement pst = null;
		ResultSet rst = null;

	    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MMdd");
		Date dt = null;
	    Date dtTemp = null;
	    Calendar caltemp = null;
	    int liNum = -1;
	    int liCnt = 0;
	    String lsTemp = "";
	    String lsSql = "";
	    
	    try {
		    caltemp = Calendar.getInstance();
		    dt = clqx.getTime();

		    // advance day by day until the first working day
		    while (1 == 1)
		    {
		    	liNum = liNum + 1;
		    	caltemp.setTime(dt);
		    	caltemp.add(Calendar.DATE, liNum);
		    	dtTemp = caltemp.getTime();

		    	lsTemp = sdf.format(dtTemp);

		    	lsSql = "select count(*) from U_JRSZ where KSRQ <= ?  and ZZRQ >= ? and isnull(FLAG,'0') <>'1' and FYDM = ?";
		    	i = 0;
	    		pst = conn.prepareStatement(lsSql);
	    		i = i + 1;
	    		pst.setString(i, lsTemp);
	    		i = i + 1;
	    		pst.setString(i, lsTemp);
	    		i = i + 1;
	    		pst.setString(i, fydm);
	    		rst = pst.executeQuery();
		    	if(rst.next()) {
		    		liCnt = rst.getInt(1);
				
		    		if(liCnt > 0) {
		    			continue;
		    		}
		    	} else {
		    		continue;
		    	}

	    		pst.close();
		        lsSql = "select count(*) from U_JRSZ where KSRQ <= ?  and ZZRQ >= ? and isnull(FLAG,'0') = '1' and FYDM = ?";
	    		i = 0;
		    	pst = conn.prepareStatement(lsSql);
	    		i = i + 1;
	    		pst.setString(i, lsTemp);
	    		i = i + 1;
	    		pst.setString(i, lsTemp);
	    		i = i + 1;
	    		pst.setString(i, fydm);
	    		rst = pst.executeQuery();
		    	if(rst.next()) {
		    		liCnt = rst.getInt(1);

		    		// a configured working day, or a weekday that is not a listed holiday
		    		if((liCnt > 0) ||
		    				((caltemp.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) &&
		    				(caltemp.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) &&
		    				("/0101/0501/0502/0503/1001/1002/1003/".indexOf(sdf2.format(dtTemp)) <= 0) &&
							("/20000205/20000206/20000207/20010124/20010125/20010126/20020212/20020213/20020214/".indexOf(lsTemp) <= 0) &&
					        ("/20030201/20030202/20030203/20040122/20040123/20040124/20050209/20050210/20050211/".indexOf(lsTemp) <= 0) &&
							("/20060129/20060130/20060131/20070218/20070219/20070220/20080207/20080208/20080209/".indexOf(lsTemp) <= 0) &&
							("/20090126/20090127/20090128/20100214/20100215/20100216/20110203/20110204/20110205/".indexOf(lsTemp) <= 0) &&
					        ("/20120123/20120124/20120125/20130210/20130211/20130212/20140131/20140201/20140202/".indexOf(lsTemp) <= 0) &&
					        ("/20150219/20150220/20150221/".indexOf(lsTemp) <= 0))) {
		    			clqx.add(Calendar.DATE, liNum);

		    			break;
		    		}
		    	}
		    }
	    } finally {
	    	try {
	    		if(rst != null) {
	    			rst.close();
	    		}

	    		if(pst != null) {
	    			pst.close();
	    		}
	    	} catch(SQLException e) {
	    		e.printStackTrace();
	    	}
	    }
	    
	    return clqx;
	}
	
	public String flow_ysfy(String sql) {
		PreparedStatement pst = null;
		ResultSet rst = null;
		int p1;

	    String token = "";
	    String suffix = "";
	    String lsTab = "";
	    String lsField = "";
	    String lsRtn = "";
		    
	    try {
	    	if(sql == null) {
	    		sql = "";
	    	}
	    	
	    	sql = sql.trim();
	    	
	    	// map each table/field token through LC_DYGX, keeping keywords as they are
	    	p1 = sql.indexOf(" ");
	    	while(!(sql.equals(""))) {
	    		if(p1 > 0) {
		    		token = sql.substring(0, p1);
		    		sql = sql.substring(p1 + 1).trim();
		    	} else {
		    		token = sql;
		    		sql = "";
		    	}
		    		
	    		suffix = "";
		    	if(token.equals("select") || token.equals("from") || token.equals("where") || token.equals("and") ||
		    		   token.equals("or") || token.equals("(") || token.equals(")") || token.equals("=") || token.equals(",")) {
		    	    lsRtn =  lsRtn + token + " ";
		    	} else {
		    		if(token.indexOf(".") > 0) {
		    			lsTab = token.substring(0, token.indexOf("."));
		    			lsField = token.substring(token.indexOf(".") + 1);
		    		} else {
		    			if(token.endsWith(",")) {
		    				token = token.substring(0, token.length()-1);
		    				suffix = ",";
		    			}
		    			lsField = token;
		    			lsTab = "";
		    		}
		    		
		    		if(lsTab.equals("")) {
		    			pst = conn.prepareStatement("select DYDM from LC_DYGX where DM = ?");
		    			pst.setString(1, lsField);
		    		} else {
		    			pst = conn.prepareStatement("select DYDM from LC_DYGX where DM = ? and FDM = ?");
		    			pst.setString(1, lsField);
		    			pst.setString(2, lsTab);
		    		}
		        	
		        	rst = pst.executeQuery();
		        	if(rst.next()) {
		        		lsField = rst.getString(1);
		        		
		        		if(lsField == null) {
		        			lsField = "";
		        		}
		        		lsField = lsField.trim();
		        		if(lsTab.equals("")) {
		        			lsRtn =  lsRtn + lsField + suffix + " ";
		        		} else {
			    			pst = conn.prepareStatement("select DYDM from LC_DYGX where DM = ?");
			    			pst.setString(1, lsTab);

			    			rst = pst.executeQuery();
			    			if(rst.next()) {
			    				lsTab = rst.getString(1);
				        		
				        		if(lsTab == null) {
				        			lsTab = "";
				        		}
				        		lsTab = lsTab.trim();
			    			
			    				lsRtn =  lsRtn + lsTab + "." + lsField + suffix + " ";
		        			} else {
			        			lsRtn =  lsRtn + lsField + suffix + " ";		        				
		        			}
		        		}
		        	} else {
		    	    	lsRtn =  lsRtn + token + suffix + " ";	        		
		        	}
		    	}
		    	
		    	p1 = sql.indexOf(" ");
	    	}
		    	
		    return lsRtn;
	    } catch(Exception e) {
	    	e.printStackTrace();
	    	
	    	return "";
	    } finally {
	    	try {
	    		if(rst != null) {
	    			rst.close();
	    		}

	    		if(pst != null) {
	    			pst.close();
	    		}
	    	} catch(SQLException e) {
	    		e.printStackTrace();
	    	}
	    }
	}
}
