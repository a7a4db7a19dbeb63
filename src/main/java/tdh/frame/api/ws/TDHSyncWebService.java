/*
 * Declares a SOAP endpoint contract in the namespace shared with the to-do service. Each of its
 * two operations takes one string parameter named xml and returns a string.
 */
package tdh.frame.api.ws;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * 组织机构同步接口：接收外系统推送的部门、人员变更(XML)，返回处理结果(XML)
 */
@WebService(targetNamespace = "http://ws.api.frame.tdh/")
public interface TDHSyncWebService {

	/**
	 * Clients call the operationName values, not the Java method names, so keep these stable when
	 * renaming methods.
	 */
	@WebMethod(operationName = "TDHSyncDepart")
	public String TDHSyncDepart(@WebParam(name = "xml") String xml);

	@WebMethod(operationName = "TDHSyncUser")
	public String TDHSyncUser(@WebParam(name = "xml") String xml);
}
