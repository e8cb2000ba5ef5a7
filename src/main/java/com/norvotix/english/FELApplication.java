/*
 * Initializes the shared AppContext once, when the application process starts.
 */
package com.norvotix.english;

import android.app.Application;

import com.norvotix.english.global.AppContext;

public class FELApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		AppContext.init(this);
	}
}
