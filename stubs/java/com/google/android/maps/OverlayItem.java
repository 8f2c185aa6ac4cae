// Stand-in for Google Maps API v1 com.google.android.maps.OverlayItem: a marker's title.
package com.google.android.maps;

public class OverlayItem {

	private final String title;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
