/*
 * Shows a disclaimer screen whose text is read from a saved string preference under the key
 * "disclaimer". It themes the action bar from the saved theme when one exists. The heading and
 * body both use the regular Lato font loaded from assets, and the up arrow closes the screen.
 */
package com.torlevio.fmo.allactivities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torlevio.fmo.R;
import com.torlevio.fmo.datamodel.ThemeConfig;
import com.torlevio.fmo.utilities.CommonUtils;

import config.AppConstants;

public class DisclaimerActivity extends AppCompatActivity {

    TextView headingView, textView;
    Typeface typeface;
    private ThemeConfig themeConfig = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disclaimer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        CommonUtils.setStatusBarBlack(this);
        // A null theme leaves the default action bar colour.
        themeConfig = CommonUtils.getObjectPref(getApplicationContext(), AppConstants.prefsFileName, "theme", ThemeConfig.class);
        if (themeConfig != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getPrimaryColor())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        headingView = (TextView) findViewById(R.id.disclaimer_heading);
        textView = (TextView) findViewById(R.id.disclaimer_text);

        // Both fonts must be in the assets under these paths, or createFromAsset throws. Only the
        // regular face is applied to the views.
        Typeface lightTypeface = Typeface.createFromAsset(getAssets(), "Fonts/Lato-Light.ttf");
        typeface = Typeface.createFromAsset(getAssets(), "Fonts/Lato-Regular.ttf");

        headingView.setTypeface(typeface);
        textView.setTypeface(typeface);

        // The text is whatever CommonUtils.getStringPref returns for this key in the app's
        // preference file.
        textView.setText(CommonUtils.getStringPref(getApplicationContext(), AppConstants.prefsFileName, "disclaimer"));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // Home is enabled as up in onCreate; pressing it just finishes this activity.
        if (itemId == android.R.id.home) {

            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
