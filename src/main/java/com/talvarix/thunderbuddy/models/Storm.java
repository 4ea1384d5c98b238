/*
 * Groups the measurements of one storm in the order they were added and sums them up for display.
 * The first measurement gives the storm's time. Linear scans pick the nearest and farthest strike
 * and the locality from the most accurately located measurement. Every method handles an empty
 * storm by returning 0 or null.
 */
package com.talvarix.thunderbuddy.models;

import java.util.LinkedList;
import java.util.List;

public class Storm {
    private List<Measurement> measurements = new LinkedList<Measurement>();

    public void addMeasurement(Measurement measurement) {
        measurements.add(measurement);
    }

    public long getTime() {
        // The first added measurement is used, not the earliest timestamp.
        return measurements.size() == 0 ? 0 : measurements.get(0).getLightningTime();
    }

    public int getMeasurementAmount() {
        return measurements.size();
    }

    public List<Measurement> getMeasurements() {
        // This returns the internal list itself, so changes made by the caller change this storm.
        return measurements;
    }

    public String getClosestMeasurementString(MeasurementUnit measurementUnit) {
        if (measurements.size() == 0)
            return null;
        else {
            Measurement closestMeasurement = measurements.get(0);
            for (Measurement measurement : measurements) {
                // The strict comparison means that, on a tie, the earlier-added measurement is
                // kept.
                if (measurement.getDistance(measurementUnit) < closestMeasurement.getDistance(measurementUnit))
                    closestMeasurement = measurement;
            }
            return closestMeasurement.getDistanceString(measurementUnit);
        }
    }

    public String getFarthestMeasurementString(MeasurementUnit measurementUnit) {
        if (measurements.size() == 0)
            return null;
        else {
            Measurement farthestMeasurement = measurements.get(0);
            for (Measurement measurement : measurements) {
                if (measurement.getDistance(measurementUnit) > farthestMeasurement.getDistance(measurementUnit))
                    farthestMeasurement = measurement;
            }
            return farthestMeasurement.getDistanceString(measurementUnit);
        }
    }

    // Locality of the measurement with the most accurate location
    public String getLocality() {
        String locality = null;
        // The starting value is larger than any realistic accuracy, so the first measurement with
        // a locality always wins the first comparison.
        float bestAccuracy = Integer.MAX_VALUE;
        for (Measurement measurement : measurements) {
            // Measurements without a locality are skipped, so the result is null when none has
            // one; a tie keeps the earlier measurement.
            if (measurement.getLocality() != null && measurement.getLocationAccuracy() < bestAccuracy) {
                locality = measurement.getLocality();
                bestAccuracy = measurement.getLocationAccuracy();
            }
        }
        return locality;
    }

    public double getFarthestMeasurement() {
        if (measurements.size() == 0)
            return 0;
        else {
            Measurement farthestMeasurement = measurements.get(0);
            for (Measurement measurement : measurements) {
                if (measurement.getDistance(MeasurementUnit.METER) > farthestMeasurement.getDistance(MeasurementUnit.METER))
                    farthestMeasurement = measurement;
            }
            // The distance is returned in meters as an unformatted double, for example 1029.0 for
            // a 3000 ms gap.
            return farthestMeasurement.getDistance(MeasurementUnit.METER);
        }
    }
}
