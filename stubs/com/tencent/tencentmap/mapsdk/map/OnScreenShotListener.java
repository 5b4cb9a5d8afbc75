// Stand-in for the Tencent map SDK (no registry serves it): a picture of the map view.
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Bitmap;

public interface OnScreenShotListener {

	void onMapScreenShot(Bitmap bitmap);
}
