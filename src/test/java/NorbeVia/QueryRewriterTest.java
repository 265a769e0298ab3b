/*
 * Checks the SQL text QueryRewriter produces: each statement is parsed, rewritten in place and
 * printed by SqlBuilder, which backquotes the identifiers. Date functions, bit operators and JDBC
 * functions map to Impala functions, comma joins with linking WHERE conditions become INNER JOINs,
 * and an unmappable DATEDIFF unit throws ImpalaException. The last test runs only
 * UnsupportedFeatureRule through a RewriteVisitor.
 */
package NorbeVia;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;

public class QueryRewriterTest {
	@BeforeClass
	public static void loadTheConnector() throws Exception {
		// Class.forName initializes the driver class, so its static setup has run before any
		// rewrite.
		Class.forName("NorbeVia.ImpalaDriverConfig");
	}

	private static String rewrite(String sql) throws Exception {
		SqlStatement statement = SqlStatement.parse(sql);
		new QueryRewriter().rewrite(statement);
		SqlBuilder builder = new SqlBuilder();
		builder.setStatement(statement.getBody());
		return builder.toSql();
	}

	private static void assertSelect(String expected, String item) throws Exception {
		// Wraps one select item in SELECT ... FROM t so only that item's rewrite is compared.
		assertEquals("SELECT " + expected + " FROM `t`", rewrite("SELECT " + item + " FROM t"));
	}

	@Test
	public void dateAddBecomesDateAddWithAnIntervalOrAnAddFunction() throws Exception {
		assertSelect("DATE_ADD(`ts`, INTERVAL 3 DAY) AS `d`", "DATEADD(day, 3, ts) AS d");
		// A quarter becomes months: a literal 1 is multiplied out to 3, while a column n becomes
		// (n * 3).
		assertSelect("DATE_ADD(`ts`, INTERVAL 3 MONTH)", "DATEADD(quarter, 1, ts)");
		assertSelect("DATE_ADD(`ts`, INTERVAL (`n` * 3) MONTH)", "DATEADD(quarter, n, ts)");
		assertSelect("HOURS_ADD(`ts`, 2)", "DATEADD(hour, 2, ts)");
		// String and DATE literals are cast to a typed value; hour and second use their own _ADD
		// function, and a non-literal count is cast to INT.
		assertSelect("DATE_ADD(CAST('2024-01-01' AS TIMESTAMP), INTERVAL -3 DAY)", "DATEADD(day, -3, '2024-01-01')");
		assertSelect("DATE_ADD(CAST('2024-01-01' AS DATE), INTERVAL 1 WEEK)", "DATEADD(week, 1, DATE '2024-01-01')");
		assertSelect("SECONDS_ADD(`ts`, CAST(TRUNC(`n`) AS INT))", "DATEADD(second, TRUNC(n), ts)");
	}

	@Test
	public void dateDiffBecomesImpalaArithmetic() throws Exception {
		// Impala's DATEDIFF takes end then start, so the operands swap; other units subtract date
		// parts or unix seconds and cast to BIGINT.
		assertSelect("DATEDIFF(`b`, `a`) AS `n`", "DATEDIFF(day, a, b) AS n");
		assertSelect("CAST(DATE_PART('year', `b`) - DATE_PART('year', `a`) AS BIGINT)", "DATEDIFF(year, a, b)");
		// Years times 12 plus the month difference counts calendar months, not elapsed ones.
		assertSelect("CAST((DATE_PART('year', `b`) - DATE_PART('year', `a`)) * 12 + (DATE_PART('month', `b`) - DATE_PART('month', `a`)) AS BIGINT)",
				"DATEDIFF(month, a, b)");
		assertSelect("CAST((UNIX_TIMESTAMP(`b`) - UNIX_TIMESTAMP(`a`)) / 3600 AS BIGINT)", "DATEDIFF(hour, a, b)");
		assertSelect("CAST((UNIX_TIMESTAMP(`b`) - UNIX_TIMESTAMP(`a`)) / 60 AS BIGINT)", "DATEDIFF(minute, a, b)");
		assertSelect("CAST(UNIX_TIMESTAMP(`b`) + 2208988800 - (UNIX_TIMESTAMP(`a`) + 2208988800) AS BIGINT)", "DATEDIFF(second, a, b)");
		try {
			// The unsupported unit is refused while rewriting, before any SQL reaches a server.
			rewrite("SELECT DATEDIFF(week, a, b) FROM t");
			fail();
		} catch (ImpalaException e) {
			assertEquals("The function DATEDIFF() only supported the date unit 'day','weekday','dayofyear' in impala server", e.getMessage());
		}
	}

	@Test
	public void datePartBecomesDatePartOrADayFunction() throws Exception {
		assertSelect("DATE_PART('year', `ts`)", "DATEPART(year, ts)");
		// week, weekday and dayofyear map to their own functions, and the alias survives.
		assertSelect("WEEKOFYEAR(`ts`)", "DATEPART(week, ts)");
		assertSelect("DAYOFWEEK(`ts`) AS `w`", "DATEPART(weekday, ts) AS w");
		assertSelect("DAYOFYEAR(`ts`)", "DATEPART(dayofyear, ts)");
	}

	@Test
	public void dateTrunc2BecomesDateTruncOrTrunc() throws Exception {
		assertSelect("DATE_TRUNC('month', `ts`)", "DATE_TRUNC2(month, ts)");
		// quarter and week use TRUNC with Q and DAY; a quoted unit such as 'weekday' is accepted
		// and truncates to the day.
		assertSelect("TRUNC(`ts`, 'Q')", "DATE_TRUNC2(quarter, ts)");
		assertSelect("TRUNC(`ts`, 'DAY')", "DATE_TRUNC2(week, ts)");
		assertSelect("DATE_TRUNC('day', `ts`)", "DATE_TRUNC2('weekday', ts)");
	}

	@Test
	public void operatorsAndJdbcFunctionsBecomeImpalaFunctions() throws Exception {
		assertSelect("BITAND(`a`, `b`), BITOR(`a`, BITXOR(`b`, `c`)), BITNOT(`a`), SHIFTLEFT(`a`, 2), SHIFTRIGHT(`a`, 1)",
				"a & b, a | b ^ c, ~a, a << 2, a >> 1");
		assertSelect("CURRENT_DATE(), CHR(65), LENGTH(`s`)", "CURDATE(), CHAR(65), OCTET_LENGTH(s)");
		// TIMESTAMPADD and TIMESTAMPDIFF with SQL_TSI_DAY rewrite like DATEADD and DATEDIFF with
		// day.
		assertSelect("DATE_ADD(`ts`, INTERVAL 2 DAY), DATEDIFF(`b`, `a`)", "TIMESTAMPADD(SQL_TSI_DAY, 2, ts), TIMESTAMPDIFF(SQL_TSI_DAY, a, b)");
	}

	@Test
	public void implicitJoinsBecomeInnerJoins() throws Exception {
		// The equality linking both tables moves into ON and the rest stays in WHERE.
		assertEquals("SELECT `a`.`x` FROM `t1` `a` INNER JOIN `t2` `b` ON `a`.`id` = `b`.`id` WHERE `a`.`x` > 1",
				rewrite("SELECT a.x FROM t1 a, t2 b WHERE a.id = b.id AND a.x > 1"));
		// Each condition goes to the join of the later of its two tables and is ANDed after an ON
		// already written there.
		assertEquals("SELECT 1 FROM `t1` `a` INNER JOIN `t2` `b` ON `b`.`id` = `a`.`id` INNER JOIN `t3` `c` ON `c`.`k` = `a`.`k` AND `c`.`j` = `b`.`j`",
				rewrite("SELECT 1 FROM t1 a, t2 b, t3 c ON c.k = a.k WHERE b.id = a.id AND c.j = b.j"));
		// A comma after an explicit LEFT JOIN is left as written, with its condition still in
		// WHERE.
		String left = "SELECT 1 FROM `t1` `a` LEFT OUTER JOIN `t2` `b` ON `a`.`id` = `b`.`id`, `t3` `c` WHERE `a`.`k` = `c`.`k`";
		assertEquals(left, rewrite("SELECT 1 FROM t1 a LEFT JOIN t2 b ON a.id = b.id, t3 c WHERE a.k = c.k"));
		// The NATURAL JOIN keeps its condition in WHERE; only b.k = c.k moves to the join of t3.
		assertEquals("SELECT 1 FROM `t1` `a` NATURAL JOIN `t2` `b` INNER JOIN `t3` `c` ON `b`.`k` = `c`.`k` WHERE `a`.`x` = `b`.`y`",
				rewrite("SELECT 1 FROM t1 a NATURAL JOIN t2 b, t3 c WHERE a.x = b.y AND b.k = c.k"));
		// Each side of the UNION is rewritten on its own.
		assertEquals("SELECT 1 FROM `t1` `a` INNER JOIN `t2` `b` ON `a`.`i` = `b`.`i` UNION SELECT 2 FROM `t3` `c` INNER JOIN `t4` `d` ON `c`.`i` = `d`.`i`",
				rewrite("SELECT 1 FROM t1 a, t2 b WHERE a.i = b.i UNION SELECT 2 FROM t3 c, t4 d WHERE c.i = d.i"));
	}

	@Test
	public void oldServersLoseTheCastFormat() throws Exception {
		SqlStatement statement = SqlStatement.parse("SELECT CAST(s AS VARCHAR(10) FORMAT 'YYYY') FROM t");
		// Only the FORMAT clause is removed; the target type keeps its length.
		new RewriteVisitor(Arrays.asList(new UnsupportedFeatureRule())).apply(statement);
		SqlBuilder builder = new SqlBuilder();
		builder.setStatement(statement.getBody());
		assertEquals("SELECT CAST(`s` AS VARCHAR(10)) FROM `t`", builder.toSql());
	}
}
