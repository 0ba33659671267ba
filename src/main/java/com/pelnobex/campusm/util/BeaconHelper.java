/*
 * Static helpers for attendance notifications: an intent that opens FragmentHolder, and a builder
 * for basic notifications on the attendance channel.
 */
package com.pelnobex.campusm.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelnobex.campusm.activity.FragmentHolder;
import com.pelnobex.campusm.cmApp;

public class BeaconHelper {
	/**
	 * cmApp registers the channel under this id at startup, and createBasicNotification posts on
	 * it.
	 */
	public static final String CHANNEL_ID = "attendance";

	public static Intent getBeaconIntent(Context context) {
		return new Intent(context, FragmentHolder.class);
	}

	public static Notification createBasicNotification(cmApp app, PendingIntent pIntent, String title, String msg, String link) {
		// Tapping the notification fires pIntent; the title and message become its visible text.
		return new Notification.Builder(app, CHANNEL_ID).setSmallIcon(android.R.drawable.stat_notify_more)
				.setContentTitle(title).setContentText(msg).setContentIntent(pIntent).build();
	}
}
