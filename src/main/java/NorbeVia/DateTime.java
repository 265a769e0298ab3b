package NorbeVia;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * A point in time, in milliseconds since 1970 UTC.
 */
public class DateTime {
	private final long millis;

	public DateTime(long millis) {
		this.millis = millis;
	}

	/** A SQL date or timestamp (yyyy-MM-dd[ HH:mm:ss[.f]]) in UTC. */
	static DateTime parse(String text) {
		String t = text.trim().replace(' ', 'T');
		LocalDateTime time = t.contains("T") ? LocalDateTime.parse(t) : LocalDate.parse(t).atStartOfDay();
		return new DateTime(time.toInstant(ZoneOffset.UTC).toEpochMilli());
	}

	/** A date in the format (SimpleDateFormat, English names), read in UTC; strict refuses a loose date. */
	static DateTime parse(String text, String format, boolean utc, boolean strict) throws java.text.ParseException {
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat(format, java.util.Locale.US);
		if (utc)
			f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		f.setLenient(!strict);
		return new DateTime(f.parse(text).getTime());
	}

	static DateTime now() {
		return new DateTime(System.currentTimeMillis());
	}

	public long getMillis() {
		return millis;
	}
}
