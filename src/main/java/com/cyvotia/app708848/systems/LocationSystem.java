package com.cyvotia.app708848.systems;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the device's last known location, used to target ads.
 */
public class LocationSystem extends BaseSystem {

    private LocationManager locationManager;

    @Override
    protected boolean doOnCreate(Context sourceContext) throws Exception {
        locationManager = (LocationManager) sourceContext.getSystemService(Context.LOCATION_SERVICE);
        return true;
    }

    /**
     * The most recent last known fix over the enabled providers, or null when there is none (or
     * no permission to read it).
     */
    public Location getLocation() {
        Location best = null;
        if (locationManager != null) {
            for (String provider : locationManager.getProviders(true)) {
                try {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                } catch (SecurityException e) {
                    LogSystem.getLogger().warn("No permission for location provider " + provider);
                }
            }
        }
        return best;
    }

}
