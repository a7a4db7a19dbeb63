/*
 * Sends a UTF-8 form POST with Commons HttpClient and folds every outcome into one string. Callers
 * must tell a response body from a status code by its content.
 */
package tdh.frame.common;

import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;

import tdh.frame.web.log.Logger;

/**
 * 简单的HTTP表单POST(UTF-8)。
 * 返回：状态200时为响应内容(去首尾空白)，其它状态返回状态码，如"404"；连接失败返回"404"
 */
public class EasyHttpClient {

	public static String post(String url, Map<String, String> params) {
		// A zero timeout leaves both the connect wait and the read wait unlimited.
		return post(url, params, 0);
	}

	/**
	 * @param timeout 连接及读取超时(毫秒)，0表示不限
	 */
	public static String post(String url, Map<String, String> params, int timeout) {
		HttpClient client = new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(timeout);
		client.getHttpConnectionManager().getParams().setSoTimeout(timeout);
		PostMethod post = new PostMethod(url);
		post.getParams().setContentCharset("UTF-8");
		try {
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Null values are sent as empty parameters rather than being skipped.
					post.addParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
				}
			}
			int status = client.executeMethod(post);
			// Any status other than 200 is returned as its number, redirects included, e.g. "302".
			if (status != HttpStatus.SC_OK) {
				return String.valueOf(status);
			}
			return new String(post.getResponseBody(), "UTF-8").trim();
		} catch (Exception e) {
			Logger.error("POST " + url + " 失败", e);
			// Any exception, a timeout included, is logged and reported as "404", the same string
			// a real 404 response yields.
			return "404";
		} finally {
			// Running in finally returns the connection on every path.
			post.releaseConnection();
		}
	}
}
