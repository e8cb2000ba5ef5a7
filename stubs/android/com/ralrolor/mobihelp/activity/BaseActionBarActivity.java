/* Stand-in for the help-desk SDK's missing part (written from its callers): the base of the help-desk screens;
 * the action bar's up button goes back. */
package com.ralrolor.mobihelp.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public class BaseActionBarActivity extends AppCompatActivity {
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
