// Stand-in for Google Maps API v1 com.google.android.maps.MapController: moves and zooms the
// MapView it belongs to.
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Centres the map on the point.
	 */
	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	/**
	 * Picks the closest zoom level whose view still shows the given spans (microdegrees).
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MapView.MIN_ZOOM
				&& (mapView.latitudeSpanAt(zoom) < latSpanE6 || mapView.longitudeSpanAt(zoom) < lonSpanE6)) {
			zoom--;
		}
		mapView.setZoom(zoom);
	}
}
