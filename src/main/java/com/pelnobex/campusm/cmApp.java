/*
 * Holds app-wide state that activities, helpers and tests share: the database helper, default
 * settings, and the current profile, person, location and device token. onCreate opens the helper,
 * seeds the defaults and registers the attendance notification channel.
 */
package com.pelnobex.campusm;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.location.Location;

import com.pelnobex.campusm.util.BeaconHelper;
import com.pelnobex.campusm.util.DataHelper;

import java.util.Properties;

public class cmApp extends Application {
	public DataHelper dh;
	public DataHelper dfh;
	public final Properties defaults = new Properties();
	public Location currentLocation;
	public int profileId;
	public int personId;
	public String deviceToken;

	@Override
	public void onCreate() {
		super.onCreate();
		// Both fields point to one DataHelper, so writes through either are seen through the
		// other.
		dh = dfh = new DataHelper(this);
		// Ten minutes in milliseconds, stored as a string like every Properties value.
		defaults.setProperty("attendanceEndPadding", "600000");
		defaults.setProperty("orgCode", "iexeter");
		getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(BeaconHelper.CHANNEL_ID, "Attendance", NotificationManager.IMPORTANCE_DEFAULT));
	}

	public static String getOrgCode(cmApp app) {
		return app.defaults.getProperty("orgCode");
	}
}
