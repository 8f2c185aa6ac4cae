// Stand-in for Google Maps API v1 com.google.android.maps.MapView: a view that keeps its overlays,
// its centre and its zoom level (no tiles are drawn); built-in zoom controls step the zoom level.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;
	/** Width and height in pixels of one map tile. */
	private static final int TILE_SIZE = 256;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = MIN_ZOOM;
	private ZoomControls zoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	/**
	 * Shows (or removes) +/- buttons at the bottom that step the zoom level.
	 */
	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new OnClickListener() {
				public void onClick(View v) {
					setZoom(zoomLevel + 1);
				}
			});
			zoomControls.setOnZoomOutClickListener(new OnClickListener() {
				public void onClick(View v) {
					setZoom(zoomLevel - 1);
				}
			});
			addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		} else if (!on && zoomControls != null) {
			removeView(zoomControls);
			zoomControls = null;
		}
	}

	void setCenter(GeoPoint point) {
		center = point;
		invalidate();
	}

	void setZoom(int zoom) {
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		invalidate();
	}

	/**
	 * Microdegrees of longitude across the view at a zoom level, where the whole world (360
	 * degrees) is TILE_SIZE * 2^zoom pixels wide; an unmeasured view counts as one tile.
	 */
	int longitudeSpanAt(int zoom) {
		int width = getWidth() > 0 ? getWidth() : TILE_SIZE;
		return (int) (360e6 * width / ((double) TILE_SIZE * (1 << zoom)));
	}

	/**
	 * Microdegrees of latitude down the view at a zoom level, taken as near the equator, where a
	 * degree of latitude covers about as many pixels as a degree of longitude.
	 */
	int latitudeSpanAt(int zoom) {
		int height = getHeight() > 0 ? getHeight() : TILE_SIZE;
		return (int) (360e6 * height / ((double) TILE_SIZE * (1 << zoom)));
	}
}
