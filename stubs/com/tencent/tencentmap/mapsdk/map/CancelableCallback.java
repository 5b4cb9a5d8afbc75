// Stand-in for the Tencent map SDK (no registry serves it): end of a camera animation.
package com.tencent.tencentmap.mapsdk.map;

public interface CancelableCallback {

	void onFinish();

	void onCancel();
}
