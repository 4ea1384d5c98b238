/*
 * Holds one lightning-then-thunder observation with where it was taken, and works out how far away
 * the strike was. The distance comes from the gap between the two timestamps multiplied by the
 * speed of sound. Every other unit is converted from the meter figure. The string methods choose
 * whole numbers or two decimals depending on the unit, and getTimeString formats the lightning
 * time with the chosen time notation.
 */
package com.talvarix.thunderbuddy.models;

import com.talvarix.thunderbuddy.Helper;

public class Measurement {
    /**
     * Speed of sound in meters per second.
     */
    private static final double SOUND_SPEED = 343;

    private long lightningTime;
    private long thunderTime;
    private double longitude;
    private double latitude;
    private String locality;
    /**
     * Storm.getLocality treats a smaller value as a better location.
     */
    private float locationAccuracy;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public long getThunderTime() {
        return thunderTime;
    }

    public void setThunderTime(long thunderTime) {
        this.thunderTime = thunderTime;
    }

    public long getLightningTime() {
        return lightningTime;
    }

    public void setLightningTime(long lightningTime) {
        this.lightningTime = lightningTime;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public float getLocationAccuracy() {
        return locationAccuracy;
    }

    public void setLocationAccuracy(float locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    public double getDistance(MeasurementUnit measurementUnit) {
        switch (measurementUnit) {
            case METER:
                // times are in milliseconds
                return (thunderTime - lightningTime) * SOUND_SPEED / 1000;
            case KILOMETER:
                // Each non-meter case recurses once into the METER case and scales it, for example
                // 1029 m becomes 1.029 km.
                return getDistance(MeasurementUnit.METER) / 1000;
            case FOOT:
                return getDistance(MeasurementUnit.METER) * 3.28084;
            case YARD:
                return getDistance(MeasurementUnit.METER) * 1.09361;
            case MILE:
                return getDistance(MeasurementUnit.METER) * 0.000621371;
            default:
                return 0;
        }
    }

    public int getDistanceRounded(MeasurementUnit measurementUnit) {
        // The cast drops the fraction toward zero rather than rounding, so 3375.98 ft becomes
        // 3375.
        return (int) getDistance(measurementUnit);
    }

    public String getDistanceString(MeasurementUnit measurementUnit) {
        switch (measurementUnit) {
            case METER:
            case FOOT:
            case YARD:
                // Short units are shown as whole numbers, for example 1029 m gives "1029m" and in
                // feet gives "3375ft".
                return String.format("%d%s", getDistanceRounded(measurementUnit), measurementUnit.getAbbreviation());
            case KILOMETER:
            case MILE:
                // Long units keep two decimals, for example 1029 m gives "1.03km".
                return String.format("%.2f%s", getDistance(measurementUnit), measurementUnit.getAbbreviation());
            default:
                return null;
        }
    }

    public String getTimeString(TimeNotation timeNotation) {
        return Helper.convertDate(lightningTime, timeNotation.getFormat());
    }
}
