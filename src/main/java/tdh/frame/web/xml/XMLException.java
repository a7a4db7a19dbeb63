/*
 * Checked exception that carries the underlying parse error as its cause.
 */
package tdh.frame.web.xml;

/**
 * XML解析异常
 */
public class XMLException extends Exception {

	private static final long serialVersionUID = 1L;

	public XMLException() {
	}

	public XMLException(Throwable cause) {
		super(cause);
	}
}
