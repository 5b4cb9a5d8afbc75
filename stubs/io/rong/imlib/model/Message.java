// Stand-in for the Rong IM SDK (no registry serves it): one message of a conversation, as sent,
// received or read back from the local store.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one message's fields and parcels them in a fixed order that CREATOR reads back in that
 * order. Absent enums and received flags travel as -1; the type and sent status travel as their
 * values, and the direction as its ordinal.
 */
public class Message implements Parcelable {

	public enum MessageDirection {
		SEND, RECEIVE
	}

	public enum SentStatus {
		SENDING(10), FAILED(20), SENT(30), RECEIVED(40), READ(50), DESTROYED(60);

		private final int value;

		SentStatus(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/** The status with this value, SENT for none. */
		public static SentStatus setValue(int value) {
			for (SentStatus status : values()) {
				if (status.value == value) {
					return status;
				}
			}
			return SENT;
		}
	}

	/** Flags of a received message: read (1), listened (2, voice). */
	public static class ReceivedStatus {
		/**
		 * Only the listened bit has accessors in this stub; the SDK's ReceivedStatus also offers
		 * isRead and setRead, so the read bit here is reachable only through the raw flag.
		 */
		private static final int LISTENED = 0x2;

		private int flag;

		public ReceivedStatus(int flag) {
			this.flag = flag;
		}

		public int getFlag() {
			return flag;
		}

		public boolean isListened() {
			return (flag & LISTENED) == LISTENED;
		}

		public void setListened() {
			flag |= LISTENED;
		}
	}

	private Conversation.ConversationType conversationType;
	private String targetId;
	private int messageId;
	private MessageDirection messageDirection;
	private String senderUserId;
	private ReceivedStatus receivedStatus;
	private SentStatus sentStatus;
	private long receivedTime;
	private long sentTime;
	private String objectName;
	private MessageContent content;
	private String extra;

	public Message() {
	}

	public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
		Message message = new Message();
		message.targetId = targetId;
		message.conversationType = type;
		message.content = content;
		return message;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public void setConversationType(Conversation.ConversationType conversationType) {
		this.conversationType = conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public MessageDirection getMessageDirection() {
		return messageDirection;
	}

	public void setMessageDirection(MessageDirection messageDirection) {
		this.messageDirection = messageDirection;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public void setSenderUserId(String senderUserId) {
		this.senderUserId = senderUserId;
	}

	public ReceivedStatus getReceivedStatus() {
		return receivedStatus;
	}

	public void setReceivedStatus(ReceivedStatus receivedStatus) {
		this.receivedStatus = receivedStatus;
	}

	public SentStatus getSentStatus() {
		return sentStatus;
	}

	public void setSentStatus(SentStatus sentStatus) {
		this.sentStatus = sentStatus;
	}

	public long getReceivedTime() {
		return receivedTime;
	}

	public void setReceivedTime(long receivedTime) {
		this.receivedTime = receivedTime;
	}

	public long getSentTime() {
		return sentTime;
	}

	public void setSentTime(long sentTime) {
		this.sentTime = sentTime;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public MessageContent getContent() {
		return content;
	}

	public void setContent(MessageContent content) {
		this.content = content;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(conversationType == null ? -1 : conversationType.getValue());
		dest.writeString(targetId);
		dest.writeInt(messageId);
		dest.writeInt(messageDirection == null ? -1 : messageDirection.ordinal());
		dest.writeString(senderUserId);
		dest.writeInt(receivedStatus == null ? -1 : receivedStatus.getFlag());
		dest.writeInt(sentStatus == null ? -1 : sentStatus.getValue());
		dest.writeLong(receivedTime);
		dest.writeLong(sentTime);
		dest.writeString(objectName);
		dest.writeParcelable(content, flags);
		dest.writeString(extra);
	}

	public static final Creator<Message> CREATOR = new Creator<Message>() {
		@Override
		public Message createFromParcel(Parcel in) {
			Message m = new Message();
			int type = in.readInt();
			m.conversationType = type == -1 ? null : Conversation.ConversationType.setValue(type);
			m.targetId = in.readString();
			m.messageId = in.readInt();
			int direction = in.readInt();
			m.messageDirection = direction == -1 ? null : MessageDirection.values()[direction];
			m.senderUserId = in.readString();
			int flag = in.readInt();
			m.receivedStatus = flag == -1 ? null : new ReceivedStatus(flag);
			int sent = in.readInt();
			m.sentStatus = sent == -1 ? null : SentStatus.setValue(sent);
			m.receivedTime = in.readLong();
			m.sentTime = in.readLong();
			m.objectName = in.readString();
			m.content = in.readParcelable(MessageContent.class.getClassLoader());
			m.extra = in.readString();
			return m;
		}

		@Override
		public Message[] newArray(int size) {
			return new Message[size];
		}
	};
}
