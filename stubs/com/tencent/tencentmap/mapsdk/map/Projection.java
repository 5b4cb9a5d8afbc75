// Stand-in for the Tencent map SDK (no registry serves it): screen pixels to map points, by Web
// Mercator arithmetic (256-pixel tiles) around the camera centre at the view's centre.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;

public class Projection {

	private final MapView mapView;
	private final MapController controller;

	Projection(MapView mapView, MapController controller) {
		this.mapView = mapView;
		this.controller = controller;
	}

	public GeoPoint fromPixels(int x, int y) {
		LatLng center = controller.getCenter();
		double worldSize = 256.0 * Math.pow(2, controller.getZoomLevel());
		double sinLat = Math.sin(Math.toRadians(center.getLatitude()));
		sinLat = Math.min(Math.max(sinLat, -0.9999), 0.9999);
		double cx = (center.getLongitude() + 180.0) / 360.0 * worldSize;
		double cy = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
		double px = cx + (x - mapView.mapWidth() / 2.0);
		double py = cy + (y - mapView.mapHeight() / 2.0);
		double lng = px / worldSize * 360.0 - 180.0;
		double n = Math.PI - 2 * Math.PI * py / worldSize;
		double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
	}
}
