/*
 * Turns a JDBC type code and the sizes the server reported into ColumnDetails, filling each
 * missing size with a per-type default precision.
 */
package NorbeVia;

import java.sql.Types;

/**
 * Impala's type mapper: the sizes the server reports, or the sizes of Impala's types where it reports none.
 */
public class ImpalaDataTypeExtension implements TypeMapper {
	@Override
	public ColumnDetails mapType(int dataType, Object length, Object precision, Object scale) throws Exception {
		int defaultPrecision;
		switch (dataType) {
		case Types.BOOLEAN: defaultPrecision = 1; break;
		case Types.TINYINT: defaultPrecision = 3; break;
		case Types.SMALLINT: defaultPrecision = 5; break;
		case Types.INTEGER: defaultPrecision = 10; break;
		case Types.BIGINT: defaultPrecision = 19; break;
		case Types.FLOAT: defaultPrecision = 7; break;
		case Types.DOUBLE: defaultPrecision = 15; break;
		case Types.TIMESTAMP: defaultPrecision = 29; break;
		case Types.DECIMAL: defaultPrecision = 9; break;
		default: defaultPrecision = 0;
		}
		// VARCHAR's fallback length is 32767; other types fall back to their default precision, so
		// an INTEGER with no length gets 10.
		int len = ValueConverter.toInt(length, dataType == Types.VARCHAR ? 32767 : defaultPrecision);
		// A VARCHAR's precision follows its resolved length, so a length of 200 with no precision
		// gives precision 200.
		int prec = ValueConverter.toInt(precision, dataType == Types.VARCHAR ? len : defaultPrecision);
		return new ColumnDetails(len, prec, ValueConverter.toInt(scale, 0));
	}
}
