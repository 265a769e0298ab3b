/*
 * Converts result pages from the row-wise protocol into arrays of Java values, one array per row,
 * for MetadataReader's paging.
 */
package NorbeVia;

import java.util.ArrayList;
import java.util.List;
import org.apache.hive.service.rpc.thrift.TColumnValue;
import org.apache.hive.service.rpc.thrift.TRow;
import org.apache.hive.service.rpc.thrift.TRowSet;

/**
 * Reads results sent row by row (HiveServer2 protocol before V6).
 */
public class RowResultReader extends MetadataReader {
	public RowResultReader(SqlStatement statement, ResultSchema schema, QueryHandle handle, ServerSession session,
			int pageSize, int resultQueueSize, ConnectionContext context) {
		super(statement, schema, handle, session, pageSize, resultQueueSize, context);
	}

	@Override
	protected List<Object[]> toRows(TRowSet rowSet) {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (TRow row : rowSet.getRows()) {
			Object[] values = new Object[row.getColValsSize()];
			for (int c = 0; c < values.length; c++) {
				TColumnValue v = row.getColVals().get(c);
				// Each TColumnValue is a union, and its set field picks which typed holder to
				// read. A holder whose value is unset gives SQL NULL. Every field not listed falls
				// through to the string holder.
				switch (v.getSetField()) {
				// The boolean ternary boxes to Boolean, so null can be stored; the numeric cases
				// box the same way.
				case BOOL_VAL: values[c] = v.getBoolVal().isSetValue() ? v.getBoolVal().isValue() : null; break;
				case BYTE_VAL: values[c] = v.getByteVal().isSetValue() ? v.getByteVal().getValue() : null; break;
				case I16_VAL: values[c] = v.getI16Val().isSetValue() ? v.getI16Val().getValue() : null; break;
				case I32_VAL: values[c] = v.getI32Val().isSetValue() ? v.getI32Val().getValue() : null; break;
				case I64_VAL: values[c] = v.getI64Val().isSetValue() ? v.getI64Val().getValue() : null; break;
				case DOUBLE_VAL: values[c] = v.getDoubleVal().isSetValue() ? v.getDoubleVal().getValue() : null; break;
				default: values[c] = v.getStringVal().isSetValue() ? v.getStringVal().getValue() : null;
				}
			}
			rows.add(values);
		}
		return rows;
	}
}
