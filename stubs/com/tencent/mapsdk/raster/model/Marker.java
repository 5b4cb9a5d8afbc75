// Stand-in for the Tencent map SDK (no registry serves it): a marker added to a MapView.
package com.tencent.mapsdk.raster.model;

public class Marker {

	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}
}
