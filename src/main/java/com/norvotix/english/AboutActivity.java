/*
 * Shows the about screen and closes it at once with RESULT_OK when the stored profile is not
 * accepted. For an accepted profile it makes the link, mail, terms and privacy text views
 * clickable, applies the app font, and fills the description with the profile's language name and
 * the user name. The home/up item also finishes with RESULT_OK. Analytics tracking starts in
 * onStart and stops in onStop.
 */
package com.norvotix.english;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.norvotix.english.global.AppContext;
import com.norvotix.english.model.LanguageHelper;
import com.norvotix.english.util.Analytics;
import com.norvotix.english.util.AppUtils;

public class AboutActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setupActivity(this);
		
		setContentView(R.layout.activity_about);		
		AppUtils.setupRootLayout(this, R.id.root_layout);
		
        initActionBar();
				
		bindLinkViews();
	}
	
	private void initActionBar(){
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_launcher);
	}
	
	/**
	 * Prepare all link and mail views to be clickable
	 */
	private void bindLinkViews() {		
		// The acceptance check runs after the layout is inflated, so a non-accepted profile still
		// builds the view before finish() closes the screen.
		if (!AppContext.getInstance().getProfile().isAccepted()) {
			this.setResult(Activity.RESULT_OK);
			finish();
		} else {				
			TextView link = (TextView)findViewById(R.id.text_view_link);
			// Each view is looked up and null-checked on its own, so a layout variant without one
			// of these ids just skips it.
			if (link != null){
				AppUtils.applyFont(link);
				link.setMovementMethod(LinkMovementMethod.getInstance());
			}
			
			TextView mail = (TextView)findViewById(R.id.text_view_mail);
			if (mail != null){
				AppUtils.applyFont(mail);
				mail.setMovementMethod(LinkMovementMethod.getInstance());
			}
			
			TextView TOS = (TextView)findViewById(R.id.text_view_eula);
			if (TOS != null) {
				AppUtils.applyFont(TOS);
				TOS.setMovementMethod(LinkMovementMethod.getInstance());
			}
			
			TextView PP = (TextView)findViewById(R.id.text_view_privacy);
			if (PP != null) {
				AppUtils.applyFont(PP);
				PP.setMovementMethod(LinkMovementMethod.getInstance());
			}
			
			TextView descr = (TextView)findViewById(R.id.text_view_descr);
			if (descr != null) {
				AppUtils.applyFont(descr);
				String text = getResources().getString(R.string.app_descr);
				String userName = AppContext.getInstance().getUserName();
				int langIndex = AppContext.getInstance().getProfile().getLanguageId();
				// The app_descr format string receives two arguments, the English name of the
				// profile's language first and the user name second.
				text = String.format(text, LanguageHelper.getLanguage(langIndex, "en").name, userName);
				descr.setText(text);
			}
			
			TextView rights = (TextView)findViewById(R.id.text_view_rights);
			if (rights != null) {
				AppUtils.applyFont(rights);
			}
		}
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			this.setResult(Activity.RESULT_OK);
			finish();
			
			break;
		default:
			break;
		}
		// The home item still passes through to the superclass after finishing; its return value
		// is the method's result.
		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.start(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Analytics.stop(this);
	}
}
