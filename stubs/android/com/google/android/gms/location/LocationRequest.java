/*
 * Stand-in for play-services-location's LocationRequest, which no registry serves here (and which
 * needs the Google Play services host). Plain settings read by FusedLocationProviderClient.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_NO_POWER = 105;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 3_600_000L;
    private long fastestInterval = -1; // unset: interval / 6
    private float smallestDisplacement;

    public LocationRequest() {}

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        // Any int is accepted in this stub; the real setPriority throws IllegalArgumentException
        // for an unknown priority.
        this.priority = priority;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long millis) {
        if (millis < 0) throw new IllegalArgumentException("invalid interval: " + millis);
        this.interval = millis;
    }

    /** Updates never come closer together than this. */
    public long getFastestInterval() {
        return fastestInterval >= 0 ? fastestInterval : interval / 6;
    }

    public void setFastestInterval(long millis) {
        if (millis < 0) throw new IllegalArgumentException("invalid interval: " + millis);
        this.fastestInterval = millis;
    }

    /** Metres a new fix must lie from the last delivered one. */
    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }

    public void setSmallestDisplacement(float meters) {
        if (meters < 0) throw new IllegalArgumentException("invalid displacement: " + meters);
        this.smallestDisplacement = meters;
    }
}
