// Stand-in for the Rong IM SDK (no registry serves it): a text message ("RC:TxtMsg").
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries only the text: any incoming "extra" is dropped and never encoded back, whereas the Rong
 * SDK's TextMessage keeps and sends "extra".
 */
@MessageTag("RC:TxtMsg")
public class TextMessage extends MessageContent {

	private String content;

	private TextMessage() {
	}

	public TextMessage(byte[] data) {
		JSONObject json = parse(data);
		content = json.optString("content", "");
		readUserInfo(json);
	}

	public static TextMessage obtain(String text) {
		TextMessage message = new TextMessage();
		message.content = text;
		return message;
	}

	public String getContent() {
		return content;
	}

	@Override
	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
			json.put("content", content == null ? "" : content);
			putUserInfo(json);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return bytes(json);
	}

	public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
		@Override
		public TextMessage createFromParcel(Parcel in) {
			TextMessage message = new TextMessage(in.createByteArray());
			message.readLocal(in);
			return message;
		}

		@Override
		public TextMessage[] newArray(int size) {
			return new TextMessage[size];
		}
	};
}
