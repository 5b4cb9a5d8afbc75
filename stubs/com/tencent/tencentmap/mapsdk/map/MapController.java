// Stand-in for the Tencent map SDK (no registry serves it): the camera of a MapView. A move
// sets the centre, then (on the main looper, after the animation's duration) tells the camera
// listener and the callback; a newer move cancels one still running. A screenshot is the view
// as it draws, i.e. its child views on no map.
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;

public class MapController {

	private static final int MIN_ZOOM = 4;
	private static final int MAX_ZOOM = 18;

	private final MapView mapView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Projection projection;
	/** The SDK's starting centre (Beijing) until the app moves the camera. */
	private LatLng center = new LatLng(39.908692, 116.397477);
	private int zoom = 11;
	private OnMapCameraChangeListener cameraChangeListener;
	private Runnable pendingMove;
	private CancelableCallback pendingCallback;

	MapController(MapView mapView) {
		this.mapView = mapView;
		this.projection = new Projection(mapView, this);
	}

	LatLng getCenter() {
		return center;
	}

	int getZoomLevel() {
		return zoom;
	}

	public void setZoom(int zoom) {
		this.zoom = Math.min(Math.max(zoom, MIN_ZOOM), MAX_ZOOM);
		moveCamera(center, 0, null);
	}

	public void setOnMapCameraChangeListener(OnMapCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public Projection getProjection() {
		return projection;
	}

	public void animateTo(GeoPoint point) {
		moveCamera(new LatLng(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6), 0, null);
	}

	public void animateTo(LatLng latLng, long duration, CancelableCallback callback) {
		moveCamera(latLng, duration, callback);
	}

	public void getScreenShot(final OnScreenShotListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(mapView.mapWidth(), mapView.mapHeight(), Bitmap.Config.ARGB_8888);
				mapView.draw(new Canvas(bitmap));
				listener.onMapScreenShot(bitmap);
			}
		});
	}

	void stopAnimation() {
		if (pendingMove != null) {
			handler.removeCallbacks(pendingMove);
			pendingMove = null;
			CancelableCallback cancelled = pendingCallback;
			pendingCallback = null;
			if (cancelled != null) {
				cancelled.onCancel();
			}
		}
	}

	private void moveCamera(LatLng target, long duration, final CancelableCallback callback) {
		stopAnimation();
		center = target;
		final CameraPosition position = new CameraPosition(target, zoom);
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(position);
		}
		pendingCallback = callback;
		pendingMove = new Runnable() {
			@Override
			public void run() {
				pendingMove = null;
				pendingCallback = null;
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChangeFinish(position);
				}
				if (callback != null) {
					callback.onFinish();
				}
			}
		};
		handler.postDelayed(pendingMove, Math.max(duration, 0));
	}
}
