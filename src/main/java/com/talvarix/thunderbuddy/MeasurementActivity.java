/*
 * Shows one saved measurement. It reads the measurement as JSON from the launching intent, then
 * fills in a distance message, a title, the share text and a map with a marker and a circle whose
 * radius is the measured distance. initComps runs from onCreate and again from every onResume, so
 * unit, time-notation and map-type preferences changed in settings take effect when the user
 * returns. The menu can delete the measurement from the "historyJson" history in shared
 * preferences, change and store the map type, share the distance as text, or open the
 * new-measurement and settings screens. An interstitial ad may be loaded at creation and is shown
 * when the activity pauses.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvarix.thunderbuddy.models.Measurement;
import com.talvarix.thunderbuddy.models.MeasurementUnit;
import com.talvarix.thunderbuddy.models.Storm;
import com.talvarix.thunderbuddy.models.TimeNotation;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

public class MeasurementActivity
        extends ActionBarActivity {

    /**
     * Stays null until initComps gets the map from the fragment; initComps also uses its nullness
     * to tell whether this is the first pass.
     */
    private GoogleMap map = null;
    /**
     * Built by initComps in the current distance unit; the share menu item uses it as both body
     * and subject.
     */
    private String shareText;
    /**
     * Parsed from the "measurementJson" extra on the first pass; deleteMeasurement finds the
     * stored copy by its lightning time.
     */
    private Measurement measurement;
    /**
     * Created in onCreate and used again in onPause to show the interstitial.
     */
    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measurement);

        // Fills the screen once here, and onResume runs initComps again straight after; only this
        // first call parses the intent and picks the suggestion.
        initComps();

        adManager = new AdManager(this);
        // The interstitial is loaded only when the manager asks for a request, while onPause calls
        // displayInterstitial in every case.
        if(adManager.getNextAdRequest()) {
            adManager.loadInterstitial();
        }

        ((ThunderBuddyApplication) getApplication()).getTracker(ThunderBuddyApplication.TrackerName.APP_TRACKER);
    }

    private void initComps() {
        // The map is null only until the first successful lookup, so intent parsing and the random
        // suggestion happen once; if getMap returned null, later passes repeat them.
        boolean isFirstInit = (map == null) ? true : false;

        SharedPreferences sharedPrefs =
                PreferenceManager.getDefaultSharedPreferences(this);

        // Preference values are stored as strings and parsed to ids; with nothing stored the unit
        // id is 0.
        MeasurementUnit measurementUnit = MeasurementUnit.fromId(Integer.parseInt(sharedPrefs.getString("measurementUnit", "0")));

        // With no stored choice the default follows the device clock: "1" when it uses 24-hour
        // time, otherwise "0".
        TimeNotation timeNotation = TimeNotation.fromId(
                Integer.parseInt(sharedPrefs.getString("timeNotation", (DateFormat.is24HourFormat(this)) ? "1" : "0"))
        );

        if(isFirstInit) {
            Intent intent = getIntent();
            Gson gson = new Gson();
            measurement = gson.fromJson(intent.getStringExtra("measurementJson"), Measurement.class);

            setSuggestion();
        }

        ((TextView)findViewById(R.id.txtStormDistance)).setText(
                String.format(
                        getResources().getString(R.string.measurement_distance_message),
                        measurement.getDistanceString(measurementUnit)
                )
        );

        setTitle(String.format("%s %s",
                getResources().getString(R.string.title_activity_measurement),
                measurement.getTimeString(timeNotation))
        );

        shareText =
                String.format(
                        getResources().getString(R.string.social_share_message),
                        measurement.getDistanceString(measurementUnit)
                );

        // getMap can return null while the map is unavailable, and then all map work below is
        // skipped.
        map = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap();

        if (map != null) {
            // "mapType" is the key that changeMapType writes, so a choice made in the dialog
            // survives resumes and restarts.
            map.setMapType(Helper.getGoogleMapTypeById(Integer.parseInt(sharedPrefs.getString("mapType", "0"))));

            // Add marker
            LatLng measurementLocation = new LatLng(measurement.getLatitude(), measurement.getLongitude());

            // Clearing first stops the repeated passes from onResume from stacking duplicate
            // markers and circles.
            map.clear();

            map.addMarker(new MarkerOptions()
                            .title(getResources().getString(R.string.measurement_marker_title))
                            .snippet(
                                    String.format(
                                            getResources().getString(
                                                    R.string.measurement_marker_description
                                            ),
                                            measurement.getTimeString(timeNotation),
                                            measurement.getDistanceString(measurementUnit)
                                    ))
                            .position(measurementLocation));

            // Draw the measured distance as a circle around the location
            map.addCircle(new CircleOptions()
                            .center(measurementLocation)
                            .radius(measurement.getDistance(MeasurementUnit.METER))
                            .fillColor(Color.argb(25, 241, 196, 15))
                            .strokeColor(Color.argb(100, 241, 196, 15))
            );

            // The zoom level comes from the same distance in meters that sizes the circle,
            // whatever unit is shown in the text.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(measurementLocation, Helper.getZoomLevelFromDistance(measurement.getDistance(MeasurementUnit.METER))));
        }
    }

    /**
     * Shows the suggestion-start text followed by one random entry of the suggestions array; for
     * example, with five entries, nextInt(5) returning 2 picks the third. It runs only on the
     * first initComps pass, so the message stays the same across resumes. An empty array would
     * make nextInt throw.
     */
    private void setSuggestion() {
        final String[] suggestions = getResources().getStringArray(R.array.suggestions);

        TextView txtBuddyMessage =
                ((TextView) findViewById(R.id.measurementBuddyMessage)
                        .findViewById(R.id.txtBuddyMessageText)
                );

        txtBuddyMessage.setText(getResources().getText(R.string.suggestion_start) + suggestions[new Random().nextInt(suggestions.length)]);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.measurement, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // Every branch still reaches the superclass call at the end, and its result is what the
        // method returns.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_remove_measurement) {
            askToDeleteMeasurement();
        } else if (id == R.id.action_change_map_type) {
            changeMapType();
        } else if (id == R.id.action_share_measurement) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);

            sharingIntent.setType("text/plain");

            // The body is the share text followed by a store link, while the subject carries the
            // share text alone.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText + " https://play.google.com/store/apps/details?id=com.example.thunderbuddy");

            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareText);

            startActivity(Intent.createChooser(sharingIntent, "Share"));
        } else if (id == R.id.action_new_measurement) {
            Intent newMeasurementIntent = new Intent(this, DistanceActivity.class);
            // REORDER_TO_FRONT brings an existing instance of that activity forward instead of
            // stacking a new one.
            newMeasurementIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(newMeasurementIntent);
        } else if (id == R.id.action_measurement_settings) {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(settingsIntent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the one after a deletion and the home button, plays the
        // slide-in-left/slide-out-right transition.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onPause() {
        // Shown before the superclass pause, so the interstitial appears when the user leaves this
        // screen.
        adManager.displayInterstitial();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-running initComps picks up preferences changed in settings; on first launch it
        // repeats the work done in onCreate.
        initComps();
    }

    /**
     * Deletes at once if the user earlier ticked "don't ask again"; otherwise it shows a confirm
     * dialog with that checkbox, padded inside a vertical layout below the message.
     */
    private void askToDeleteMeasurement() {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        Boolean neverAskForDelete = preferences.getBoolean("neverAskDeleteMeasurement", false);

        if(neverAskForDelete) {
            deleteMeasurement();
        }
        else {
            final CheckBox ckbDontShowAgain = new CheckBox(this);
            ckbDontShowAgain.setText(R.string.dialog_no_delete_confirmation);

            LinearLayout dontShowAgainLayout = new LinearLayout(this);
            dontShowAgainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            dontShowAgainLayout.setOrientation(LinearLayout.VERTICAL);
            dontShowAgainLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.checkbox_padding), 0, getResources().getDimensionPixelSize(R.dimen.checkbox_padding), 0);
            dontShowAgainLayout.addView(ckbDontShowAgain);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dontShowAgainLayout);

            builder.setTitle(R.string.dialog_remove_measurement_title);
            builder.setMessage(R.string.dialog_remove_measurement_description);

            builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The checkbox counts only on confirm; cancelling leaves the preference
                    // unchanged even when it is ticked.
                    if(ckbDontShowAgain.isChecked()) {
                        SharedPreferences sharedPrefs =
                                PreferenceManager.getDefaultSharedPreferences(MeasurementActivity.this);

                        SharedPreferences.Editor prefEditor = sharedPrefs.edit();

                        prefEditor.putBoolean("neverAskDeleteMeasurement", true);

                        prefEditor.commit();
                    }

                    deleteMeasurement();
                }
            });

            builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.show();
        }
    }

    /**
     * Reads the whole history list, removes the measurement with this lightning time, writes the
     * list back and closes the screen.
     */
    private void deleteMeasurement() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        String historyJson = sharedPrefs.getString("historyJson", "");

        Gson gson = new Gson();

        LinkedList<Storm> stormList = gson.fromJson(historyJson, new TypeToken<LinkedList<Storm>>(){}.getType());

        // Search for corresponding lightning time
        Iterator<Storm> stormListIterator = stormList.iterator();

        while(stormListIterator.hasNext()) {
            Storm currentStorm = stormListIterator.next();

            Iterator<Measurement> measurementIterator = currentStorm.getMeasurements().iterator();

            while(measurementIterator.hasNext()) {
                Measurement currentMeasurement = measurementIterator.next();

                // Measurements are matched by lightning time alone. The break leaves only the
                // inner loop, so at most one match is removed per storm, but every storm is still
                // searched.
                if(currentMeasurement.getLightningTime() == measurement.getLightningTime()) {
                    measurementIterator.remove();
                    // A storm left with no measurements is dropped from the history, so deleting a
                    // storm's only measurement removes the storm too.
                    if(currentStorm.getMeasurementAmount() == 0) {
                        stormListIterator.remove();
                    }
                    break;
                }
            }
        }

        SharedPreferences.Editor prefEditor = sharedPrefs.edit();
        prefEditor.putString("historyJson", gson.toJson(stormList, new TypeToken<LinkedList<Storm>>(){}.getType()));
        // commit writes synchronously before finish, so StormActivity, which reloads the history
        // in onResume, shows the change.
        prefEditor.commit();
        this.finish();
    }

    /**
     * Lists the map-type names as single-choice items. The clicked position is applied to the map
     * and also stored as a string under "mapType", so the array order must match the ids that
     * Helper.getGoogleMapTypeById expects.
     */
    private void changeMapType() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle(R.string.dialog_change_map_type_title);

        final ArrayAdapter<String> mapTypesArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        for(String mapType : getResources().getStringArray(R.array.mapType)) {
            mapTypesArrayAdapter.add(mapType);
        }

        builderSingle.setAdapter(mapTypesArrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int clickedIndex) {
                map.setMapType(Helper.getGoogleMapTypeById(clickedIndex));

                SharedPreferences sharedPrefs =
                        PreferenceManager.getDefaultSharedPreferences(MeasurementActivity.this);

                SharedPreferences.Editor prefEditor = sharedPrefs.edit();

                prefEditor.putString("mapType", "" + clickedIndex);
                prefEditor.commit();
            }
        });
        builderSingle.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builderSingle.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics start and stop reports are paired with onStart and onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }
}
