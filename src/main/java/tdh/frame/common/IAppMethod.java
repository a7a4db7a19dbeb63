/*
 * Callback contract for business-system extensions. An implementation receives the servlet request
 * and response, and because the method returns nothing, any output goes through the response.
 */
package tdh.frame.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 业务系统扩展方法接口
 */
public interface IAppMethod {

	public void appMethod(HttpServletRequest request, HttpServletResponse response);
}
