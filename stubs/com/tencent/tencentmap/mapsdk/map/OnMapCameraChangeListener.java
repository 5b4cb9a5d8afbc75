// Stand-in for the Tencent map SDK (no registry serves it): camera moves.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.CameraPosition;

public interface OnMapCameraChangeListener {

	void onCameraChange(CameraPosition position);

	void onCameraChangeFinish(CameraPosition position);
}
