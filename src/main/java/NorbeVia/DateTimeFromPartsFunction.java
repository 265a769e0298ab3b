/*
 * Evaluates DATETIMEFROMPARTS. It converts the year, month, day, hour, minute, second and
 * millisecond arguments to ints in order, range-checks each part, and builds a TimestampValue. A
 * part that fails conversion and a part that is out of range both raise the same localized message
 * for that part.
 */
package NorbeVia;

import java.sql.Types;

/**
 * Implementation of DATETIMEFROMPARTS function
 * Takes in year, month, day, hour, minute, second, millisecond 
 * returns a datetime.
 */

public class DateTimeFromPartsFunction extends ScalarFunction
{
	public DateTimeFromPartsFunction()
	{
		super("DATETIMEFROMPARTS", Types.TIMESTAMP, 7, 7);
	}
	
	@Override
	public Object evaluate(EvalContext context, Object[] values)
		throws Exception
	{
		checkArgs(values);
		int newYear, newMonth, newDay, newHour, newMinute, newSecond, newMillisecond;
		
		try 
		{
			// The second argument to toInt is a fallback of 0. Where it is used, month and day
			// then fail their range checks below, while the other parts accept 0.
			newYear = ValueConverter.toInt(values[0],0);
		}
		catch ( Exception E )
		{
			// The conversion exception is replaced by a localized message and its cause is not
			// kept.
			throw ErrorFactory.create("Function", 
				ErrorFactory.localize("Year is not a valid value." ) );
		}
		
		try
		{
			newMonth = ValueConverter.toInt(values[1],0);
		}
		catch ( Exception E )
		{
			throw ErrorFactory.create("Function", 
				ErrorFactory.localize("Month is not a valid value." ) );
		}
		
		try
		{
			newDay = ValueConverter.toInt(values[2],0);
		}
		catch ( Exception E )
		{
			throw ErrorFactory.create("Function", 
				ErrorFactory.localize("Day is not a valid value." ) );
		}
		
		try
		{
			newHour = ValueConverter.toInt(values[3],0);
		}
		catch ( Exception E )
		{
			throw ErrorFactory.create("Function", 
				ErrorFactory.localize("Hour is not a valid value." ) );
		}
		
		try
		{
			newMinute = ValueConverter.toInt(values[4],0);
		}
		catch ( Exception E )
		{
			throw ErrorFactory.create("Function", 
				ErrorFactory.localize("Minutes is not a valid value." ) );
		}
		
		try
		{
			newSecond = ValueConverter.toInt(values[5],0);
		}
		catch ( Exception E )
		{
			throw ErrorFactory.create("Function", 
				ErrorFactory.localize("Seconds is not a valid value." ) );
		}
		
		try
		{
			newMillisecond = ValueConverter.toInt(values[6],0);
		}
		catch ( Exception E )
		{
			throw ErrorFactory.create("Function", 
				ErrorFactory.localize("Milliseconds are not a valid value." ) );
		}
		
		// Range checks start only after all seven conversions succeed, so a conversion error on a
		// later part is reported before a range error on an earlier one.
		if( ( newYear < 0 ) )
		{
			throw ErrorFactory.create("Function", 
				ErrorFactory.localize("Year is not a valid value." ) );
		}
		if( (newMonth < 1 || newMonth > 12) )
		{
			throw ErrorFactory.create("Function", 
				ErrorFactory.localize("Month is not a valid value." ) );
		}
		// The bounds are fixed and do not depend on month or year. Day 31 passes this check for
		// any month.
		if( (newDay < 1 || newDay > 31) )
		{
			throw ErrorFactory.create("Function", 
				ErrorFactory.localize("Day is not a valid value." ) );
		}
		if( (newHour < 0 || newHour > 23) )
		{
			throw ErrorFactory.create("Function", 
				ErrorFactory.localize("Hour is not a valid value." ) );
		}
		if( (newMinute < 0 || newMinute > 59) )
		{
			throw ErrorFactory.create("Function", 
				ErrorFactory.localize("Minutes is not a valid value." ) );
		}
		// The bound is 0 to 59, so a seconds value of 60 is rejected.
		if( (newSecond < 0 || newSecond > 59) )
		{
			throw ErrorFactory.create("Function", 
				ErrorFactory.localize("Seconds is not a valid value." ) );
		}
		if( (newMillisecond < 0 || newMillisecond > 999) )
		{
			throw ErrorFactory.create("Function", 
				ErrorFactory.localize("Milliseconds are not a valid value." ) );
		}
		
		// The month is passed as the 1-based value checked above.
		return( new TimestampValue(newYear,newMonth,newDay,newHour,newMinute,newSecond,newMillisecond) );
		
	}
}
