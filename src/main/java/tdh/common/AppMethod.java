/*
 * Implements the IAppMethod hook with an appMethod that does nothing with the request and
 * response.
 */
package tdh.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tdh.frame.common.IAppMethod;

public class AppMethod implements IAppMethod{
	
	public void appMethod(HttpServletRequest request, HttpServletResponse response){
	}

}
