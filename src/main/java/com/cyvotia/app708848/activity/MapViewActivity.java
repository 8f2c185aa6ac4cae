/*
 * Shows one marker on a Google MapView at the latitude and longitude passed as string extras, with
 * the caption as its title and snippet. The options menu reverse-geocodes the original coordinates
 * and opens the first address found through a geo: URI with ACTION_VIEW. The activity extends
 * MapActivity rather than BaseActivity, so it has no Socialize lifecycle hooks or message handler.
 * It finishes when a result arrives with the GOOGLE_MAP_VIEW request code.
 */
package com.cyvotia.app708848.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app708848.R;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.map.MapOverlay;
import com.cyvotia.app708848.util.GeoUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity {
	
	/**
	 * onActivityResult finishes the activity when a result carries this request code.
	 */
	public static final int GOOGLE_MAP_VIEW = 9000;
	/**
	 * The parsed coordinates in degrees are kept for the Geocoder, because the locals are scaled
	 * to microdegrees below.
	 */
	private double originalLong;
	private double originalLat;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		// Must run before setContentView for the title bar to be removed.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.feed_map_view);
		MapView mapView = (MapView) findViewById(R.id.feed_map_view);
        mapView.setBuiltInZoomControls(true);
        String lng = getIntent().getExtras().getString("long");
        String lat = getIntent().getExtras().getString("lat");
        String caption = getIntent().getExtras().getString("caption");
        // The "long" and "lat" extras must be decimal strings; a null or non-numeric value throws
        // here and onCreate fails.
        double longDouble = Double.parseDouble(lng);
        double latDouble = Double.parseDouble(lat);
        originalLong = longDouble;
        originalLat = latDouble;
        // GeoPoint takes integer microdegrees, and the int cast truncates toward zero: 12.5 becomes
        // 12500000.
        longDouble = longDouble * 1E6;
        latDouble = latDouble * 1E6;
        // GeoPoint takes latitude first, then longitude.
        GeoPoint point = new GeoPoint((int) latDouble, (int) longDouble);
        List<Overlay> mapOverlays = mapView.getOverlays();          
        Drawable drawable = this.getResources().getDrawable(R.drawable.maps_icon);
        MapOverlay itemizedoverlay = new MapOverlay(drawable);
        OverlayItem overlayitem = new OverlayItem(point, caption, caption);    
        mapView.getController().animateTo(point);
        // Spans are in microdegrees, so 10000 asks for about 0.01 degree of latitude and of
        // longitude around the point.
        mapView.getController().zoomToSpan(10000, 10000);
        // The item goes into the overlay before the overlay is added to the map's overlay list.
        itemizedoverlay.addOverlay(overlayitem);
        mapOverlays.add(itemizedoverlay);
        
	}
	@Override
	protected boolean isRouteDisplayed() {
		// Required by MapActivity; no route is drawn.
		return false;
	}
	@Override
	 public boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.map_context_menu, menu);
      return true;
	 }
	/**
	 * Only the find-address item is handled; other items return false without calling super.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch(item.getItemId()) {
		case R.id.mnu_find_address: {
			handled = true;
			Geocoder geocoder = new Geocoder(this, Locale.getDefault());
			try {
				// At most one result is requested. An empty list leaves the map as it is with no
				// message, and an I/O failure such as an unreachable geocoding service goes to
				// ErrorHandler.
				List<Address> addresses = geocoder.getFromLocation(originalLat,
						originalLong, 1);
				if (addresses.size() > 0) {
					Address address = addresses.get(0);

					// The query is GeoUtils' address text appended to "geo:0,0?q=", so the maps
					// app searches by address rather than by coordinates.
					String geoUri = "geo:0,0?q="
							+ GeoUtils.getAddressForMaps(address);
					Uri addressUri = Uri.parse(geoUri);
					Intent mapCall = new Intent(Intent.ACTION_VIEW, addressUri);
					startActivity(mapCall);
				}
			} catch (IOException e) {
				ErrorHandler.handleException(e);

			}
		
			break; }
			
		}
		return handled;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == GOOGLE_MAP_VIEW)
			finish();
	}

}
