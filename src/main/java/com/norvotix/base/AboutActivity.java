/*
 * Shows the about screen, but only once the image loader reports the language data as ready;
 * without it the activity ends at once with RESULT_OK and draws nothing. When the data is ready,
 * it applies the app font to each text block and makes the about, thanks, terms and privacy texts
 * follow their links on tap. It also fills in the version line. Analytics tracking covers the
 * period from onStart to onStop.
 */
package com.norvotix.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import unnamed.Analytics;
import unnamed.AppGlobal;
import unnamed.AppUtils;
import unnamed.NodeUtils;

public class AboutActivity extends AppCompatActivity {

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    /**
     * Each view is looked up and null-checked on its own, so a layout without one of these ids
     * just skips that block.
     */
    private void populateViews() {
        // The version line reads the language list, so without ready language data the screen
        // cannot be built and is closed instead.
        if (!AppGlobal.getInstance().getImageLoader().isLangReady()) {
            setResult(RESULT_OK);
            finish();
        } else {
            TextView text = (TextView) findViewById(R.id.text_about);
            if (text != null) {
                AppUtils.applyFont(text);
                text.setMovementMethod(LinkMovementMethod.getInstance());
            }
            text= (TextView) findViewById(R.id.text_thanks);
            if (text!=null) {
                AppUtils.applyFont(text);
                text.setMovementMethod(LinkMovementMethod.getInstance());
            }
            text= (TextView) findViewById(R.id.text_terms);
            if (text!=null) {
                AppUtils.applyFont(text);
                text.setMovementMethod(LinkMovementMethod.getInstance());
            }
            text= (TextView) findViewById(R.id.text_privacy);
            if (text!=null) {
                AppUtils.applyFont(text);
                text.setMovementMethod(LinkMovementMethod.getInstance());
            }
            text=(TextView) findViewById(R.id.text_version);
            if (text!=null) {
                AppUtils.applyFont(text);
                // The format receives two arguments in order: the name of the node found under
                // "en" in the loader's language list, then the app's version name.
                String format=getResources().getString(R.string.fmt_app_version);
                String version=AppGlobal.getInstance().getVersionName();
                text.setText(String.format(format,NodeUtils.findNodeByName(AppGlobal.getInstance().getImageLoader().getLangList(), "en").name,version));
            }
            text= (TextView) findViewById(R.id.text_movement);
            if (text!=null) {
                AppUtils.applyFont(text);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // applyLocale runs before the layout is inflated, so whatever it changes is already in
        // place when the views and their strings are created.
        AppUtils.applyLocale(this);
        setContentView(R.layout.activity_about);
        setupToolbar();
        populateViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar's up arrow, enabled in setupToolbar, closes the screen with RESULT_OK;
            // the call still falls through to the superclass afterwards.
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.startActivityTracking(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.stopActivityTracking(this);
    }
}
