// Stand-in for the Rong IM SDK (no registry serves it): a picture-and-text message ("RC:ImgTextMsg"). The app only
// tells it apart from other kinds; it is rebuilt from the bytes it arrives as.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag("RC:ImgTextMsg")
public class RichContentMessage extends MessageContent {

	private String title;
	private String content;
	private String imageUrl;
	private String url;

	public RichContentMessage(byte[] raw) {
		JSONObject json = parse(raw);
		title = json.optString("title", null);
		content = json.optString("content", null);
		imageUrl = json.optString("imageUrl", null);
		url = json.optString("url", null);
		readUserInfo(json);
	}

	@Override
	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
			if (title != null) {
				json.put("title", title);
			}
			if (content != null) {
				json.put("content", content);
			}
			if (imageUrl != null) {
				json.put("imageUrl", imageUrl);
			}
			if (url != null) {
				json.put("url", url);
			}
			putUserInfo(json);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return bytes(json);
	}

	public static final Creator<RichContentMessage> CREATOR = new Creator<RichContentMessage>() {
		@Override
		public RichContentMessage createFromParcel(Parcel in) {
			RichContentMessage message = new RichContentMessage(in.createByteArray());
			message.readLocal(in);
			return message;
		}

		@Override
		public RichContentMessage[] newArray(int size) {
			return new RichContentMessage[size];
		}
	};
}
