/*
 * Checks the model arithmetic the screens show: a measurement's distance from its
 * lightning-to-thunder interval in each unit, and a storm's time, closest and farthest distances
 * and chosen locality. Measurements come from TestHistory, so only the interval, locality and
 * accuracy differ between them.
 */
package com.talvarix.thunderbuddy.models;

import org.junit.Test;

import static com.talvarix.thunderbuddy.TestHistory.measurement;
import static com.talvarix.thunderbuddy.TestHistory.storm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ModelsTest {
    @Test
    public void distanceFollowsTheSpeedOfSoundInEveryUnit() {
        // An interval of 2000 ms at 343 m/s is 686 m; the other units convert that figure.
        Measurement measurement = measurement(1000, 2000, null, 0);

        assertEquals(686, measurement.getDistance(MeasurementUnit.METER), 1e-9);
        assertEquals(0.686, measurement.getDistance(MeasurementUnit.KILOMETER), 1e-9);
        assertEquals(2250.656, measurement.getDistance(MeasurementUnit.FOOT), 1e-3);
        assertEquals(750.216, measurement.getDistance(MeasurementUnit.YARD), 1e-3);
        assertEquals(0.42626, measurement.getDistance(MeasurementUnit.MILE), 1e-5);
        // Feet and yards drop the fraction (2250.656 gives 2250ft), while kilometres and miles
        // round to two decimals (0.686 gives 0.69km).
        assertEquals("686m", measurement.getDistanceString(MeasurementUnit.METER));
        assertEquals("0.69km", measurement.getDistanceString(MeasurementUnit.KILOMETER));
        assertEquals("2250ft", measurement.getDistanceString(MeasurementUnit.FOOT));
        assertEquals("750yd", measurement.getDistanceString(MeasurementUnit.YARD));
        assertEquals("0.43mi", measurement.getDistanceString(MeasurementUnit.MILE));
    }

    @Test
    public void stormKnowsItsClosestFarthestAndBestLocality() {
        Storm storm = storm(measurement(5000, 3000, "Zeist", 50), measurement(1000, 1000, null, 1),
                measurement(9000, 6000, "Utrecht", 10));

        // The time is the first added measurement's lightning time, 5000, not the earliest, 1000.
        assertEquals(5000, storm.getTime());
        assertEquals("343m", storm.getClosestMeasurementString(MeasurementUnit.METER));
        assertEquals("2058m", storm.getFarthestMeasurementString(MeasurementUnit.METER));
        assertEquals(2058, storm.getFarthestMeasurement(), 1e-9);
        // Utrecht wins over Zeist with the lower accuracy value, 10 against 50; the measurement
        // with accuracy 1 has no locality and is passed over.
        assertEquals("Utrecht", storm.getLocality());
    }

    @Test
    public void emptyStormHasNoDistances() {
        Storm storm = new Storm();

        // An empty storm gives time 0, null strings and locality, and a farthest distance of 0.
        assertEquals(0, storm.getTime());
        assertNull(storm.getClosestMeasurementString(MeasurementUnit.METER));
        assertNull(storm.getFarthestMeasurementString(MeasurementUnit.METER));
        assertEquals(0, storm.getFarthestMeasurement(), 0);
        assertNull(storm.getLocality());
    }
}
