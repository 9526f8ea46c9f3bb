/*
 * Stand-in for play-services-location's FusedLocationProviderClient, which no registry serves here
 * (and which needs the Google Play services host). Backed by the platform LocationManager's GPS
 * provider: each fix it reports is handed to the callback as a one-element LocationResult, unless
 * it comes sooner than the request's fastest interval (by SystemClock.elapsedRealtime) or lies
 * closer than its smallest displacement to the last fix delivered.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    public FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Replaces any earlier request for the same callback; the callback runs on looper. */
    public Task<Void> requestLocationUpdates(
            final LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = new LocationListener() {
            private Location last;
            private long lastAt;

            @Override
            public void onLocationChanged(Location location) {
                long now = SystemClock.elapsedRealtime();
                if (last != null && (now - lastAt < request.getFastestInterval()
                        || location.distanceTo(last) < request.getSmallestDisplacement())) {
                    return;
                }
                last = location;
                lastAt = now;
                callback.onLocationResult(
                        LocationResult.create(Collections.singletonList(location)));
            }
        };
        synchronized (listeners) {
            listeners.put(callback, listener);
        }
        if (looper == null) looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        // Only the GPS provider, asked for every fix; the request's interval is ignored, unlike
        // the real client, and only fastest interval and displacement filter.
        locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 0L, 0f, listener, looper);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) locationManager.removeUpdates(listener);
        return Tasks.forResult(null);
    }
}
