/*
 * Builds VML markup that draws the workflow diagram for one process (lch) of one court code
 * (fydm). Node positions come from LC_JD, LC_ZJD, LC_TBJD, LC_XPX and LC_GLJD, and transition
 * lines come from LC_ZYX. Each stored ZBXY holds a five-digit x, one separator character and a
 * five-digit y; the generators divide both by RATE to get screen pixels, lift every element by an
 * offset from getLeastY and centre the title with getWidth. For each line, getZYXZB joins the
 * start and end coordinates, and getDrawZB pulls both ends in along the line through the zbx, zby,
 * x2 and y2 fields these methods share. generateVML and generateVML3 also read instance data keyed
 * by slh, and the generators and getMaxHeight hand the instance's connection to DBUtils.close when
 * they finish.
 */
package tdh.frame.lcgl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import tdh.frame.common.DBUtils;
import tdh.frame.lcgl.lccl.ZylcFlowWork;
import tdh.frame.lcgl.pub.DBConnection;

/**
 * 本类功能是画流程图的，VML语言。
 */
public class DrawWorkFlow {
    
    private static Logger logger = Logger.getLogger(DrawWorkFlow.class);
    /**
     * One connection is opened in the constructor and used by every query here, including the
     * ZylcFlowWork helper in generateVML3.
     */
    private Connection conn;
    //法院代码  这里要从session里取得值
    private String fydm="";
    //用户代码  这里要从session里取得值
    private String yhdm="";
    
    /**
     * Process number, bound as the LCH parameter in every query.
     */
    private String lch;
    /**
     * Instance number. Only the two-argument constructor sets it, and the status, visit-count and
     * recorded-node queries bind it.
     */
    private String slh;
    
    
    //矩形节点的的长是9,宽是9
    static final int IMGLEN=9;
    //除去中间点之间的距离为四间的矩形长
    static final int RATE=4;
    //表示当前节点的坐标
    private int zbx;
    /**
     * zbx and zby hold the current node's top-left corner or a line's start point, in screen
     * pixels (stored value divided by RATE); getDrawZB reads and moves them.
     */
    private int zby;
    
    /**
     * End point of the current transition line, taken from the second half of the getZYXZB string
     * and adjusted by getDrawZB.
     */
    private int x2;
    private int y2;
    
    /**
     * Distance from a node's top-left to its centre, and the radius getDrawZB trims from a line
     * end: PYS for node numbers starting with x_, PYL for all others, 12 being half the 25-pixel
     * icon rounded down.
     */
    static final int PYS=6;
    static final int PYL=12;
    //偏移量 = 节点图标的长+文字的高+y间距
    static final int OFF=35;
    /**
     * Pixels allowed per character; title and label widths are estimated as string length times
     * this value.
     */
    static final int CHARALEN=11;
    /**
     * Subtracted from half the estimated label width. For example, a four-character label is
     * 4*11+3 = 47 wide, half is 23, and 23-12 = 11, so the label starts 11 pixels left of the icon
     * and sits roughly centred under it.
     */
    static final int MCOFFL=12;
    /**
     * Vertical distance from an icon's top to its label, equal to the 25-pixel icon height.
     */
    static final int MCOFFD=25;
    
    static final int POSDOT=5;
    
    static final int NUM11=11;
    static final int NUM16=16;
    static final int NUM17=17;
    
    
    /**
     * Icon paths written into src attributes. The *_DONE variants mark nodes or routers the
     * instance has passed through, and IMGJDNONE is used in generateVML3 when sfyxcl does not
     * return "1".
     */
    static  final String IMGBEGIN="images/activity_begin.jpg";
    static  final String IMGEND="images/activity_end.jpg";
    
    static final String IMGJD="images/activity_manual.jpg";
    static final String IMGGLJD="images/activity_alone.jpg";
    static final String IMGGLJDDONE="images/activity_alone_done.jpg";
    
    static final String IMGJDDONE="images/activity_manual_done.jpg";
    static final String IMGJDNONE="images/activity_manual_none.jpg";
    static final String IMGZJD = "images/activity_group.jpg";
    static final String IMGZJDDONE="images/activity_group_done.jpg";
    static final String IMGTBJD ="images/activity_router.jpg";
    static final String IMGTBJDDONE="images/activity_router_done.jpg";
    
    static final  String IMGXPX="images/xinpaixiang.jpg";
    
	/**
	 * Takes the court code from the session and leaves slh unset and yhdm empty, so methods that
	 * bind slh belong with the other constructor.
	 */
	public DrawWorkFlow(String slch)
	{
		conn=DBConnection.getConnection();
		//法院代码  这里要从session里取得值
		this.fydm =LcglSession.getSessionAttribute("fydm");
		lch=slch;
	}
	
	/**
	 * Looks up the court code of the given instance in LCSL and reads the user code from the
	 * session. If no row is found or the query fails, fydm stays empty; lch and slh are assigned
	 * after the try block either way.
	 */
	public DrawWorkFlow(String slch,String sslh)
	{
	    //根据流程号，实例号查询法院代码
        PreparedStatement st=null;
        ResultSet rs=null;
        try {
           conn=DBConnection.getConnection();
           st=conn.prepareStatement("select FYDM FROM LCSL WHERE LCH=? AND SLH=?");
           st.setString(1,slch);
           st.setString(2,sslh);
           rs=st.executeQuery();
           // Only the first matching row is read.
           if(rs.next()){
        	   this.fydm =rs.getString("FYDM");
           }
           
           this.yhdm=LcglSession.getSessionAttribute("yhdm");
           logger.info("根据流程号："+slch+"实例号："+sslh+"查得法院代码："+this.fydm);
        } catch (Exception e) {
            logger.error("根据流程号："+slch+"实例号："+sslh+"查询法院代码出错！",e);
        }finally{
            // Null is passed for the connection so it stays open for the drawing methods.
            DBUtils.close(null,null,st,rs);
        }
		lch=slch;
        slh=sslh;
	}
	
	
	/**
	 * 查找流程图形的横坐标的最大值。
	 * @return
	 */
	public String getWidth()
	{
		String sql="";
		
		String jd="";
		String zjd="";
		String tbjd="";
		String xpx="";
        // Keeps the largest x prefix as a string. Comparing strings orders them like numbers
        // because every value is zero-padded to five digits, so "01200" beats "00980". The result
        // is the raw stored width, not divided by RATE; "00000" is returned when no table has rows
        // or a query throws.
        String max="00000";
		try
		{
		   // substring(ZBXY,1,5) is SQL's one-based form of the five-character x part. A table
		   // with no rows yields "" from selectMax and is skipped by the equals("") test.
		   sql="select max(substring(ZBXY,1,5)) from LC_JD where FYDM='"+fydm+"'"+" AND LCH=?";
		   jd=selectMax(sql);
		   if(!jd.equals("") && jd.compareTo(max)>0)
		   {
		   	   max=jd;
		   }
		   
		   sql="select max(substring(ZBXY,1,5)) from LC_ZJD where FYDM='"+fydm+"'"+" AND LCH=?";
		   zjd=selectMax(sql);
		   if(!zjd.equals("") && zjd.compareTo(max)>0)
		   {
			   max=zjd;
		   }
		   
		   sql="select max(substring(ZBXY,1,5)) FROM LC_TBJD WHERE FYDM='"+fydm+"'"+" AND LCH=?";
		   tbjd=selectMax(sql);
		   if(!tbjd.equals("") && tbjd.compareTo(max)>0)
		   {
			   max=tbjd;
		   }
		   
		   sql="select max(substring(ZBXY,1,5)) FROM LC_XPX WHERE FYDM='"+fydm+"'"+" AND LCH=?";
		   xpx=selectMax(sql);
		   if(!xpx.equals("") && xpx.compareTo(max)>0)
		   {
			   max=xpx;
		   }
		   
		   
		}catch(Exception e)
		{
		  logger.error(e.getMessage(),e);
		  return "00000";
		}
		return max;
	}
	
	/**
	 * 用传入的串查询第一列的值
	 * @param sql 查询语句，唯一参数为流程号
	 * @return  查询结果，没有时返回空串
	 */
	private String selectMax(String sql)
	{
		// Returns the first column of the first row of whatever query it is given, with lch bound
		// to its one placeholder. It is used for minima and the process title as well as maxima.
		PreparedStatement pst=null;
		ResultSet rs=null;
		String temp="";
		try
		{
			pst=conn.prepareStatement(sql);
			pst.setString(1,lch);
			rs=pst.executeQuery();
			if(rs.next())
            {
                temp=rs.getString(1);
            }else{
                temp = "";
            }
			// max or min over zero rows gives a NULL, which becomes "" so callers can test with
			// equals("").
			if(temp==null) temp= "";
			return temp;
		}catch(Exception e)
		{
		   logger.error(e.getMessage(),e);
	       // A failed query is logged and also reported as "", which callers cannot tell apart
	       // from no data.
	       return "";	
		}finally{
		    DBUtils.close(null,null,pst,rs);	
        }
	}
	/**
	 * 用所有点的纵坐标中最小的值作为偏移量
	 * @return
	 */
	private int getLeastY()
	{ 
		String sql="";
		String jd="";
		String zjd="";
		String tbjd="";
		String xpx="";
		// Starts at "99999", above any five-digit value, and keeps the smallest zero-padded y
		// prefix found across the four node tables.
		String min="99999";
		try
		{
			
		    // substring(ZBXY,7,5) takes the five characters after the separator, which is the y
		    // part.
		    sql="select min(substring(ZBXY,7,5)) from LC_JD where FYDM='"+fydm+"'"+" AND LCH=?";
		    jd=selectMax(sql);
			if(!jd.equals("") && jd.compareTo(min)<0)
			{
				min=jd;
			}
		   
			sql="select min(substring(ZBXY,7,5)) from LC_ZJD where FYDM='"+fydm+"'"+" AND LCH=?";
			zjd=selectMax(sql);
			if(!zjd.equals("") && zjd.compareTo(min)<0)
			{
				min=zjd;
			}
		   
			sql="select min(substring(ZBXY,7,5)) FROM LC_TBJD WHERE FYDM='"+fydm+"'"+" AND LCH=?";
			tbjd=selectMax(sql);
			if(!tbjd.equals("") && tbjd.compareTo(min)<0)
			{
				min=tbjd;
			}
			
			sql="select min(substring(ZBXY,7,5)) FROM LC_XPX WHERE FYDM='"+fydm+"'"+" AND LCH=?";
			xpx=selectMax(sql);
			if(!xpx.equals("") && xpx.compareTo(min)<0)
			{
				min=xpx;
			}
			
			// No table had rows, so there is no vertical offset.
			if(min.equals("99999")){
				return 0;
			}
			// Scaled like the node coordinates: "00400" gives 100.
			return Integer.parseInt(min)/4;
		   
		}catch(Exception e)
		{
		  logger.error(e.getMessage(),e);
		  return 0;
		}
		
	}
	
	/**
	 * Collects every node's y from all five node tables, including related nodes in LC_GLJD,
	 * divided by RATE, and returns the largest. It returns 0 when there are no rows or any query
	 * throws, because the maximum is computed only after all queries. It overwrites the shared zby
	 * field as it goes and passes conn to DBUtils.close at the end.
	 */
	public int getMaxHeight(){
		
			PreparedStatement ps=null;
			ResultSet rs=null;
			List<Integer> heightlist=new ArrayList<Integer>();
			int max_height=0;
			try{
				//求出JD表每个节点的纵坐标的值
				ps=conn.prepareStatement("select ZBXY from LC_JD where FYDM='"+fydm+"'"+" AND LCH =?");
				ps.setString(1,lch);
				rs=ps.executeQuery(); 
				while(rs.next()){
				   String  zbxy=rs.getString("ZBXY");
				   // substring(6) takes everything after the separator, so the y part is parsed
				   // whatever its length.
				   zby = (Integer.parseInt(zbxy.substring(6)))/RATE;
				   heightlist.add(zby);
				   
				}
				
				//求出ZJD表的每个节点的纵坐标的值
				ps=conn.prepareStatement("select ZBXY from LC_ZJD where FYDM='"+fydm+"'"+" AND LCH =?");
				ps.setString(1,lch);
				rs=ps.executeQuery(); 
				while(rs.next()){
				   String  zbxy=rs.getString("ZBXY");
				   zby = Integer.parseInt(zbxy.substring(6))/RATE;
				   heightlist.add(zby);
				}
				
				//求出TBJD表的每个节点的纵坐标的值
				ps=conn.prepareStatement("select JDBH,ZBXY from LC_TBJD where FYDM='"+fydm+"'"+" AND LCH =?");
				ps.setString(1,lch);
				rs=ps.executeQuery();
				while(rs.next()){
					String  zbxy=rs.getString("ZBXY");
					zby = Integer.parseInt(zbxy.substring(6))/RATE;
					heightlist.add(zby);
				}
				
				//求出XPX表的每个节点的纵坐标的值
				ps=conn.prepareStatement("select ZBXY from LC_XPX where FYDM='"+fydm+"'"+" and LCH =?");
				ps.setString(1,lch);
				rs=ps.executeQuery();
				while(rs.next()){
					String zbxy=rs.getString("ZBXY");
					zby = Integer.parseInt(zbxy.substring(6))/RATE;
					heightlist.add(zby);
				}
				
				//求出GLJD表的每个关联节点的坐标值
				ps=conn.prepareStatement("select ZBXY,JDMC from LC_GLJD where FYDM='"+fydm+"'"+" and LCH =?");
				ps.setString(1,lch);
				rs=ps.executeQuery();
				while(rs.next()){
					String zbxy=rs.getString("ZBXY");
					zby = Integer.parseInt(zbxy.substring(6))/RATE;
				   heightlist.add(zby);
				}
				
				
				// The list is created above and cannot be null here, so only an empty list leaves
				// the result at 0.
				if(heightlist!=null && heightlist.size()>0){
					max_height = heightlist.get(0);
					for(int i=1;i<heightlist.size();i++){
						int temp = heightlist.get(i);
						if(max_height < temp){
							max_height = temp;
						}
					}
				}
				
				
				
			}catch(Exception e)
			{
				e.printStackTrace();
			}finally
			{
				DBUtils.close(conn,null, ps, rs);
			}
		
			return max_height;
	}
	
	/**
	 * 产生流程图形的矢量图的以文本的方式输出，用服务动态生成
	 */
	
	public String generateVML2()
	{
		// Draws the process definition using lch alone, so it fits either constructor. It outputs
		// a title, labelled JD and ZJD nodes, router icons, transition lines and labelled related
		// nodes in that order. cnt is reset to 0 for each row, so nodes get their plain icons and
		// lines are blue.
		String vmltext="";
	    String lcbt="";
	    StringBuffer sb=new StringBuffer();
	    PreparedStatement ps=null;
	    ResultSet rs=null;
		
	    String jdbh="";
	    String jdmc="";
	    String zbxy="";
	    String img="";
	    
	    String ksjd="";
	    String jsjd="";
	    String zyxms="";
	    String linecolor="blue";
	    int offset=0;
	    int cnt=0;
	    int jdmcx=0;
	    int jdmcy=0;
	    int temp=0;
	    int width=0;//总的图形的宽度
	    int btlen=0;
	    int btx=0;
	    String btcolor="black";
	    int py=0;
	    try
	    {
	      //Y偏移量
	      offset=getLeastY();
	      // Leaves a 35-pixel (OFF) margin above the topmost element. With a least y of 100,
	      // offset becomes 65 and that node's TOP is 35. A least y of 35 or less is used
	      // unchanged, so the top element lands at 0.
	      if(offset>OFF)
	      {
	      	offset=offset-OFF;
	      }
	      
	      // width stays in stored units and is divided by RATE only when positioning the title.
	      width=Integer.parseInt(getWidth());
	      //流程标题
	      lcbt=selectMax("select rtrim(LCBT) from LC_DY WHERE FYDM='"+fydm+"'"+" AND LCH = ?");
	      btcolor="blue";
	      
	      btlen=lcbt.length()*CHARALEN;
	      // Centres the title over the stored width and shifts it 20 pixels right. A width of 2000
	      // and a 10-character title give btlen 110 and btx = (2000-110)/2/4+20 = 256.
	      btx=(width-btlen)/2/RATE+20;
	      sb.append("<v:Textbox style=\"Z-INDEX:5;font-weight:bold;FONT-SIZE:15;COLOR:"+btcolor+";LEFT:"+String.valueOf(btx)+";TOP:10;POSITION:absolute\">"+lcbt+"</v:Textbox>");
	      
	      
		    //求出JD表的所有节点的坐标值
		    ps=conn.prepareStatement("select JDBH,isnull(JDMC,' ') AS JDMC,ZBXY from LC_JD  where FYDM='"+fydm+"'"+" AND LCH =?");
		    ps.setString(1,lch);
		    rs=ps.executeQuery();
		    while(rs.next())
		    {
		       jdbh=rs.getString("JDBH").trim();
		       jdmc=rs.getString("JDMC").trim();
		       zbxy=rs.getString("ZBXY");
		       
		       cnt=0;	       	       
		       //左上角的坐标，相对办公区的坐标
		       this.zbx=Integer.parseInt(zbxy.substring(0,5))/RATE;
		       // A stored value of "00480,00200" gives zbx 120 and zby 50.
		       this.zby=Integer.parseInt(zbxy.substring(6))/RATE;
		       
		       

		       //图标的地址，开始与结束以及与过的节点需要凸现出来
		       if(jdbh.equals("p_0"))
		       {
		       	// p_0 is the start node and any number beginning with p_255 is an end node; both
		       	// get fixed icons regardless of visits.
		       	img=IMGBEGIN;
		       	
		       	
		       }
		       else if(jdbh.startsWith("p_255"))
		       {
		       	img=IMGEND;
		       }
		       else if(cnt>0)
		       {
		       	img=IMGJDDONE;
		       }
		       else
		       {
		       	img=IMGJD;
		       }
		       
		       // The label width is estimated as len*11 plus len-1 gaps. Half of it minus MCOFFL
		       // is how far the label starts left of the icon. When that is zero or less, the
		       // label starts at the icon's left edge. A label that would start left of x=0 is
		       // clamped to 0.
		       temp=(jdmc.length()*CHARALEN+jdmc.length()-1)/2-MCOFFL;
		       if(temp<=0){jdmcx=this.zbx;}
		       else if(this.zbx<temp){jdmcx=0;}
		       else
		       { 
		       	jdmcx=this.zbx-temp;
		       }
			  
			  //矩形垂直下方25象素点处输出该矩形的中文描述
			  jdmcy=this.zby+MCOFFD;
		      // Icon and label TOPs subtract the same offset so the whole drawing moves up
		      // together. The label's higher z-index keeps it above icons and lines.
		      sb.append("<v:image style=\"Z-INDEX:1;LEFT:"+String.valueOf(this.zbx)+";WIDTH:25;HEIGHT:25;POSITION:absolute;TOP:"+String.valueOf(this.zby-offset)+"\" src=\""+img+" \" />");
		      sb.append("<v:Textbox style=\"Z-INDEX:1000;FONT-SIZE:12;LEFT:"+String.valueOf(jdmcx)+";TOP:"+String.valueOf(jdmcy-offset)+";POSITION:absolute\">"+jdmc+"</v:Textbox>");
		    }
		    
		    
		    
		    //求出ZJD表的节点坐标值
		    ps=conn.prepareStatement("select JDBH,isnull(JDMC,' ') AS JDMC,ZBXY  from LC_ZJD where FYDM='"+fydm+"'"+" AND LCH =?");
		    ps.setString(1,lch);
		    rs=ps.executeQuery();
		    while(rs.next())
		    {
		       jdbh=rs.getString("JDBH").trim();
		       jdmc=rs.getString("JDMC").trim();
		       zbxy=rs.getString("ZBXY");
		       
		       cnt=0;	       	       
		       //左上角的坐标，相对办公区的坐标
		       this.zbx=Integer.parseInt(zbxy.substring(0,5))/RATE;
		       this.zby=Integer.parseInt(zbxy.substring(6))/RATE;
		       
		       //图标的地址
		       if(cnt>0)
		       {
		       	   img=IMGZJDDONE;
		       }
		       else
		       {
		       	  img=IMGZJD;
		       }
		       
		       temp=(jdmc.length()*CHARALEN+jdmc.length()-1)/2-MCOFFL;
		       if(temp<=0){jdmcx=this.zbx;}
		       else if(this.zbx<temp){jdmcx=0;}
		       else
		       { 
		       	jdmcx=this.zbx-temp;
		       }
			  
			  //矩形垂直下方25象素点处输出该矩形的中文描述
			  jdmcy=this.zby+MCOFFD;
		      sb.append("<v:image style=\"Z-INDEX:1;LEFT:"+String.valueOf(this.zbx)+";WIDTH:25;HEIGHT:25;POSITION:absolute;TOP:"+String.valueOf(this.zby-offset)+"\" src=\""+img+" \" />");
		      sb.append("<v:Textbox style=\"Z-INDEX:1000;FONT-SIZE:12;LEFT:"+String.valueOf(jdmcx)+";TOP:"+String.valueOf(jdmcy-offset)+";POSITION:absolute\">"+jdmc+"</v:Textbox>");
		    }
		    
	       //求出TBJD节点的坐标值
		    ps=conn.prepareStatement("select JDBH,ZBXY,(select count(*) from LCSL_TBJD,LCSL where LCSL_TBJD.LCH=LC_TBJD.LCH AND LCSL_TBJD.SLH=LCSL.SLH AND LCSL.LCH =LC_TBJD.LCH AND LCSL.FYDM=LC_TBJD.FYDM AND LC_TBJD.FYDM='"+fydm+"'"+" and LCSL_TBJD.SLH =? and LCSL_TBJD.JDBH = LC_TBJD.JDBH) AS CNT" +
		    		" from LC_TBJD where FYDM='"+fydm+"'"+" AND LCH =?");
		    ps=conn.prepareStatement("select JDBH,ZBXY from LC_TBJD where FYDM='"+fydm+"'"+" AND LCH =?");
		    ps.setString(1,lch);
		    rs=ps.executeQuery();
		    while(rs.next())
		    {
		       jdbh=rs.getString("JDBH").trim();
		       zbxy=rs.getString("ZBXY");
		       
		       cnt=0;	       	       
		       // Router nodes are drawn as an icon only, with no label.
		       this.zbx=Integer.parseInt(zbxy.substring(0,5))/RATE;
		       this.zby=Integer.parseInt(zbxy.substring(6))/RATE;
		       
		       //图标的地址
		       if(cnt>0)
		       {img=IMGTBJDDONE;}
		       else
		       {img=IMGTBJD;}
		       
			  
		      sb.append("<v:image style=\"Z-INDEX:1;LEFT:"+String.valueOf(this.zbx)+";WIDTH:25;HEIGHT:25;POSITION:absolute;TOP:"+String.valueOf(this.zby-offset)+"\" src=\""+img+" \"/>");
		    }

		   //求出ZYX的节点
		    ps=conn.prepareStatement("select ZYXBH,KSJD,JSJD,ZYXMS from LC_ZYX  where FYDM='"+fydm+"'"+" AND LCH =?");
		    ps.setString(1,lch);
		    rs=ps.executeQuery();
		    while(rs.next())
		    {
		       jdbh=rs.getString("ZYXBH").trim();
		       
		       cnt=0;	       	       
		       ksjd=rs.getString("KSJD");
		       jsjd=rs.getString("JSJD");
		       zyxms=rs.getString("ZYXMS");
		       if(zyxms==null)
		       {zyxms="";}
		       else
		       {zyxms=zyxms.trim();}
		      
		       // getZYXZB returns the two coordinate pairs joined together, 22 characters long, or
		       // "" when neither node is found. If only one end is found, the shorter string makes
		       // the substring calls below throw, and the outer catch turns the whole result into
		       // "".
		       zbxy=getZYXZB(jdbh);
		       if(!zbxy.equals(""))
		       {
			       //线的左上角坐标为起始点的坐标
			       this.zbx=Integer.parseInt(zbxy.substring(0,5))/RATE;
			       this.zby=Integer.parseInt(zbxy.substring(6,11))/RATE;
			       this.x2=Integer.parseInt(zbxy.substring(11,16))/RATE;
			       this.y2=Integer.parseInt(zbxy.substring(17))/RATE;
			       
			       //线的颜色
			       if(cnt>0)
			       {linecolor="red";}
			       else
			       {linecolor="blue";}
			       
			       //每个节点的四个切点相对节点中间点坐标的距离
			       if(ksjd.startsWith("x_"))
			       {py=PYS;}
			       else
			       {py=PYL;}
			       
			       //起始节点四个切点的坐标值
			       this.zbx=this.zbx+py;
			       if(ksjd.startsWith("x_"))
			       {
			       		this.zby=this.zby+py;
			       	
			       }else
			       {this.zby=this.zby+py;}
			       
			       //终止节点四个切点的坐标值
			       if(jsjd.startsWith("x_"))
			       {py=PYS;}
			       else
			       {py=PYL;}
			       // Both ends move from the icon's top-left to its centre: +12 on each axis for
			       // ordinary nodes and +6 for x_ nodes. The example line becomes (112,62) to
			       // (112,162) before getDrawZB trims it.
			       this.x2=this.x2+py;
			       if(jsjd.startsWith("x_"))
			       {this.y2=this.y2+py;}
			       else
			       {this.y2=this.y2+py;}
			       
			     //求出起始节点与终止节点靠近处的箭头与中心线的交点坐标
			       getDrawZB(ksjd,jsjd);
		       }
		      // A closed arrowhead marks lines that end at an x_ node; all other lines get an open
		      // one.
		      String endarrow="open";
		      if(jsjd.startsWith("x_"))
		      {
		      endarrow="close";
		      }
		      // The line element is anchored at the start point and drawn from 0,0 to the end
		      // point relative to that anchor, with the trimmed description as its tooltip.
		      sb.append("<v:line title=\""+zyxms+"\" style=\"Z-INDEX:2;LEFT:"+String.valueOf(this.zbx)+";TOP:"+String.valueOf(this.zby-offset)+";POSITION:absolute\" strokecolor=\""+linecolor+"\" from = \"0,0\" to = \""+String.valueOf((this.x2-this.zbx))+","+String.valueOf((this.y2-this.zby))+"\"><v:stroke endarrow = \""+endarrow+"\"></v:stroke></v:line>");
		    }
		    
		    
		    //求出关联节点的坐标值
		    ps=conn.prepareStatement("select ZBXY,JDMC from LC_GLJD where FYDM='"+fydm+"'"+" and LCH =?");
		    ps.setString(1,lch);
		    rs=ps.executeQuery();
		    while(rs.next())
		    {
		      // Related nodes are drawn with one fixed icon plus a label centred the same way as
		      // the other nodes.
		      zbxy=rs.getString(1);
		      jdmc=rs.getString("JDMC").trim();
		       
		  
		      //左上角的坐标，相对办公区的坐标
		      this.zbx=Integer.parseInt(zbxy.substring(0,5))/RATE;
		      this.zby=Integer.parseInt(zbxy.substring(6))/RATE;
		      //图标的地址
		      img=IMGGLJD;
		       
		      temp=(jdmc.length()*CHARALEN+jdmc.length()-1)/2-MCOFFL;
		      if(temp<=0){jdmcx=this.zbx;}
		      else if(this.zbx <temp){jdmcx=0;}
		      else
		      {jdmcx=this.zbx-temp;}
			  
			  //矩形垂直下方25象素点处输出该矩形的中文描述
		      jdmcy=this.zby+MCOFFD;
		      sb.append("<v:image style=\"Z-INDEX:1;LEFT:"+String.valueOf(this.zbx)+";WIDTH:25;HEIGHT:25;POSITION:absolute;TOP:"+String.valueOf(this.zby-offset)+"\" src=\""+img+" \"/>");
		      sb.append("<v:Textbox style=\"Z-INDEX:1000;FONT-SIZE:12;LEFT:"+String.valueOf(jdmcx)+";TOP:"+String.valueOf(jdmcy-offset)+";POSITION:absolute\">"+jdmc+"</v:Textbox>");
		    }
	    
	       // Reached only when every query succeeds; any exception discards the partial markup and
	       // the method returns "".
	       vmltext=sb.toString();
	    }
	    catch(Exception e)
	    {
	       logger.error(e.getMessage(),e);
	       vmltext="";
	       
	    }finally{
	        // The connection goes to DBUtils.close here, whereas the helper queries pass null, so
	        // the helpers must run before this point and the instance's connection is not reused
	        // afterwards.
	        DBUtils.close(conn,null,ps,rs);
        }
	    
	    return vmltext;
	}
	
	/**
	 * 产生流程图形的矢量图的以文本的方式输出，用服务动态生成，并且理顺流程图
	 */
	
	public String generateVML()
	{
		// Same layout as generateVML2, but it also reads the instance's status and per-node visit
		// counts for slh, so it relies on the two-argument constructor. It does not draw LC_GLJD
		// nodes.
		String vmltext="";
	    String lcbt="";
	    StringBuffer sb=new StringBuffer();
	    PreparedStatement ps=null;
	    ResultSet rs=null;
		
	    String jdbh="";
	    String jdmc="";
	    String zbxy="";
	    String img="";
	    
	    String ksjd="";
	    String jsjd="";
	    String zyxms="";
	    String linecolor="blue";
	    int offset=0;
	    int cnt=0;
	    int jdmcx=0;
	    int jdmcy=0;
	    int temp=0;
	    int width=0;//总的图形的宽度
	    int btlen=0;
	    int btx=0;
	    String sfwc="0";
	    String btcolor="black";
	    int py=0;
	    try
	    {
	      //Y偏移量
	      offset=getLeastY();
	      if(offset>OFF)
	      {
	      	offset=offset-OFF;
	      }
	      
	      width=Integer.parseInt(getWidth());
	      //流程标题
	      lcbt=selectMax("select rtrim(LCBT) from LC_DY WHERE FYDM='"+fydm+"'"+" AND LCH = ?");
		    
	      //求出每个流程的状态值
		  ps=conn.prepareStatement("select isnull(SFWC,'0') from LCSL where LCH =? and SLH =?");
		  ps.setString(1,lch);
		  ps.setString(2,slh);
		  rs=ps.executeQuery();
		  if(rs.next())
		  {
		    sfwc=rs.getString(1);
	      }
	      // Status "1" appends a completion marker with a blue title. "2", "3" and "4" append
	      // abort, error and rollback-abort markers in red. Any other value, including "0" when
	      // LCSL has no row, leaves the title unchanged and black.
	      if(sfwc.equals("1"))
	      {lcbt=lcbt+"（完成）";btcolor="blue";}
	      else if(sfwc.equals("2"))
	      {lcbt=lcbt+"（中止）";btcolor="red";}
	      else  if(sfwc.equals("3"))
	      {lcbt=lcbt+"（异常）";btcolor="red";}
	      else if(sfwc.equals("4"))
	      {lcbt=lcbt+"（回退中止）";btcolor="red";}
	      
	      btlen=lcbt.length()*CHARALEN;
	      // Unlike generateVML2, the title gets no 20-pixel shift and sits at TOP 4.
	      btx=(width-btlen)/2/RATE;
	      sb.append("<v:Textbox style=\"Z-INDEX:5;font-weight:bold;FONT-SIZE:15;COLOR:"+btcolor+";LEFT:"+String.valueOf(btx)+";TOP:4;POSITION:absolute\">"+lcbt+"</v:Textbox>");
	      
	      
		    //求出JD表的所有节点的坐标值
		    ps=conn.prepareStatement("select JDBH,isnull(JDMC,' ') AS JDMC,ZBXY,(select count(*) from LCSL_JD,LCSL where LCSL_JD.LCH=LC_JD.LCH AND LCSL_JD.SLH=LCSL.SLH AND LCSL.LCH =LC_JD.LCH AND LCSL.FYDM=LC_JD.FYDM AND LC_JD.FYDM='"+fydm+"'"+" and LCSL_JD.SLH =? and LCSL_JD.JDBH = LC_JD.JDBH) AS CNT" +
		    		" from LC_JD where FYDM='"+fydm+"'"+" AND LCH =?");
		    // The first placeholder belongs to the CNT subquery, which counts this instance's
		    // LCSL_JD rows for the node, so slh is bound before lch.
		    ps.setString(1,slh);
		    ps.setString(2,lch);
		    rs=ps.executeQuery();
		    while(rs.next())
		    {
		       jdbh=rs.getString("JDBH").trim();
		       jdmc=rs.getString("JDMC").trim();
		       zbxy=rs.getString("ZBXY");
		       // A count above 0 means the instance has recorded this node, which then gets the
		       // done icon unless it is the start or end node.
		       cnt=rs.getInt("CNT");
		       
		       //左上角的坐标，相对办公区的坐标
		       this.zbx=Integer.parseInt(zbxy.substring(0,5))/RATE;
		       this.zby=Integer.parseInt(zbxy.substring(6))/RATE;
		       
		       

		       //图标的地址，开始与结束以及与过的节点需要凸现出来
		       if(jdbh.equals("p_0"))
		       {
		       	img=IMGBEGIN;
		       	
		       	
		       }
		       else if(jdbh.startsWith("p_255"))
		       {
		       	img=IMGEND;
		       }
		       else if(cnt>0)
		       {
		       	img=IMGJDDONE;
		       }
		       else
		       {
		       	img=IMGJD;
		       }
		       
		       temp=(jdmc.length()*CHARALEN+jdmc.length()-1)/2-MCOFFL;
		       if(temp<=0){jdmcx=this.zbx;}
		       else if(this.zbx<temp){jdmcx=0;}
		       else
		       { 
		       	jdmcx=this.zbx-temp;
		       }
			  
			  //矩形垂直下方25象素点处输出该矩形的中文描述
			  jdmcy=this.zby+MCOFFD;
		      sb.append("<v:image style=\"Z-INDEX:1;LEFT:"+String.valueOf(this.zbx)+";WIDTH:25;HEIGHT:25;POSITION:absolute;TOP:"+String.valueOf(this.zby-offset)+"\" src=\""+img+" \" />");
		      sb.append("<v:Textbox style=\"Z-INDEX:1000;FONT-SIZE:12;LEFT:"+String.valueOf(jdmcx)+";TOP:"+String.valueOf(jdmcy-offset)+";POSITION:absolute\">"+jdmc+"</v:Textbox>");
		    }
		    
		    
		    
		    //求出ZJD表的节点坐标值
		    ps=conn.prepareStatement("select JDBH,isnull(JDMC,' ') AS JDMC,ZBXY,(select count(*) from LCSL_ZJD,LCSL where LCSL_ZJD.LCH=LC_ZJD.LCH AND LCSL_ZJD.SLH=LCSL.SLH AND LCSL.LCH =LC_ZJD.LCH AND LCSL.FYDM=LC_ZJD.FYDM AND LC_ZJD.FYDM='"+fydm+"'"+
		    								" and LCSL_ZJD.SLH =? and LCSL_ZJD.JDBH = LC_ZJD.JDBH) CNT" +
		    		" from LC_ZJD where FYDM='"+fydm+"' AND LCH =?");
		    ps.setString(1,slh);
		    ps.setString(2,lch);
		    rs=ps.executeQuery();
		    while(rs.next())
		    {
		       jdbh=rs.getString("JDBH").trim();
		       jdmc=rs.getString("JDMC").trim();
		       zbxy=rs.getString("ZBXY");
		       cnt=rs.getInt("CNT");
		       
		       //左上角的坐标，相对办公区的坐标
		       this.zbx=Integer.parseInt(zbxy.substring(0,5))/RATE;
		       this.zby=Integer.parseInt(zbxy.substring(6))/RATE;
		       
		       //图标的地址
		       if(cnt>0)
		       {
		       	   img=IMGZJDDONE;
		       }
		       else
		       {
		       	  img=IMGZJD;
		       }
		       
		       temp=(jdmc.length()*CHARALEN+jdmc.length()-1)/2-MCOFFL;
		       if(temp<=0){jdmcx=this.zbx;}
		       else if(this.zbx<temp){jdmcx=0;}
		       else
		       { 
		       	jdmcx=this.zbx-temp;
		       }
			  
			  //矩形垂直下方25象素点处输出该矩形的中文描述
			  jdmcy=this.zby+MCOFFD;
		      sb.append("<v:image style=\"Z-INDEX:1;LEFT:"+String.valueOf(this.zbx)+";WIDTH:25;HEIGHT:25;POSITION:absolute;TOP:"+String.valueOf(this.zby-offset)+"\" src=\""+img+" \" />");
		      sb.append("<v:Textbox style=\"Z-INDEX:1000;FONT-SIZE:12;LEFT:"+String.valueOf(jdmcx)+";TOP:"+String.valueOf(jdmcy-offset)+";POSITION:absolute\">"+jdmc+"</v:Textbox>");
		    }
		    
	       //求出TBJD节点的坐标值
		    ps=conn.prepareStatement("select JDBH,ZBXY,(select count(*) from LCSL_TBJD,LCSL where LCSL_TBJD.LCH=LC_TBJD.LCH AND LCSL_TBJD.SLH=LCSL.SLH AND LCSL.LCH =LC_TBJD.LCH AND LCSL.FYDM=LC_TBJD.FYDM AND LC_TBJD.FYDM='"+fydm+"'"+" and LCSL_TBJD.SLH =? and LCSL_TBJD.JDBH = LC_TBJD.JDBH) AS CNT" +
		    		" from LC_TBJD where FYDM='"+fydm+"' AND LCH =?");
		    ps.setString(1,slh);
		    ps.setString(2,lch);
		    rs=ps.executeQuery();
		    while(rs.next())
		    {
		       jdbh=rs.getString("JDBH").trim();
		       zbxy=rs.getString("ZBXY");
		       cnt=rs.getInt("CNT");
		       
		       //左上角的坐标，相对办公区的坐标
		       this.zbx=Integer.parseInt(zbxy.substring(0,5))/RATE;
		       this.zby=Integer.parseInt(zbxy.substring(6))/RATE;
		       
		       //图标的地址
		       if(cnt>0)
		       {img=IMGTBJDDONE;}
		       else
		       {img=IMGTBJD;}
		       
			  
		      sb.append("<v:image style=\"Z-INDEX:1;LEFT:"+String.valueOf(this.zbx)+";WIDTH:25;HEIGHT:25;POSITION:absolute;TOP:"+String.valueOf(this.zby-offset)+"\" src=\""+img+" \"/>");
		    }

		   //求出ZYX的节点
		    ps=conn.prepareStatement("select ZYXBH,(select count(*) from LCSL_ZYX,LCSL where LCSL_ZYX.LCH=LC_ZYX.LCH AND LCSL_ZYX.SLH=LCSL.SLH AND LCSL.LCH =LC_ZYX.LCH AND LCSL.FYDM=LC_ZYX.FYDM AND LC_ZYX.FYDM='"+fydm+"'"+
		    		" and LCSL_ZYX.SLH =? and LCSL_ZYX.ZYXBH = LC_ZYX.ZYXBH) as CNT,KSJD,JSJD,ZYXMS from LC_ZYX" +
		    		" where FYDM='"+fydm+"' AND LCH =?");
		    ps.setString(1,slh);
		    ps.setString(2,lch);
		    rs=ps.executeQuery();
		    while(rs.next())
		    {
		       jdbh=rs.getString("ZYXBH").trim();
		       // Lines the instance has taken (count above 0) are drawn red; all others are blue.
		       cnt=rs.getInt("CNT");
		       ksjd=rs.getString("KSJD");
		       jsjd=rs.getString("JSJD");
		       zyxms=rs.getString("ZYXMS");
		       if(zyxms==null)
		       {zyxms="";}
		       else
		       {zyxms=zyxms.trim();}
		      
		       zbxy=getZYXZB(jdbh);
		       if(!zbxy.equals(""))
		       {
			       //线的左上角坐标为起始点的坐标
			       this.zbx=Integer.parseInt(zbxy.substring(0,5))/RATE;
			       this.zby=Integer.parseInt(zbxy.substring(6,11))/RATE;
			       this.x2=Integer.parseInt(zbxy.substring(11,16))/RATE;
			       this.y2=Integer.parseInt(zbxy.substring(17))/RATE;
			       
			       //线的颜色
			       if(cnt>0)
			       {linecolor="red";}
			       else
			       {linecolor="blue";}
			       
			       //每个节点的四个切点相对节点中间点坐标的距离
			       if(ksjd.startsWith("x_"))
			       {py=PYS;}
			       else
			       {py=PYL;}
			       
			       //起始节点四个切点的坐标值
			       this.zbx=this.zbx+py;
			       if(ksjd.startsWith("x_"))
			       {
			       		this.zby=this.zby+py;
			       	
			       }else
			       {this.zby=this.zby+py;}
			       
			       //终止节点四个切点的坐标值
			       if(jsjd.startsWith("x_"))
			       {py=PYS;}
			       else
			       {py=PYL;}
			       this.x2=this.x2+py;
			       if(jsjd.startsWith("x_"))
			       {this.y2=this.y2+py;}
			       else
			       {this.y2=this.y2+py;}
			       
			     //求出起始节点与终止节点靠近处的箭头与中心线的交点坐标
			       getDrawZB(ksjd,jsjd);
		       }
		       String endarrow="open";
			      if(jsjd.startsWith("x_"))
			      {
			      endarrow="close";
			      }
			      sb.append("<v:line title=\""+zyxms+"\"style=\"Z-INDEX:2;LEFT:"+String.valueOf(this.zbx)+";TOP:"+String.valueOf(this.zby-offset)+";POSITION:absolute\" strokecolor=\""+linecolor+"\" from = \"0,0\" to = \""+String.valueOf((this.x2-this.zbx))+","+String.valueOf((this.y2-this.zby))+"\"><v:stroke endarrow = \""+endarrow+"\"></v:stroke></v:line>");
		    }
	    
	       vmltext=sb.toString();
	    }
	    catch(Exception e)
	    {
	       logger.error(e.getMessage(),e);
	       vmltext="";
	       
	    }finally{
	        DBUtils.close(conn,null,ps,rs);
        }
	    
	    return vmltext;
	}
	
    /**
     * 求出转移线起始节点和终止节点的坐标值
     * @param zyxbh 转移线编号
     * @return 起始节点坐标与终止节点坐标拼接的串，没有时返回空串
     */
	public String getZYXZB(String zyxbh)
	{
		// First reads the line's start and end node numbers. It then fetches each node's ZBXY from
		// the table chosen by prefix: p_ uses LC_JD, g_ uses LC_ZJD, r_ uses LC_TBJD, and anything
		// else uses LC_XPX.
		String zbstring="";
		String ksjd="";
		String jsjd="";
		String tabname="";
		PreparedStatement st1=null;
		ResultSet rs1=null;
		//求出ksjd,jsjd
		try
		{
		st1=conn.prepareStatement("select KSJD,JSJD from LC_ZYX where FYDM='"+fydm+"'"+" AND LCH = ? and ZYXBH = ?");
		st1.setString(1,lch);
		st1.setString(2,zyxbh);
		rs1=st1.executeQuery();
		// If the line is not found, ksjd and jsjd stay "" and both lookups fall through to LC_XPX
		// with an empty node number.
		if(rs1.next())
		{
			ksjd=rs1.getString(1);
			jsjd=rs1.getString(2);
		}
		rs1.close();
		st1.close();
		
		//起始节点坐标
		if(ksjd.startsWith("p_"))
		{tabname="LC_JD";}
		else if(ksjd.startsWith("g_"))
		{tabname="LC_ZJD";}
		else if(ksjd.startsWith("r_"))
		{tabname="LC_TBJD";}
		else
		{tabname="LC_XPX";}
		
		st1=conn.prepareStatement("select ZBXY from "+tabname+" where FYDM='"+this.fydm+"'"+" AND LCH = ? and JDBH = ?");
		st1.setString(1,lch);
		st1.setString(2,ksjd);
		rs1=st1.executeQuery();
		if(rs1.next())
		{
			
			// LC_XPX coordinates get 8 added on each axis and are padded back to five digits. For
			// example, "00100,00200" becomes "00108,00208", which keeps the fixed layout that
			// callers slice.
			if("LC_XPX".equals(tabname)){
				zbstring=rs1.getString(1);
				String[] t = zbstring.split(",");
				String t1 = "00000"+(Integer.parseInt(t[0])+8);
				String t2 = "00000"+(Integer.parseInt(t[1])+8);
				zbstring = t1.substring(t1.length()-5) + "," +t2.substring(t2.length()-5);
			}else{
				zbstring=rs1.getString(1);
			}
		}
		rs1.close();
		st1.close();
		
		//终止节点坐标
		if(jsjd.startsWith("p_"))
		{tabname="LC_JD";}
		else if(jsjd.startsWith("g_"))
		{tabname="LC_ZJD";}
		else if(jsjd.startsWith("r_"))
		{tabname="LC_TBJD";}
		else
		{tabname="LC_XPX";}
		
		st1=conn.prepareStatement("select ZBXY from "+tabname+" where FYDM='"+this.fydm+"'"+" AND LCH = ? and JDBH = ?");
		st1.setString(1,lch);
		st1.setString(2,jsjd);
		rs1=st1.executeQuery();
		if(rs1.next())
		{if("LC_XPX".equals(tabname)){
			String temp=rs1.getString(1);
			String[] t = temp.split(",");
			String t1 = "00000"+(Integer.parseInt(t[0])+8);
			String t2 = "00000"+(Integer.parseInt(t[1])+8);
			zbstring=zbstring+ t1.substring(t1.length()-5) + "," +t2.substring(t2.length()-5);
			
		}else{
			 zbstring=zbstring+rs1.getString(1);	
		}
		 
		}
		// The string is empty only when neither node was found.
		if(zbstring.length()<=0)
		{return "";}
		
			
		}catch(Exception e)
		{
			logger.error(e.getMessage(),e);
			return "";
		}finally{
		    DBUtils.close(null,null,st1,rs1);
		}
		

		return zbstring;
		
	}
	
	
	/**
	 * 求出起始节点和终止节点中心线与梯型的箭头线的交点坐标
	 * @param ksjd
	 * @param jsjd
	 */
    public void getDrawZB(String ksjd ,String jsjd)
    {
       // r1 and r2 are how far each end is pulled toward the other: PYL by default and PYS for x_
       // nodes. x_ ends are then left unmoved below, so their lines reach the node's centre point.
       int r1=PYL;
       int r2=PYL;
       int xa=0;
       int ya=0;
       try
       {
       	
       	  if(ksjd.startsWith("x_"))
       	  {r1=PYS;}
       	  if(jsjd.startsWith("x_"))
       	  {r2=PYS;}
       	  
       	  // l is the integer length of the line; for (112,62) to (112,162) it is 100. A zero
       	  // length makes the divisions throw ArithmeticException, which is logged and leaves every
       	  // point unchanged.
       	  int l=(int)Math.sqrt((x2-this.zbx) * (x2-this.zbx) + (y2-this.zby) * (y2-this.zby));
       	  
       	  // Each shift is the radius times the component along the line divided by l, truncated
       	  // toward zero. In the example, x01 = 0, y01 = 12*100/100 = 12 and y02 = -12, so the line
       	  // runs from (112,74) to (112,150) and stops at the icon edges.
       	  int x01=r1*(x2-this.zbx)/l;
       	  int x02=r2*(this.zbx- x2 )/l;
       	  int y01=r1*(y2-this.zby)/l;
       	  int y02=r2*(this.zby- y2)/l;
       	  
       	  if(!ksjd.startsWith("x_"))
       	  {
       	  	 this.zbx=this.zbx+x01+xa;
       	  	 this.zby=this.zby+y01+ya;
       	  }
       	  
       	  if(!jsjd.startsWith("x_"))
       	  {
       	  	 this.x2=x2+x02+xa;
       	  	 this.y2=y2+y02+ya;
       	  }
       }catch(Exception e)
       {logger.error(e.getMessage(),e);}
    }
    
    
    /**
   	 * 产生流程图形的矢量图的以文本的方式输出，用服务动态生成，并且理顺流程图
   	 */
   	
   public String generateVML3(String flag)
   	   {
   	   	// Draws the title, JD nodes, transition lines and related nodes for one instance; ZJD and
   	   	// router nodes are not drawn. flag sets interactivity: "1" makes JD nodes call lz_and_cl
   	   	// and related nodes call gljd_cl, and "2" makes JD nodes call getHxjd. Other values add no
   	   	// handlers, and a null flag throws inside the try so the result is "".
   	   	String vmltext="";
   	    String lcbt="";
   	    StringBuffer sb=new StringBuffer();
   	    // The helper is given this object's connection, so its queries have to run before the
   	    // finally block hands conn to DBUtils.close.
   	    ZylcFlowWork zfw = new ZylcFlowWork(conn);
   	    PreparedStatement ps=null;
   	    ResultSet rs=null;
   	    PreparedStatement pst=null;
   	    ResultSet rst=null;
   		
   	    String jdbh="";
   	    String jdmc="";
   	    String zbxy="";
   	    String img="";
   	    
   	    String ksjd="";
   	    String jsjd="";
   	    String linecolor="blue";
   	    int offset=0;
   	    int cnt=0;
   	    int jdmcx=0;
   	    int jdmcy=0;
   	    int temp=0;
   	    int width=0;//总的图形的宽度
   	    int btlen=0;
   	    int btx=0;
   	    String sfwc="0";
   	    String btcolor="black";
   	    int py=0;
   	    try
   	    {
   	      //Y偏移量
   	      offset=getLeastY();
   	      if(offset>OFF)
   	      {
   	      	offset=offset-OFF;
   	      }
   	      
   	      width=Integer.parseInt(getWidth());
   	      //流程标题
   	      lcbt=selectMax("select rtrim(LCBT) from LC_DY WHERE FYDM='"+fydm+"'"+" AND LCH = ?");
   		    
   	      //求出每个流程的状态值
   		  ps=conn.prepareStatement("select isnull(SFWC,'0') from LCSL where LCH =? and SLH =?");
   		  ps.setString(1,lch);
   		  ps.setString(2,slh);
   		  rs=ps.executeQuery();
   		  if(rs.next())
   		  {
   		    sfwc=rs.getString(1);
   	      }
   	      if(sfwc.equals("1"))
   	      {lcbt=lcbt+"（完成）";btcolor="blue";}
   	      else if(sfwc.equals("2"))
   	      {lcbt=lcbt+"（中止）";btcolor="red";}
   	      else  if(sfwc.equals("3"))
   	      {lcbt=lcbt+"（异常）";btcolor="red";}
   	      else if(sfwc.equals("4"))
   	      {lcbt=lcbt+"（回退中止）";btcolor="red";}
   	      
   	      btlen=lcbt.length()*CHARALEN;
   	      btx=(width-btlen)/2/RATE;
   	      
   	      sb.append("<v:Textbox style=\"Z-INDEX:5;font-weight:bold;FONT-SIZE:15;COLOR:"+btcolor+";LEFT:"+String.valueOf(btx)+";TOP:4;POSITION:absolute\">"+lcbt+"</v:Textbox>");
   	      
   	      
   		    //求出JD表的所有节点的坐标值
   		    ps=conn.prepareStatement("select JDBH,isnull(JDMC,' ') AS JDMC,ZBXY from LC_JD where FYDM='"+fydm+"'"+" AND LCH =?");
   		    ps.setString(1,lch);
   		    rs=ps.executeQuery();
   		    
   		    while(rs.next())
   		    {
   		       jdbh=rs.getString("JDBH").trim();
   		       jdmc=rs.getString("JDMC").trim();
   		       zbxy=rs.getString("ZBXY");
   		       
   		       //左上角的坐标，相对办公区的坐标
   		       this.zbx=Integer.parseInt(zbxy.substring(0,5))/RATE;
   		       this.zby=Integer.parseInt(zbxy.substring(6))/RATE;
   		       
   		     String cursor = "";
   		     String onclick = "";
   		     // cursor and onclick are reset for each row, so one node's handler never carries over
   		     // to the next.
   		     if(flag.equals("1")){
   		    	 cursor = "cursor:hand;";
   		    	 onclick = " onclick=\"lz_and_cl(this)\" ";
   		     }
   		     if(flag.equals("2")){
    		    	 cursor = "cursor:hand;";
    		    	 onclick = " onclick=\"getHxjd(this)\" ";
    		     }
   		       //图标的地址，开始与结束以及与过的节点需要凸现出来
   		       if(jdbh.equals("p_0"))
   		       {
   		       	// The start node is never clickable, whatever the flag asks for.
   		       	img=IMGBEGIN;
   		       	cursor = "";
   		       	onclick = "";
   		       }
   		       else if(jdbh.startsWith("p_255"))
   		       {
   		       	img=IMGEND;
   		       }
   		       else{
   		    	   
   		    	  // A hasCL result of "1" (recorded, per the existing comment) gives the done icon
   		    	  // under any flag. Under flag "1", a node not yet recorded is checked by sfyxcl
   		    	  // with the session's yhdm: "1" gives IMGJD and anything else gives IMGJDNONE.
   		    	  if(flag.equals("1"))
   	   		       { 
   	   		    	   //cl:1.已录制
   	   		    	   if(zfw.hasCL(lch, slh, jdbh).equals("1"))
   	     		       {
   	     		       	img=IMGJDDONE;
   	     		       }else{
   	 	   		    	 //sfyxcl:1.是有效节点。
	   		    	  	if(zfw.sfyxcl(lch, slh, jdbh,yhdm).equals("1")){
	   		    	  		img=IMGJD;
	   		    	  	}else{
	   		    	  		img=IMGJDNONE;
	   		    	  	}
   	     		       }
   	   		       }
   	   		       else
   	   		       {
   	   		    	    //cl:1.已录制
   	      		      if(zfw.hasCL(lch, slh, jdbh).equals("1"))
   	      		       {
   	      		    	 img=IMGJDDONE;
   	      		       }
   	      		       else
   	      		       {
   	      		    	img=IMGJD;
   	      		       }
   	   		       }
   	   		       
   		    	   
   		       }
   		       
   		       
   		       
   		       temp=(jdmc.length()*CHARALEN+jdmc.length()-1)/2-MCOFFL;
   		       if(temp<=0){jdmcx=this.zbx;}
   		       else if(this.zbx<temp){jdmcx=0;}
   		       else
   		       { 
   		       	jdmcx=this.zbx-temp;
   		       }
   			  
   			  //矩形垂直下方25象素点处输出该矩形的中文描述
   			  jdmcy=this.zby+MCOFFD;
   		      // The node number goes into the id attribute, so a click handler that receives this
   		      // element can read which node was clicked.
   		      sb.append("<v:image style=\""+cursor+"Z-INDEX:1;LEFT:"+String.valueOf(this.zbx)+";WIDTH:25;HEIGHT:25;POSITION:absolute;TOP:"+String.valueOf(this.zby-offset)+"\" "+onclick+" id=\""+jdbh+"\" src=\""+img+" \" />");
   		      sb.append("<v:Textbox style=\"Z-INDEX:1000;FONT-SIZE:12;LEFT:"+String.valueOf(jdmcx)+";TOP:"+String.valueOf(jdmcy-offset)+";POSITION:absolute\">"+jdmc+"</v:Textbox>");
   		    }
   		    
   		    
   		    //求出ZYX的节点
   	    ps=conn.prepareStatement("select ZYXBH,(select count(*) from LCSL_ZYX,LCSL where LCSL_ZYX.LCH=LC_ZYX.LCH AND LCSL_ZYX.SLH=LCSL.SLH AND LCSL.LCH =LC_ZYX.LCH AND LCSL.FYDM=LC_ZYX.FYDM AND LC_ZYX.FYDM='"+fydm+"'"+
   	    		" and LCSL_ZYX.SLH =? and LCSL_ZYX.ZYXBH = LC_ZYX.ZYXBH) as CNT,KSJD,JSJD from LC_ZYX" +
   	    		" where FYDM='"+fydm+"' AND LCH =?");
   		  ps=conn.prepareStatement("select ZYXBH,KSJD,JSJD from LC_ZYX  where FYDM='"+fydm+"'"+" AND LCH =?");
   		  ps.setString(1,lch);
   		    rs=ps.executeQuery();
   		    while(rs.next())
   		    {
   		       jdbh=rs.getString("ZYXBH").trim();
   		       // cnt is reset to 0 for every line, so all lines in this method are drawn blue.
   		       cnt=0;	       	       
   		       ksjd=rs.getString("KSJD");
   		       jsjd=rs.getString("JSJD");
   		      
   		       zbxy=getZYXZB(jdbh);
   		       if(!zbxy.equals(""))
   		       {
   			       //线的左上角坐标为起始点的坐标
   			       this.zbx=Integer.parseInt(zbxy.substring(0,5))/RATE;
   			       this.zby=Integer.parseInt(zbxy.substring(6,11))/RATE;
   			       this.x2=Integer.parseInt(zbxy.substring(11,16))/RATE;
   			       this.y2=Integer.parseInt(zbxy.substring(17))/RATE;
   			       
   			       //线的颜色
   			       if(cnt>0)
   			       {linecolor="red";}
   			       else
   			       {linecolor="blue";}
   			       
   			       //每个节点的四个切点相对节点中间点坐标的距离
   			       if(ksjd.startsWith("x_"))
   			       {py=PYS;}
   			       else
   			       {py=PYL;}
   			       
   			       //起始节点四个切点的坐标值
   			       this.zbx=this.zbx+py;
   			       if(ksjd.startsWith("x_"))
   			       {
   			       		this.zby=this.zby+py;
   			       	
   			       }else
   			       {this.zby=this.zby+py;}
   			       
   			       //终止节点四个切点的坐标值
   			       if(jsjd.startsWith("x_"))
   			       {py=PYS;}
   			       else
   			       {py=PYL;}
   			       this.x2=this.x2+py;
   			       if(jsjd.startsWith("x_"))
   			       {this.y2=this.y2+py;}
   			       else
   			       {this.y2=this.y2+py;}
   			       
   			     //求出起始节点与终止节点靠近处的箭头与中心线的交点坐标
   			       getDrawZB(ksjd,jsjd);
   		       }
   		      String endarrow="open";
   		      if(jsjd.startsWith("x_"))
   		      {
   		      endarrow="close";
   		      }
			      sb.append("<v:line style=\"Z-INDEX:2;LEFT:"+String.valueOf(zbx)+";TOP:"+String.valueOf(zby-offset)+";POSITION:absolute\" strokecolor=\""+linecolor+"\" from = \"0,0\" to = \""+String.valueOf((x2-zbx))+","+String.valueOf((y2-zby))+"\"><v:stroke endarrow = \""+endarrow+"\"></v:stroke></v:line>");
   		    }
   		   
   		  //生成关联节点的html标签
   		    pst=conn.prepareStatement("select ZBXY,isnull(JDMC,' ') as JDMC,JDBH from LC_GLJD where FYDM='"+fydm+"'"+" and LCH =?");
   		    pst.setString(1,lch);
   		    rst=pst.executeQuery();
   		    while(rst.next())
   		    {
   		      //关联节点相关的动作标签
   		     String gljd_cursor="";
   		     String gljd_onclick="";
   		     // Related nodes are clickable only under flag "1"; flag "2" affects JD nodes alone.
   		     if(flag.equals("1")){
   		    	 gljd_cursor="cursor:hand;";
   		    	 gljd_onclick=" onclick=\"gljd_cl(this)\" ";
   		     }
   		      
   		      zbxy=rst.getString(1);
   		      jdmc=rst.getString("JDMC").trim();
   		      jdbh=rst.getString("JDBH");
   		       
   		  
   		      //左上角的坐标，相对办公区的坐标
   		      this.zbx=Integer.parseInt(zbxy.substring(0,5))/RATE;
   		      this.zby=Integer.parseInt(zbxy.substring(6))/RATE;
   		      //图标的地址
   		      img=IMGGLJD;
   		      
   		     // ps and rs are reused for a per-node count in LCSL_SPJD, and a related node with any
   		     // row for this instance gets the done icon. The outer loop runs on separate pst and
   		     // rst, so this inner query does not replace the result set being iterated.
   		     ps=conn.prepareStatement(" select count(*) from LCSL_SPJD where LCH=? and SLH=? and JDBH=?");
   	  		 ps.setString(1,lch);
   	  		 ps.setString(2,slh);
   	  		 ps.setString(3,jdbh);
   	  		 rs=ps.executeQuery();
   	  		 if(rs.next()){
   	  			 cnt=rs.getInt(1);
   	  			 if(cnt>0){
   	  				img=IMGGLJDDONE;
   	  			 }else{
   	  				img=IMGGLJD;
   	  			 }
   	  		 }
   		      
   		      temp=(jdmc.length()*CHARALEN+jdmc.length()-1)/2-MCOFFL;
   		      if(temp<=0){jdmcx=this.zbx;}
   		      else if(this.zbx <temp){jdmcx=0;}
   		      else
   		      {jdmcx=this.zbx-temp;}
   			  
   			  //矩形垂直下方25象素点处输出该矩形的中文描述
   		      jdmcy=this.zby+MCOFFD;
   		      sb.append("<v:image style=\""+gljd_cursor+"Z-INDEX:1;LEFT:"+String.valueOf(this.zbx)+";WIDTH:25;HEIGHT:25;POSITION:absolute;TOP:"+String.valueOf(this.zby-offset)+"\" "+gljd_onclick+" id=\""+jdbh+"\" src=\""+img+" \"/>");
   		      sb.append("<v:Textbox style=\"Z-INDEX:1000;FONT-SIZE:12;LEFT:"+String.valueOf(jdmcx)+";TOP:"+String.valueOf(jdmcy-offset)+";POSITION:absolute\">"+jdmc+"</v:Textbox>");
   		    }
   		   
   		    vmltext=sb.toString();
   	    }
   	    catch(Exception e)
   	    {
   	       logger.error(e.getMessage(),e);
   	       vmltext="";
   	       
   	    }finally{
   	        DBUtils.close(conn,null,ps,rs);
           }
   	    
   	    return vmltext;
   	}
 
}
