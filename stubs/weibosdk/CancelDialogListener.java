// Stand-in for the micro-blog SDK's asynchronous request runner (outside code, not served): runs
// one WeiboSdk request on a thread of its own and reports the outcome to a callback.
package weibosdk;

import android.content.Context;

import java.io.IOException;

public class CancelDialogListener {

	public interface RequestCallback {
		void onComplete(String response);

		void onIOException(IOException e);

		void onError(WeiboException e);
	}

	private final WeiboSdk weiboSdk;

	public CancelDialogListener(WeiboSdk weiboSdk) {
		this.weiboSdk = weiboSdk;
	}

	public void execute(final Context context, final String url, final NetworkUtils params,
			final String httpMethod, final RequestCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String response = weiboSdk.request(context, url, params, httpMethod,
							weiboSdk.getToken());
					if (callback != null) {
						callback.onComplete(response);
					}
				} catch (Md5Util e) {
					if (callback == null) {
						return;
					}
					if (e.getCause() instanceof IOException) {
						callback.onIOException((IOException) e.getCause());
					} else {
						callback.onError(e);
					}
				}
			}
		}).start();
	}
}
