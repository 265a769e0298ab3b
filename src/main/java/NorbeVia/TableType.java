package NorbeVia;

/**
 * A kind of table a connection lists.
 */
public class TableType {
	public final String name;

	public TableType(String name) {
		this.name = name;
	}

	public static TableType[] fromNames(String[] names) {
		TableType[] types = new TableType[names.length];
		for (int i = 0; i < names.length; i++)
			types[i] = new TableType(names[i]);
		return types;
	}
}
