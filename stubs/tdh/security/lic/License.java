/*
 * 替代件：供应商许可证库 tdh.security.lic.License 无法获得。这里只是一个普通的持有类：
 * 启动、配置与替代件都不创建它，也不把它放进 ServletContext；没有许可证时程序照旧按无许可证的方式运行。
 */
package tdh.security.lic;

public class License {

	/** ServletContext 中存放许可证的属性名 */
	public static final String WEB_KEY = "tdh.security.lic.License";

	private String product;
	private String endUserDecode;

	public License(String product, String endUserDecode) {
		this.product = product;
		this.endUserDecode = endUserDecode;
	}

	public String getProduct() {
		return product;
	}

	public String getEndUserDecode() {
		return endUserDecode;
	}
}
