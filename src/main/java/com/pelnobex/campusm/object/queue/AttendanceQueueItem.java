/*
 * Packs one attendance record into ContentValues whose keys match the attendance_queue columns
 * created in DataHelper.onCreate, so addAttendanceItem can insert it as a single row.
 */
package com.pelnobex.campusm.object.queue;

import android.content.ContentValues;

public class AttendanceQueueItem {
	/**
	 * Filled only by the constructor and handed straight to insert, so every key must name an
	 * existing column.
	 */
	public final ContentValues values = new ContentValues();

	/**
	 * All arguments are positional and many share a type (strings, longs, booleans), so callers
	 * must keep this exact order; each one is stored under the key of the same name.
	 */
	public AttendanceQueueItem(int profileId, int personId, String orgCode, int type, long timestamp, int source, String locCode,
			String deviceToken, double latitude, double longitude, String eventRef, long eventStart, long eventEnd, String eventDesc,
			boolean sent, boolean beacon, long expires, int accuracy, String locDesc, String className, long classStart, long classEnd,
			boolean failed, int retries, String error) {
		values.put("profileId", profileId);
		values.put("personId", personId);
		values.put("orgCode", orgCode);
		values.put("type", type);
		values.put("timestamp", timestamp);
		values.put("source", source);
		values.put("locCode", locCode);
		values.put("deviceToken", deviceToken);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("eventRef", eventRef);
		values.put("eventStart", eventStart);
		values.put("eventEnd", eventEnd);
		values.put("eventDesc", eventDesc);
		// ContentValues keeps these as Booleans, and SQLite stores them as integers 1 or 0.
		values.put("sent", sent);
		values.put("beacon", beacon);
		values.put("expires", expires);
		values.put("accuracy", accuracy);
		values.put("locDesc", locDesc);
		values.put("className", className);
		values.put("classStart", classStart);
		values.put("classEnd", classEnd);
		values.put("failed", failed);
		values.put("retries", retries);
		values.put("error", error);
	}
}
