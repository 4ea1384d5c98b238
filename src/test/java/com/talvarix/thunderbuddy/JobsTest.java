/*
 * Drives each screen of the app under Robolectric the way a user would, with taps, menu clicks and
 * dialog buttons, then checks the shown texts, the started intents, the map and graph state and
 * the saved history. The static helpers and the two timestamps are shared with RulesTest, and
 * TestHistory seeds and reads the stored history and preferences. Screens hand data to each other
 * as Gson JSON in intent extras, so the tests decode those extras to compare times. Robolectric
 * gives each test a fresh application, so history and preferences written in one test are not seen
 * by the next.
 */
package com.talvarix.thunderbuddy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.Gson;
import com.jjoe64.graphview.BarGraphView;
import com.jjoe64.graphview.LineGraphView;
import com.talvarix.thunderbuddy.controls.RelativeLayoutButton;
import com.talvarix.thunderbuddy.models.Measurement;
import com.talvarix.thunderbuddy.models.Storm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedList;

import static com.talvarix.thunderbuddy.TestHistory.measurement;
import static com.talvarix.thunderbuddy.TestHistory.save;
import static com.talvarix.thunderbuddy.TestHistory.setPreference;
import static com.talvarix.thunderbuddy.TestHistory.storm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// One test a job of the app, through its screens as a person uses them
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    // 2026-12-05 and 2026-11-15, 12:00 UTC
    static final long DECEMBER = 1796472000000L;
    /**
     * Kept in a different month from DECEMBER so the history shows two month groups; RulesTest
     * also subtracts 31 days from it to reach a third month.
     */
    static final long NOVEMBER = 1794744000000L;

    private final Context app = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    /**
     * Sends only an ACTION_DOWN at (10, 10) with no matching ACTION_UP; the distance tests count
     * each call as one step, so the layout must act on the down event alone.
     */
    static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clears the recorded dialogs first, so the result is null when the menu item opens no dialog,
     * rather than a dialog left from an earlier click; RulesTest relies on that null.
     */
    static AlertDialog clickMenu(Activity activity, int id) {
        ShadowAlertDialog.reset();
        shadowOf(activity).clickMenuItem(id);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the work the click posts to the main looper, such as saving or finishing, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String startedActivity(Activity activity) {
        // Takes the next intent from the shadow's queue, so each call consumes one started
        // activity; with none queued, getComponent is called on null and throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static <T extends Activity> T start(Class<T> activityClass, String extra, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
        // The value travels as Gson JSON under the given key, the form the screens decode, e.g.
        // "measurementJson" for MeasurementActivity.
        intent.putExtra(extra, new Gson().toJson(value));
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    // Waits for DistanceLayout's background save of a measurement
    static LinkedList<Storm> awaitMeasurements(int count) throws InterruptedException {
        // Polls up to 100 times with 50 ms pauses, about five seconds, until the measurement count
        // summed over every stored storm equals count exactly; a higher count keeps waiting and
        // then fails.
        for (int i = 0; i < 100; i++) {
            LinkedList<Storm> storms = TestHistory.load();
            int saved = 0;
            // Nothing stored yet makes load return null, so an empty list stands in for the count.
            for (Storm storm : storms == null ? new LinkedList<Storm>() : storms)
                saved += storm.getMeasurementAmount();
            if (saved == count)
                return storms;
            Thread.sleep(50);
        }
        throw new AssertionError("the measurement was not saved");
    }

    @Test
    public void mainMenuShowsAFactAndOpensEachScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(text(activity.findViewById(R.id.mainBuddyMessage), R.id.txtBuddyMessageText).startsWith("Did you know? "));
        GridView grid = (GridView) activity.findViewById(R.id.mainGrid);
        assertEquals(4, grid.getAdapter().getCount());
        // Grid positions 0 to 3 must open these screens in this order.
        Class<?>[] screens = { DistanceActivity.class, HistoryActivity.class, SettingsActivity.class, AboutActivity.class };
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(null, i, 0);
            assertEquals(screens[i].getName(), startedActivity(activity));
        }
        // Building the main screen is expected to have created the app tracker.
        assertTrue(((ThunderBuddyApplication) activity.getApplication()).mTrackers.containsKey(ThunderBuddyApplication.TrackerName.APP_TRACKER));
    }

    @Test
    public void distanceIsMeasuredSavedWithTheLocationAndShown() throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.09);
        location.setLongitude(5.12);
        location.setTime(System.currentTimeMillis());
        // The GPS fix is simulated before the activity is built, and the saved measurement must
        // carry its latitude.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        DistanceActivity activity = Robolectric.buildActivity(DistanceActivity.class).setup().get();
        View distanceLayout = activity.findViewById(R.id.distanceLayout);

        // The first tap records lightning and switches the prompt to waiting for thunder.
        tap(distanceLayout);
        assertEquals(activity.getString(R.string.distance_thunder_message), text(activity.getWindow().getDecorView(), R.id.txtDistanceAction));
        // Keeps the lightning-to-thunder interval at least 300 ms, which the check on the shown
        // measurement requires.
        Thread.sleep(300);
        tap(distanceLayout);

        assertEquals(activity.getString(R.string.distance_reset_message), text(activity.getWindow().getDecorView(), R.id.txtDistanceAction));
        // The second tap completes the measurement and opens MeasurementActivity with it as JSON.
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeasurementActivity.class.getName(), shown.getComponent().getClassName());
        Measurement measured = gson.fromJson(shown.getStringExtra("measurementJson"), Measurement.class);
        assertTrue(measured.getThunderTime() - measured.getLightningTime() >= 300);
        // The save runs off the main thread, so the history is polled rather than read once.
        Measurement saved = awaitMeasurements(1).getFirst().getMeasurements().get(0);
        assertEquals(measured.getLightningTime(), saved.getLightningTime());
        assertEquals(52.09, saved.getLatitude(), 1e-9);

        // A third tap returns to waiting for lightning, so the cycle is lightning, thunder, reset.
        tap(distanceLayout);
        assertEquals(activity.getString(R.string.distance_lightning_message), text(activity.getWindow().getDecorView(), R.id.txtDistanceAction));
    }

    @Test
    public void measurementScreenShowsTheDistanceOnTheMapAndShares() {
        MeasurementActivity activity = start(MeasurementActivity.class, "measurementJson", measurement(DECEMBER, 3000, null, 0));

        // A 3000 ms interval at 343 m/s gives 1029 m in the default unit.
        assertEquals("The lightning struck 1029m away", text(activity.getWindow().getDecorView(), R.id.txtStormDistance));
        assertTrue(activity.getTitle().toString().startsWith(activity.getString(R.string.title_activity_measurement)));
        assertTrue(text(activity.findViewById(R.id.measurementBuddyMessage), R.id.txtBuddyMessageText).startsWith("Tip: "));
        GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(1, map.getMarkers().size());
        // The circle radius is the distance in metres, and 1029 lies in the 1000 to 2000 band that
        // gives zoom 13.
        assertEquals(1029, map.getCircles().get(0).getRadius(), 1e-6);
        assertEquals(13, map.getCamera().zoom, 0);

        clickMenu(activity, R.id.action_share_measurement);
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("1029m"));
        // Item 2 of the map type dialog is satellite, and the choice is stored as the string "2"
        // under mapType.
        shadowOf(clickMenu(activity, R.id.action_change_map_type)).clickOnItem(2);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(activity).getString("mapType", "0"));
        clickMenu(activity, R.id.action_new_measurement);
        assertEquals(DistanceActivity.class.getName(), startedActivity(activity));
    }

    @Test
    public void historyGroupsTheStormsAndOpensTheOneTapped() {
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        ExpandableListView list = (ExpandableListView) controller.get().findViewById(R.id.lstHistory);
        // With no stored history the list has no groups.
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());

        Storm november = storm(measurement(NOVEMBER, 3000, "Utrecht", 5));
        save(november, storm(measurement(DECEMBER, 3000, null, 0)));
        // The history is saved after the screen is up, so pausing and resuming is what makes the
        // list show it.
        controller.pause().resume();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Month groups come newest first.
        assertEquals("December 2026", adapter.getGroup(0));
        assertEquals("November 2026", adapter.getGroup(1));
        // The child text names the storm's locality and its measurement count.
        assertEquals("near Utrecht, 1 measurement", text(adapter.getChildView(1, 0, true, null, list), R.id.txtHistoryStormItemDescription));

        // Flat position 3 counts both groups and their children: December header 0, its storm 1,
        // November header 2, November's storm 3.
        list.performItemClick(null, 3, 0);
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(StormActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(NOVEMBER, gson.fromJson(opened.getStringExtra("stormJson"), Storm.class).getTime());

        // Sort option 1 groups by location; the storm with no locality falls under "Unknown
        // location", expected before "Utrecht".
        setPreference("sortOption", "1");
        controller.pause().resume();
        assertEquals("Unknown location", list.getExpandableListAdapter().getGroup(0));
        assertEquals("Utrecht", list.getExpandableListAdapter().getGroup(1));
    }

    @Test
    public void stormScreenListsGraphsAndMapsItsMeasurements() {
        // Intervals of 3000 and 6000 ms give 1029 m and 2058 m.
        Storm storm = storm(measurement(DECEMBER, 3000, null, 0), measurement(DECEMBER + 60000, 6000, null, 0));
        // Saved so the deletions later in the test have a stored history to change.
        save(storm);
        ActivityController<StormActivity> controller = Robolectric.buildActivity(StormActivity.class,
                new Intent(app, StormActivity.class).putExtra("stormJson", gson.toJson(storm))).setup();
        StormActivity activity = controller.get();

        assertEquals("2 measurements, the closest 1029m, the farthest 2058m",
                text(activity.findViewById(R.id.stormBuddyMessage), R.id.txtBuddyMessageText));
        ListView measurements = (ListView) activity.findViewById(R.id.lstStorm);
        assertEquals(2, measurements.getAdapter().getCount());
        LinearLayout graph = (LinearLayout) activity.findViewById(R.id.stormGraphLayout);
        // With no chartType set the graph is a line graph.
        assertTrue(graph.getChildAt(0) instanceof LineGraphView);

        // Position 1 is the second measurement, the one a minute after DECEMBER.
        measurements.performItemClick(null, 1, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DECEMBER + 60000, gson.fromJson(opened.getStringExtra("measurementJson"), Measurement.class).getLightningTime());
        // Item 1 of the chart dialog swaps the graph for bars and stores "1" under chartType.
        shadowOf(clickMenu(activity, R.id.action_change_chart_type)).clickOnItem(1);
        assertTrue(graph.getChildAt(0) instanceof BarGraphView);
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(activity).getString("chartType", "0"));
        clickMenu(activity, R.id.action_show_storm_on_map);
        assertEquals(StormMapActivity.class.getName(), startedActivity(activity));

        // A measurement deleted in its screen is gone when the storm screen shows again, and the storm is still found
        press(clickMenu(start(MeasurementActivity.class, "measurementJson", storm.getMeasurements().get(0)),
                R.id.action_remove_measurement), AlertDialog.BUTTON_POSITIVE);
        // Resuming rereads the storm, now holding only the 6000 ms measurement, so closest and
        // farthest are both 2058m.
        controller.pause().resume();
        assertEquals(1, measurements.getAdapter().getCount());
        assertEquals("1 measurements, the closest 2058m, the farthest 2058m",
                text(activity.findViewById(R.id.stormBuddyMessage), R.id.txtBuddyMessageText));
        press(clickMenu(activity, R.id.action_remove_storm), AlertDialog.BUTTON_POSITIVE);
        // Removing the last storm leaves an empty stored list, so load returns size 0 rather than
        // null.
        assertEquals(0, TestHistory.load().size());
    }

    @Test
    public void stormMapMarksEveryMeasurement() {
        Storm storm = storm(measurement(DECEMBER, 3000, null, 0), measurement(DECEMBER + 60000, 6000, null, 0));
        StormMapActivity activity = start(StormMapActivity.class, "stormJson", storm);

        GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.stormMap)).getMap();
        assertEquals(2, map.getMarkers().size());
        // Circles follow measurement order, so index 1 is the 6000 ms one; its 2058 m is past
        // 2000, which gives zoom 12.
        assertEquals(2058, map.getCircles().get(1).getRadius(), 1e-6);
        assertEquals(12, map.getCamera().zoom, 0);
        // Item 3 of the map type dialog is terrain.
        shadowOf(clickMenu(activity, R.id.action_storm_change_map_type)).clickOnItem(3);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
        clickMenu(activity, R.id.action_storm_map_settings);
        assertEquals(SettingsActivity.class.getName(), startedActivity(activity));
    }

    @Test
    public void settingsSetWhatTheScreensRead() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each key is a list preference, so its value is a string id, the form setPreference
        // writes.
        for (String key : new String[] { "measurementUnit", "timeNotation", "mapType", "chartType", "newStorm", "sortOption" })
            assertTrue(key, settings.findPreference(key) instanceof ListPreference);

        ((ListPreference) settings.findPreference("measurementUnit")).setValue("2");
        MeasurementActivity activity = start(MeasurementActivity.class, "measurementJson", measurement(DECEMBER, 3000, null, 0));
        assertEquals("The lightning struck 3375ft away", text(activity.getWindow().getDecorView(), R.id.txtStormDistance));
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0", text(activity.getWindow().getDecorView(), R.id.txtAboutVersion));
    }

    @Test
    public void anAdIsShownWhenTheScreenCountRunsDown() {
        // From 2, building one screen counts down to 1; pausing it then shows the loaded ad and
        // resets the counter to 7.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("requestsUntilAd", 2).commit();
        ActivityController<StormMapActivity> controller = Robolectric.buildActivity(StormMapActivity.class,
                new Intent(app, StormMapActivity.class).putExtra("stormJson", gson.toJson(storm()))).setup();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("requestsUntilAd", 0));

        controller.pause();
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(app).getInt("requestsUntilAd", 0));
    }

    @Test
    public void relativeLayoutBecomesOneButtonHoldingItsChildren() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        RelativeLayout layout = new RelativeLayout(activity);
        // RelativeLayoutButton is given only this id to find the layout it takes over.
        layout.setId(R.id.txtAboutVersion + 1000);
        TextView label = new TextView(activity);
        layout.addView(label);
        // Inserted at index 1 so the test can check that the button takes over the same slot.
        root.addView(layout, 1);

        RelativeLayoutButton button = new RelativeLayoutButton(activity, layout.getId());

        // The button replaces the layout at the same index, takes its id and becomes the parent of
        // its children; only the button takes clicks.
        assertSame(button, root.getChildAt(1));
        assertSame(button, activity.findViewById(layout.getId()));
        assertSame(button, label.getParent());
        assertTrue(button.isClickable());
        assertFalse(label.isClickable());
    }
}
