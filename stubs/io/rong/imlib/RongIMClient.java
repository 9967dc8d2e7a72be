// Stand-in for the RongCloud IM SDK 2.x (not served): a small working client whose cloud is the
// server replacement (stubs/server). connect checks the token ("uid:secret", issued by /im/token)
// with the server on a background thread and answers on the main looper: a token the server
// knows connects as the user id it carries; an empty or unknown one is refused. Once connected a
// background thread polls the server's IM queue for that user (/im/poll, at the address the app's
// setting AppConstants2.serverAddress names) and delivers each payload on the main looper, rebuilt
// from its bytes as the registered message type, to the receive listener. After disconnect (the
// user stays signed in) the same thread asks only for messages not yet announced and hands each
// to the push listener as a PushNotificationMessage; they are received on the next connect.
package io.rong.imlib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrara.la.base.dataprovider.AppConstants;
import com.zalrara.la.base.dataprovider.AppConstants2;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.notification.PushNotificationMessage;

public class RongIMClient {

	/** Pause between two polls of the server's queue */
	private static final long POLL_INTERVAL_MS = 300;

	private static RongIMClient instance;
	private static Context context;
	private static OnReceiveMessageListener receiveMessageListener;
	private static OnReceivePushMessageListener receivePushMessageListener;
	/** Registered message classes by their @MessageTag value. */
	private static final Map<String, Class<? extends MessageContent>> messageTypes = new LinkedHashMap<String, Class<? extends MessageContent>>();

	private volatile String userId;
	private volatile String token;
	private volatile boolean connected;
	/** Bumped by each connect and logout; a poll thread of an older session stops. */
	private volatile int session;

	public enum ErrorCode {
		RC_NET_UNAVAILABLE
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
		final Handler main = new Handler(Looper.getMainLooper());
		final int session;
		synchronized (client) {
			session = ++client.session;
			client.connected = false;
		}
		if (TextUtils.isEmpty(token)) {
			main.post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onTokenIncorrect();
					}
				}
			});
			return;
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject reply = client.poll(token, "check");
				main.post(new Runnable() {
					@Override
					public void run() {
						if (client.session != session) {
							return;
						}
						if (reply == null) {
							if (callback != null) {
								callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
							}
						} else if (reply.optInt("result", -1) != 0) {
							if (callback != null) {
								callback.onTokenIncorrect();
							}
						} else {
							int end = token.indexOf(':');
							client.userId = end < 0 ? token : token.substring(0, end);
							client.token = token;
							client.connected = true;
							if (callback != null) {
								callback.onSuccess(client.userId);
							}
						}
					}
				});
				if (reply != null && reply.optInt("result", -1) == 0) {
					client.pollLoop(session, main);
				}
			}
		}, "rong-im-client");
		thread.setDaemon(true);
		thread.start();
	}

	/** Stops receiving; the user stays signed in and pushes announce what arrives meanwhile. */
	public void disconnect() {
		connected = false;
	}

	/** Stops receiving and forgets the user. */
	public void logout() {
		synchronized (this) {
			session++;
			connected = false;
			userId = null;
			token = null;
		}
	}

	/** Polls until another connect or a logout starts a new session */
	private void pollLoop(int mySession, Handler main) {
		while (session == mySession) {
			try {
				Thread.sleep(POLL_INTERVAL_MS);
			} catch (InterruptedException e) {
				return;
			}
			String currentToken = token;
			if (session != mySession) {
				return;
			}
			// the token and the connected flag are settled on the main looper, after this loop started
			if (currentToken == null || !connected && receivePushMessageListener == null) {
				continue;
			}
			final boolean receive = connected;
			JSONObject reply = poll(currentToken, receive ? "receive" : "push");
			JSONArray messages = reply == null ? null : reply.optJSONArray("messages");
			if (messages == null || messages.length() == 0) {
				continue;
			}
			final JSONArray delivered = messages;
			main.post(new Runnable() {
				@Override
				public void run() {
					if (receive) {
						deliver(delivered);
					} else {
						announce(delivered);
					}
				}
			});
		}
	}

	/** Rebuilds each payload as its registered type and hands it to the receive listener */
	private void deliver(JSONArray messages) {
		for (int i = 0; i < messages.length(); i++) {
			JSONObject item = messages.optJSONObject(i);
			Class<? extends MessageContent> type;
			synchronized (messageTypes) {
				type = messageTypes.get(item.optString("type"));
			}
			if (type == null) {
				continue;
			}
			MessageContent content;
			try {
				content = type.getConstructor(byte[].class).newInstance(
						item.optString("content").getBytes(StandardCharsets.UTF_8));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("cannot build " + type.getName(), e);
			}
			OnReceiveMessageListener listener = receiveMessageListener;
			if (listener != null) {
				String sender = item.optString("fromuid");
				listener.onReceived(new Message(item.optString("type"), sender, sender, content), messages.length() - 1 - i);
			}
		}
	}

	/** Tells the push listener about messages that came while disconnected */
	private void announce(JSONArray messages) {
		OnReceivePushMessageListener listener = receivePushMessageListener;
		if (listener == null) {
			return;
		}
		for (int i = 0; i < messages.length(); i++) {
			JSONObject item = messages.optJSONObject(i);
			String sender = item.optString("fromuid");
			listener.onReceivePushMessage(new PushNotificationMessage(item.optString("id"), item.optString("pushcontent"),
					sender, item.optString("sendername"), sender, item.optInt("id")));
		}
	}

	/** One request to the server's IM queue; null when it can't be reached */
	private JSONObject poll(String token, String mode) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL("http://" + AppConstants2.serverAddress + "/" + AppConstants.VERSION_NAME + "/la/im/poll?token="
					+ URLEncoder.encode(token, "UTF-8") + "&mode=" + mode);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
