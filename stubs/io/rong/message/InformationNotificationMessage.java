// Stand-in for the Rong IM SDK (no registry serves it): an information notice in a conversation ("RC:InfoNtf"). The app only
// tells it apart from other kinds; it is rebuilt from the bytes it arrives as.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag("RC:InfoNtf")
public class InformationNotificationMessage extends MessageContent {

	private String message;
	private String extra;

	public InformationNotificationMessage(byte[] raw) {
		JSONObject json = parse(raw);
		message = json.optString("message", null);
		extra = json.optString("extra", null);
		readUserInfo(json);
	}

	@Override
	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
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

	public static final Creator<InformationNotificationMessage> CREATOR = new Creator<InformationNotificationMessage>() {
		@Override
		public InformationNotificationMessage createFromParcel(Parcel in) {
			InformationNotificationMessage message = new InformationNotificationMessage(in.createByteArray());
			message.readLocal(in);
			return message;
		}

		@Override
		public InformationNotificationMessage[] newArray(int size) {
			return new InformationNotificationMessage[size];
		}
	};
}
