// Stand-in for the Rong IM SDK (no registry serves it): shared constants.
package io.rong.imlib;

public class RongCommonDefine {

	/** Which side of the base message a history query reads: older (FRONT) or newer (BEHIND). */
	public enum GetMessageDirection {
		FRONT, BEHIND
	}
}
