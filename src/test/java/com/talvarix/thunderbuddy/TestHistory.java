/*
 * Creates fixture measurements and storms, and reads and writes the history as Gson JSON of a
 * LinkedList of storms under historyJson in default shared preferences. Every measurement sits at
 * the same coordinates and gets its thunder time as lightning time plus the interval, so the
 * interval alone sets its distance.
 */
package com.talvarix.thunderbuddy;

import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvarix.thunderbuddy.models.Measurement;
import com.talvarix.thunderbuddy.models.Storm;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedList;

// Builds measurements and storms, and reads and writes the saved history as the app does
public final class TestHistory {
    public static Measurement measurement(long lightningTime, long intervalMillis, String locality, float accuracy) {
        Measurement measurement = new Measurement();
        measurement.setLightningTime(lightningTime);
        measurement.setThunderTime(lightningTime + intervalMillis);
        measurement.setLatitude(52.09);
        measurement.setLongitude(5.12);
        measurement.setLocality(locality);
        measurement.setLocationAccuracy(accuracy);
        return measurement;
    }

    public static Storm storm(Measurement... measurements) {
        Storm storm = new Storm();
        for (Measurement measurement : measurements)
            storm.addMeasurement(measurement);
        return storm;
    }

    public static void save(Storm... storms) {
        // Replaces the whole stored history with exactly these storms, in this order.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("historyJson", new Gson().toJson(new LinkedList<Storm>(Arrays.asList(storms)))).commit();
    }

    public static LinkedList<Storm> load() {
        // Returns null when nothing is stored, since Gson parses the empty default string to null.
        return new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("historyJson", ""), new TypeToken<LinkedList<Storm>>() { }.getType());
    }

    /**
     * Stores the value as a string, the form list preferences use, e.g. "6" for newStorm.
     */
    public static void setPreference(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    private TestHistory() {
    }
}
