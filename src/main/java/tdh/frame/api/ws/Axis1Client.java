/*
 * Calls the getMyWorkFlowList SOAP operation once through the Axis 1 dynamic Call API and prints
 * the string it returns. The endpoint comes from the ws.url system property, or a built-in WSDL
 * URL when it is unset. Target, operation, parameter and return type are all set on the Call
 * before invoke sends the single fixed argument.
 */
package tdh.frame.api.ws;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;

public class Axis1Client {
	
    @SuppressWarnings({ "static-access", "unchecked" })  
    public static void main(String[] args) throws RemoteException, ServiceException{  
    	
    	String wsUrl = System.getProperty("ws.url", "http://192.168.0.106:8080/frame/ws/WorkflowService?wsdl");  
     
    	javax.xml.rpc.Service s = new Service();  
        Call call = (Call)s.createCall();  
     
        call.setTargetEndpointAddress(wsUrl);  
        // The namespace and local name together must match the service's operation; with another
        // namespace the server does not match the request to getMyWorkFlowList.
        call.setOperationName(new QName("http://ws.api.frame.tdh/",  
                                        "getMyWorkFlowList"));  
        // invoke matches its argument array to added parameters by position, so the one element
        // below is sent as yhdm.
        call.addParameter("yhdm", XMLType.XSD_STRING, ParameterMode.IN);// 接口的参数  
        call.setReturnType(XMLType.XSD_STRING);// 设置返回类型  
     
        //给方法传递参数，并且调用方法  
        String result = (String)call.invoke(new Object[] {"3201000001"});  
     
        System.out.println(result);  
    	
     
    }  

}
