/*
 * 替代件：供应商库 tdh.security.encryption.Base64Helper 无法获得，按调用方所用成员编写的小型实现（UTF-8 文本的 Base64 编解码）。
 */
package tdh.security.encryption;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Helper {

	public static String encode(String s) {
		if (s == null)
			return null;
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	public static String decode(String s) {
		if (s == null)
			return null;
		return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
	}
}
