// Stand-in for the micro-blog SDK's authorization callback (outside code, not served).
package weibosdk;

import android.os.Bundle;

public interface AuthCallback {

	/** values holds the parameters of the redirect address (access_token, expires_in, uid...). */
	void onAuthComplete(Bundle values);

	void onAuthCancel();

	void onAuthError(WeiboException error);
}
