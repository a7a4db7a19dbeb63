/*
 * Builds absolute addresses and client IPs from a servlet request.
 */
package tdh.frame.web.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Web请求工具
 */
public class WebUtils {

	/** 应用根地址，如 http://host:8080/frame */
	public static String getContextPath(HttpServletRequest request) {
		// The port is always written, even when it is the scheme's default.
		return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort()
				+ request.getContextPath();
	}

	/** 客户端IP(经代理时取X-Forwarded-For中的第一个) */
	public static String getIpAddr(HttpServletRequest request) {
		String ip = request.getHeader("x-forwarded-for");
		// Each header is tried in turn until one is non-empty and not "unknown"; the socket
		// address is the last fallback.
		if (isUnknown(ip))
			ip = request.getHeader("Proxy-Client-IP");
		if (isUnknown(ip))
			ip = request.getHeader("WL-Proxy-Client-IP");
		if (isUnknown(ip))
			ip = request.getRemoteAddr();
		// A list such as "a, b" keeps only "a"; a comma at index 0 is left in place.
		if (ip != null && ip.indexOf(",") > 0)
			ip = ip.substring(0, ip.indexOf(",")).trim();
		return ip;
	}

	private static boolean isUnknown(String ip) {
		return ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip);
	}
}
