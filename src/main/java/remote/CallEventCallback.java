package remote;

import android.os.RemoteException;

/**
 * 通话事件回调（AIDL风格接口）
 * 
 * Stands for the device's call service as the call screen reaches it through a binder; its
 * calls may fail across the process boundary with RemoteException.
 */
public interface CallEventCallback {

	/**
	 * 来电响铃
	 */
	public void onRinging() throws RemoteException;
}
