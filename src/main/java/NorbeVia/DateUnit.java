/*
 * Date and time units, declared from largest, YEAR, to smallest, MILLISECOND.
 */
package NorbeVia;

public enum DateUnit {
	YEAR, QUARTER, MONTH, WEEK, DAY, HOUR, MINUTE, SECOND, MILLISECOND
}
