/*
 * Declares a SOAP contract in the same namespace as the sync service. Both operations are keyed by
 * a user code passed as the parameter yhdm and answer with a string.
 */
package tdh.frame.api.ws;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * 待办接口：按用户代码返回待办流程与未读网上消息(JSON)
 */
@WebService(targetNamespace = "http://ws.api.frame.tdh/")
public interface WorkFlowWebService {

	/**
	 * The published operation name is fixed here, so renaming the Java method does not change what
	 * clients call.
	 */
	@WebMethod(operationName = "getMyWorkFlowList")
	public String getMyWorkFlowList(@WebParam(name = "yhdm") String yhdm);

	@WebMethod(operationName = "getMyWsxxList")
	public String getMyWsxxList(@WebParam(name = "yhdm") String yhdm);
}
