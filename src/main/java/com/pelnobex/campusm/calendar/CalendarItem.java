/*
 * Holds one calendar event: its reference, location code, description, start and end. DataHelper
 * builds it from a calendar row, and callers only read it through the getters.
 */
package com.pelnobex.campusm.calendar;

import java.util.Date;

public class CalendarItem {
	private final String eventRef, locCode, desc1;
	private final Date start, end;

	public CalendarItem(String eventRef, String locCode, String desc1, Date start, Date end) {
		this.eventRef = eventRef;
		this.locCode = locCode;
		this.desc1 = desc1;
		this.start = start;
		this.end = end;
	}

	public String getEventRef() { return eventRef; }
	public String getLocCode() { return locCode; }
	public String getDesc1() { return desc1; }
	public Date getStart() { return start; }
	public Date getEnd() { return end; }
}
