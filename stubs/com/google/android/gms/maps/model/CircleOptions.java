// Stand-in for Google Maps' circle options (not served): holds the values given.
package com.google.android.gms.maps.model;

/**
 * Stores the circle's settings for chaining; stroke colour defaults to zero here, unlike Google
 * Maps' black.
 */
public class CircleOptions {
    private LatLng center;
    private double radius;
    private int fillColor;
    private int strokeColor;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public double getRadius() {
        return radius;
    }
}
