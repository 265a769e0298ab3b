package NorbeVia;

import java.util.HashMap;
import java.util.Map;

/**
 * Does the host's part: connects to an Impala server, lists its tables, runs a query that the
 * connector rewrites for Impala, and prints the rows.
 *
 * Arguments: server port [Name=Value ...] (other connection properties).
 */
public class Example {
	public static void main(String[] args) throws Exception {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("Server", args.length > 0 ? args[0] : "127.0.0.1");
		properties.put("Port", args.length > 1 ? args[1] : "21050");
		for (int i = 2; i < args.length; i++)
			properties.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));

		ImpalaConnection connection = (ImpalaConnection) ImpalaDriverConfig
				.createAdapter(new ConnectionContext(properties), null).getConnection();
		connection.initialize();
		for (TableInfo table : connection.getTables(null, "default", "%", null))
			System.out.println(table.type + " " + table.name);

		String sql = "SELECT c.name, DATEADD(hour, 2, c.joined) AS later, o.amount FROM customers c, orders o"
				+ " WHERE c.id = o.customer_id ORDER BY o.amount";
		StatementRequest request = connection.createStatement(new StatementSpec(SqlStatement.parse(sql)));
		ResultReader rows = connection.executeQuery(request, new QueryParameters(), 0);
		while (rows.next())
			System.out.println(rows.getObject(0) + " | " + rows.getObject(1) + " | " + rows.getObject(2));
		rows.close();
		connection.disconnect();
	}
}
