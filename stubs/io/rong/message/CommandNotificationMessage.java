// Stand-in for the Rong IM SDK (no registry serves it): a command notification (name and data, not shown to the user) ("RC:CmdNtf"). The app only
// tells it apart from other kinds; it is rebuilt from the bytes it arrives as.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag("RC:CmdNtf")
public class CommandNotificationMessage extends MessageContent {

	private String name;
	private String data;

	public CommandNotificationMessage(byte[] raw) {
		JSONObject json = parse(raw);
		name = json.optString("name", null);
		data = json.optString("data", null);
		readUserInfo(json);
	}

	@Override
	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
			if (name != null) {
				json.put("name", name);
			}
			if (data != null) {
				json.put("data", data);
			}
			putUserInfo(json);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return bytes(json);
	}

	public static final Creator<CommandNotificationMessage> CREATOR = new Creator<CommandNotificationMessage>() {
		@Override
		public CommandNotificationMessage createFromParcel(Parcel in) {
			CommandNotificationMessage message = new CommandNotificationMessage(in.createByteArray());
			message.readLocal(in);
			return message;
		}

		@Override
		public CommandNotificationMessage[] newArray(int size) {
			return new CommandNotificationMessage[size];
		}
	};
}
