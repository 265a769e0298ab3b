package NorbeVia;

import static org.junit.Assert.*;

import org.junit.Test;

public class SqlLanguageTest {
	private static String print(String sql) throws Exception {
		SqlBuilder builder = new SqlBuilder();
		// Statements are parsed with the Impala dialect before printing.
		builder.setStatement(SqlStatement.parseWithDialect(sql, ImpalaDialect.INSTANCE).getBody());
		return builder.toSql();
	}

	private static void assertRefused(String sql, String message) throws Exception {
		try {
			print(sql);
			fail("expected: " + message);
		} catch (ImpalaException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void selectPrintsAsImpalaSql() throws Exception {
		String sql = "SELECT a.x, COUNT(*) AS n FROM t1 a INNER JOIN t2 b ON a.id = b.id WHERE a.y > 3 ORDER BY n DESC LIMIT 10 OFFSET 5";
		assertEquals("SELECT `a`.`x`, COUNT(*) AS `n` FROM `t1` `a` INNER JOIN `t2` `b` ON `a`.`id` = `b`.`id`"
				+ " WHERE `a`.`y` > 3 ORDER BY `n` DESC LIMIT 10 OFFSET 5", print(sql));
		assertEquals(StatementType.SELECT, SqlStatement.parse(sql).getType());
		// OFFSET 0 is dropped, keywords are upper-cased and identifiers are backquoted.
		assertEquals("SELECT `x` FROM `db`.`t` LIMIT 3", print("select x from db.t limit 3 offset 0"));
		// A doubled quote inside a literal prints as a backslash escape.
		assertEquals("SELECT (`a` + 2) * -`b`, 'it\\'s' FROM `t`, `u` WHERE `a` = 1 AND (`b` = 2 OR `c` IS NOT NULL)"
				+ " UNION ALL SELECT 1 << 2 & ~3, NULL",
				print("SELECT (a + 2) * -b, 'it''s' FROM t, u WHERE a = 1 AND (b = 2 OR c IS NOT NULL) UNION ALL SELECT 1 << 2 & ~3, NULL"));
		// The plural unit DAYS prints as DAY.
		assertEquals("SELECT DATE_ADD(`d`, INTERVAL 3 DAY) FROM `t`", print("SELECT DATE_ADD(d, INTERVAL 3 DAYS) FROM t"));
		// Position 21 is the end of the input.
		assertRefused("SELECT a FROM t WHERE", "Unknown token <end> encountered during parsing at position 21");
		SqlBuilder builder = new SqlBuilder();
		builder.setTable((TableSource) SqlStatement.parse("SELECT a FROM t ORDER BY a").getBody());
		assertEquals("SELECT `a` FROM `t` ORDER BY `a`", builder.toSql());
	}

	@Test
	public void castWithFormatPrintsTheFormatClause() throws Exception {
		// The space inside the type arguments is dropped: (10, 2) -> (10,2).
		assertEquals("SELECT CAST(`s` AS VARCHAR(10,2) FORMAT 'YYYY-MM-DD') FROM `t`",
				print("SELECT CAST(s AS VARCHAR(10, 2) FORMAT 'YYYY-MM-DD') FROM t"));
		assertEquals("SELECT CAST(`s` AS TIMESTAMP FORMAT 'YYYY') FROM `t`", print("SELECT CAST(s AS TIMESTAMP FORMAT 'YYYY') FROM t"));
		assertEquals("SELECT CAST(`s` AS DECIMAL(10,2))", print("SELECT CAST(s AS DECIMAL(10,2))"));
	}

	@Test
	public void conditionsCaseAndNestedQueriesParseAndPrint() throws Exception {
		assertEquals("SELECT CASE WHEN `a` NOT IN (1, 2) THEN 'x' END, CASE `a` WHEN 1 THEN `b` ELSE (SELECT MAX(`b`) FROM `u`) END"
				+ " FROM `t` WHERE `a` BETWEEN 1 AND 2 AND `b` NOT BETWEEN 3 AND 4 OR `c` IN (SELECT `c` FROM `u`)",
				print("SELECT CASE WHEN a NOT IN (1, 2) THEN 'x' END, CASE a WHEN 1 THEN b ELSE (SELECT MAX(b) FROM u) END"
						+ " FROM t WHERE a BETWEEN 1 AND 2 AND b NOT BETWEEN 3 AND 4 OR c IN (SELECT c FROM u)"));
		// LEFT JOIN prints as LEFT OUTER JOIN, and NOT gets parentheses around EXISTS.
		assertEquals("SELECT `s`.`a` FROM (SELECT `a` FROM `t`) `s` LEFT OUTER JOIN (SELECT `a` FROM `u`) `v` ON `s`.`a` = `v`.`a`"
				+ " WHERE EXISTS(SELECT 1 FROM `u`) AND NOT (EXISTS(SELECT 1 FROM `w`))",
				print("SELECT s.a FROM (SELECT a FROM t) s LEFT JOIN (SELECT a FROM u) v ON s.a = v.a"
						+ " WHERE EXISTS (SELECT 1 FROM u) AND NOT EXISTS (SELECT 1 FROM w)"));
		assertEquals("INSERT INTO `t` (`a`, `b`) SELECT `x`, `y` FROM `u` WHERE `x` > 1", print("INSERT INTO t (a, b) SELECT x, y FROM u WHERE x > 1"));
		assertRefused("SELECT a FROM t WHERE a IN ()", "Unknown token ) encountered during parsing at position 28");
		assertRefused("SELECT CASE WHEN a THEN 1 FROM t", "Expected END but found FROM at position 26");
		assertRefused("SELECT a FROM t WHERE a BETWEEN 1", "Expected AND but found the end at position 33");
	}

	@Test
	public void alterTableActionsParseAndPrint() throws Exception {
		// Unquoted column names are lower-cased.
		assertEquals("ALTER TABLE `t` ADD COLUMNS (`a` INT, `b` VARCHAR(10))", print("ALTER TABLE t ADD COLUMNS (A INT, b VARCHAR(10))"));
		assertEquals("ALTER TABLE `t` REPLACE COLUMNS (`a` BOOLEAN, `b` DECIMAL(5,2), `c` VARCHAR(20))",
				print("ALTER TABLE t REPLACE COLUMNS (a BIT, b NUMERIC(5,2), c TEXT(20))"));
		assertEquals("ALTER TABLE `t` CHANGE `old` `new` INT", print("ALTER TABLE t CHANGE old new INT"));
		// A backquoted name keeps its case and its doubled backquote.
		assertEquals("ALTER TABLE `t` CHANGE `Old `` x` `new` DECIMAL(5,2)", print("ALTER TABLE t CHANGE `Old `` x` new NUMERIC(5,2)"));
		// ADD COLUMN prints in the ADD COLUMNS form.
		assertEquals("ALTER TABLE `t` ADD COLUMNS (`c` INT)", print("ALTER TABLE t ADD COLUMN c INT"));
		assertEquals("ALTER TABLE `t` ALTER COLUMN `c` SET COMMENT 'x\\'y'", print("ALTER TABLE t ALTER COLUMN c SET COMMENT 'x''y'"));
		assertEquals("ALTER TABLE `t` DROP COLUMN `c`", print("ALTER TABLE t DROP COLUMN c"));
		assertEquals("ALTER TABLE `t` RENAME TO `u`", print("ALTER TABLE t RENAME TO U"));
		for (String type : new String[] { "TIME", "DATE", "DATETIME", "BINARY" })
			assertRefused("ALTER TABLE t ADD COLUMNS (a " + type + ")", "The data type " + type + " is unsupported in impala");
		assertRefused("ALTER TABLE t ADD COLUMNS (NULL INT)", "Invalid data type formatter.");
		assertRefused("ALTER TABLE t SET x", "Unknown token SET encountered during parsing at position 14");
	}

	@Test
	public void createUserParsesAndHidesThePassword() throws Exception {
		SqlStatement s = SqlStatement.parse("CREATE USER IF NOT EXISTS bob@'host' IDENTIFIED BY 'secret'");
		CreateUserStatement user = (CreateUserStatement) s.getBody();
		assertEquals("bob", user.getUserName());
		assertTrue(user.isIfNotExists());
		// The host part is dropped and the password is always masked.
		assertEquals("CREATE USER IF NOT EXISTS bob IDENTIFIED BY '*****'", print(s.getSql()));
		assertEquals("CREATE USER bob IDENTIFIED BY '*****'", print("CREATE USER bob IDENTIFIED BY 'secret'"));
		// At the end of input the token text is empty, hence the double space in the message.
		assertRefused("CREATE USER", "Unknown token  encountered during parsing at position 11");
		assertRefused("CREATE USER bob IDENTIFIED WITH 'x'", "Expected BY but found WITH at position 27");
	}

	@Test
	public void insertPrintsWithTheBoundParameter() throws Exception {
		String sql = "INSERT INTO t (a, b) VALUES (?, 'x?')";
		QueryParameters params = new QueryParameters();
		params.add(new TypedValue(DataType.STRING, "o'k"));
		// Values are substituted into the text before parsing. The '?' inside a string literal is
		// not a parameter.
		SqlStatement s = SqlStatement.parse(SqlUtil.replaceParameters(sql, params));
		assertEquals(StatementType.INSERT, s.getType());
		assertEquals("INSERT INTO `t` (`a`, `b`) VALUES ('o\\'k', 'x?')", print(s.getSql()));
		assertEquals("SHOW TABLES", print("SHOW TABLES"));
		try {
			// Parameters are counted from 1; only one value is bound, so the second placeholder
			// fails.
			SqlUtil.replaceParameters("SELECT ?, ?", params);
			fail();
		} catch (ImpalaException e) {
			assertEquals("No value is bound to parameter 2.", e.getMessage());
		}
	}
}
