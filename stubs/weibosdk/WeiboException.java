// Stand-in for the micro-blog SDK's API error (outside code, not served): a message and the
// platform's numeric error code.
package weibosdk;

public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public WeiboException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
