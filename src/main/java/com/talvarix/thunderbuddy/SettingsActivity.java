package com.talvarix.thunderbuddy;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preferences that the screens read (default shared preferences)
        addPreferencesFromResource(R.xml.preferences);
    }
}
