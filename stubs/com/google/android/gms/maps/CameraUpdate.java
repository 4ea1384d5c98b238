// Stand-in for Google Maps' camera update (not served): the position and zoom it moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    /**
     * These public fields let tests read the target and zoom; the library's CameraUpdate exposes
     * neither.
     */
    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
