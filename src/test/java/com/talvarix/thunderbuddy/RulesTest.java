/*
 * Checks the rules JobsTest's user flows rest on: Helper's grouping, zoom and map-type mapping,
 * AdManager's countdown, whether a new measurement starts a storm or joins the last one, the
 * prompts for disabled Wi-Fi and location, and the deletion of measurements and storms. It reuses
 * JobsTest's timestamps and helpers, and uses TestHistory to seed the stored history and
 * preferences before each screen is built. Storm choices are read back through awaitMeasurements
 * because measurements are saved in the background.
 */
package com.talvarix.thunderbuddy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.android.gms.maps.GoogleMap;
import com.talvarix.thunderbuddy.models.SortOption;
import com.talvarix.thunderbuddy.models.Storm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import static com.talvarix.thunderbuddy.JobsTest.DECEMBER;
import static com.talvarix.thunderbuddy.JobsTest.NOVEMBER;
import static com.talvarix.thunderbuddy.JobsTest.awaitMeasurements;
import static com.talvarix.thunderbuddy.JobsTest.clickMenu;
import static com.talvarix.thunderbuddy.JobsTest.press;
import static com.talvarix.thunderbuddy.JobsTest.start;
import static com.talvarix.thunderbuddy.JobsTest.tap;
import static com.talvarix.thunderbuddy.TestHistory.measurement;
import static com.talvarix.thunderbuddy.TestHistory.save;
import static com.talvarix.thunderbuddy.TestHistory.setPreference;
import static com.talvarix.thunderbuddy.TestHistory.storm;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The rules that the jobs rest on
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000;

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * AdManager keeps its counter in these same default preferences.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void sortDataGroupsByMonthNewestFirstAndByLocation() {
        Storm utrecht = storm(measurement(NOVEMBER, 1000, "Utrecht", 5));
        Storm unknown = storm(measurement(DECEMBER, 1000, null, 0));
        Storm later = storm(measurement(DECEMBER + HOUR, 1000, "Zeist", 5));
        // 31 days before NOVEMBER falls in the previous month, giving a third group.
        Storm october = storm(measurement(NOVEMBER - 31 * 24 * HOUR, 1000, "Utrecht", 5));

        // The third argument is the group key for storms without a locality.
        Map<String, List<Storm>> byMonth = Helper.sortData(new LinkedList<Storm>(Arrays.asList(october, utrecht, unknown, later)), SortOption.MONTH, "?");
        assertArrayEquals(new String[] { "December 2026", "November 2026", "October 2026" }, byMonth.keySet().toArray());
        // Within a month the storm an hour later comes first.
        assertEquals(Arrays.asList(later, unknown), byMonth.get("December 2026"));

        Map<String, List<Storm>> byLocation = Helper.sortData(new LinkedList<Storm>(Arrays.asList(utrecht, unknown, later)), SortOption.LOCATION, "?");
        // Location keys are expected in ascending string order, "?" before "Utrecht" before
        // "Zeist".
        assertArrayEquals(new String[] { "?", "Utrecht", "Zeist" }, byLocation.keySet().toArray());
    }

    @Test
    public void zoomLevelAndMapTypeFollowTheirIds() {
        // Bands: below 1000 m zoom 14, 1000 to 2000 m inclusive 13, above 2000 m 12.
        assertEquals(14, Helper.getZoomLevelFromDistance(999));
        assertEquals(13, Helper.getZoomLevelFromDistance(1000));
        assertEquals(13, Helper.getZoomLevelFromDistance(2000));
        assertEquals(12, Helper.getZoomLevelFromDistance(2001));

        int[] types = { GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN };
        for (int id = 0; id < types.length; id++)
            assertEquals(types[id], Helper.getGoogleMapTypeById(id));
        // An id outside 0 to 3 falls back to the normal map.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, Helper.getGoogleMapTypeById(9));
    }

    @Test
    public void adIsLoadedOnlyWhenTheCountRunsDownAndShowingRestartsIt() {
        AdManager adManager = new AdManager(app);
        // A fresh counter gives five false requests, then true on the sixth.
        for (int i = 0; i < 5; i++)
            assertFalse(adManager.getNextAdRequest());
        assertTrue(adManager.getNextAdRequest());

        // Showing with no ad loaded leaves the counter at 1, while showing after a load resets it
        // to 7.
        adManager.displayInterstitial();
        assertEquals(1, preferences.getInt("requestsUntilAd", 0));
        adManager.loadInterstitial();
        adManager.displayInterstitial();
        assertEquals(7, preferences.getInt("requestsUntilAd", 0));

        // A count above the range, 20, is expected to be replaced by 7 rather than counted down.
        preferences.edit().putInt("requestsUntilAd", 20).commit();
        assertFalse(adManager.getNextAdRequest());
        assertEquals(7, preferences.getInt("requestsUntilAd", 0));
    }

    /**
     * Two immediate taps make one measurement with an interval near zero; the activity is returned
     * in its reset state so a caller can tap on.
     */
    private static DistanceActivity measureTwice() throws InterruptedException {
        DistanceActivity activity = Robolectric.buildActivity(DistanceActivity.class).setup().get();
        View distanceLayout = activity.findViewById(R.id.distanceLayout);
        tap(distanceLayout);
        tap(distanceLayout);
        return activity;
    }

    @Test
    public void newStormStartsPastTheSetHoursElseTheLastStormGoesOn() throws Exception {
        // With the default newStorm setting, a last storm 3 hours old is too old, so the
        // measurement starts a second storm.
        save(storm(measurement(System.currentTimeMillis() - 3 * HOUR, 1000, null, 0)));
        measureTwice();
        assertEquals(2, awaitMeasurements(2).size());

        // At 6 hours the storm just made is recent enough, so the third measurement joins it:
        // still 2 storms, the last holding 2.
        setPreference("newStorm", "6");
        measureTwice();
        LinkedList<Storm> storms = awaitMeasurements(3);
        assertEquals(2, storms.size());
        assertEquals(2, storms.getLast().getMeasurementAmount());
    }

    @Test
    public void alwaysAskLetsTheDialogChooseTheStorm() throws Exception {
        // Setting 0 asks each time; a storm one hour and one minute old is expected to read "1
        // hour ago" in the dialog.
        save(storm(measurement(System.currentTimeMillis() - HOUR - 60000, 1000, null, 0)));
        setPreference("newStorm", "0");
        DistanceActivity activity = measureTwice();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1 hour ago"));
        // The positive button starts a new storm.
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, awaitMeasurements(2).size());

        // The first tap leaves the reset state, and the next two record lightning and thunder.
        tap(activity.findViewById(R.id.distanceLayout));
        tap(activity.findViewById(R.id.distanceLayout));
        tap(activity.findViewById(R.id.distanceLayout));
        // The negative button adds the measurement to the last storm.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        LinkedList<Storm> storms = awaitMeasurements(3);
        assertEquals(2, storms.size());
        assertEquals(2, storms.getLast().getMeasurementAmount());
    }

    @Test
    public void locationAndWifiPromptsOpenTheirSettings() {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // Wi-Fi and both location providers are off before the screen starts, so it shows two
        // prompts, Wi-Fi first.
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        DistanceActivity activity = Robolectric.buildActivity(DistanceActivity.class).setup().get();

        List<Dialog> prompts = ShadowDialog.getShownDialogs();
        assertEquals(2, prompts.size());
        press((AlertDialog) prompts.get(0), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        press((AlertDialog) prompts.get(1), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void deletingMeasurementsDropsTheEmptyStormAndCanStopAsking() {
        Storm storm = storm(measurement(DECEMBER, 1000, null, 0), measurement(DECEMBER + HOUR, 2000, null, 0));
        Storm other = storm(measurement(NOVEMBER, 3000, null, 0));
        save(storm, other);

        MeasurementActivity activity = start(MeasurementActivity.class, "measurementJson", storm.getMeasurements().get(0));
        AlertDialog dialog = clickMenu(activity, R.id.action_remove_measurement);
        ((CheckBox) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setChecked(true);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // A storm's time is its first remaining measurement's lightning time, so it moves from
        // DECEMBER to DECEMBER + HOUR.
        assertEquals(DECEMBER + HOUR, TestHistory.load().getFirst().getTime());

        activity = start(MeasurementActivity.class, "measurementJson", storm.getMeasurements().get(1));
        // No dialog now: the removal happens at once, and the storm left empty is dropped from the
        // history.
        assertNull(clickMenu(activity, R.id.action_remove_measurement));
        LinkedList<Storm> storms = TestHistory.load();
        assertEquals(1, storms.size());
        assertEquals(NOVEMBER, storms.getFirst().getTime());
    }

    @Test
    public void deletingAStormRemovesItFromTheHistory() {
        Storm storm = storm(measurement(DECEMBER, 1000, null, 0));
        save(storm(measurement(NOVEMBER, 3000, null, 0)), storm);

        StormActivity activity = start(StormActivity.class, "stormJson", storm);
        press(clickMenu(activity, R.id.action_remove_storm), AlertDialog.BUTTON_POSITIVE);

        assertTrue(activity.isFinishing());
        assertEquals(1, TestHistory.load().size());
        // Only the storm passed to the screen is removed; the other stays.
        assertEquals(NOVEMBER, TestHistory.load().getFirst().getTime());
    }
}
