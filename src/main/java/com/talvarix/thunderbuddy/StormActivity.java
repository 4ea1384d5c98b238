/*
 * Shows one storm from the saved history: a buddy message with the measurement count and the
 * closest and farthest distances, a list of its measurements, and a chart of distance over
 * lightning time. loadStorm does the work. It runs from onCreate and from every onResume, re-reads
 * the unit, time-notation and chart-type preferences, and looks the storm up again in the
 * "historyJson" history, so deletions made in MeasurementActivity show on return. Tapping a row
 * opens MeasurementActivity with that measurement as JSON. The menu can delete the whole storm
 * after confirmation, open the storm map or settings, or switch between a line chart and a bar
 * chart. An interstitial may be loaded at creation and is shown on pause.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvarix.thunderbuddy.controls.MeasurementArrayAdapter;
import com.talvarix.thunderbuddy.models.Measurement;
import com.talvarix.thunderbuddy.models.MeasurementUnit;
import com.talvarix.thunderbuddy.models.Storm;
import com.talvarix.thunderbuddy.models.TimeNotation;
import com.jjoe64.graphview.BarGraphView;
import com.jjoe64.graphview.CustomLabelFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewDataInterface;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;
import com.jjoe64.graphview.ValueDependentColor;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class StormActivity extends ActionBarActivity {

    /**
     * Set by each loadStorm call, either to the matching history entry or to a new empty Storm;
     * deleteStorm, the map item and the buddy text all read it.
     */
    private Storm storm;
    /**
     * Created in onCreate; onPause shows its interstitial.
     */
    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storm);

        SharedPreferences sharedPrefs =
                PreferenceManager.getDefaultSharedPreferences(this);

        // The unit id is stored as a string and defaults to 0.
        MeasurementUnit measurementUnit = MeasurementUnit.fromId(Integer.parseInt(sharedPrefs.getString("measurementUnit", "0")));

        // loadStorm already sets the buddy text, and the next line sets it again with the unit
        // read here; onResume then runs loadStorm once more right after creation.
        loadStorm();

        setBuddyText(storm, measurementUnit);

        adManager = new AdManager(this);

        if (adManager.getNextAdRequest()) {
            adManager.loadInterstitial();
        }

        ((ThunderBuddyApplication) getApplication()).getTracker(ThunderBuddyApplication.TrackerName.APP_TRACKER);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.storm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_remove_storm) {
            deleteStorm();
        } else if (id == R.id.action_show_storm_on_map) {
            Intent stormMapIntent = new Intent(this, StormMapActivity.class);

            Gson gson = new Gson();
            // Sends the storm as reloaded from the history, not the copy from the launching
            // intent.
            stormMapIntent.putExtra("stormJson", gson.toJson(storm, Storm.class));

            startActivity(stormMapIntent);
        } else if (id == R.id.action_storm_settings) {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(settingsIntent);
        } else if (id == R.id.action_change_chart_type) {
            changeChartType();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadStorm();
    }

    private void setBuddyText(Storm storm, MeasurementUnit measurementUnit) {
        ((TextView) findViewById(R.id.stormBuddyMessage)
                .findViewById(R.id.txtBuddyMessageText)).setText(
                String.format(
                        getResources().getString(R.string.buddy_storm_information),
                        storm.getMeasurementAmount(),
                        storm.getClosestMeasurementString(measurementUnit),
                        storm.getFarthestMeasurementString(measurementUnit)
                )
        );
    }

    /**
     * Always asks for confirmation. On confirm it rewrites the history without this storm and
     * closes the screen; cancel only dismisses.
     */
    private void deleteStorm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.dialog_remove_storm_title);
        builder.setMessage(R.string.dialog_remove_storm_description);

        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(StormActivity.this);

                String historyJson = sharedPrefs.getString("historyJson", "");

                Gson gson = new Gson();

                LinkedList<Storm> stormList = gson.fromJson(historyJson, new TypeToken<LinkedList<Storm>>() {
                }.getType());

                // Search for corresponding storm
                Iterator<Storm> stormListIterator = stormList.iterator();

                while (stormListIterator.hasNext()) {
                    Storm currentStorm = stormListIterator.next();

                    // Storms are matched by their time alone, and the break removes only the first
                    // match.
                    if (currentStorm.getTime() == storm.getTime()) {
                        stormListIterator.remove();
                        break;
                    }
                }

                SharedPreferences.Editor prefEditor = sharedPrefs.edit();
                prefEditor.putString("historyJson", gson.toJson(stormList, new TypeToken<LinkedList<Storm>>() {
                }.getType()));
                // commit stores the list synchronously before the screen finishes.
                prefEditor.commit();

                StormActivity.this.finish();
            }
        });

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Rebuilds everything shown from scratch: title, buddy text, list and chart. That is why
     * changeChartType can simply call it again after a preference change.
     */
    private void loadStorm() {
        SharedPreferences sharedPrefs =
                PreferenceManager.getDefaultSharedPreferences(this);

        final MeasurementUnit measurementUnit = MeasurementUnit.fromId(Integer.parseInt(sharedPrefs.getString("measurementUnit", "0")));

        // With no stored choice the default follows the device: "1" for 24-hour time, otherwise
        // "0".
        final TimeNotation timeNotation = TimeNotation.fromId(
                Integer.parseInt(sharedPrefs.getString("timeNotation", (DateFormat.is24HourFormat(StormActivity.this)) ? "1" : "0"))
        );

        // The value 1 selects a bar chart; any other value gives a line chart.
        int chartType = Integer.parseInt(sharedPrefs.getString("chartType", "0"));

        final Gson gson = new Gson();

        // The intent's storm serves only as a key for the history lookup below; its measurements
        // may be out of date.
        Storm launchStorm = gson.fromJson(getIntent().getStringExtra("stormJson"), Storm.class);

        // Take the storm from the saved history, found by its first remaining measurement, so deletions since launch show
        LinkedList<Storm> stormList = gson.fromJson(sharedPrefs.getString("historyJson", ""), new TypeToken<LinkedList<Storm>>() {
        }.getType());
        storm = null;
        // A history storm matches when its time equals the lightning time of any launch
        // measurement. The loops never stop early, so the last match wins. For example, with
        // launch measurements at 100 and 200, a history storm whose time is 200 is picked.
        if (launchStorm != null && stormList != null) {
            for (Storm currentStorm : stormList) {
                for (Measurement launchMeasurement : launchStorm.getMeasurements()) {
                    if (currentStorm.getTime() == launchMeasurement.getLightningTime()) {
                        storm = currentStorm;
                    }
                }
            }
        }

        // When nothing matched, for instance once the storm's last measurement was deleted and the
        // storm left the history, a new empty Storm is used instead.
        if (storm == null) {
            // Dummy storm
            storm = new Storm();
        }

        setBuddyText(storm, measurementUnit);

        // Final so the click listener can index rows by position; it comes from the same storm
        // whose measurements feed the adapter.
        final List<Measurement> measurementListFinal = storm.getMeasurements();

        MeasurementArrayAdapter measurementArrayAdapter =
                new MeasurementArrayAdapter(this, storm.getMeasurements(), measurementUnit, timeNotation);

        ListView lstStorm = (ListView) findViewById(R.id.lstStorm);
        lstStorm.setAdapter(measurementArrayAdapter);

        lstStorm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                Intent measurementIntent =
                        new Intent(StormActivity.this, MeasurementActivity.class);

                // "measurementJson" is the extra that MeasurementActivity parses on its first
                // pass.
                measurementIntent.putExtra("measurementJson", gson.toJson(measurementListFinal.get(position), Measurement.class));

                StormActivity.this.startActivity(measurementIntent);
                // Slides the new screen in from the right, the reverse of the transition in
                // finish.
                StormActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // The title shows the storm's date with the pattern "MMM d, yyyy".
        setTitle(String.format("%s %s",
                getResources().getString(R.string.title_activity_storm),
                Helper.convertDate(storm.getTime(), "MMM d, yyyy"))
        );

        GraphViewSeries.GraphViewSeriesStyle seriesStyle = new GraphViewSeries.GraphViewSeriesStyle();

        // Every bar or point gets the same blue-grey, whatever its value.
        seriesStyle.setValueDependentColor(new ValueDependentColor() {
            @Override
            public int get(GraphViewDataInterface v) {
                return Color.rgb(96, 125, 139);
            }
        });

        // Build measurement graph
        GraphView.GraphViewData[] stormData = new GraphView.GraphViewData[measurementListFinal.size()];

        for (int i = 0; i < measurementListFinal.size(); i++) {
            Measurement currentMeasurement = measurementListFinal.get(i);

            // Each point has the lightning time on x and the distance in the chosen unit on y.
            stormData[i] =
                    new GraphView.GraphViewData(
                            currentMeasurement.getLightningTime(),
                            currentMeasurement.getDistance(measurementUnit)
                    );
        }

        GraphViewSeries stormSeries = new GraphViewSeries(getResources().getString(R.string.storm_measurement_graph_title), seriesStyle, stormData);

        GraphView graphView = null;

        if (chartType == 1) {
            graphView = new BarGraphView(this, getResources().getString(R.string.storm_measurement_graph_title));
            graphView.setCustomLabelFormatter(
                    new CustomLabelFormatter() {
                        @Override
                        public String formatLabel(double value, boolean isValueX) {
                            // X labels come from setHorizontalLabels below, so none are formatted
                            // here.
                            if (isValueX) {
                                return null;
                            }
                            // Meters, feet and yards are rounded to whole numbers, so 1234.6
                            // becomes "1235" plus the abbreviation. Kilometers and miles keep two
                            // decimals in the default locale, so 1.234 becomes "1.23" plus the
                            // abbreviation.
                            switch (measurementUnit) {
                                case METER:
                                case FOOT:
                                case YARD:
                                    return String.format("%d%s", Math.round(value), measurementUnit.getAbbreviation());
                                case KILOMETER:
                                case MILE:
                                    return String.format("%.2f%s", value, measurementUnit.getAbbreviation());
                            }

                            return null;
                        }
                    }
            );

            // Convert date labels
            String[] timeLabels = new String[measurementListFinal.size()];

            // One label per measurement in list order, formatted with the time notation's pattern.
            for (int i = 0; i < measurementListFinal.size(); i++) {
                timeLabels[i] = Helper.convertDate(measurementListFinal.get(i).getLightningTime(), timeNotation.getFormat());
            }

            graphView.setHorizontalLabels(timeLabels);

        } else {
            graphView = new LineGraphView(
                    this,
                    getResources().getString(R.string.storm_measurement_graph_title)
            );

            graphView.setCustomLabelFormatter(
                    new CustomLabelFormatter() {
                        @Override
                        public String formatLabel(double value, boolean isValueX) {
                            String stringValue = null;
                            if (isValueX) {
                                // In the line chart the x values are the lightning times
                                // themselves, so they are cast back to long and formatted as
                                // times.
                                stringValue = Helper.convertDate((long) value, timeNotation.getFormat());
                            } else {
                                switch (measurementUnit) {
                                    case METER:
                                    case FOOT:
                                    case YARD:
                                        // Same rounding rule as the bar chart: whole numbers here,
                                        // two decimals for kilometers and miles.
                                        stringValue = String.format("%d%s", Math.round(value), measurementUnit.getAbbreviation());
                                        break;
                                    case KILOMETER:
                                    case MILE:
                                        stringValue = String.format("%.2f%s", value, measurementUnit.getAbbreviation());
                                        break;
                                }
                            }

                            return stringValue;
                        }
                    }
            );
        }

        graphView.addSeries(stormSeries); // data

        // Pinning the lower Y bound at 0 measures distances from zero rather than from the
        // smallest value.
        graphView.setManualMinY(true);
        graphView.setManualYMinBound(0);
        // The chart layout is then emptied before the new chart is added, so each reload replaces
        // the old chart instead of stacking another.
        graphView.getGraphViewStyle().setTextSize(getResources().getDimension(R.dimen.chart_font_size));
        ((LinearLayout) findViewById(R.id.stormGraphLayout)).removeAllViews();
        ((LinearLayout) findViewById(R.id.stormGraphLayout)).addView(graphView);
    }

    /**
     * Stores the clicked index as the "chartType" string that loadStorm reads, then redraws at
     * once. Index 1 gives the bar chart, so the array order must match.
     */
    private void changeChartType() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle(R.string.setting_chart_type_title);

        final ArrayAdapter<String> chartTypeArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        for (String chartType : getResources().getStringArray(R.array.chartType)) {
            chartTypeArrayAdapter.add(chartType);
        }

        builderSingle.setAdapter(chartTypeArrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int clickedIndex) {
                SharedPreferences sharedPrefs =
                        PreferenceManager.getDefaultSharedPreferences(StormActivity.this);

                SharedPreferences.Editor prefEditor = sharedPrefs.edit();

                prefEditor.putString("chartType", "" + clickedIndex);
                prefEditor.commit();

                loadStorm();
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

    @Override
    protected void onPause() {
        // Shown before the superclass pause, so the interstitial appears when the user leaves this
        // screen.
        adManager.displayInterstitial();
        super.onPause();
    }
}
