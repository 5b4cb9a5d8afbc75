// Stand-in for the Getui push SDK (no registry serves it): the keys and commands of the
// broadcasts PushManager sends to the app's push receiver.
package com.igexin.sdk;

public class PushConsts {

	/** Bundle key of the command (an int). */
	public static final String CMD_ACTION = "action";

	/** Command: a pass-through payload, bytes under "payload". */
	public static final int GET_MSG_DATA = 10001;

	/** Command: the client id, a String under "clientid". */
	public static final int GET_CLIENTID = 10002;

	/** setTag answers. */
	public static final int SETTAG_SUCCESS = 0;
	public static final int SETTAG_ERROR_COUNT = 20001;
	public static final int SETTAG_ERROR_NULL = 20006;
}
