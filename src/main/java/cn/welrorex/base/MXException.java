package cn.welrorex.base;

/**
 * Unchecked error of a module call; the message is the error code, e.g. "0008".
 */
public class MXException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MXException(String errno) {
		super(errno);
	}
}
