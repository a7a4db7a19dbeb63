/*
 * Checked exception that carries only a message; only classes in this package can construct it.
 */
package tdh.frame.lcgl.pub.SmartUpload;

public class SmartUploadException extends java.lang.Exception {
	private static final long serialVersionUID = 1L;

	SmartUploadException (String p_strMsg) {
		super(p_strMsg);
	}
}
