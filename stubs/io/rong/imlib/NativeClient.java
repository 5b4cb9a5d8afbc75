// Stand-in for the Rong IM SDK (no registry serves it): the low-level client; it names the
// signed-in user of RongIMClient.
package io.rong.imlib;

public class NativeClient {

	private static final NativeClient instance = new NativeClient();

	public static NativeClient getInstance() {
		return instance;
	}

	/** The user of the current connection, null when none has been made (or after logout). */
	public String getCurrentUserId() {
		return RongIMClient.currentUserId();
	}
}
