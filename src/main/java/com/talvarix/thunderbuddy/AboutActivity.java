/*
 * Shows the about screen and fills its version line by formatting the about_version string
 * resource with the build's version name.
 */
package com.talvarix.thunderbuddy;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

public class AboutActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ((TextView) findViewById(R.id.txtAboutVersion)).setText(
                String.format(getResources().getString(R.string.about_version), BuildConfig.VERSION_NAME));
    }
}
