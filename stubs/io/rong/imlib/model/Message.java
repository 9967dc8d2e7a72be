// Stand-in for the RongCloud IM SDK 2.x (not served): a received message, carrying its content
// (an instance of the registered message type) and who sent it.
package io.rong.imlib.model;

public class Message {

	private final String objectName;
	private final String senderUserId;
	private final String targetId;
	private final MessageContent content;

	public Message(String objectName, String senderUserId, String targetId, MessageContent content) {
		this.objectName = objectName;
		this.senderUserId = senderUserId;
		this.targetId = targetId;
		this.content = content;
	}

	public String getObjectName() {
		return objectName;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public String getTargetId() {
		return targetId;
	}

	public MessageContent getContent() {
		return content;
	}
}
