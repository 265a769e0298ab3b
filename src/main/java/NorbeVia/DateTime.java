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

	public long getMillis() {
		return millis;
	}
}
