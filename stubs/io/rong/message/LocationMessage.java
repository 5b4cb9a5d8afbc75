// Stand-in for the Rong IM SDK (no registry serves it): a location message ("RC:LBSMsg"). It
// travels as the point, its address ("poi") and the Base64 map picture ("content"); the picture
// file uri stays on this device.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag("RC:LBSMsg")
public class LocationMessage extends MessageContent {

	private double lat;
	private double lng;
	private String poi;
	private Uri imgUri;
	private String base64;

	private LocationMessage() {
	}

	public LocationMessage(byte[] data) {
		JSONObject json = parse(data);
		lat = json.optDouble("latitude", 0);
		lng = json.optDouble("longitude", 0);
		poi = json.optString("poi", null);
		base64 = json.optString("content", null);
		readUserInfo(json);
	}

	public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
		LocationMessage message = new LocationMessage();
		message.lat = lat;
		message.lng = lng;
		message.poi = poi;
		message.imgUri = imgUri;
		return message;
	}

	public void setImgUri(Uri imgUri) {
		this.imgUri = imgUri;
	}

	/** The map picture in Base64, read from the picture file when not known yet. */
	public String getBase64() {
		if (base64 == null) {
			base64 = base64Of(imgUri);
		}
		return base64;
	}

	@Override
	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
			String picture = getBase64();
			json.put("content", picture == null ? "" : picture);
			json.put("latitude", lat);
			json.put("longitude", lng);
			json.put("poi", poi == null ? "" : poi);
			putUserInfo(json);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return bytes(json);
	}

	@Override
	protected void writeLocal(Parcel dest) {
		writeUri(dest, imgUri);
	}

	@Override
	protected void readLocal(Parcel in) {
		imgUri = readUri(in);
	}

	public static final Creator<LocationMessage> CREATOR = new Creator<LocationMessage>() {
		@Override
		public LocationMessage createFromParcel(Parcel in) {
			LocationMessage message = new LocationMessage(in.createByteArray());
			message.readLocal(in);
			return message;
		}

		@Override
		public LocationMessage[] newArray(int size) {
			return new LocationMessage[size];
		}
	};
}
