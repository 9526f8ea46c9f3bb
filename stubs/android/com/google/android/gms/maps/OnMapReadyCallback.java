/* Stand-in for play-services-maps' OnMapReadyCallback, which no registry serves here. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
