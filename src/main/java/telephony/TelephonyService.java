package telephony;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import remote.CallEventCallback;

/**
 * 电话服务（AIDL风格接口）
 * 
 * Stands for the device's telephony service that the call screen looks up by name. Its binder
 * protocol belongs to the device, so asInterface only hands back a service that lives in this
 * process; any other binder gives null, and the call screen then goes on without it.
 */
public interface TelephonyService extends CallEventCallback, IInterface {

	public static abstract class TelephonyStub extends Binder implements TelephonyService {

		private static final String DESCRIPTOR = "telephony.TelephonyService";

		public TelephonyStub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static TelephonyService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof TelephonyService) {
				return (TelephonyService) local;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
