package com.talvarix.thunderbuddy;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Process-wide state: two flags for asking the user about location services and wifi, and a lazily
 * filled cache of analytics trackers.
 */
public class ThunderBuddyApplication extends Application {

    /**
     * These flags live only in memory and return to true whenever the process restarts.
     */
    private boolean shouldAskForLocationServices = true;
    private boolean shouldAskForWifi = true;

    // The following line should be changed to include the correct property id.
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    public boolean shouldAskForLocationServices() {
        return shouldAskForLocationServices;
    }

    public void setShouldAskForLocationServices(boolean shouldAskForLocationServices) {
        this.shouldAskForLocationServices = shouldAskForLocationServices;
    }

    public boolean shouldAskForWifi() {
        return shouldAskForWifi;
    }

    public void setShouldAskForWifi(boolean shouldAskForWifi) {
        this.shouldAskForWifi = shouldAskForWifi;
    }

    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
        GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
        ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a company.
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Each TrackerName gets one Tracker, created on first request and reused afterwards.
     * APP_TRACKER is built from the XML config and the others from PROPERTY_ID. The method is
     * synchronized so concurrent first calls create only one tracker.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if(trackerId == TrackerName.APP_TRACKER)
                t = analytics.newTracker(R.xml.app_tracker);
            else
                t = analytics.newTracker(PROPERTY_ID);

            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

}
