// Stand-in for the Rong IM SDK (no registry serves it): a conversation as the local store sees
// it, with its latest message and unread count.
package io.rong.imlib.model;

/**
 * Holds a conversation's type, target, latest content, sender, times and unread count as plain
 * fields; both enums map to and from ints, and setValue falls back to null for types and NOTIFY
 * for statuses.
 */
public class Conversation {

	public enum ConversationType {
		PRIVATE(1), GROUP(3);

		private final int value;

		ConversationType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/** The type with this value, null for none. */
		public static ConversationType setValue(int value) {
			for (ConversationType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return null;
		}
	}

	public enum ConversationNotificationStatus {
		DO_NOT_DISTURB(0), NOTIFY(1);

		private final int value;

		ConversationNotificationStatus(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/** The status with this value, NOTIFY for none. */
		public static ConversationNotificationStatus setValue(int value) {
			for (ConversationNotificationStatus status : values()) {
				if (status.value == value) {
					return status;
				}
			}
			return NOTIFY;
		}
	}

	private ConversationType conversationType;
	private String targetId;
	private MessageContent latestMessage;
	private String senderUserId;
	private long sentTime;
	private long receivedTime;
	private int unreadMessageCount;

	public ConversationType getConversationType() {
		return conversationType;
	}

	public void setConversationType(ConversationType conversationType) {
		this.conversationType = conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public MessageContent getLatestMessage() {
		return latestMessage;
	}

	public void setLatestMessage(MessageContent latestMessage) {
		this.latestMessage = latestMessage;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public void setSenderUserId(String senderUserId) {
		this.senderUserId = senderUserId;
	}

	public long getSentTime() {
		return sentTime;
	}

	public void setSentTime(long sentTime) {
		this.sentTime = sentTime;
	}

	public long getReceivedTime() {
		return receivedTime;
	}

	public void setReceivedTime(long receivedTime) {
		this.receivedTime = receivedTime;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	public void setUnreadMessageCount(int unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}
}
