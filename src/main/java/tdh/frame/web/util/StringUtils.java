/*
 * Null-tolerant string helpers that convert text to and from Base64 over its UTF-8 bytes.
 */
package tdh.frame.web.util;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

/**
 * 字符串工具(Base64按UTF-8)
 */
public class StringUtils {

	public static String encodeBase64(String s) {
		try {
			// A null input encodes like an empty string; "ab" becomes "YWI=".
			return Base64.getEncoder().encodeToString((s == null ? "" : s).getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String decodeBase64(String s) {
		try {
			// The MIME decoder skips line breaks and other characters outside the Base64 alphabet,
			// so wrapped input still decodes. Null decodes to an empty string.
			return new String(Base64.getMimeDecoder().decode(trim(s)), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** 去掉回车换行 */
	public static String removeLineFeed(String s) {
		return s == null ? "" : s.replace("\r", "").replace("\n", "");
	}

	public static String trim(String s) {
		return s == null ? "" : s.trim();
	}
}
