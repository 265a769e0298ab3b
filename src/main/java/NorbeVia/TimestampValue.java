/*
 * A java.sql.Timestamp built from a Date or from calendar fields read as UTC; setFraction replaces
 * the nanoseconds.
 */
package NorbeVia;

import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A timestamp result of a function, in UTC.
 */
public class TimestampValue extends Timestamp {
	public TimestampValue(Date date) {
		super(date.getTime());
	}

	public TimestampValue(int year, int month, int day, int hour, int minute, int second) {
		this(year, month, day, hour, minute, second, 0);
	}

	public TimestampValue(int year, int month, int day, int hour, int minute, int second, int millisecond) {
		super(utcMillis(year, month, day, hour, minute, second, millisecond));
	}

	private static long utcMillis(int year, int month, int day, int hour, int minute, int second, int millisecond) {
		GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		// Drops the current time the calendar starts with, so no field left unset here carries
		// over into the result.
		cal.clear();
		// The month argument counts from 1 and the calendar counts from 0, so month 1 becomes
		// index 0, January.
		cal.set(year, month - 1, day, hour, minute, second);
		cal.set(GregorianCalendar.MILLISECOND, millisecond);
		return cal.getTimeInMillis();
	}

	/** Sets the fraction of the second, in nanoseconds. */
	public void setFraction(long fraction) {
		// The int cast keeps only the low 32 bits; setNanos accepts 0 to 999,999,999 and throws
		// IllegalArgumentException outside that range.
		setNanos((int) fraction);
	}
}
