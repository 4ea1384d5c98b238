/*
 * Home screen: a grid of four buttons whose tapped position opens the distance, history, settings
 * or about screen, plus a random fact in the buddy message view. The order of the addItem calls
 * must match the case numbers in the click listener, since the listener goes by position alone. A
 * fact is picked in onCreate and again in onResume, and analytics reporting starts in onStart and
 * stops in onStop.
 */
package com.talvarix.thunderbuddy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.talvarix.thunderbuddy.controls.GridImageAdapter;
import com.talvarix.thunderbuddy.models.GridButtonData;

import java.util.Random;

public class MainActivity extends ActionBarActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// Create main navigation menu (grid)
		GridView mainGrid = (GridView) findViewById(R.id.mainGrid);

		// The adapter and each GridButtonData receive this activity as their context.
		GridImageAdapter mainGridAdapter = new GridImageAdapter(MainActivity.this);

		mainGridAdapter.addItem(new GridButtonData(R.string.gridbutton_distance, R.string.gridbutton_distance_description,
				R.drawable.distance, MainActivity.this));
		mainGridAdapter.addItem(new GridButtonData(R.string.gridbutton_history, R.string.gridbutton_history_description,
				R.drawable.history, MainActivity.this));
		mainGridAdapter.addItem(new GridButtonData(R.string.gridbutton_settings, R.string.gridbutton_settings_description,
				R.drawable.settings, MainActivity.this));
		mainGridAdapter.addItem(new GridButtonData(R.string.gridbutton_about, R.string.gridbutton_about_description,
				R.drawable.info, MainActivity.this));

		mainGrid.setAdapter(mainGridAdapter);

		mainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// Positions follow addItem order: 0 distance, 1 history, 2 settings, 3 about; any
				// other position does nothing.
				switch(position)
				{
				case 0:
					Intent distanceIntent = new Intent(MainActivity.this, DistanceActivity.class);
					MainActivity.this.startActivity(distanceIntent);
					break;
				case 1:
					Intent historyIntent = new Intent(MainActivity.this, HistoryActivity.class);
					MainActivity.this.startActivity(historyIntent);
					break;
				case 2:
					Intent settingsIntent = new Intent(MainActivity.this, SettingsActivity.class);
					MainActivity.this.startActivity(settingsIntent);
					break;
				case 3:
					Intent aboutIntent = new Intent(MainActivity.this, AboutActivity.class);
					MainActivity.this.startActivity(aboutIntent);
					break;
				}
			}
		});

		// onResume also runs after onCreate and picks its own fact, so the text shown first comes
		// from onResume.
		showRandomFact();
		
		((ThunderBuddyApplication)getApplication()).getTracker(ThunderBuddyApplication.TrackerName.APP_TRACKER);
	}

	public void showRandomFact()
	{
		final String[] facts = getResources().getStringArray(R.array.facts);
		// The facts array must not be empty, as Random.nextInt(0) throws; the message view is
		// searched for within mainBuddyMessage.
		final TextView txtBuddyMessage = (TextView) findViewById(R.id.mainBuddyMessage).findViewById(R.id.txtBuddyMessageText);

		txtBuddyMessage.setText(getResources().getText(R.string.fact_start)
				+ facts[new Random().nextInt(facts.length)]);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Each return to this screen shows a freshly picked fact, which may repeat the previous
		// one.
		showRandomFact();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// Start analytics helper
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop()
	{
		// Stop analytics helper
		GoogleAnalytics.getInstance(this).reportActivityStop(this);

		// Analytics is stopped before super.onStop, the reverse of onStart.
		super.onStop();
	}
}
