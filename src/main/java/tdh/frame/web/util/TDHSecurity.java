/*
 * Turns a password into uppercase hex and back, keyed by the user id. Mode 1 encodes and -1
 * decodes, and both share xor.
 */
package tdh.frame.web.util;

import java.io.UnsupportedEncodingException;

/**
 * 用户口令的可逆加密(以用户ID为密钥)：
 * 口令UTF-8字节与由用户ID导出的密钥逐字节异或，再转为大写十六进制。
 */
public class TDHSecurity {

	/**
	 * @param yhid 用户ID(密钥)
	 * @param pwd 口令或密文
	 * @param mode 1加密，-1解密，其它原样返回
	 */
	public static String convPass(String yhid, String pwd, int mode) {
		if (pwd == null)
			return "";
		try {
			// The fixed prefix keeps the key non-empty, so the modulo in xor never divides by
			// zero. A null id acts as an empty one.
			byte[] key = ("TDH" + (yhid == null ? "" : yhid.trim())).getBytes("UTF-8");
			if (mode == 1) {
				byte[] b = xor(pwd.getBytes("UTF-8"), key);
				StringBuilder sb = new StringBuilder();
				for (byte x : b) {
					sb.append(String.format("%02X", x & 0xFF));
				}
				return sb.toString();
			} else if (mode == -1) {
				String hex = pwd.trim();
				// Two hex digits make one byte. An odd trailing digit is dropped, and a non-hex
				// pair throws NumberFormatException.
				byte[] b = new byte[hex.length() / 2];
				for (int i = 0; i < b.length; i++) {
					b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
				}
				return new String(xor(b, key), "UTF-8");
			}
			return pwd;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private static byte[] xor(byte[] data, byte[] key) {
		byte[] r = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// Each byte is also mixed with the low 8 bits of i*31, so applying xor twice restores
			// the input. Example: "A" with an empty id gives 0x41^0x54^0 = 0x15, hex "15".
			r[i] = (byte) (data[i] ^ key[i % key.length] ^ (i * 31));
		}
		return r;
	}
}
