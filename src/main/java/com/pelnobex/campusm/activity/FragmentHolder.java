/*
 * Shows the description of the location named by the launch intent's "_launchLocref" extra, looked
 * up for the app's current profile.
 */
package com.pelnobex.campusm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.pelnobex.campusm.cmApp;

public class FragmentHolder extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cmApp app = (cmApp) getApplication();
		TextView tv = new TextView(this);
		// An unknown reference gives an empty description, so the screen shows blank text.
		tv.setText((String) app.dh.getLocationFromLocRef(app.profileId, getIntent().getStringExtra("_launchLocref")).get("desc"));
		setContentView(tv);
	}
}
