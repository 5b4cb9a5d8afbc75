// Stand-in for the Rong IM SDK (no registry serves it): a contact (friend request) notification ("RC:ContactNtf"). The app only
// tells it apart from other kinds; it is rebuilt from the bytes it arrives as.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the five RC:ContactNtf fields only as decoded from bytes: this stub has no obtain factory
 * and no getters, both of which the Rong SDK class offers, so the app can neither build one nor
 * read its fields.
 */
@MessageTag("RC:ContactNtf")
public class ContactNotificationMessage extends MessageContent {

	private String operation;
	private String sourceUserId;
	private String targetUserId;
	private String message;
	private String extra;

	public ContactNotificationMessage(byte[] raw) {
		JSONObject json = parse(raw);
		operation = json.optString("operation", null);
		sourceUserId = json.optString("sourceUserId", null);
		targetUserId = json.optString("targetUserId", null);
		message = json.optString("message", null);
		extra = json.optString("extra", null);
		readUserInfo(json);
	}

	@Override
	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
			if (operation != null) {
				json.put("operation", operation);
			}
			if (sourceUserId != null) {
				json.put("sourceUserId", sourceUserId);
			}
			if (targetUserId != null) {
				json.put("targetUserId", targetUserId);
			}
			if (message != null) {
				json.put("message", message);
			}
			if (extra != null) {
				json.put("extra", extra);
			}
			putUserInfo(json);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return bytes(json);
	}

	public static final Creator<ContactNotificationMessage> CREATOR = new Creator<ContactNotificationMessage>() {
		@Override
		public ContactNotificationMessage createFromParcel(Parcel in) {
			ContactNotificationMessage message = new ContactNotificationMessage(in.createByteArray());
			message.readLocal(in);
			return message;
		}

		@Override
		public ContactNotificationMessage[] newArray(int size) {
			return new ContactNotificationMessage[size];
		}
	};
}
