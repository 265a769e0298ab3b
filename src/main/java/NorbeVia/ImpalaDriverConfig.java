/*
 * Sets up, once when the class is first initialized, the static configuration for this connector
 * and a factory for its data adapter. The static block writes feature flags, normalization step
 * names, function lists, key properties and a date pattern into the shared connectorProperties
 * object. It then walks the flat functionDefinitions table four entries at a time. Every name is
 * listed as a server-side function, and each entry whose type is not -99 is registered with
 * FunctionRegistry. Last, it empties the global FunctionRewriterRegistry.rewriters collection and
 * refills it with twelve rewriters, so initializing this class replaces whatever rewriters were
 * there before.
 */
package NorbeVia;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Every member is static, so the class is used through connectorProperties, the registries its
 * static block fills, and createAdapter.
 */
public class ImpalaDriverConfig {

    public static final Hashtable<String, Class> classMap = new Hashtable();
    public static final Hashtable<String, Class> nullClassMap = null;
    // name, SQL result type (-99 means not registered), min argument count, max argument count
    private static final Object[] functionDefinitions = {
            "ABS", Types.DOUBLE, 1, 1,
            "ACOS", Types.DOUBLE, 1, 1,
            "ADD_MONTHS", Types.VARCHAR, 2, 2,
            "ADDDATE", Types.TIMESTAMP, 2, 2,
            "APPX_MEDIAN", -99, -1, -1,
            "ASCII", Types.INTEGER, 1, 1,
            "ASIN", Types.DOUBLE, 1, 1,
            "ATAN", Types.DOUBLE, 1, 1,
            "ATAN2", Types.DOUBLE, 2, 2,
            "AVG", -99, -1, -1,
            "BASE64DECODE", Types.VARCHAR, 1, 1,
            "BASE64ENCODE", Types.VARCHAR, 1, 1,
            "BITAND", -99, 2, 2,
            "BIN", Types.VARCHAR, 1, 1,
            "BITNOT", Types.INTEGER, 1, 1,
            "BITOR", Types.INTEGER, 2, 2,
            "BITXOR", Types.INTEGER, 2, 2,
            "BTRIM", Types.VARCHAR, 1, 2,
            "CASE", -99, -1, -1,
            "CASE WHEN", -99, -1, -1,
            "CAST", -99, -1, -1,
            "CEIL", Types.BIGINT, 1, 1,
            "CEILING", Types.BIGINT, 1, 1,
            "DCEIL", Types.BIGINT, 1, 1,
            "CHAR_LENGTH", Types.INTEGER, 1, 1,
            "CHARACTER_LENGTH", Types.INTEGER, 1, 1,
            "CHR", Types.VARCHAR, 1, 1,
            "COALESCE", Types.BIGINT, 1, 20,
            "CONCAT", Types.VARCHAR, 1, 20,
            "CONCAT_WS", Types.VARCHAR, 1, 20,
            "CONV", Types.VARCHAR, 3, 3,
            "COS", Types.DOUBLE, 1, 1,
            "COSH", Types.DOUBLE, 1, 1,
            "COT", Types.DOUBLE, 1, 1,
            "COUNT", Types.BIGINT, 1, 1,
            "COUNTSET", Types.INTEGER, 1, 1,
            "CUME_DIST", Types.DOUBLE, 0, 0,
            "CURRENT_DATABASE", Types.VARCHAR, 0, 0,
            "CURRENT_DATE", Types.DATE, 0, 0,
            "CURRENT_TIMESTAMP", Types.TIMESTAMP, 0, 0,
            "DATE_ADD", Types.TIMESTAMP, 2, 2,
            "DATE_PART", Types.BIGINT, 2, 2,
            "DATE_SUB", Types.TIMESTAMP, 2, 2,
            "DATE_TRUNC", Types.TIMESTAMP, 2, 2,
            "DATEDIFF", Types.INTEGER, 2, 2,
            "DAY", Types.INTEGER, 1, 1,
            "DAYOFMONTH", Types.INTEGER, 1, 1,
            "DAYNAME", Types.VARCHAR, 1, 1,
            "DAYOFWEEK", Types.INTEGER, 1, 1,
            "DAYOFYEAR", Types.INTEGER, 1, 1,
            "DAYS_ADD", Types.TIMESTAMP, 2, 2,
            "DAYS_SUB", Types.TIMESTAMP, 2, 2,
            "DECODE", Types.INTEGER, 1, 20,
            "DEGREES", Types.DOUBLE, 1, 1,
            "DENSE_RANK", Types.INTEGER, 0, 0,
            "E", Types.DOUBLE, 0, 0,
            "EFFECTIVE_USER", Types.VARCHAR, 0, 0,
            "EXP", Types.DOUBLE, 1, 1,
            "DEXP", Types.DOUBLE, 1, 1,
            "EXTRACT", Types.BIGINT, 1, 1,
            "FACTORIAL", Types.BIGINT, 1, 1,
            "FIND_IN_SET", Types.INTEGER, 2, 2,
            "FIRST_VALUE", -99, -1, -1,
            "FLOOR", Types.BIGINT, 1, 1,
            "DFLOOR", Types.BIGINT, 1, 1,
            "FMOD", Types.DOUBLE, 2, 2,
            "FNV_HASH", Types.BIGINT, 1, 1,
            "FROM_UNIXTIME", Types.VARCHAR, 0, 4,
            "FROM_TIMESTAMP", Types.VARCHAR, 2, 2,
            "FROM_UTC_TIMESTAMP", Types.TIMESTAMP, 2, 2,
            "GETBIT", Types.INTEGER, 2, 2,
            "GREATEST", -99, -1, -1,
            "GROUP_CONCAT", Types.VARCHAR, 1, 20,
            "HEX", Types.VARCHAR, 1, 1,
            "HOUR", Types.INTEGER, 1, 1,
            "HOURS_ADD", Types.TIMESTAMP, 2, 2,
            "HOURS_SUB", Types.TIMESTAMP, 2, 2,
            "IF", -99, 3, 3,
            "IFNULL", -99, 2, 2,
            "INITCAP", Types.VARCHAR, 1, 1,
            "INSTR", Types.INTEGER, 2, 4,
            "INT_MONTHS_BETWEEN", Types.INTEGER, 2, 2,
            "IS_INF", Types.BOOLEAN, 1, 1,
            "IS_NAN", Types.BOOLEAN, 1, 1,
            "ISFALSE", Types.BOOLEAN, 1, 1,
            "ISNOTFALSE", Types.BOOLEAN, 1, 1,
            "ISNOTTRUE", Types.BOOLEAN, 1, 1,
            "ISNULL", Types.BOOLEAN, 2, 2,
            "ISTRUE", Types.BOOLEAN, 1, 1,
            "LAG", -99, -1, -1,
            "LAST_VALUE", -99, -1, -1,
            "LEAD", -99, -1, -1,
            "LEAST", -99, -1, -1,
            "LEFT", Types.VARCHAR, 2, 2,
            "LENGTH", Types.INTEGER, 1, 1,
            "LN", Types.DOUBLE, 1, 1,
            "LOCATE", Types.INTEGER, 2, 3,
            "LOG", Types.DOUBLE, 2, 2,
            "LOG10", Types.DOUBLE, 1, 1,
            "DLOG10", Types.DOUBLE, 1, 1,
            "LOG2", Types.DOUBLE, 1, 1,
            "LOWER", Types.VARCHAR, 1, 1,
            "LCASE", Types.VARCHAR, 1, 1,
            "LPAD", Types.VARCHAR, 3, 3,
            "LTRIM", Types.VARCHAR, 2, 2,
            "MAX", Types.DOUBLE, 1, 1,
            "MAX_INT", Types.INTEGER, 0, 0,
            "MAX_TINYINT", Types.INTEGER, 0, 0,
            "MAX_SMALLINT", Types.INTEGER, 0, 0,
            "MAX_BIGINT", Types.BIGINT, 0, 0,
            "MICROSECONDS_ADD", Types.TIMESTAMP, 2, 2,
            "MICROSECONDS_SUB", Types.TIMESTAMP, 2, 2,
            "MILLISECOND", Types.INTEGER, 1, 1,
            "MILLISECONDS_ADD", Types.TIMESTAMP, 2, 2,
            "MILLISECONDS_SUB", Types.TIMESTAMP, 2, 2,
            "MIN", Types.DOUBLE, 1, 1,
            "MIN_INT", Types.INTEGER, 0, 0,
            "MIN_TINYINT", Types.INTEGER, 0, 0,
            "MIN_SMALLINT", Types.INTEGER, 0, 0,
            "MIN_BIGINT", Types.BIGINT, 0, 0,
            "MINUTE", Types.INTEGER, 1, 1,
            "MINUTES_ADD", Types.TIMESTAMP, 2, 2,
            "MINUTES_SUB", Types.TIMESTAMP, 2, 2,
            "MOD", Types.DOUBLE, 2, 2,
            "MONTH", Types.INTEGER, 1, 1,
            "MONTHNAME", Types.VARCHAR, 1, 1,
            "MONTHS_ADD", Types.TIMESTAMP, 2, 2,
            "MONTHS_BETWEEN", Types.DOUBLE, 2, 2,
            "MONTHS_SUB", Types.TIMESTAMP, 2, 2,
            "MURMUR_HASH", Types.BIGINT, 1, 1,
            "NANOSECONDS_ADD", Types.TIMESTAMP, 2, 2,
            "NANOSECONDS_SUB", Types.TIMESTAMP, 2, 2,
            "NDV", Types.DOUBLE, 1, 1,
            "NEGATIVE", Types.DOUBLE, 0, 0,
            "NEXT_DAY", Types.TIMESTAMP, 2, 2,
            "NONNULLVALUE", Types.BOOLEAN, 1, 1,
            "NOW", Types.TIMESTAMP, 0, 0,
            "NTILE", Types.DOUBLE, 2, 2,
            "NULLIF", Types.DOUBLE, 2, 2,
            "NULLIFZERO", Types.VARCHAR, 2, 2,
            "NULLVALUE", Types.BOOLEAN, 1, 1,
            "NVL", Types.DOUBLE, 2, 2,
            "NVL2", Types.DOUBLE, 3, 3,
            "OVER Clause", -99, -1, -1,
            "PARSE_URL", Types.VARCHAR, -1, -1,
            "PERCENT_RANK", -99, -1, -1,
            "PI", Types.DOUBLE, -1, -1,
            "PID", Types.INTEGER, -1, -1,
            "PMOD", Types.DOUBLE, 2, 2,
            "POSITIVE", Types.VARCHAR, 1, 1,
            "POW", Types.DOUBLE, 2, 2,
            "POWER", Types.DOUBLE, 2, 2,
            "DPOW", Types.DOUBLE, 2, 2,
            "FPOW", Types.DOUBLE, 2, 2,
            "PRECISION", Types.INTEGER, 1, 1,
            "QUARTER", Types.INTEGER, 1, 1,
            "QUOTIENT", Types.BIGINT, 2, 2,
            "RADIANS", Types.DOUBLE, 1, 1,
            "RAND", Types.DOUBLE, 0, 1,
            "RANDOME", Types.DOUBLE, 0, 1,
            "RANK", Types.INTEGER, 0, 0,
            "REGEXP_ESCAPE", Types.VARCHAR, 1, 1,
            "REGEXP_EXTRACT", Types.VARCHAR, 3, 3,
            "REGEXP_LIKE", Types.BOOLEAN, 2, 2,
            "REGEXP_REPLACE", Types.VARCHAR, 3, 3,
            "REPEAT", Types.VARCHAR, 2, 2,
            "REPLACE", Types.VARCHAR, 3, 3,
            "REVERSE", Types.VARCHAR, 1, 1,
            "RIGHT", Types.DOUBLE, 2, 2,
            "ROTATELEFT", Types.DOUBLE, 2, 2,
            "ROTATERIGHT", Types.INTEGER, 2, 2,
            "ROUND", Types.DOUBLE, 1, 2,
            "DROUND", 2000, 1, 3,
            "ROW_NUMBER", Types.INTEGER, 0, 0,
            "RPAD", Types.VARCHAR, 3, 3,
            "RTRIM", Types.VARCHAR, 1, 1,
            "SCALE", Types.INTEGER, 1, 1,
            "SECOND", Types.INTEGER, 1, 1,
            "SECONDS_ADD", Types.TIMESTAMP, 2, 2,
            "SECONDS_SUB", Types.TIMESTAMP, 2, 2,
            "SETBIT", Types.DOUBLE, 1, 1,
            "SHIFTLEFT", Types.DOUBLE, 2, 2,
            "SHIFTRIGHT", Types.DOUBLE, 2, 2,
            "SIGN", Types.DOUBLE, 1, 1,
            "SIN", Types.DOUBLE, 1, 1,
            "SINH", Types.DOUBLE, 1, 1,
            "SLEEP", 2000, 1, 1,
            "SPACE", Types.VARCHAR, 1, 1,
            "SPLIT_PART", Types.VARCHAR, 3, 3,
            "SQRT", Types.DOUBLE, 1, 1,
            "DSQRT", Types.DOUBLE, 1, 1,
            "STDDEV", Types.DOUBLE, 1, 1,
            "STDDEV_SAMP", Types.DOUBLE, 0, 2,
            "STDDEV_POP", Types.DOUBLE, 1, 2,
            "STRLEFT", Types.VARCHAR, 2, 2,
            "STRRIGHT", Types.VARCHAR, 2, 2,
            "SUBDATE", Types.TIMESTAMP, 2, 2,
            "SUBSTR", Types.VARCHAR, 2, 3,
            "SUBSTRING", Types.VARCHAR, 2, 3,
            "SUM", Types.DOUBLE, 1, 1,
            "TAN", Types.DOUBLE, 1, 1,
            "TANH", Types.DOUBLE, 1, 1,
            "TIMEOFDAY", Types.VARCHAR, 0, 0,
            "TIMESTAMP_CMP", Types.INTEGER, 2, 2,
            "TO_DATE", Types.VARCHAR, 1, 1,
            "TO_TIMESTAMP", Types.TIMESTAMP, 1, 2,
            "TO_UTC_TIMESTAMP", Types.TIMESTAMP, 2, 2,
            "TRANSLATE", Types.VARCHAR, 3, 3,
            "TRIM", Types.VARCHAR, 1, 1,
            "TRUNC", Types.TIMESTAMP, 2, 2,
            "TRUNCATE", Types.DOUBLE, 2, 2,
            "DTRUNC", Types.FLOAT, 2, 2,
            "TRUNC", Types.INTEGER, 2, 2,
            "TYPEOF", Types.VARCHAR, 1, 1,
            "UNHEX", Types.VARCHAR, 1, 1,
            "UNIX_TIMESTAMP", Types.BIGINT, 0, 2,
            "UPPER", Types.VARCHAR, 1, 1,
            "UCASE", Types.VARCHAR, 1, 1,
            "USER", Types.VARCHAR, 0, 0,
            "UTC_TIMESTAMP", Types.TIMESTAMP, 0, 0,
            "UUID", Types.VARCHAR, 0, 0,
            "VARIANCE", Types.DOUBLE, 1, 1,
            "VARIANCE_SAMP", Types.DOUBLE, 1, 1,
            "VARIANCE_POP", Types.DOUBLE, 1, 1,
            "VAR_SAMP", Types.DOUBLE, 1, 1,
            "VAR_POP", Types.DOUBLE, 1, 1,
            "VERSION", Types.VARCHAR, 0, 0,
            "WEEK", Types.INTEGER, 1, 1,
            "WEEKOFYEAR", Types.INTEGER, 1, 1,
            "WEEKS_ADD", Types.TIMESTAMP, 2, 2,
            "WEEKS_SUB", Types.TIMESTAMP, 2, 2,
            "WIDTH_BUCKET", Types.BIGINT, 4, 4,
            "YEAR", Types.INTEGER, 1, 1,
            "YEARS_ADD", Types.TIMESTAMP, 2, 2,
            "YEARS_SUB", Types.TIMESTAMP, 2, 2,
            "ZEROIFNULL", Types.DOUBLE, 1, 1
    };
    /**
     * The final modifier fixes only the reference. The contents are filled in by the static block
     * below, which the JVM finishes before other code can read the field through this class.
     */
    public static final ConnectorProperties connectorProperties = new ConnectorProperties();

    static {
        // Runs once per class loader during class initialization. Each set call stores a value
        // under a ConnectorProperty key, and the values vary in kind: booleans, strings, Class
        // objects, a singleton instance and string arrays.
        connectorProperties.set(ConnectorProperty.UseConnectionPooling, true);
        connectorProperties.set(ConnectorProperty.SchemaProperty, "database");
        connectorProperties.set(ConnectorProperty.SupportsMultipleSchemas, true);
        // A Class object, not an instance, is passed here and for QueryEvaluation, while Dialect
        // gets the single ImpalaDialect.INSTANCE object.
        connectorProperties.set(ConnectorProperty.DataTypeExtensionClass, ImpalaDataTypeExtension.class);
        connectorProperties.set(ConnectorProperty.Dialect, ImpalaDialect.INSTANCE);

        // Step names are plain strings, so a misspelled name still compiles and is not caught
        // here; the array keeps the order written.
        connectorProperties.set(ConnectorProperty.NormalizationOptions, new String[]{
                "ImplicitNaturalJoin",
                "TableExprWithQuery",
                "ExpandAsterisk",
                "ConstantColumn",
                "Distinct",
                "CriteriaWithNot",
                "Criteria",
                "MinimizeCriteria",
                "ResolveTableAlias",
                "FixUniqueAlias",
                "FormulaAlias",
                "CriteriaInJoin",
                "AppendNestedQueryTableName",
                "NestedJoin",
                "PredictTrue",
                "EquiInnerJoin",
                "FunctionSubstitute",
                "ReplaceByAliasInGroupBy",
                "ReplaceByAliasInOrderBy",
                "ReplaceAliasInHaving"
        });

        connectorProperties.set(ConnectorProperty.QueryEvaluation, ImpalaQueryEvaluation.class);

        connectorProperties.set(ConnectorProperty.SourceResolvesAliases, true);
        // SupportNoTableQuery is set to true both here and again further down, so the final value
        // stays true if either line is removed alone.
        connectorProperties.set(ConnectorProperty.SupportNoTableQuery, true);
        connectorProperties.set(ConnectorProperty.SQLCapabilityCriteria, "Customized");
        connectorProperties.set(ConnectorProperty.BatchOperationMode, "General");

        // Collects every name in table order, including rows that are only listed and not
        // registered, such as AVG or CASE WHEN.
        List<String> functionList = new ArrayList<String>();
        // The table is read in strides of four: name, type, minimum and maximum argument count.
        // Its length must stay a multiple of four, or reading element i + 3 throws
        // ArrayIndexOutOfBoundsException. A shifted row makes the String or Integer casts throw
        // ClassCastException.
        for (int i = 0; i < functionDefinitions.length; i += 4) {
            functionList.add((String) functionDefinitions[i]);
            // Unboxes the type; -99 marks a name that is only listed. Example: the row "ABS",
            // Types.DOUBLE, 1, 1 is listed and also registered for exactly one argument, while
            // "APPX_MEDIAN", -99, -1, -1 is only listed. Any other type value is passed on
            // unchanged, together with its counts, including the -1 counts on rows such as PI.
            if (-99 != (Integer) functionDefinitions[i + 1]) {
                // Constructor arguments follow the row order. For example, "BTRIM" is registered
                // with VARCHAR, a minimum of 1 and a maximum of 2.
                FunctionRegistry.register(new FunctionDefinition((String) functionDefinitions[i],
                        (Integer) functionDefinitions[i + 1],
                        (Integer) functionDefinitions[i + 2],
                        (Integer) functionDefinitions[i + 3])
                );
            }
        }
        // The presized String[] gets one slot per table row, in table order.
        connectorProperties.set(ConnectorProperty.ServerSideFunctions, functionList.toArray(new String[functionList.size()]));

        connectorProperties.set(ConnectorProperty.SourceResolvesFunctions, "UnregisteredFunction");
        // These comma-separated lists are fixed strings, independent of functionDefinitions. They
        // name functions such as INSERT, SOUNDEX and CURDATE that the table does not contain, so
        // editing the table leaves them unchanged.
        connectorProperties.set(ConnectorProperty.StringFunctions, "CONCAT,INSERT,LEFT,LTRIM,LENGTH,LOCATE,LCASE,REPEAT,REPLACE,RIGHT,RTRIM,SUBSTRING,UCASE,ASCII,CHAR,LOCATE_2,SOUNDEX,SPACE,BIT_LENGTH,CHAR_LENGTH,OCTET_LENGTH,POSITION");
        connectorProperties.set(ConnectorProperty.NumericFunctions, "ABS,ACOS,ASIN,ATAN,ATAN2,CEILING,COS,COT,EXP,FLOOR,LOG,MOD,SIGN,SIN,SQRT,TAN,PI,RAND,DEGREES,LOG10,POWER,RADIANS,ROUND,TRUNCATE");
        connectorProperties.set(ConnectorProperty.TimeDateFunctions, "NOW,CURDATE,DAYOFMONTH,DAYOFWEEK,DAYOFYEAR,MONTH,QUARTER,WEEK,YEAR,CURTIME,HOUR,MINUTE,SECOND,TIMESTAMPADD,TIMESTAMPDIFF,DAYNAME,MONTHNAME,CURRENT_DATE,CURRENT_TIME,CURRENT_TIMESTAMP,EXTRACT");

        // Server and Database are given, in that order, as the key property names.
        connectorProperties.set(ConnectorProperty.KeyProperties, new String[]{"Server", "Database"});

        // This is the only boolean in this block set to false; every other flag here is true.
        connectorProperties.set(ConnectorProperty.ReportsGMTTime, false);

        connectorProperties.set(ConnectorProperty.AllowUpdatesWithoutKey, true);
        connectorProperties.set(ConnectorProperty.SupportIntervalExpressions, true);
        connectorProperties.set(ConnectorProperty.SupportNoTableQuery, true);

        // The pattern uses the letter convention of java.text.SimpleDateFormat: four-digit year,
        // two-digit month and two-digit day joined by dashes. Capital MM is month, whereas
        // lowercase mm would mean minutes.
        connectorProperties.set(ConnectorProperty.SourceDateStringFormat, "yyyy-MM-dd");
        connectorProperties.set(ConnectorProperty.SupportSchemaOnlyQuery, true);
        connectorProperties.set(ConnectorProperty.SupportInsertSelect, true);
        connectorProperties.set(ConnectorProperty.SupportsAccessMultipleIdSelect, true);

        // Clearing first means that, after class initialization, the collection holds just the
        // twelve rewriters added below. Any rewriters added by other code before this class was
        // first used are discarded.
        FunctionRewriterRegistry.rewriters.clear();
        FunctionRewriterRegistry.rewriters.add(new GenericFunctionRewriter());
        FunctionRewriterRegistry.rewriters.add(new ImpalaFunctionRewriter());
        FunctionRewriterRegistry.rewriters.add(new DateAddFunction());
        FunctionRewriterRegistry.rewriters.add(new DateDiffFunction());
        FunctionRewriterRegistry.rewriters.add(new DatePartFunctionRewriter());
        FunctionRewriterRegistry.rewriters.add(new DateTruncRewriter());
        FunctionRewriterRegistry.rewriters.add(new BitAndRewriter());
        FunctionRewriterRegistry.rewriters.add(new BitOrRewriter());
        FunctionRewriterRegistry.rewriters.add(new BitXorRewriter());
        FunctionRewriterRegistry.rewriters.add(new BitNotRewriter());
        FunctionRewriterRegistry.rewriters.add(new ShiftLeftRewriter());
        FunctionRewriterRegistry.rewriters.add(new ShiftRightRewriter());
    }

    /**
     * Each call constructs a new ImpalaConnection from the given context and returns a new
     * ImpalaDataAdapter holding both that context and that connection.
     */
    public static DataAdapter createAdapter(ConnectionContext pdbc, MetadataProvider pmdb) {
        ImpalaConnection conn = new ImpalaConnection(pdbc);
        return new ImpalaDataAdapter(pdbc, conn);
    }

}
