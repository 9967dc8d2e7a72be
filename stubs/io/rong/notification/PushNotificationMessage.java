// Stand-in for the RongCloud IM SDK 2.x (not served): a push notification about a message that
// arrived while not connected.
package io.rong.notification;

public class PushNotificationMessage {

	private String pushId;
	private String pushContent;
	private String senderUserId;
	private String senderName;
	private String targetId;
	private int messageId;

	public PushNotificationMessage(String pushId, String pushContent, String senderUserId, String senderName,
			String targetId, int messageId) {
		this.pushId = pushId;
		this.pushContent = pushContent;
		this.senderUserId = senderUserId;
		this.senderName = senderName;
		this.targetId = targetId;
		this.messageId = messageId;
	}

	public String getPushId() {
		return pushId;
	}

	public String getPushContent() {
		return pushContent;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getTargetId() {
		return targetId;
	}

	public int getMessageId() {
		return messageId;
	}
}
