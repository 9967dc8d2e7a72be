// Stand-in for the micro-blog SDK's request failure (outside code, not served): thrown by
// WeiboSdk.request when a call fails; a failed connection keeps its IOException as the cause.
package weibosdk;

public class Md5Util extends WeiboException {

	private static final long serialVersionUID = 1L;

	public Md5Util(String message, int errorCode) {
		super(message, errorCode);
	}
}
