/*
 * Holds the five string settings for one single sign-on web service call: the endpoint, the
 * namespace, the SOAP action base, the operation name and the address to redirect to when no token
 * arrives. The getters and setters do no validation.
 */
package tdh.common;

/**
 * 单点登录信息设置参数
 */
public class SSO {

	/**
	 * 单点登录请求的webservice服务路径
	 */
	private String webUrl; 
	/**
	 * 单点登陆命名空间
	 */
	private String nameSpace;
	/**
	 * 单点登陆action目录
	 */
	private String soapActionURI;
	
	/**
	 * 单点登陆使用的方法
	 */
	private String method;
	
	/**
	 * 登录失败后返回登陆入口的地址
	 */
	private String imgUrl; 
	
	
	
	
	
	public String getWebUrl() {
		return webUrl;
	}
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
	public String getNameSpace() {
		return nameSpace;
	}
	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}
	/**
	 * SSOServlet joins this with method to form the full SOAP action, so a base ending in "/"
	 * followed by the method name gives a complete action URI.
	 */
	public String getSoapActionURI() {
		return soapActionURI;
	}
	public void setSoapActionURI(String soapActionURI) {
		this.soapActionURI = soapActionURI;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	} 
	
	
}
