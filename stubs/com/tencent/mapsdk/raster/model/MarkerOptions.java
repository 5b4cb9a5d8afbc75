// Stand-in for the Tencent map SDK (no registry serves it): how a marker looks and where it is.
package com.tencent.mapsdk.raster.model;

public class MarkerOptions {

	private BitmapDescriptor icon;
	private LatLng position;
	private String title;
	private String snippet;
	private float anchorU = 0.5f;
	private float anchorV = 1f;
	private boolean draggable;

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
}
