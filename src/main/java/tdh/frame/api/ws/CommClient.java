/*
 * Sends one sendMail request through an XFire dynamic client built from the WSDL at ws.url, or a
 * default, and prints the first element of the reply array. Any failure is only printed as a stack
 * trace.
 */
package tdh.frame.api.ws;

import java.net.MalformedURLException;
import java.net.URL;

import org.codehaus.xfire.client.Client;

public class CommClient {

	public static void main(String[] args) {
		Object result[] = null;
		result= new Object[]{""};
	    Client client = null;
	    
		try {
			
		     client = new Client(new URL(System.getProperty("ws.url", "http://192.168.0.171:8080/frame/ws/CommService?wsdl")));  
		     //调用Web Service 方法和参数
		     result = (Object[]) client.invoke("sendMail", new Object[]{"320100","fsr","jsr","zhuti","fsnr"});
		     System.out.print(result[0]);
		    
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

}
