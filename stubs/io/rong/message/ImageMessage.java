// Stand-in for the Rong IM SDK (no registry serves it): an image message ("RC:ImgMsg"). It
// travels as the Base64 thumbnail ("content") and the uploaded image's address ("imageUri");
// the thumbnail and local picture uris stay on this device.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag("RC:ImgMsg")
public class ImageMessage extends MessageContent {

	private Uri thumUri;
	private Uri localUri;
	private Uri remoteUri;
	private String base64;
	private String extra;
	private boolean upLoadExp;

	private ImageMessage() {
	}

	public ImageMessage(byte[] data) {
		JSONObject json = parse(data);
		base64 = json.optString("content", null);
		String imageUri = json.optString("imageUri", null);
		if (!TextUtils.isEmpty(imageUri)) {
			remoteUri = Uri.parse(imageUri);
		}
		extra = json.optString("extra", null);
		readUserInfo(json);
	}

	public static ImageMessage obtain() {
		return new ImageMessage();
	}

	public static ImageMessage obtain(Uri thumUri, Uri localUri) {
		ImageMessage message = new ImageMessage();
		message.thumUri = thumUri;
		message.localUri = localUri;
		return message;
	}

	public Uri getThumUri() {
		return thumUri;
	}

	public void setThumUri(Uri thumUri) {
		this.thumUri = thumUri;
	}

	public Uri getLocalUri() {
		return localUri;
	}

	public void setLocalUri(Uri localUri) {
		this.localUri = localUri;
	}

	public Uri getRemoteUri() {
		return remoteUri;
	}

	public void setRemoteUri(Uri remoteUri) {
		this.remoteUri = remoteUri;
	}

	/** The thumbnail in Base64, read from the thumbnail file when not known yet. */
	public String getBase64() {
		if (base64 == null) {
			base64 = base64Of(thumUri);
		}
		return base64;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/** Set by the app when the upload has ended: true when it went through. */
	public void setUpLoadExp(boolean upLoadExp) {
		this.upLoadExp = upLoadExp;
	}

	@Override
	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
			String thumb = getBase64();
			json.put("content", thumb == null ? "" : thumb);
			json.put("imageUri", remoteUri == null ? "" : remoteUri.toString());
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
		writeUri(dest, thumUri);
		writeUri(dest, localUri);
		dest.writeInt(upLoadExp ? 1 : 0);
	}

	@Override
	protected void readLocal(Parcel in) {
		thumUri = readUri(in);
		localUri = readUri(in);
		upLoadExp = in.readInt() == 1;
	}

	public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
		@Override
		public ImageMessage createFromParcel(Parcel in) {
			ImageMessage message = new ImageMessage(in.createByteArray());
			message.readLocal(in);
			return message;
		}

		@Override
		public ImageMessage[] newArray(int size) {
			return new ImageMessage[size];
		}
	};
}
