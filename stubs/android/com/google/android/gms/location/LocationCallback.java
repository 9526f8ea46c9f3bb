/* Stand-in for play-services-location's LocationCallback, which no registry serves here. */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {}
}
