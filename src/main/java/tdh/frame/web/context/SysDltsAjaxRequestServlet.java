/*
 * Gathers message data for the logged-in user from each endpoint listed by
 * SysUtils.getUserDltsInfo. The same yydm and yhdm parameters are posted to every endpoint, and
 * the JSON arrays they return are merged into one response of the form {"root":[...]}. Each merged
 * object is tagged with the KD and GD values of the row it came from. An endpoint that fails or
 * returns nothing drops only its own entries.
 */
package tdh.frame.web.context;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tdh.frame.common.EasyHttpClient;
import tdh.frame.common.UserBean;
import tdh.frame.common.UtilComm;
import tdh.frame.util.SysUtils;

/**
 * 汇总各应用系统接口返回的消息数据的servlet
 */

public class SysDltsAjaxRequestServlet extends HttpServlet {

	private static final long serialVersionUID = 4987824621924737015L;
	private static final Log LOG = LogFactory.getLog(SysDltsAjaxRequestServlet.class);

	public SysDltsAjaxRequestServlet() {
		super();
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		UserBean user = WebAppContext.getCurrentUser(); //当前用户
		// With no user, nothing is written to the response.
		if (user == null) {
			LOG.error("当前用户未登陆系统");
			return;
		}
		
		List<Map<String, Object>> list = SysUtils.getUserDltsInfo();
		
		Map<String,String> map = new HashMap<String,String>();
		// yydm is this application's code from WebAppContext, not the row's YYDM, and the same map
		// is posted to every endpoint.
		map.put("yydm", WebAppContext.getYydm());
		map.put("yhdm", user.getYhdm());
		JSONArray jsonarr = new JSONArray();
		if(list!=null && list.size() > 0){
			String result;
			for(Map<String,Object> row:list){
				String dz = UtilComm.trim((String) row.get("JKDZ"));
				String yydm = UtilComm.trim((String) row.get("YYDM"));
				if(UtilComm.isEmpty(dz)) //没有录入信息，直接忽略
					continue;
				
				String url = "";
				// A JKDZ starting with http is used as given; otherwise it is joined to the row
				// application's base path, so JKDZ a/b with base path P becomes P/a/b.
				if(dz.startsWith("http")){
					url = dz;
				}else{
					String path = WebAppContext.getTAppUrl(yydm);
					url = path + "/" + dz;
				}
				try {
					result = EasyHttpClient.post(url, map);
					// An empty body or the literal text 404 counts as no data.
					if(!UtilComm.isEmpty(result) && !"404".equals(result)){
						JSONArray arr = JSONArray.fromObject(result);
						if(arr==null){
							continue;
						}
						for(int i=0;i<arr.size();i++){
							//可以增加其它一些元素
							JSONObject obj = (JSONObject)arr.get(i);
							obj.put("kd", row.get("KD")); //其它信息，宽度信息，在前端用
							obj.put("gd", row.get("GD")); //其它信息，高度信息，在前端用
						}
						if (arr.size() > 0) {
							jsonarr.addAll(arr);
						}
					}
				} catch (Exception e) {
					// Errors are caught per endpoint, so the loop goes on to the next row.
					e.printStackTrace();
				}
			}
		}
		
		// A body is always written once a user exists; root is an empty array when no endpoint
		// returned data.
		response.getWriter().print("{\"root\":");
		response.getWriter().print(jsonarr.toString());
		response.getWriter().print("}");

	}

}
