// Stand-in for Google Maps API v1 com.google.android.maps.Overlay: the base type of the layers a
// MapView keeps in getOverlays().
package com.google.android.maps;

public abstract class Overlay {
}
