// Stand-in for the Rong IM SDK (no registry serves it): a profile change notification ("RC:ProfileNtf"). The app only
// tells it apart from other kinds; it is rebuilt from the bytes it arrives as.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag("RC:ProfileNtf")
public class ProfileNotificationMessage extends MessageContent {

	private String operation;
	private String data;
	private String extra;

	public ProfileNotificationMessage(byte[] raw) {
		JSONObject json = parse(raw);
		operation = json.optString("operation", null);
		data = json.optString("data", null);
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
			if (data != null) {
				json.put("data", data);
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

	public static final Creator<ProfileNotificationMessage> CREATOR = new Creator<ProfileNotificationMessage>() {
		@Override
		public ProfileNotificationMessage createFromParcel(Parcel in) {
			ProfileNotificationMessage message = new ProfileNotificationMessage(in.createByteArray());
			message.readLocal(in);
			return message;
		}

		@Override
		public ProfileNotificationMessage[] newArray(int size) {
			return new ProfileNotificationMessage[size];
		}
	};
}
