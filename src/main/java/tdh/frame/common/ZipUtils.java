/*
 * Compresses and decompresses byte arrays in memory with GZIP, turning I/O errors into unchecked
 * RuntimeExceptions.
 */
package tdh.frame.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * 字节数组压缩/解压(GZIP)
 */
public class ZipUtils {

	public static byte[] zip(byte[] data) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(bos);
			gz.write(data);
			// Closing the GZIP stream before reading the buffer writes the trailer; reading first
			// would return incomplete data.
			gz.close();
			return bos.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static byte[] unZip(byte[] data) {
		try {
			// Input that is not GZIP data fails here with an IOException, which is rethrown
			// unchecked.
			GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(data));
			try {
				return IOUtils.toByteArray(gz);
			} finally {
				gz.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
