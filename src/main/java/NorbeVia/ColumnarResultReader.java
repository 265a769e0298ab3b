/*
 * Turns a HiveServer2 row set sent column by column into a list of rows. Each column carries its
 * values and a null bitmap; the first column sets how many rows there are and later columns fill
 * their slot in each row.
 */
package NorbeVia;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import org.apache.hive.service.rpc.thrift.TColumn;
import org.apache.hive.service.rpc.thrift.TRowSet;

/**
 * Reads results sent column by column (HiveServer2 protocol V6 and up).
 */
public class ColumnarResultReader extends MetadataReader {
	public ColumnarResultReader(SqlStatement statement, ResultSchema schema, QueryHandle handle, ServerSession session,
			int pageSize, int resultQueueSize, ConnectionContext context) {
		super(statement, schema, handle, session, pageSize, resultQueueSize, context);
	}

	@Override
	protected List<Object[]> toRows(TRowSet rowSet) {
		List<Object[]> rows = new ArrayList<Object[]>();
		List<TColumn> columns = rowSet.getColumns();
		for (int c = 0; columns != null && c < columns.size(); c++) {
			TColumn column = columns.get(c);
			List<?> values;
			byte[] nulls;
			switch (column.getSetField()) {
			case BOOL_VAL: values = column.getBoolVal().getValues(); nulls = column.getBoolVal().getNulls(); break;
			case BYTE_VAL: values = column.getByteVal().getValues(); nulls = column.getByteVal().getNulls(); break;
			case I16_VAL: values = column.getI16Val().getValues(); nulls = column.getI16Val().getNulls(); break;
			case I32_VAL: values = column.getI32Val().getValues(); nulls = column.getI32Val().getNulls(); break;
			case I64_VAL: values = column.getI64Val().getValues(); nulls = column.getI64Val().getNulls(); break;
			case DOUBLE_VAL: values = column.getDoubleVal().getValues(); nulls = column.getDoubleVal().getNulls(); break;
			case STRING_VAL: values = column.getStringVal().getValues(); nulls = column.getStringVal().getNulls(); break;
			// Binary values, and any set field not listed above, are read as binary.
			default: values = column.getBinaryVal().getValues(); nulls = column.getBinaryVal().getNulls();
			}
			for (int r = 0; r < values.size(); r++) {
				if (c == 0)
					rows.add(new Object[columns.size()]);
				// Bit r % 8 of byte r / 8 marks row r as null, low bit first: row 10 is bit 2
				// (mask 4) of byte 1. A bitmap shorter than the rows leaves the rest not null.
				boolean isNull = r / 8 < nulls.length && (nulls[r / 8] & (1 << (r % 8))) != 0;
				Object value = values.get(r);
				rows.get(r)[c] = isNull ? null : value instanceof ByteBuffer ? toBytes((ByteBuffer) value) : value;
			}
		}
		return rows;
	}

	/**
	 * Copies the buffer's remaining bytes through a duplicate so the original buffer's position is
	 * left unchanged.
	 */
	private static byte[] toBytes(ByteBuffer buffer) {
		byte[] bytes = new byte[buffer.remaining()];
		buffer.duplicate().get(bytes);
		return bytes;
	}
}
