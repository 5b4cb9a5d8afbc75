// Stand-in for the Rong IM SDK (no registry serves it): the body of a message. Each kind encodes
// itself as the SDK's JSON (what travels and what the local store keeps in RCT_MESSAGE.content)
// and is rebuilt from those bytes by its (byte[]) constructor; the sender's UserInfo travels
// under "user" ({"id","name","portrait"}).
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageContent implements Parcelable {

	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/** The JSON bytes of this content. */
	public abstract byte[] encode();

	/** Puts the sender under "user". */
	protected void putUserInfo(JSONObject json) throws JSONException {
		if (userInfo != null) {
			JSONObject user = new JSONObject();
			// A numeric id travels as a number, as the app's store reader takes it (getLong).
			String id = userInfo.getUserId();
			if (id != null && id.matches("-?\\d{1,18}")) {
				user.put("id", Long.parseLong(id));
			} else {
				user.put("id", id);
			}
			user.put("name", userInfo.getName());
			if (userInfo.getPortraitUri() != null) {
				user.put("portrait", userInfo.getPortraitUri().toString());
			}
			json.put("user", user);
		}
	}

	/** Reads the sender from "user", if there. */
	protected void readUserInfo(JSONObject json) {
		JSONObject user = json.optJSONObject("user");
		if (user != null) {
			String portrait = user.optString("portrait", null);
			if (TextUtils.isEmpty(portrait)) {
				portrait = user.optString("icon", null);
			}
			userInfo = new UserInfo(user.optString("id", null), user.optString("name", null),
					TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait));
		}
	}

	/** The JSON in the bytes, an empty object when they are not JSON. */
	protected static JSONObject parse(byte[] data) {
		try {
			return new JSONObject(new String(data, "UTF-8"));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	protected static byte[] bytes(JSONObject json) {
		try {
			return json.toString().getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The file the uri names, in Base64; null when it can not be read. */
	protected static String base64Of(Uri uri) {
		if (uri == null || uri.getPath() == null) {
			return null;
		}
		java.io.File file = new java.io.File(uri.getPath());
		if (!file.isFile()) {
			return null;
		}
		try {
			java.io.InputStream in = new java.io.FileInputStream(file);
			try {
				java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
			} finally {
				in.close();
			}
		} catch (java.io.IOException e) {
			return null;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** Parcels the encoded bytes, then what only this device knows (local file uris). */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(encode());
		writeLocal(dest);
	}

	protected void writeLocal(Parcel dest) {
	}

	protected void readLocal(Parcel in) {
	}

	protected static void writeUri(Parcel dest, Uri uri) {
		dest.writeString(uri == null ? null : uri.toString());
	}

	protected static Uri readUri(Parcel in) {
		String s = in.readString();
		return s == null ? null : Uri.parse(s);
	}
}
