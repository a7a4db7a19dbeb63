/*
 * Declares the SOAP contract of a web service with four operations, each taking only strings and
 * returning a string. The binding is RPC style with encoded use and bare parameters, so each
 * argument travels as its own part named by its @WebParam. Clients address operations by
 * operationName and pass arguments in declared order.
 */
package tdh.frame.api.ws;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService
@SOAPBinding(style=SOAPBinding.Style.RPC,use=SOAPBinding.Use.ENCODED, parameterStyle = SOAPBinding.ParameterStyle.BARE )
public interface CommService {

	/**
	 * Renaming an operationName or a WebParam changes the wire contract that existing clients send
	 * against.
	 */
	@WebMethod(operationName="sendMail")
	public String sendMail(@WebParam(name = "fydm")String fydm,@WebParam(name = "fsr")String fsr,
			@WebParam(name = "jsr")String jsr,@WebParam(name="zhut")String zhut,@WebParam(name="fsnr")String fsnr);
	
	
	@WebMethod(operationName="sendTDHMessage")
	public String sendTDHMessage(@WebParam(name="fydm")String fydm,@WebParam(name="uid")String uid,
			@WebParam(name="title")String title,@WebParam(name="content")String content);
	
	@WebMethod(operationName="sendMsg")
	public String sendMsg(@WebParam(name = "fydm")String fydm,@WebParam(name = "yydm")String yydm,
			@WebParam(name = "fsr")String fsr,@WebParam(name="lxdh")String lxdh,@WebParam(name="dxnr")String dxnr,
			@WebParam(name="dssj")String dssj);
	
	@WebMethod(operationName="getMsgStatus")
	public String getMsgStatus(@WebParam(name = "lsh")String lsh);
	
	
}
