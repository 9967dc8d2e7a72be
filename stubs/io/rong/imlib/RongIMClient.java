// Stand-in for the RongCloud IM SDK 2.x (not served): a plain client without a cloud behind it.
// connect answers on the main looper: a non-empty token connects as the user id the token
// carries (its text before the first ':', or the whole token); an empty token is refused. The
// listeners and the registered message types are kept for delivering received messages.
package io.rong.imlib;

import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.notification.PushNotificationMessage;

public class RongIMClient {

	private static RongIMClient instance;
	private static Context context;
	private static OnReceiveMessageListener receiveMessageListener;
	private static OnReceivePushMessageListener receivePushMessageListener;
	/** Registered message classes by their @MessageTag value. */
	private static final Map<String, Class<? extends MessageContent>> messageTypes = new LinkedHashMap<String, Class<? extends MessageContent>>();

	private String userId;
	private boolean connected;

	public enum ErrorCode {
	}

	public static abstract class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		/** left: how many received messages are still to be delivered after this one. */
		boolean onReceived(Message message, int left);
	}

	public interface OnReceivePushMessageListener {
		boolean onReceivePushMessage(PushNotificationMessage message);
	}

	public static void init(Context appContext) {
		context = appContext.getApplicationContext();
	}

	public static synchronized RongIMClient getInstance() {
		if (instance == null) {
			instance = new RongIMClient();
		}
		return instance;
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveMessageListener = listener;
	}

	public static void setOnReceivePushMessageListener(OnReceivePushMessageListener listener) {
		receivePushMessageListener = listener;
	}

	public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
		MessageTag tag = type.getAnnotation(MessageTag.class);
		if (tag == null) {
			throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
		}
		synchronized (messageTypes) {
			messageTypes.put(tag.value(), type);
		}
	}

	public static void connect(final String token, final ConnectCallback callback) {
		final RongIMClient client = getInstance();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(token)) {
					if (callback != null) {
						callback.onTokenIncorrect();
					}
					return;
				}
				int end = token.indexOf(':');
				client.userId = end < 0 ? token : token.substring(0, end);
				client.connected = true;
				if (callback != null) {
					callback.onSuccess(client.userId);
				}
			}
		});
	}

	/** Stops receiving; the user stays signed in. */
	public void disconnect() {
		connected = false;
	}

	/** Stops receiving and forgets the user. */
	public void logout() {
		connected = false;
		userId = null;
	}
}
