// Stand-in for Google Maps (not served): keeps the map type, markers, circles and camera it is given, draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private int mapType = MAP_TYPE_NORMAL;
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private final List<CircleOptions> circles = new ArrayList<CircleOptions>();
    private CameraUpdate camera;

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void clear() {
        markers.clear();
        circles.clear();
    }

    /**
     * This returns nothing, whereas the Maps API returns the Marker it adds.
     */
    public void addMarker(MarkerOptions markerOptions) {
        markers.add(markerOptions);
    }

    public void addCircle(CircleOptions circleOptions) {
        circles.add(circleOptions);
    }

    public void moveCamera(CameraUpdate cameraUpdate) {
        camera = cameraUpdate;
    }

    /**
     * This is not part of the Maps API; it exposes the options recorded by addMarker.
     */
    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public List<CircleOptions> getCircles() {
        return circles;
    }

    public CameraUpdate getCamera() {
        return camera;
    }
}
