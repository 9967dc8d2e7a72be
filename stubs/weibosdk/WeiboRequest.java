// Stand-in for the micro-blog SDK's request class (outside code, not served); the app uses only
// its listener type, which the asynchronous runner (CancelDialogListener) reports to.
package weibosdk;

public class WeiboRequest {

	public interface RequestListener extends CancelDialogListener.RequestCallback {
	}
}
