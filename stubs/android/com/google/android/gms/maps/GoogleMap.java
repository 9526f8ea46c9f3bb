/*
 * Stand-in for play-services-maps' GoogleMap, which no registry serves here (the real one needs
 * the Google Play services host). Draws nothing; it records what the app asks for so a test can
 * read it: getAddedMarkers(), getLastCameraUpdate(), getCameraPosition(), getUiSettings().
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<MarkerOptions> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0f, 0f, 0f);
    private CameraUpdate lastCameraUpdate;

    GoogleMap() {}

    /**
     * Returns nothing in this stub; the real addMarker returns the Marker it adds.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    /** The camera takes the new position at once; callback.onFinish() is posted after durationMs. */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        if (durationMs <= 0) throw new IllegalArgumentException("durationMs must be positive");
        lastCameraUpdate = update;
        cameraPosition = update.getCameraPosition();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).postDelayed(callback::onFinish, durationMs);
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Not in the real API: every MarkerOptions passed to addMarker, oldest first. */
    public List<MarkerOptions> getAddedMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Not in the real API: the last CameraUpdate passed to animateCamera, or null. */
    public CameraUpdate getLastCameraUpdate() {
        return lastCameraUpdate;
    }
}
