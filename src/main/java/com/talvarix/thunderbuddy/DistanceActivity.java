/*
 * Screen for the distance counter: it builds a DistanceLayout over the activity's view, shows a
 * random fact, and keeps a Play services LocationClient that connects in onStart and disconnects
 * in onStop, so getCurrentLocation yields a location only between those calls. On creation it may
 * prompt the user to turn on Wi-Fi and then location providers, each prompt gated by a flag held
 * in ThunderBuddyApplication. The menu opens settings, resets the counter, or stores a chosen
 * value under "newStorm" in the default shared preferences.
 */
package com.talvarix.thunderbuddy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.talvarix.thunderbuddy.controls.DistanceLayout;

import java.util.Random;

public class DistanceActivity extends ActionBarActivity implements
GooglePlayServicesClient.ConnectionCallbacks,
GooglePlayServicesClient.OnConnectionFailedListener
{
	private DistanceLayout distanceLayout;
	private LocationClient mLocationClient;
	private Location mCurrentLocation;

	private final static int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_distance);

		distanceLayout = new DistanceLayout(this, R.id.distanceLayout);

		showRandomFact();

		// The activity serves as context, connection callbacks and failure listener; the client is
		// only created here and connected later in onStart.
		mLocationClient = new LocationClient(this, this, this);

		((ThunderBuddyApplication)getApplication()).getTracker(ThunderBuddyApplication.TrackerName.APP_TRACKER);
		
		// Both checks can show a dialog in this same call, so with Wi-Fi and every location
		// provider off the user gets two dialogs stacked, the location one on top.
		enableDataOrGps();
		
		enableLocationServices();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.distance, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		if (id == android.R.id.home)
			finish();
		else if (id == R.id.action_distance_settings)
		{
			Intent settingsIntent = new Intent(this, SettingsActivity.class);
			// REORDER_TO_FRONT brings an existing SettingsActivity instance to the front instead
			// of stacking a new one.
			settingsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(settingsIntent);
		}
		else if (id == R.id.action_reset_counter)
			distanceLayout.resetCounter();
		else if (id == R.id.action_new_storm)
			changeNewStormWhen();

		// Every branch, including finish(), falls through to the superclass, whose result is
		// returned.
		return super.onOptionsItemSelected(item);
	}

	public Location getCurrentLocation()
	{
		// This returns null until the client has connected after onStart, and again after onStop;
		// a fetched value is also kept in mCurrentLocation.
		if (!mLocationClient.isConnected())
			return null;

		mCurrentLocation = mLocationClient.getLastLocation();
		
		return mCurrentLocation;
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// Start analytics helper
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		// Start the client which enables the location services
		mLocationClient.connect();
	}

	@Override
	protected void onStop()
	{
		// Stop analytics helper
		GoogleAnalytics.getInstance(this).reportActivityStop(this);

		// Disconnect the client
		mLocationClient.disconnect();

		// The client is disconnected before super.onStop, the reverse of onStart, where it
		// connects after super.onStart.
		super.onStop();
	}

	public void showRandomFact()
	{
		// The facts array must not be empty, since Random.nextInt(0) throws; with 5 facts the
		// index falls in 0..4, and the fact is prefixed by the fact_start text.
		final String[] facts = getResources().getStringArray(R.array.facts);
		// The text view is looked up inside the distanceBuddyMessage view rather than across the
		// whole layout.
		final TextView txtBuddyMessage = (TextView) findViewById(R.id.distanceBuddyMessage).findViewById(
				R.id.txtBuddyMessageText);

		txtBuddyMessage.setText(getResources().getText(R.string.fact_start)
				+ facts[new Random().nextInt(facts.length)]);
	}

	private void changeNewStormWhen()
	{
		final AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
		builderSingle.setTitle(R.string.setting_new_storm_title);
		final ArrayAdapter<String> newStormArrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_singlechoice);

		// Put the display names in the quick adapter
		for (String s : getResources().getStringArray(R.array.newStorm))
			newStormArrayAdapter.add(s);

		// Tapping a row closes the list dialog and stores the entry at the same index of
		// newStormValues, so newStorm and newStormValues must list their items in the same order
		// and length.
		builderSingle.setAdapter(newStormArrayAdapter, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int clickedIndex)
			{
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(DistanceActivity.this);
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString("newStorm", getResources().getStringArray(R.array.newStormValues)[clickedIndex]);
				editor.commit();
			}
		});
		builderSingle.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		builderSingle.show();
	}

	/**
	 * Nothing happens on connect or disconnect; callers poll getCurrentLocation, which checks the
	 * connection itself.
	 */
	@Override
	public void onConnected(Bundle dataBundle)
	{}

	@Override
	public void onDisconnected()
	{}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult)
	{
		// Google Play services can resolve some errors it detects. If the error has a resolution, try sending an Intent to start a Google
		// Play services activity that can resolve error.
		if (connectionResult.hasResolution())
		{
			try
			{
				// The resolution activity reports back tagged with request code 9000; a failure
				// without a resolution is ignored, and getCurrentLocation keeps returning null.
				connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
			}
			catch (IntentSender.SendIntentException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private void enableLocationServices()
	{
		final ThunderBuddyApplication globalVars = (ThunderBuddyApplication)getApplication();
		
		if(globalVars.shouldAskForLocationServices())
		{
			// The flag is cleared before the check, so the prompt does not come back after a
			// cancel. Only the settings button sets it back, so the check repeats the next time
			// the activity is created.
			globalVars.setShouldAskForLocationServices(false);
			
			boolean gps_enabled = false;
			boolean network_enabled = false;
			
			LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			
			try
			{
				// A provider query that throws leaves that provider counted as disabled.
				gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			}
			catch(Exception ex) { }
			
			try
			{
				network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			}
			catch(Exception ex) { }
			
			// The dialog appears only when both GPS and network providers are off; either one
			// being on is enough to skip it.
			if(!gps_enabled && !network_enabled)
			{
				// No provider is enabled
				final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(R.string.enable_location_service_title);
				dialog.setMessage(R.string.enable_location_service);
				dialog.setPositiveButton(R.string.enable_location_service_setting, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						DistanceActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						globalVars.setShouldAskForLocationServices(true);
					}
				});
	
				dialog.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{ }
				});
				
				dialog.show();
			}
		}
	}
	
	private void enableDataOrGps()
	{
		final ThunderBuddyApplication globalVars = (ThunderBuddyApplication)getApplication();
		
		if(globalVars.shouldAskForWifi())
		{
			// Same once-per-reset pattern as enableLocationServices, but for Wi-Fi; the dialog
			// reuses the location title and opens the wireless settings screen.
			globalVars.setShouldAskForWifi(false);
			
			WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
			
			// Wifi is disabled
			if(!wifi.isWifiEnabled())
			{
				final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(R.string.enable_location_service_title);
				dialog.setMessage(R.string.enable_location_service_wifi);
				dialog.setPositiveButton(R.string.enable_location_service_setting, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						DistanceActivity.this.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
						globalVars.setShouldAskForWifi(true);
					}
				});
	
				dialog.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{ }
				});
				
				dialog.show();
			}
		}
	}
}
