/*
 * Loads a properties file from a file-system path and closes the stream even if parsing fails. A
 * missing file surfaces as an IOException.
 */
package tdh.frame.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取属性文件
 */
public class PropertiesUtils {

	public static Properties loadProperties(String filepath) throws IOException {
		Properties p = new Properties();
		InputStream in = new FileInputStream(filepath);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		return p;
	}
}
