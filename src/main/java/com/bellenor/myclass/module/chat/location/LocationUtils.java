/*
 * Converts between coordinates in degrees and GeoPoint's integer microdegrees by scaling by a
 * million.
 */
package com.bellenor.myclass.module.chat.location;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mapsdk.raster.model.GeoPoint;

public class LocationUtils {
	
	public static GeoPoint ofGeoPoint(TencentLocation mLocation) {
		// The cast truncates toward zero: a latitude of 39.9042 gives 39904200.
		return new GeoPoint(
				(int) (mLocation.getLatitude() * 1E6),
				(int) (mLocation.getLongitude() * 1E6));
	}

	public static GeoPoint ofGeoPoint(double latitude, double longitude) {
		return new GeoPoint(
				(int) (latitude * 1E6),
				(int) (longitude * 1E6));
	}

	public static double[] parseGeoPoint(GeoPoint mGeoPoint) {
		if (mGeoPoint != null) {
			return new double[] { mGeoPoint.getLatitudeE6() / 1E6,
					mGeoPoint.getLongitudeE6() / 1E6 };
		} else {
			// A null point yields latitude and longitude 0, 0.
			return new double[] { 0, 0 };
		}
	}
	
}
