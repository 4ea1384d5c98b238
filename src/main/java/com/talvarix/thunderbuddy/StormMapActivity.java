/*
 * Shows one storm on a Google map, drawing a marker and a distance circle for each of its
 * measurements. The distance unit, time notation and map type come from the default shared
 * preferences. The storm arrives as JSON in the launching intent and is read once in onCreate. The
 * map kept in a field is later changed by the map type dialog, which writes the chosen type back
 * to the same "mapType" preference read at start. An ad manager created in onCreate may load an
 * interstitial there and is asked to show it from onPause, while onStart and onStop report the
 * activity to Google Analytics.
 */
package com.talvarix.thunderbuddy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.talvarix.thunderbuddy.models.Measurement;
import com.talvarix.thunderbuddy.models.MeasurementUnit;
import com.talvarix.thunderbuddy.models.Storm;
import com.talvarix.thunderbuddy.models.TimeNotation;

public class StormMapActivity extends ActionBarActivity {

    private GoogleMap stormMap;
    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storm_map);

        // Initialize ads
        adManager = new AdManager(this);
        // The interstitial is loaded only when the manager reports the next request is due;
        // onPause later asks the same manager to display it.
        if(adManager.getNextAdRequest()) {
            adManager.loadInterstitial();
        }

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Preferences keep these ids as strings, so each is parsed with Integer.parseInt, and a
        // stored value that is not a number throws NumberFormatException here. The unit defaults
        // to id 0 when unset.
        final MeasurementUnit measurementUnit = MeasurementUnit.fromId(Integer.parseInt(sharedPrefs.getString("measurementUnit", "0")));
        // With no saved choice the device setting picks the default: "1" when the system uses
        // 24-hour time, otherwise "0".
        final TimeNotation timeNotation = TimeNotation.fromId(Integer.parseInt(sharedPrefs.getString("timeNotation", (DateFormat.is24HourFormat(this) ? "1" : "0"))));

        Intent intent = getIntent();
        Gson gson = new Gson();
        // The caller must put the storm under the "stormJson" extra; everything below reads the
        // Storm that Gson builds from it, including its measurements.
        Storm storm = gson.fromJson(intent.getStringExtra("stormJson"), Storm.class);

        // The title is the storm title string followed by the storm date in the pattern "MMM d,
        // yyyy": abbreviated month, day, then four-digit year.
        setTitle(String.format("%s %s", getResources().getString(R.string.title_activity_storm), Helper.convertDate(storm.getTime(), "MMM d, yyyy")));

        // Set up the map
        stormMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.stormMap)).getMap();
        // Uses the same id scheme the map type dialog writes, so a type chosen there is restored
        // the next time this screen opens.
        stormMap.setMapType(Helper.getGoogleMapTypeById(Integer.parseInt(sharedPrefs.getString("mapType", "0"))));
        for(Measurement measurement : storm.getMeasurements()) {
            LatLng measurementLocation = new LatLng(measurement.getLatitude(), measurement.getLongitude());
            stormMap.addMarker(new MarkerOptions()
                    .title(getResources().getString(R.string.measurement_marker_title))
                    .snippet(String.format(getResources().getString(R.string.measurement_marker_description), measurement.getTimeString(timeNotation), measurement.getDistanceString(measurementUnit)))
                    .position(measurementLocation));
            // CircleOptions takes its radius in meters, so the distance is converted to METER
            // whatever the display unit is. An alpha of 100 out of 255 makes the outline partly
            // transparent.
            stormMap.addCircle(new CircleOptions()
                    .center(measurementLocation)
                    .radius(measurement.getDistance(MeasurementUnit.METER))
                    .strokeColor(Color.argb(100, 241, 196, 15)));
            // Runs on every pass, so the camera ends centred on the last measurement in the list,
            // zoomed for the farthest one; with no measurements the camera is never moved.
            stormMap.moveCamera(CameraUpdateFactory.newLatLngZoom(measurementLocation, Helper.getZoomLevelFromDistance(storm.getFarthestMeasurement())));
        }

        // Get tracker.
        ThunderBuddyApplication application = (ThunderBuddyApplication) getApplication();
        // On first call this creates the app tracker from R.xml.app_tracker and caches it in the
        // application; the returned tracker is not kept here.
        application.getTracker(ThunderBuddyApplication.TrackerName.APP_TRACKER);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.storm_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every branch falls through to super.onOptionsItemSelected, whose result is returned for
        // each item.
        if(id == R.id.action_storm_map_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            // REORDER_TO_FRONT brings an existing settings activity forward instead of stacking a
            // new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if(id == android.R.id.home) {
            // The home (up) button just closes this screen, returning to whatever started it.
            finish();
        } else if(id == R.id.action_storm_change_map_type) {
            // Ask user to change the map type
            changeMapType();
        }
        return super.onOptionsItemSelected(item);
    }

    private void changeMapType() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle(R.string.dialog_change_map_type_title);

        // Rows follow the order of R.array.mapType, so a tapped row's position is used directly as
        // the map type id.
        final ArrayAdapter<String> mapTypesArrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
        String[] mapTypes = getResources().getStringArray(R.array.mapType);
        for(String s : mapTypes) {
            mapTypesArrayAdapter.add(s);
        }

        builderSingle.setAdapter(mapTypesArrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is applied to the live map at once, before the preference is
                        // saved.
                        stormMap.setMapType(Helper.getGoogleMapTypeById(which));

                        // Update the preferences
                        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(StormMapActivity.this);
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        // Stored as a string like the other preference values, so the
                        // Integer.parseInt in onCreate can read it back.
                        editor.putString("mapType", "" + which);
                        // commit writes synchronously, so the value is saved before this click
                        // handler returns.
                        editor.commit();
                    }
                });
        builderSingle.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; the map type and the preference stay unchanged.
                dialog.dismiss();
            }
        });
        builderSingle.show();
    }

    /*
    Google Analytics
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics counts the activity as visible
        // between the two calls.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        // Reported before super.onStop, mirroring onStart, where the report comes after
        // super.onStart.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    /*
    AdMob
     */
    @Override
    protected void onPause() {
        // Show the ad
        adManager.displayInterstitial();
        // The ad manager is asked to show the interstitial on every pause, which includes opening
        // settings or finishing this screen.
        super.onPause();
    }

}
