/*
 * Uploads a map of named byte arrays to a remote URL as one multipart POST. Each entry is first
 * written to a temporary file named after its key plus ".tmp" in an upload folder under the web
 * application's root, and isInside refuses keys that would resolve outside that folder. The
 * gathered paths become the file parts of the request, and the call returns true only when the
 * server answers 200. Temporary files listed for upload are deleted in the finally block whether
 * or not the post succeeds.
 */
package tdh.frame.wsxx.face;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.io.FileUtils;

import tdh.frame.web.context.WebAppContext;

/**
 * 上传文件用的客户端
 * 
 *
 */
public class FileUploadClient {

	public static boolean uploadFlies(String targetURL, Map<String, byte[]> fjnr) {
		String localdir = WebAppContext.getServletContextEx().getRealPath("/")
				+ "upload";
		File file = new File(localdir);
		if (!file.exists() && !file.isDirectory()) {
			file.mkdir();
		}
		Set<Map.Entry<String, byte[]>> ents = fjnr.entrySet();
		List<String> files = new ArrayList<String>();
		for (Map.Entry<String, byte[]> ent : ents) {
			try {
				// A key such as ../x resolves outside the upload folder and is refused here before
				// any bytes are written; any IO failure makes the whole call return false.
				File tmpFile = new File(localdir + "/" + ent.getKey() + ".tmp");
				if (!isInside(file, tmpFile)) {
					throw new IOException("非法文件名:" + ent.getKey());
				}
				FileUtils.writeByteArrayToFile(tmpFile, ent.getValue());
				System.out.println("生成临时文件:" + localdir + "/" + ent.getKey()
						+ ".tmp");
				files.add(localdir + "/" + ent.getKey() + ".tmp");
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		PostMethod filePost = null;
		try {
			filePost = new PostMethod(targetURL);
			Part[] parts = new Part[files.size()];
			int i = 0;
			for (String str : files) {
				File targetFile = new File(str);
				// The part name is the temp file's own name, so the receiver sees each key with
				// the .tmp suffix.
				parts[i] = new FilePart(targetFile.getName(), targetFile);
				i++;
			}

			filePost.setRequestEntity(new MultipartRequestEntity(parts,
					filePost.getParams()));
			HttpClient client = new HttpClient();
			client.getHttpConnectionManager().getParams()
					.setConnectionTimeout(20000);
			// The connection timeout is 20000 ms, and any status other than 200 counts as failure.
			int status = client.executeMethod(filePost);
			if (status == HttpStatus.SC_OK) {
				System.out.println("上传成功");
			} else {
				System.out.println("上传失败");
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			if (filePost != null) {
				filePost.releaseConnection();
			}
			for (String str : files) {
				File targetFile = new File(str);
				if (targetFile.exists()) {
					targetFile.delete();
				}
			}
		}
		return true;

	}

	private static boolean isInside(File dir, File target) throws IOException {
		String base = dir.getCanonicalPath();
		String path = target.getCanonicalPath();
		// The trailing separator stops a sibling such as upload2 from passing as inside upload;
		// canonical paths resolve .. segments before the prefix test.
		return path.startsWith(base.endsWith(File.separator) ? base : base
				+ File.separator);
	}
}
