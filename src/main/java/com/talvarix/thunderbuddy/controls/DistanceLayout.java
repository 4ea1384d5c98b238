package com.talvarix.thunderbuddy.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.location.Location;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvarix.thunderbuddy.DistanceActivity;
import com.talvarix.thunderbuddy.Helper;
import com.talvarix.thunderbuddy.MeasurementActivity;
import com.talvarix.thunderbuddy.R;
import com.talvarix.thunderbuddy.models.Measurement;
import com.talvarix.thunderbuddy.models.Storm;

import java.util.LinkedList;

/**
 * Tap-driven timer that cycles LIGHTNING to THUNDER to DISTANCE and back to LIGHTNING. Its run()
 * is the redraw loop used while waiting for thunder.
 */
public class DistanceLayout extends RelativeLayout implements Runnable {

    /**
     * Also read by the redraw thread in run(), which keeps looping only while this is THUNDER.
     */
    private DistanceState distanceState = DistanceState.LIGHTNING;
    private long lightningTime, thunderTime;

    // Related to the 'Tap' text
    private Paint paintBackground, paintCircle, paintBigFont;
    private float strokeWidth, circleMargin;

    // Related to the seconds text
    private Thread drawSecondsUpdate;

    public enum DistanceState {
        LIGHTNING, THUNDER, DISTANCE
    }

    /**
     * context must be an Activity, and id must name a RelativeLayout that already has a parent.
     * This view takes its place in that parent.
     */
    public DistanceLayout(Context context, int id) {
        super(context);

        // Link this to the existing layout resource in distance activity layout
        RelativeLayout relativeLayout = (RelativeLayout) ((Activity)context).findViewById(id);
        ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
        this.setLayoutParams(params);
        this.setClickable(true);
        this.setFocusable(true);
        this.setFocusableInTouchMode(false);
        ViewGroup vp = ((ViewGroup) relativeLayout.getParent());
        // Inserting at the placeholder's index, with its layout params and its id, keeps sibling
        // order and any relative-layout rules that point at that id.
        int index = vp.indexOfChild(relativeLayout);
        vp.removeView(relativeLayout);
        vp.addView(this, index);
        this.setId(id);

        // Initialize all paint objects
        paintBackground = new Paint();
        paintBackground.setColor(Color.rgb(250, 250, 250));
        paintBackground.setStyle(Paint.Style.FILL);

        paintBigFont = new Paint();
        paintBigFont.setTextAlign(Paint.Align.CENTER);
        paintBigFont.setColor(Color.rgb(96, 125, 139));
        paintBigFont.setAntiAlias(true);
        paintBigFont.setTextSize(getResources().getDimensionPixelSize(R.dimen.distanceBigFontSize));
        paintBigFont.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        strokeWidth = getResources().getDimensionPixelSize(R.dimen.distance_circle_stroke_width);
        circleMargin = getResources().getDimensionPixelSize(R.dimen.distance_circle_margin);
        paintCircle = new Paint();
        paintCircle.setColor(Color.rgb(96, 125, 139));
        paintCircle.setAntiAlias(true);
        paintCircle.setStyle(Paint.Style.STROKE);
        paintCircle.setStrokeWidth(strokeWidth);
        // Dashes 10 px long with 20 px gaps.
        PathEffect effect = new DashPathEffect(new float[]{ 10, 20 }, 0);
        paintCircle.setPathEffect(effect);

        // A non-null background also makes this layout run onDraw, which a RelativeLayout
        // otherwise skips.
        setBackgroundColor(Color.rgb(250, 250, 250));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw background
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paintBackground);

        // The halving is done in int before conversion, so odd sizes round down: a width of 1081
        // gives 540.
        float xMid = canvas.getWidth() / 2;
        float yMid = canvas.getHeight() / 2;
        // The circle must fit both dimensions after two stroke widths and the margin. For example,
        // 1080x1600 with stroke 8 and margin 40 gives min(1024, 1544) / 2 = 512.
        float circleRadius = Math.min(canvas.getWidth() - (strokeWidth * 2) - circleMargin, canvas.getHeight() - (strokeWidth * 2) - circleMargin) / 2;

        canvas.drawCircle(xMid, yMid, circleRadius, paintCircle);

        paintBigFont.setTextSize(circleRadius / 2);

        long seconds, milliseconds;

        switch(distanceState) {
            case LIGHTNING:
                // Subtracting half of (descent + ascent) centres the text vertically, because
                // ascent is negative.
                canvas.drawText("TAP", xMid, yMid - ((paintBigFont.descent() + paintBigFont.ascent()) / 2), paintBigFont);
                break;
            case THUNDER:
                // The elapsed time is split into whole seconds and tenths: 3470 ms gives 3 and 4,
                // drawn as "3.4s". The milliseconds variable actually holds tenths.
                seconds = (System.currentTimeMillis() - lightningTime) / 1000;
                milliseconds = (System.currentTimeMillis() - lightningTime - (seconds * 1000)) / 100;
                canvas.drawText(seconds + "." + milliseconds + "s", xMid, yMid - ((paintBigFont.descent() + paintBigFont.ascent()) / 2), paintBigFont);
                break;
            case DISTANCE:
                seconds = (thunderTime - lightningTime) / 1000;
                milliseconds = (thunderTime - lightningTime - (seconds * 1000)) / 100;
                canvas.drawText(seconds + "." + milliseconds + "s", xMid, yMid - ((paintBigFont.descent() + paintBigFont.ascent()) / 2), paintBigFont);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN advances the state. Returning true consumes the whole gesture.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            switch(distanceState) {
                case LIGHTNING:
                    // Started by the lightning
                    lightningTime = System.currentTimeMillis();

                    // Ask the user to tap when the thunder is heard
                    TextView txtDistanceAction = ((TextView) ((DistanceActivity)getContext()).findViewById(R.id.txtDistanceAction));
                    txtDistanceAction.setText(R.string.distance_thunder_message);

                    // The state is set before the thread starts so the redraw loop does not exit
                    // immediately.
                    distanceState = DistanceState.THUNDER;

                    // Start the seconds update thread
                    drawSecondsUpdate = new Thread(this);
                    drawSecondsUpdate.start();
                    break;
                case THUNDER:
                    // Started by thunder
                    thunderTime = System.currentTimeMillis();

                    // Change the text another time!
                    ((TextView)((DistanceActivity)getContext()).findViewById(R.id.txtDistanceAction)).setText(R.string.distance_reset_message);

                    // Update the UI
                    distanceState = DistanceState.DISTANCE;

                    // Determine whether to use a new storm or ask the user, if data exists.
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                    // History is a JSON list of storms under "historyJson". Gson returns null for
                    // the empty default, and the null check below handles that.
                    String historyJson = sharedPreferences.getString("historyJson", "");
                    Gson gson = new Gson();
                    LinkedList<Storm> allStorms = gson.fromJson(historyJson, new TypeToken<LinkedList<Storm>>() { }.getType());
                    // "newStorm" is a count of hours, where 0 means always ask. The default of 2
                    // starts a new storm after more than 120 whole minutes.
                    int timeForNewStorm = Integer.parseInt(sharedPreferences.getString("newStorm", "2"));
                    if(allStorms == null || allStorms.isEmpty()) { // there are no storms so just use 'true'
                        saveStorm(true);
                    } else if(timeForNewStorm == 0) // always ask
                        askForNewStorm();
                    else if(((lightningTime - allStorms.getLast().getTime()) / 60000) > (timeForNewStorm * 60)) { // It's been too long since the last measurement. Turn true.
                        saveStorm(true);
                    } else {    // save the measurement in the previous storm
                        saveStorm(false);
                    }

                    // Redraws once more so the frozen interval from DISTANCE is shown.
                    invalidate();

                    break;
                case DISTANCE:
                    resetCounter();
                    break;
            }
        }
        return true;
    }

    /**
     * Clears both times and returns to LIGHTNING. Because the state leaves THUNDER, any running
     * redraw loop also ends.
     */
    public void resetCounter() {
        // Update the UI
        lightningTime = 0;
        thunderTime = 0;
        TextView txtDistanceAction = ((TextView)((DistanceActivity)getContext()).findViewById(R.id.txtDistanceAction));
        txtDistanceAction.setText(R.string.distance_lightning_message);
        distanceState = DistanceState.LIGHTNING;
        invalidate();
    }

    /**
     * Reads the history again before asking. The measurement is saved only when one of the two
     * buttons is pressed.
     */
    private void askForNewStorm() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String historyJson = sharedPreferences.getString("historyJson", "");
        Gson gson = new Gson();
        LinkedList<Storm> allStorms = gson.fromJson(historyJson, new TypeToken<LinkedList<Storm>>() { }.getType());

        if(allStorms == null || allStorms.isEmpty())
            saveStorm(true);
        else {
            // Calculate the time duration since the last measurement
            long timeBetween = System.currentTimeMillis() - allStorms.getLast().getTime();
            // The largest whole unit wins: 90 minutes gives hours = 1 and "1 hour". Under one
            // minute, the "moment" text is kept.
            int minutes = (int) Math.floor(timeBetween / (1000.0 * 60));
            int hours = (int) Math.floor(minutes / 60.0);
            int days = (int) Math.floor(hours / 24.0);
            String timeString = getResources().getString(R.string.time_ago_moment);
            if(days == 1)
                timeString = String.format("%d %s", days, getResources().getString(R.string.time_ago_day));
            else if(days > 1)
                timeString = String.format("%d %s", days, getResources().getString(R.string.time_ago_days));
            else if(hours == 1)
                timeString = String.format("%d %s", hours, getResources().getString(R.string.time_ago_hour));
            else if(hours > 1)
                timeString = String.format("%d %s", hours, getResources().getString(R.string.time_ago_hours));
            else if(minutes == 1)
                timeString = String.format("%d %s", minutes, getResources().getString(R.string.time_ago_minute));
            else if(minutes > 1)
                timeString = String.format("%d %s", minutes, getResources().getString(R.string.time_ago_minutes));

            // Show a popup asking whether to show this in a new storm or previous one.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.distance_new_storm_title);
            builder.setMessage(String.format(getResources().getString(R.string.distance_new_storm_description), timeString));
            builder.setPositiveButton(R.string.distance_new_storm_new, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    saveStorm(true);
                }
            });
            builder.setNegativeButton(R.string.distance_new_storm_last, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveStorm(false);
                }
            });
            builder.show();
        }
    }

    /**
     * MeasurementActivity is started first with lat/long and times but no locality. The locality
     * lookup and the history write run on a separate thread, off the UI thread.
     */
    private void saveStorm(final boolean startNewStorm) {
        // Save the meaurement in the JSON and keep track of it
        final Measurement measurement = new Measurement();
        measurement.setLightningTime(lightningTime);
        measurement.setThunderTime(thunderTime);
        // The context must be a DistanceActivity. Without a location, latitude, longitude and
        // locality are left unset.
        final Location currentLocation = ((DistanceActivity)getContext()).getCurrentLocation();
        if(currentLocation != null) {
            measurement.setLatitude(currentLocation.getLatitude());
            measurement.setLongitude(currentLocation.getLongitude());
        }

        final Gson gson = new Gson();
        Intent measurementIntent = new Intent(getContext(), MeasurementActivity.class);
        measurementIntent.putExtra("measurementJson", gson.toJson(measurement, Measurement.class));
        getContext().startActivity(measurementIntent);

        // Save the measurement to shared preferences
        new Thread() {
            @Override
            public void run() {
                // Set the measurement locality if it's applicable to do so.
                if(currentLocation != null) {
                    measurement.setLocality(Helper.getTownNameFromLatLong(getContext(), measurement));
                    measurement.setLocationAccuracy(currentLocation.getAccuracy());
                }

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                String historyJson = sharedPreferences.getString("historyJson", "");
                LinkedList<Storm> allStorms = gson.fromJson(historyJson, new TypeToken<LinkedList<Storm>>() { }.getType());
                // Null here means no history has been stored yet.
                if(allStorms == null) allStorms = new LinkedList<Storm>();
                // An empty history always starts a new storm, even when startNewStorm is false.
                if(allStorms.isEmpty() || startNewStorm) {
                    Storm currentStorm = new Storm();
                    currentStorm.addMeasurement(measurement);
                    allStorms.add(currentStorm);
                } else {
                    allStorms.getLast().addMeasurement(measurement);
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("historyJson", gson.toJson(allStorms, new TypeToken<LinkedList<Storm>>() { }.getType()));
                // commit writes synchronously, here on the background thread.
                editor.commit();
            }
        }.start();
    }

    /*
    Related to the update thread
     */
    @Override
    public void run() {
        // Redraws about ten times a second. postInvalidate is used because this runs off the UI
        // thread.
        while(distanceState == DistanceState.THUNDER) {
            try {
                postInvalidate();
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt does not end the loop; only a state change does.
                e.printStackTrace();
            }
        }
    }
}
