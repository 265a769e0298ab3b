/*
 * Stores result column names by index.
 */
package NorbeVia;

import org.apache.hive.service.rpc.thrift.TColumnDesc;
import org.apache.hive.service.rpc.thrift.TTableSchema;

/**
 * The columns of an operation's result.
 */
public class ResultSchema {
	final String[] names;

	ResultSchema(TTableSchema schema) {
		names = new String[schema.getColumnsSize()];
		// The positions are 1-based, so position 1 goes to index 0, whatever order the descriptors
		// come in.
		for (TColumnDesc c : schema.getColumns())
			names[c.getPosition() - 1] = c.getColumnName();
	}
}
