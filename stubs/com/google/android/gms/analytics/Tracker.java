// Stand-in for Google Play services' analytics tracker (not served): sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
}
