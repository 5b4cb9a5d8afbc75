// Stand-in for the Tencent location SDK (no registry serves it). There is no positioning device
// here: the location comes from the system properties "stub.location.lat" and
// "stub.location.lng" (degrees; default 30.274085, 120.155070), read anew for each fix. A
// registered listener gets a fix on the main looper at once and then once every interval until
// it is removed. Its address is a text built from the coordinates.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TencentLocationManager {

	private static final double DEFAULT_LAT = 30.274085;
	private static final double DEFAULT_LNG = 120.155070;

	private static TencentLocationManager instance;

	private final Map<TencentLocationListener, Updates> updates = new HashMap<TencentLocationListener, Updates>();

	private TencentLocationManager() {
	}

	public static synchronized TencentLocationManager getInstance(Context context) {
		if (instance == null) {
			instance = new TencentLocationManager();
		}
		return instance;
	}

	/** Returns 0 when the listener is registered, 1 for a missing request or listener. */
	public synchronized int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
		if (request == null || listener == null) {
			return 1;
		}
		removeUpdates(listener);
		Updates fixes = new Updates(listener, Math.max(request.getInterval(), 1000L));
		updates.put(listener, fixes);
		fixes.handler.post(fixes);
		return 0;
	}

	public synchronized void removeUpdates(TencentLocationListener listener) {
		Updates fixes = updates.remove(listener);
		if (fixes != null) {
			fixes.handler.removeCallbacks(fixes);
		}
	}

	/** One listener's fixes: one now, then one every interval while it stays registered. */
	private class Updates implements Runnable {
		final Handler handler = new Handler(Looper.getMainLooper());
		final TencentLocationListener listener;
		final long interval;

		Updates(TencentLocationListener listener, long interval) {
			this.listener = listener;
			this.interval = interval;
		}

		@Override
		public void run() {
			synchronized (TencentLocationManager.this) {
				if (updates.get(listener) != this) {
					return;
				}
				handler.postDelayed(this, interval);
			}
			deliver(listener);
		}
	}

	private static void deliver(TencentLocationListener listener) {
		double lat;
		double lng;
		try {
			lat = Double.parseDouble(System.getProperty("stub.location.lat", String.valueOf(DEFAULT_LAT)));
			lng = Double.parseDouble(System.getProperty("stub.location.lng", String.valueOf(DEFAULT_LNG)));
		} catch (NumberFormatException e) {
			listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "定位失败");
			return;
		}
		if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
			listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "定位失败");
			return;
		}
		listener.onLocationChanged(new Fix(lat, lng), TencentLocation.ERROR_OK, "OK");
	}

	private static class Fix implements TencentLocation {
		private final double lat;
		private final double lng;

		Fix(double lat, double lng) {
			this.lat = lat;
			this.lng = lng;
		}

		@Override
		public double getLatitude() {
			return lat;
		}

		@Override
		public double getLongitude() {
			return lng;
		}

		@Override
		public String getAddress() {
			return String.format(Locale.US, "%s%.6f° %s%.6f°", lat >= 0 ? "北纬" : "南纬", Math.abs(lat),
					lng >= 0 ? "东经" : "西经", Math.abs(lng));
		}

		@Override
		public String getName() {
			return "当前位置";
		}
	}
}
