/*
 * Decides how often an interstitial ad may appear, and loads and shows it, using a countdown
 * stored under "requestsUntilAd" in the default shared preferences. Callers load an ad with
 * loadInterstitial ahead of time, ask getNextAdRequest whether one is due, then call
 * displayInterstitial, which shows the ad only if it has loaded and then restarts the countdown.
 */
package com.talvarix.thunderbuddy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager
{
	private InterstitialAd interstitialAd;
	private Context context;

	private static final int AD_REQUESTS_FOR_SHOW = 7;

	public AdManager(Context context)
	{
		this.context = context;
	}

	// Logica for AdMob
	public boolean getNextAdRequest()
	{
		boolean shouldShowAd = true;
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The default is 7 when nothing is stored, and each call stores one less. From a fresh
		// start, calls return false until the sixth, which stores 1 and returns true. Later calls
		// keep returning true as the count drops below 1.
		int requestsUntilAd = sharedPrefs.getInt("requestsUntilAd", AD_REQUESTS_FOR_SHOW);

		int newRequestsUntilAd = requestsUntilAd - 1;

		// A stored value above 7 is pulled back to 7 instead of being decremented.
		if(requestsUntilAd > AD_REQUESTS_FOR_SHOW)
			newRequestsUntilAd = AD_REQUESTS_FOR_SHOW;

		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("requestsUntilAd", newRequestsUntilAd);
		editor.commit();

		if(newRequestsUntilAd > 1)
			shouldShowAd = false;

		return shouldShowAd;
	}

	public void loadInterstitial()
	{
		// A new ad object is built and requested whenever none has finished loading yet.
		if(interstitialAd == null || !interstitialAd.isLoaded())
		{
			this.interstitialAd = new InterstitialAd(context);
			this.interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

			AdRequest adRequest = new AdRequest.Builder().build();
			this.interstitialAd.loadAd(adRequest);
		}
	}

	public void displayInterstitial()
	{
		if(interstitialAd != null && interstitialAd.isLoaded())
		{
			interstitialAd.show();

			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sharedPrefs.edit();
			// The countdown restarts only after an ad actually showed, so a missed show leaves
			// getNextAdRequest returning true.
			editor.putInt("requestsUntilAd", AD_REQUESTS_FOR_SHOW);
			editor.commit();
		}
	}
}
