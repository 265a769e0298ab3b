/*
 * Builds a timestamp from eight arguments: year, month, day, hour, minute, second, a fraction and
 * that fraction's precision. Each argument is converted to int, and a failed conversion gets a
 * message that names the part. The fraction is cut or padded to precision digits and scaled to
 * billionths of a second. The fields are then range-checked before a TimestampValue is returned.
 */
package NorbeVia;

import java.sql.Types;

public class Datetime2FromPartsFunction extends ScalarFunction {

	public Datetime2FromPartsFunction() {
		super("DATETIME2FROMPARTS", Types.TIMESTAMP, 8, 8);
	}

    @Override
    public Object evaluate(EvalContext ec, Object[] args) throws Exception {
        checkArgs(args);

        int year;
        try {
            // A conversion failure is replaced by a localized message naming the part, and the
            // same pattern repeats for each later argument.
            year = (ValueConverter.toInt(args[0], 0));
        } catch (Exception x) {
            throw ErrorFactory.create("Function", ErrorFactory.localize("Year is not a valid value."), new Object[0]);
        }
        int month;
        try {
            month = (ValueConverter.toInt(args[1], 0));
        } catch (Exception x) {
            throw ErrorFactory.create("Function", ErrorFactory.localize("Month is not a valid value."), new Object[0]);
        }
        int day;
        try {
            day = (ValueConverter.toInt(args[2], 0));
        } catch (Exception x) {
            throw ErrorFactory.create("Function", ErrorFactory.localize("Day is not a valid value."), new Object[0]);
        }
        int hour;
        try {
            hour = (ValueConverter.toInt(args[3], 0));
        } catch (Exception x) {
            throw ErrorFactory.create("Function", ErrorFactory.localize("Hour is not a valid value."), new Object[0]);
        }
        int minute;
        try {
            minute = (ValueConverter.toInt(args[4], 0));
        } catch (Exception x) {
            throw ErrorFactory.create("Function", ErrorFactory.localize("Minutes is not a valid value."), new Object[0]);
        }
        int second;
        try {
            second = (ValueConverter.toInt(args[5], 0));
        } catch (Exception x) {
            throw ErrorFactory.create("Function", ErrorFactory.localize("Seconds is not a valid value."), new Object[0]);
        }
        int fraction;
        try {
            fraction = (ValueConverter.toInt(args[6], 0));
        } catch (Exception x) {
            throw ErrorFactory.create("Function", ErrorFactory.localize("Fraction is not valid."), new Object[0]);
        }
        int precision;
        try {
            precision = (ValueConverter.toInt(args[7], 0));
        } catch (Exception x) {
            throw ErrorFactory.create("Function", ErrorFactory.localize("Precision parameter is not valid."), new Object[0]);
        }

        String strFraction;
        // A negative precision is rejected before the fraction is examined.
        if (precision < 0){
            throw ErrorFactory.create("Function", ErrorFactory.localize("Precision parameter is not valid."), new Object[0]);
        } else if (precision > (("" + fraction).length())) {
            strFraction = "" + fraction;
            int i = precision-strFraction.length();
            for (; i>0; --i)
                strFraction = strFraction.replaceFirst("\\d", "0$0");
        } else if (precision <= 0) {
            strFraction = "";
        } else {
            // When the fraction has more digits than the precision, the leading digits are kept:
            // 12345 at precision 3 gives "123".
            strFraction = ("" + fraction).substring(0,precision);
        }
        long lFraction = 0;
        try {
            // Scales the kept digits to billionths: "123" at precision 3 gives 123 * 10^6 =
            // 123000000. If the conversion fails, the exception is swallowed and lFraction stays
            // 0.
            lFraction = (long) (ValueConverter.toInt(strFraction, 0) * Math.pow(10, 9 - precision));
        } catch (Exception x) {
        }

        // Each field is checked on its own, so day may be 1 to 31 in every month. A negative
        // fraction shows up here as a negative lFraction.
        if (year < 0) {
            throw ErrorFactory.create("Function", ErrorFactory.localize("Year is not a valid value."), new Object[0]);
        } else if (month < 1 || month > 12) {
            throw ErrorFactory.create("Function", ErrorFactory.localize("Month is not a valid value."), new Object[0]);
        } else if (day < 1 || day > 31) {
            throw ErrorFactory.create("Function", ErrorFactory.localize("Day is not a valid value."), new Object[0]);
        } else if (hour < 0 || hour > 23) {
            throw ErrorFactory.create("Function", ErrorFactory.localize("Hour is not a valid value."), new Object[0]);
        } else if (minute < 0 || minute > 59) {
            throw ErrorFactory.create("Function", ErrorFactory.localize("Minutes is not a valid value."), new Object[0]);
        } else if (second < 0 || second > 59) {
            throw ErrorFactory.create("Function", ErrorFactory.localize("Seconds is not a valid value."), new Object[0]);
        } else if (lFraction < 0) {
            throw ErrorFactory.create("Function", ErrorFactory.localize("Fraction is not valid."), new Object[0]);
        } else {

            TimestampValue tv = new TimestampValue(year,month,day,hour,minute,second);
            tv.setFraction(lFraction);
            return tv;
        }
	}
}
