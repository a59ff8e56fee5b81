/*
 * Calendar that also keeps an explicitly set millisecond time and its text. setDateMilliSeconde
 * formats the time as dd/MM/yyyy HH:mm:ss.SSS and splits it into a 10-character date and a
 * 12-character time, which the getters return.
 */
package cern.accsoft.gui.beans.edtable;

import java.text.SimpleDateFormat;

public class EdTimeStamp extends java.util.GregorianCalendar {

	private static final long serialVersionUID = -8295977582784550560L;

	private SimpleDateFormat formatyew = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");

	private String[] dateString = new String[2];

	private String dateTime;

	/**
	 * Long.MAX_VALUE marks that no time was set, so the calendar's own time is returned instead.
	 */
	private long milliseconds = Long.MAX_VALUE;

	public EdTimeStamp() {
		super(java.util.TimeZone.getTimeZone("ECT"), java.util.Locale.getDefault());
	}

	/**
	 * The date, time and text getters return null until setDateMilliSeconde has run.
	 */
	public String getDate() {
		return dateString[0];
	}

	public long getDateMilliSeconde() {
		if (milliseconds == Long.MAX_VALUE)
			return this.getTimeInMillis();
		return milliseconds;
	}

	public void setDateMilliSeconde(long millisec) {
		milliseconds = millisec;
		java.util.Date aujourdhui = new java.util.Date(millisec);
		dateTime = formatyew.format(aujourdhui);
		dateString[0] = dateTime.substring(0, 10);
		dateString[1] = dateTime.substring(11, 23);
	}

	public void setDateMilliSeconde(String strmillisec) {
		long millisec = new Long(strmillisec).longValue();
		setDateMilliSeconde(millisec);
	}

	public String getDateTimeMs(){
		return dateTime;
	}

	public String getTimeMs() {
		return dateString[1];
	}

	/**
	 * Returns the first 8 characters of the time part, HH:mm:ss.
	 */
	public String getTimeSec() {
		return dateString[1].substring(0, 8);
	}
}
