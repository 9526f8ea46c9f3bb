/* Stand-in for play-services-maps' CameraUpdate, which no registry serves here. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    private final CameraPosition cameraPosition;

    CameraUpdate(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    /** Not in the real API: where this update moves the camera. */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
