package NorbeVia;

import java.util.Vector;

/**
 * Builds the result of a statement that gives no rows from the server: no columns, or given columns and rows.
 */
public class EmptyResultBuilder {
	private Vector<Vector> rows = new Vector<Vector>();

	public EmptyResultBuilder(ConnectionContext context, SqlStatement statement) {
	}

	public EmptyResultBuilder withNoColumns() {
		rows = new Vector<Vector>();
		return this;
	}

	public EmptyResultBuilder withColumns(ColumnInfo[] columns, Vector<Vector> rows) {
		this.rows = rows;
		return this;
	}

	public ResultReader build() {
		Vector<Vector> result = rows;
		return new ResultReader() {
			private int row = -1;

			@Override
			public boolean next() {
				return ++row < result.size();
			}

			@Override
			public Object getObject(int column) {
				return result.get(row).get(column);
			}

			@Override
			public Object getValue(int column, int sqlType) {
				return getObject(column);
			}

			@Override
			public void close() {
			}
		};
	}
}
