/*
 * Handles the broadcasts sent by attendance notification actions and dispatches on the intent's
 * action string. A check-in action looks up the calendar event by its reference. If the event's
 * end minus the configured padding has passed, it posts a "window closed" notification. Otherwise
 * it builds an attendance queue item from the event, the stored location description and the last
 * known device position, then queues it and posts a confirmation on a background thread. A "not
 * now" action only dismisses the prompt, and a touchpoint action opens the fragment host with the
 * location reference.
 */
package com.pelnobex.campusm.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.pelnobex.campusm.activity.FragmentHolder;
import com.pelnobex.campusm.calendar.CalendarItem;
import com.pelnobex.campusm.cmApp;
import com.pelnobex.campusm.object.queue.AttendanceQueueItem;
import com.pelnobex.campusm.util.BeaconHelper;
import com.pelnobex.campusm.util.DataHelper;

import java.util.HashMap;

public class BeaconReceiver extends BroadcastReceiver {
	/**
	 * Prefix shared by every action string below, so senders must build their intents from these
	 * same constants for the equality checks in onReceive to match.
	 */
	public static final String BASE_PACKAGE = "com.pelnobex.campusm.iexeter";

	/**
	 * Id for the confirmation posted after a queued check-in; it differs from the prompt id 9920,
	 * so cancelling the prompt never removes this confirmation.
	 */
	public static final int NOTIFICATION_AUTO_CHECKIN = 2001;

	public static final String ACTION_WAKEUP    = BASE_PACKAGE + ".BEACON_WAKEUP";
	public static final String ACTION_NOT_NOW   = BASE_PACKAGE + ".ATTENDANCE_IGNORE";
	public static final String ACTION_NEVER     = BASE_PACKAGE + ".ATTENDANCE_NEVER";
	public static final String ACTION_CHECKIN   = BASE_PACKAGE + ".ATTENDANCE_CHECKIN";
	public static final String ACTION_TOUCHPOINT = BASE_PACKAGE + ".TOUCHPOINT"; 
	public static final String ACTION_AUTO_SET_ON = BASE_PACKAGE + ".ATTENDANCE_AUTO_ON";
	public static final String ACTION_AUTO_SET_OFF = BASE_PACKAGE + ".ATTENDANCE_AUTO_OFF";
	public static final String EXTRA_LOC_REF = "locRef";
	public static final String EXTRA_EVENT_REF = "eventRef";

	public BeaconReceiver() {

	}


	@Override
	public void onReceive(final Context context, Intent intent) {
		if (intent!=null){
			final cmApp campusMobile = (cmApp) context.getApplicationContext();
			String action = intent.getAction();
			
			// Both the check-in and not-now branches cancel notification 9920, so the prompt
			// disappears whichever button the user taps.
			if (action.equals(ACTION_CHECKIN)){
				final String eventref;
				if (intent.getExtras()!=null && intent.getExtras().containsKey(EXTRA_EVENT_REF)) eventref = intent.getStringExtra(EXTRA_EVENT_REF);
				else eventref = null;				
				int notificationId = 9920;

				NotificationManagerCompat notificationMgr = NotificationManagerCompat.from(context);

				// Cancelled before any lookup, so the prompt is dismissed even when the event
				// reference is missing or matches no calendar item.
				notificationMgr.cancel(notificationId);

				if (eventref!=null){

					final CalendarItem e = campusMobile.dh.getCalendarItemFromEventRef(eventref);

					if (e!=null) {

						HashMap<String,Object> location = campusMobile.dh.getLocationFromLocRef(campusMobile.profileId,e.getLocCode());

						String title = "";
						String msg = "";
						Intent ino;
						PendingIntent pIntent;
						boolean initialise = true;

						// The window closes padding milliseconds before the event end; for
						// example, with the end at 10:50 and a padding of 600000, any tap after
						// 10:40 takes this branch. The padding is a string property parsed on
						// every call.
						if (e.getEnd().getTime() - Long.parseLong(campusMobile.defaults.getProperty("attendanceEndPadding")) <  System.currentTimeMillis()) {
							title = DataHelper.getATMString("Check-in window closed for  {className}", e, campusMobile);
							msg = DataHelper.getATMString("You can not longer check into {className} as the checkin window has closed", e, campusMobile);

							// Clearing this flag is what stops the closed-window path from also
							// queuing a check-in below.
							initialise = false;

							// The pending intent reuses the prompt's id as its request code and is
							// one-shot, so a tap opens the beacon screen once.
							ino = BeaconHelper.getBeaconIntent(context);
							pIntent = PendingIntent.getActivity(context, notificationId, ino, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

							Notification notification = BeaconHelper.createBasicNotification(campusMobile, pIntent, title, msg, null);

							notificationMgr.notify(notificationId, notification);

						}

						if (initialise) {

							// Without a known location, the item is sent with coordinates 0,0 and
							// an accuracy of -1.
							double latitude  = 0;
							double longitude = 0;
							int accuracy = -1;
							if (campusMobile.currentLocation!=null){
								latitude  = campusMobile.currentLocation.getLatitude();
								longitude = campusMobile.currentLocation.getLongitude();
								accuracy = (int) campusMobile.currentLocation.getAccuracy();
							}

							long ds = 0;
							long de  = 0;

							// Whichever time cannot be read stays zero, and the check-in still
							// proceeds.
							try {
								ds = e.getStart().getTime();
								de = e.getEnd().getTime();
							} catch (Exception es) {es.printStackTrace();}

							// The event's start and end times fill several argument positions and
							// its first description appears twice; the location description comes
							// from the map fetched above.
							final AttendanceQueueItem ai = new AttendanceQueueItem(campusMobile.profileId,
									campusMobile.personId,
									cmApp.getOrgCode(campusMobile),
									1,
									System.currentTimeMillis(),
									2,
									e.getLocCode(),
									campusMobile.deviceToken,
									latitude,
									longitude,
									e.getEventRef(),
									ds,
									de,
									e.getDesc1(),
									false,
									true,
									de,
									accuracy,
									(String) location.get("desc"),
									e.getDesc1(),
									ds,
									de,
									false, 
									0,
									"");

								// Queuing and notifying run off the receiver's thread, so the
								// storage write does not block onReceive, which returns before
								// they finish.
								new Thread(new Runnable(){
									@Override
									public void run(){
										// store the check-in in the attendance queue and tell the user
										campusMobile.dfh.addAttendanceItem(ai);

										String title = DataHelper.getATMString("You're Checked in", e, campusMobile);
										String msg = DataHelper.getATMString("YOU ARE CHECKING IN TO \t\t {className}", e, campusMobile);

										// Passes no tap intent, only the link placeholder string.
										Notification notification = BeaconHelper.createBasicNotification(campusMobile, null, title, msg, "{link_recentActivity}");

										NotificationManagerCompat.from(context).notify(NOTIFICATION_AUTO_CHECKIN, notification);
									}
								}).start();
						}
					}	
				}

			}
			
			if (action.equals(ACTION_NOT_NOW)){
				NotificationManagerCompat notificationMgr = NotificationManagerCompat.from(context);
				notificationMgr.cancel(9920);
			}
			
			if (action.equals(ACTION_TOUCHPOINT)){
				Intent launchIntent = new Intent(context, FragmentHolder.class);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The location reference is forwarded under a different extra key; if the
				// broadcast lacked it, the forwarded extra is null.
				launchIntent.putExtra("_launchLocref", intent.getStringExtra(EXTRA_LOC_REF));
				context.startActivity(launchIntent);
			}
		}
	}

}
