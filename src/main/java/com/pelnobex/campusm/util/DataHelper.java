/*
 * Manages the app's SQLite database, campusm.db at version 1, with three tables: calendar events,
 * location descriptions per profile, and the attendance queue. Reads turn one row into a
 * CalendarItem or a map. AttendanceQueueItem rows are inserted into the queue. getATMString puts
 * an event's name into a message template.
 */
package com.pelnobex.campusm.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelnobex.campusm.calendar.CalendarItem;
import com.pelnobex.campusm.cmApp;
import com.pelnobex.campusm.object.queue.AttendanceQueueItem;

import java.util.Date;
import java.util.HashMap;

public class DataHelper extends SQLiteOpenHelper {

	public DataHelper(Context context) {
		super(context, "campusm.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns have no declared type, so values keep the type they were bound with; start and
		// end are read back with getLong as epoch milliseconds.
		db.execSQL("CREATE TABLE calendar (eventRef, locCode, desc1, start, end)");
		db.execSQL("CREATE TABLE location (profileId INTEGER, locRef, desc)");
		db.execSQL("CREATE TABLE attendance_queue (profileId, personId, orgCode, type, timestamp, source, locCode, deviceToken, latitude,"
				+ " longitude, eventRef, eventStart, eventEnd, eventDesc, sent, beacon, expires, accuracy, locDesc, className, classStart,"
				+ " classEnd, failed, retries, error)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public CalendarItem getCalendarItemFromEventRef(String eventRef) {
		try (Cursor c = getReadableDatabase().rawQuery("SELECT eventRef, locCode, desc1, start, end FROM calendar WHERE eventRef=?", new String[]{eventRef})) {
			// No matching row gives null; if eventRef is duplicated, the first row the query
			// returns is used.
			if (!c.moveToFirst()) return null;
			return new CalendarItem(c.getString(0), c.getString(1), c.getString(2), new Date(c.getLong(3)), new Date(c.getLong(4)));
		}
	}

	public HashMap<String,Object> getLocationFromLocRef(int profileId, String locRef) {
		HashMap<String,Object> location = new HashMap<>();
		try (Cursor c = getReadableDatabase().rawQuery("SELECT desc FROM location WHERE profileId=? AND locRef=?", new String[]{String.valueOf(profileId), locRef})) {
			// A missing location still yields a map with desc set to "", so callers can read desc
			// without a null check.
			location.put("desc", c.moveToFirst() ? c.getString(0) : "");
		}
		return location;
	}

	public void addAttendanceItem(AttendanceQueueItem ai) {
		getWritableDatabase().insert("attendance_queue", null, ai.values);
	}

	/**
	 * Replaces every {className} in text with the event's desc1; for example, "Welcome to
	 * {className}" with desc1 "Maths" gives "Welcome to Maths". text, e and desc1 must not be
	 * null.
	 */
	public static String getATMString(String text, CalendarItem e, cmApp app) {
		return text.replace("{className}", e.getDesc1());
	}
}
