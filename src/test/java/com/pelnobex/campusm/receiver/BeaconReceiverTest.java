/*
 * Robolectric tests for BeaconReceiver. They send broadcasts to the app and then inspect posted
 * notifications, started activities and the attendance_queue table. Each test seeds location L1 as
 * "Room 1" for profile 0 and may add calendar event E1 at L1. Each then checks whether a check-in
 * is queued, refused as past its window, ignored, or opens FragmentHolder.
 */
package com.pelnobex.campusm.receiver;

import static com.pelnobex.campusm.receiver.BeaconReceiver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.TextView;

import com.pelnobex.campusm.activity.FragmentHolder;
import com.pelnobex.campusm.cmApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class BeaconReceiverTest {
	cmApp app;
	ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		app = (cmApp) RuntimeEnvironment.getApplication();
		notifications = shadowOf(app.getSystemService(NotificationManager.class));
		// Profile 0 equals cmApp's default profileId, so FragmentHolder's lookup finds this row.
		app.dh.getWritableDatabase().execSQL("INSERT INTO location VALUES (?,?,?)", new Object[]{0, "L1", "Room 1"});
	}

	void send(String action, String extra, String value) {
		// Posts a placeholder under id 9920 before every broadcast, so tests can see whether the
		// receiver replaced it or cleared it.
		app.getSystemService(NotificationManager.class).notify(9920, new Notification());
		app.sendBroadcast(new Intent(action).putExtra(extra, value));
		// Runs pending main-looper work, so onReceive has finished before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void event(long end) {
		// Adds a one-hour event ending at end, in epoch milliseconds, as DataHelper reads it.
		app.dh.getWritableDatabase().execSQL("INSERT INTO calendar VALUES (?,?,?,?,?)", new Object[]{"E1", "L1", "Maths", end - 3600000, end});
	}

	long queued() {
		// Counts queued rows for E1 whose locDesc was resolved from L1, which proves the location
		// lookup ran.
		return DatabaseUtils.queryNumEntries(app.dh.getReadableDatabase(), "attendance_queue", "eventRef=? AND locDesc=?", new String[]{"E1", "Room 1"});
	}

	@Test
	public void checkInInsideWindowQueuesAndConfirms() throws Exception {
		// Ends an hour from now, so the current time falls inside the event.
		event(System.currentTimeMillis() + 3600000);
		send(ACTION_CHECKIN, EXTRA_EVENT_REF, "E1");
		// Polls up to 100 times at 50 ms, about five seconds, because the confirmation may be
		// posted off the main thread.
		for (int i = 0; i < 100 && notifications.getNotification(NOTIFICATION_AUTO_CHECKIN) == null; i++) Thread.sleep(50);
		assertEquals("You're Checked in", notifications.getNotification(NOTIFICATION_AUTO_CHECKIN).extras.getString(Notification.EXTRA_TITLE));
		assertEquals(1, queued());
	}

	@Test
	public void checkInAfterWindowSaysClosed() {
		// Ends one minute from now, which the receiver treats as past the check-in window.
		event(System.currentTimeMillis() + 60000);
		send(ACTION_CHECKIN, EXTRA_EVENT_REF, "E1");
		Notification n = notifications.getNotification(9920);
		assertEquals("Check-in window closed for  Maths", n.extras.getString(Notification.EXTRA_TITLE));
		// The notification's tap target must be FragmentHolder, the class
		// BeaconHelper.getBeaconIntent points to.
		assertEquals(FragmentHolder.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(0, queued());
	}

	@Test
	public void checkInWithoutKnownEventAndNotNowOnlyDismiss() {
		// Covers a check-in without the event extra, a check-in for the unknown event E2, and a
		// not-now; each must only clear the placeholder.
		for (String[] a : new String[][]{{ACTION_CHECKIN, "other"}, {ACTION_CHECKIN, EXTRA_EVENT_REF}, {ACTION_NOT_NOW, "other"}}) {
			send(a[0], a[1], "E2");
			assertTrue(notifications.getAllNotifications().isEmpty());
		}
	}

	@Test
	public void touchpointOpensLocation() {
		send(ACTION_TOUCHPOINT, EXTRA_LOC_REF, "L1");
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("L1", started.getStringExtra("_launchLocref"));
		// Launches the started intent as a real activity, which checks the whole path from locRef
		// to the displayed description.
		FragmentHolder holder = Robolectric.buildActivity(FragmentHolder.class, started).setup().get();
		assertEquals("Room 1", ((TextView) shadowOf(holder).getContentView()).getText().toString());
	}
}
