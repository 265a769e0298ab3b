/*
 * Evaluates FROM_UNIXTIME(value[, inSeconds]). It turns an epoch count into a timestamp and
 * returns null when any argument given is null.
 */
package NorbeVia;

import java.sql.Types;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class FromUnixTimeFunction extends ScalarFunction
{
	public FromUnixTimeFunction()
	{
		super("FROM_UNIXTIME", Types.TIMESTAMP, 1, 2);
	}
	
	@Override
	public Object evaluate(EvalContext context, Object [] args)
		throws Exception
	{
		checkArgs(args);
		
		if(args.length == 2)
		{
			if (isNull(args[0]) || isNull(args[1]))
				return(null);
		}
		else if(args.length == 1)
		{
			if (isNull(args[0]))
				return(null);
		}
		
		// -1 is the fallback given to toLong.
		long time = ValueConverter.toLong(args[0], -1L);
		boolean inSeconds = true;
		if(args.length > 1)
		{
			// The flag defaults to true. When it is false, the value is taken as already in
			// milliseconds. For example, 1 with the default becomes 1000 ms, which is 00:00:01 GMT
			// on 1970-01-01.
			inSeconds = ValueConverter.toBoolean(args[1], true);
		}
		if(inSeconds)
			time = time * 1000L;
		
		return toDate(time);
		
	}
	
	/**
	 * The parameter holds milliseconds by the time this method is called.
	 */
	private TimestampValue toDate(long seconds)
		throws Exception
	{
		try
		{
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTimeZone(TimeZone.getTimeZone("GMT"));
			cal.setTimeInMillis(seconds);
			
			// getTime returns an instant, so setting the GMT zone does not shift the stored value.
			return new TimestampValue(cal.getTime());
		}
		catch (Exception e)
		{
			throw(ErrorFactory.create("Function", e.getMessage()));
		}
	}
	
}
