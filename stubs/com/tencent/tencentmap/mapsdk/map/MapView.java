// Stand-in for the Tencent map SDK (no registry serves it). There is no map renderer here: the
// view draws no map (its child views still lay out and draw), keeps the markers it is given, and
// its controller moves the camera and answers projections by Web Mercator arithmetic.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MapView extends RelativeLayout {

	private final MapController controller = new MapController(this);
	private final List<Marker> markers = new ArrayList<Marker>();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	/** Drops the markers and any camera animation still running. */
	public void onDestroy() {
		markers.clear();
		controller.stopAnimation();
	}

	public MapController getController() {
		return controller;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		invalidate();
		return marker;
	}

	public void removeOverlay(Marker marker) {
		markers.remove(marker);
		invalidate();
	}

	public void refreshMap() {
		invalidate();
	}

	/** The map's size in pixels: its laid-out size, else its layout size, at least 1. */
	int mapWidth() {
		int w = getWidth();
		if (w <= 0 && getLayoutParams() != null) {
			w = getLayoutParams().width;
		}
		return Math.max(w, 1);
	}

	int mapHeight() {
		int h = getHeight();
		if (h <= 0 && getLayoutParams() != null) {
			h = getLayoutParams().height;
		}
		return Math.max(h, 1);
	}
}
