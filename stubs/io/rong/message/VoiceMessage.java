// Stand-in for the Rong IM SDK (no registry serves it): a voice message ("RC:VcMsg"). It travels
// as the Base64 sound ("content") and its length in seconds ("duration"); the sound file uri
// stays on this device.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag("RC:VcMsg")
public class VoiceMessage extends MessageContent {

	private Uri uri;
	private int duration;
	private String base64;
	private String extra;

	private VoiceMessage() {
	}

	public VoiceMessage(byte[] data) {
		JSONObject json = parse(data);
		base64 = json.optString("content", null);
		duration = json.optInt("duration", 0);
		extra = json.optString("extra", null);
		readUserInfo(json);
	}

	public static VoiceMessage obtain(Uri uri, int duration) {
		VoiceMessage message = new VoiceMessage();
		message.uri = uri;
		message.duration = duration;
		return message;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public int getDuration() {
		return duration;
	}

	/** The sound in Base64, read from the sound file when not known yet. */
	public String getBase64() {
		if (base64 == null) {
			base64 = base64Of(uri);
		}
		return base64;
	}

	@Override
	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
			String sound = getBase64();
			json.put("content", sound == null ? "" : sound);
			json.put("duration", duration);
			if (extra != null) {
				json.put("extra", extra);
			}
			putUserInfo(json);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return bytes(json);
	}

	@Override
	protected void writeLocal(Parcel dest) {
		writeUri(dest, uri);
	}

	@Override
	protected void readLocal(Parcel in) {
		uri = readUri(in);
	}

	public static final Creator<VoiceMessage> CREATOR = new Creator<VoiceMessage>() {
		@Override
		public VoiceMessage createFromParcel(Parcel in) {
			VoiceMessage message = new VoiceMessage(in.createByteArray());
			message.readLocal(in);
			return message;
		}

		@Override
		public VoiceMessage[] newArray(int size) {
			return new VoiceMessage[size];
		}
	};
}
