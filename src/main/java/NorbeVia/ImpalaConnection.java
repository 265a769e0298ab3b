/*
 * Connects to a SQL server through session.transport and acts as both the connection and the
 * metadata source for the surrounding driver. initialize loads connection properties into a shared
 * config, opens the working session and runs setup statements, while connect only checks that the
 * server can be reached by using a throwaway session. Metadata lookups and queries run an
 * operation, read it through a columnar or row reader chosen by config.protocolVersion, and close
 * it. executeQuery rewrites parsed statements before sending them. Batched inserts are merged into
 * one multi-row INSERT, and its single outcome is reported for every item.
 */
package NorbeVia;

import java.sql.Types;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Implements Connection and DatabaseMetadata on one object, so the connection state below backs
 * every metadata lookup. Call order matters: session stays null until initialize runs, and any
 * method that synchronizes on it or reads session.transport throws NullPointerException before
 * then.
 */
public class ImpalaConnection implements Connection, DatabaseMetadata {
  /**
   * Connection properties, the logger, the default catalog, the type mapper and table-column
   * lookups all come from this context, and it is passed on to the readers and statements created
   * here.
   */
  private ConnectionContext context;
  /**
   * The working session, created by initialize. Its monitor serialises transport use in the
   * metadata queries and in runQuery and runStatement. connect never replaces it.
   */
  private ServerSession session;
  /**
   * Settings filled by loadProperties. Ports, reader choice and page sizes depend on
   * loadProperties having run first.
   */
  private ImpalaConfig config;

  /**
   * Pending batch items. addBatch keeps only items for one statement, and buildBatchInsert turns
   * them into a single INSERT.
   */
  private List<BatchItem> batchItems;
  /**
   * One error shared by the whole batch: it is set when the merged INSERT fails and is null on
   * success, so every index reports the same status.
   */
  private Exception batchError;

  public ImpalaConnection(ConnectionContext props) {
    batchItems = new ArrayList<BatchItem>();
    batchError = null;
    
    this.context = (ConnectionContext) props;
    // The config starts with this constructor value, and loadProperties later overwrites the
    // connection settings before any session is opened.
    this.config = new ImpalaConfig(5);
  }

  /**
   * Returns null, so no nested metadata object is offered.
   */
  @Override
  public DatabaseMetadata getNested() throws Exception {
    return null;
  }

  /**
   * Applies no per-statement options; the statement is left as it is.
   */
  @Override
  public void applyOptions(StatementRequest statement) throws Exception {
   
  }

  /**
   * Reports valid without contacting the server; connect is the call that actually probes it.
   */
  @Override
  public boolean isValid()  throws Exception {
    return true;
  }

  /**
   * Exposes a single table type whose name is the literal below.
   */
  @Override
  public TableType[] getTableTypes() throws Exception {
    return TableType.fromNames(new String[]{
        "CData",
    });
  }

  /**
   * Lists schemas by running the server's schemas request under the session lock. Each row gives
   * the schema name from column 0, paired with the fixed catalog literal. The schema argument is
   * not passed on, so every schema comes back. The reader is closed before the operation, and the
   * operation is closed in every case, including when the server returns no result set.
   */
  @Override
  public SchemaInfo[] getSchemas(String schema) throws Exception {
    List<SchemaInfo> schemas = new ArrayList<>();

    log(config.userConnection, context.getLogger(), 2, "Executing Query: GetSchemasReq");

    synchronized (session) {
      QueryHandle handle = null;
      ResultReader reader = null;
      // Flag passed to closeOperation; it becomes true only on the no-result-set early return.
      boolean discardResults = false;
      // Holds any failure, so that closeOperation in the finally block receives the error that
      // ended the operation.
      Exception opError = null;

      try {
        handle = session.transport.getSchemas(null, null);
        // With no result set there is nothing to read. The early return still passes through the
        // finally block, which closes the operation.
        if (!handle.hasResultSet()) {
          discardResults = true;

          return new SchemaInfo[0];
        }

        ResultSchema resultMetadata = session.transport.getResultSchema(handle);

        // Create reader to read result of metadata query.
        if (config.protocolVersion >= 5) {
          // protocolVersion holds the configured ProtocolVersion minus one. The default of 6 gives
          // 5 and a columnar reader, while a configured 5 gives 4 and a row reader.
          reader = new ColumnarResultReader(null, resultMetadata
              , handle, session, config.pageSize
              , config.resultQueueSize, session.context);
        } else {
          reader = new RowResultReader(null, resultMetadata, handle
              , session, config.pageSize, config.resultQueueSize, session.context);
        }

        try {
          while (reader.next()) {
            schemas.add(
              new SchemaInfo(
                  "CData",
                  (String) reader.getValue(0, Types.VARCHAR),
                  null
            ));
          }
        } finally {
          reader.close();
        }

        log(config.userConnection, context.getLogger(), 2, "Executed Query: GetSchemasReq");
      } 
      catch (Exception e) {
        opError = e;
        // Any failure, from the transport or from reading, is rethrown as a data source error
        // carrying only the message text.
        throw ErrorFactory.create(new UnsupportedException(ErrorType.DATA_SOURCE, StringUtil.getMessage(e)));
      }
      finally {
        // Runs on success, early return and failure alike. handle is still null here if getSchemas
        // itself threw.
        session.transport.closeOperation(handle, discardResults, opError);
      }
    }

    // The collected names are copied into an array after the lock is released.
    SchemaInfo[] items = new SchemaInfo[schemas.size()];
    return (SchemaInfo[])schemas.toArray(items);
  }

  /**
   * Chooses which object kinds to query from the types array. Null or any two-element array
   * queries tables and then views. A single TABLE or VIEW, in any case, queries just that kind.
   * Anything else returns an empty array without contacting the server: for example, {"view"} runs
   * one VIEW query, while {"SYSTEM TABLE"} returns nothing.
   */
  @Override
  public TableInfo[] getTables(String catalog, String schema, String table, String[] types) throws Exception {
    List<TableInfo> result = new ArrayList<TableInfo>();

    if (types == null || (types != null
        && types.length == 2)) {
      TableInfo[] tableInfoList = queryTables(catalog, schema, table, "TABLE");
      TableInfo[] viewInfoList = queryTables(catalog, schema, table, "VIEW");

      // Tables come before views in the result because addTables appends them in that order.
      addTables(result, tableInfoList, viewInfoList);
    } else if (types.length == 1 && StringUtil.equalsIgnoreCase(types[0], "TABLE")) {
      TableInfo[] tableinfoList = queryTables(catalog, schema, table, "TABLE");
      addTables(result, tableinfoList, null);
    } else if (types.length == 1 && StringUtil.equalsIgnoreCase(types[0], "VIEW")) {
      TableInfo[] viewinfoList = queryTables(catalog, schema, table, "VIEW");
      addTables(result, null, viewinfoList);
    } 

    return (TableInfo[])result.toArray(new TableInfo[result.size()]);
  }

  /**
   * Appends tables and then views, skipping whichever array is null. queryTables returns empty
   * arrays rather than null, so null only arrives from getTables' single-kind branches.
   */
  private static void addTables(List<TableInfo> result, TableInfo[] tables, TableInfo[] views) {
    if (tables != null) {
      for (TableInfo ti: tables)
        result.add(ti);
    }
    if (views != null) {
      for (TableInfo ti: views)
        result.add(ti);
    }
  }

  /**
   * Runs one tables request for a single kind under the session lock and turns each row into a
   * TableInfo. Catalog, schema, name, kind and remarks are read from columns 0 to 4, in that
   * order. The catalog argument is not sent to the server; schema and table are.
   */
  private TableInfo[] queryTables(String catalog, String schema, String table
    , String tableType) throws Exception {
    log(config.userConnection, context.getLogger(), 2, "Executing Query: GetTablesReq [" + tableType.toUpperCase() + "]");

    QueryHandle handle = null;
    boolean discardResults = false;
    Exception opError = null;

    List<TableInfo> tableInfo = new ArrayList<>();

    synchronized (session) {
      try {
        handle = session.transport.getTables(null, schema, table, tableType);

        if (!handle.hasResultSet()) {
          discardResults = true;

          return new TableInfo[0];
        }

        ResultSchema resultMetadata = session.transport.getResultSchema(handle);

        ResultReader reader = null;

        // Create reader to read result of metadata query.
        if (config.protocolVersion >= 5) {
          reader = new ColumnarResultReader(null, resultMetadata
              , handle, session, config.pageSize
              , config.resultQueueSize, session.context);
        } else {
          reader = new RowResultReader(null, resultMetadata, handle
              , session, config.pageSize, config.resultQueueSize, session.context);
        }

        // Built once per call, since every row of this kind shares the same flags. VIEW is
        // compared case-insensitively, so "view" also yields false flags, and every other kind
        // gets true flags.
        List<String> updatableFlags = getUpdatableFlags(!StringUtil.equalsIgnoreCase("VIEW", tableType));
        
        try {
          while (reader.next()) {
            String tabCat = (String) reader.getValue(0, Types.VARCHAR);

            // A null or empty catalog from the server is replaced by the context's default
            // catalog, so rows without a server catalog still carry the configured one.
            tableInfo.add(new TableInfo(
                StringUtil.isNullOrEmpty(tabCat) ? context.getDefaultCatalog() : tabCat
              , (String) reader.getValue(1, Types.VARCHAR)
              , (String) reader.getValue(2, Types.VARCHAR)
              , (String) reader.getValue(3, Types.VARCHAR)
              , null
              , (String) reader.getValue(4, Types.VARCHAR)
              , false
              , updatableFlags));
          }
        } finally {
          reader.close();
        }

        log(config.userConnection, context.getLogger(), 2, "Executed Query: GetTablesReq [" + tableType.toUpperCase() + "]");
      } catch (Exception e) {
        opError = e;
        throw ErrorFactory.create(new UnsupportedException(ErrorType.DATA_SOURCE, StringUtil.getMessage(e)));
      }
      finally {
        session.transport.closeOperation(handle, discardResults, opError);
      }
    }

    TableInfo[] tables = new TableInfo[tableInfo.size()];
    return (TableInfo[])tableInfo.toArray(tables);
  }

  /**
   * Reads column metadata for one table under the session lock, looking up each field by result
   * column name rather than by position. A null schema falls back to the configured database. The
   * catalog and column arguments are not sent, so every column of the table is returned. Types are
   * adjusted before mapping, and the server's type name is kept in properties for later casts.
   */
  @Override
  public ColumnInfo[] getColumns(String catalog, String schema, String table, String column) 
    throws Exception  {
    if (schema == null) {
      schema = this.config.database;
    }

    QueryHandle handle = null;
    boolean discardResults = false;
    Exception opError = null;

    synchronized (session) {
      try {
        handle = session.transport.getColumns(null, schema, table, null);

        if (!handle.hasResultSet()) {
          discardResults = true;

          return new ColumnInfo[0];
        }

        ResultSchema resultMetadata = session.transport.getResultSchema(handle);

        MetadataReader reader = null;

        // Create reader
        if (this.config.protocolVersion >= 5) {
          reader = new ColumnarResultReader(null
              , resultMetadata, handle, session, this.config.pageSize
              , this.config.resultQueueSize, this.context);
        } else {
          reader = new RowResultReader(null, resultMetadata
              , handle, session, this.config.pageSize, this.config.resultQueueSize, this.context);
        }

        if (reader == null) {
          return new ColumnInfo[0];
        }

        // Obtained once per call from the context and reused for every row.
        TypeMapper tm = getTypeMapper(this.context);

        List<ColumnInfo> columnInfo = new ArrayList<ColumnInfo>();

        try {
          while (reader.next()) {
            String tabCat = (String) reader.getValue(reader.findColumn("TABLE_CAT"), Types.VARCHAR);
            String tabSchem = (String) reader.getValue(reader.findColumn("TABLE_SCHEM"), Types.VARCHAR);
            String tabName = (String) reader.getValue(reader.findColumn("TABLE_NAME"), Types.VARCHAR);
            String colName = (String) reader.getValue(reader.findColumn("COLUMN_NAME"), Types.VARCHAR);
            int dataType = (Integer) reader.getValue(reader.findColumn("DATA_TYPE"), Types.INTEGER);
            String typeName = (String) reader.getValue(reader.findColumn("TYPE_NAME"), Types.VARCHAR);
            // displayDataType keeps the server's type name even after dataType is changed below.
            // castStringColumn, castIfString and toCastedValue read it to decide whether to wrap
            // values in CAST.
            Hashtable properties = new Hashtable();
            properties.put("displayDataType", typeName);
          
            // Complex types are exposed as strings.
            if(dataType == 2003 || dataType == 2000 || dataType == 2002) {
              // SourceType records the original type name of a complex column; executeQuery uses
              // its presence to drop such columns from rebuilt SELECT lists.
              properties.put("SourceType", typeName);
              dataType = Types.VARCHAR;
            }

            // CHAR is reported as VARCHAR, but displayDataType still says CHAR, so inserted values
            // for such a column are cast with a CHAR type string.
            if(dataType == Types.CHAR)
              dataType = Types.VARCHAR;
          
            // Sizes come from COLUMN_SIZE and DECIMAL_DIGITS on the current row, so this must run
            // while the reader is positioned on that row.
            ColumnDetails mappedType = mapColumnType(reader, dataType, tm);

            // NULLABLE is read as text and parsed as a boolean, with false as the fallback given
            // to StringUtil.toBoolean.
            boolean nullable = StringUtil.toBoolean((String) reader.getValue(reader.findColumn("NULLABLE"), Types.VARCHAR), false);
            String description = (String) reader.getValue(reader.findColumn("REMARKS"), Types.VARCHAR);

            // For example, a server ORDINAL_POSITION of 3 becomes index 2 after the adjustment
            // below.
            int ordinal = (Integer) reader.getValue(reader.findColumn("ORDINAL_POSITION"), Types.INTEGER);
            // Adjust index of columns to start from 0.
            ordinal = ordinal - 1;

            // The parsed auto-increment flag fills three of the ColumnInfo slots below. Table name
            // and column name are each passed twice.
            boolean isAutoIncr = StringUtil.toBoolean((String) reader.getValue(reader.findColumn("IS_AUTO_INCREMENT"), Types.VARCHAR), false);

            columnInfo.add(new ColumnInfo(
                ordinal
              , tabCat == null ? context.getDefaultCatalog() : tabCat
              , tabSchem
              , tabName
              , tabName
              , colName
              , colName
              , dataType
              , mappedType.length
              , mappedType.precision
              , mappedType.scale
              , isAutoIncr
              , isAutoIncr
              , false
              , nullable 
              , false
              , false
              , isAutoIncr
              , description
              , null
              , properties));
          }

          ColumnInfo[] columnInfoList = new ColumnInfo[columnInfo.size()];
          // Returning from inside the inner try closes the reader first; the outer finally then
          // closes the operation.
          return (ColumnInfo[])columnInfo.toArray(columnInfoList);
        } finally {
          reader.close();
        }
      } catch (Exception e) {
        opError = e;
        throw ErrorFactory.create(new UnsupportedException(ErrorType.DATA_SOURCE, StringUtil.getMessage(e)));
      } finally {
        session.transport.closeOperation(handle, discardResults, opError);
      }
    }
  }

  /**
   * Returns null rather than an empty array, so callers get no primary key information.
   */
  @Override
  public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
    return null;
  }

  /**
   * Returns an empty array without querying any index information.
   */
  @Override
  public IndexInfo[] getIndexInfo(String catalog, String schema, String table
    , int unique) throws Exception {
    return new IndexInfo[0];
  }

  // Helpers
  
  public static ColumnDetails mapColumnType(MetadataReader reader, int dataType, TypeMapper typeMapper)  throws Exception {
    // Reads COLUMN_SIZE and DECIMAL_DIGITS from the reader's current row and passes them to the
    // type mapper in argument slots that depend on the type. Integer and floating types pass the
    // size third. DECIMAL passes size third and digits fourth. VARCHAR passes the size second.
    // TIMESTAMP passes size second and digits fourth. All other types pass none. For example, a
    // DECIMAL with size 10 and 2 digits calls mapType with null, 10 and 2.
    ColumnDetails mapped = null;

    Object columnSize = reader.getValue(reader.findColumn("COLUMN_SIZE"), Types.INTEGER);
    Object decDigits = reader.getValue(reader.findColumn("DECIMAL_DIGITS"), Types.INTEGER);

    switch(dataType) {
      case Types.TINYINT:
      case Types.BIGINT:
      case Types.INTEGER:
      case Types.SMALLINT:
      case Types.FLOAT:
      case Types.DOUBLE:
        mapped = typeMapper.mapType(dataType, null, columnSize, null);
        break;

      case Types.DECIMAL:
        mapped = typeMapper.mapType(dataType, null, columnSize, decDigits);
        break;

      case Types.VARCHAR:
        mapped = typeMapper.mapType(dataType, columnSize, null, null);
        break;
        
      case Types.TIMESTAMP:
        mapped = typeMapper.mapType(dataType, columnSize, null, decDigits);
        break;

      case Types.BOOLEAN:
        mapped = typeMapper.mapType(dataType, null, null, null);
        break;

      default:
        mapped = typeMapper.mapType(dataType, null, null, null);
        break;
    }

    return mapped;
  }

  @Override
  public SuperTableInfo[] getSuperTables(String catalog, String schema, String table)
    throws Exception {
    // Statement not supported.
    return new SuperTableInfo[0]; 
  }

  @Override
  public FunctionInfo[] getProcedures(String catalog, String schema, String procName) throws Exception {
    // Statement not supported.
    return new FunctionInfo[0];
  }

  @Override
  public FunctionColumnInfo[] getProcedureColumns(String catalog, String schema, String procName) throws Exception {
    // Statement not supported.
    return new FunctionColumnInfo[0];
  }

  /**
   * Lists functions matching the catalog, schema and name pattern, passing all three arguments to
   * the server. Each row's six named columns become one FunctionInfo. The reader is closed before
   * the operation, and the operation is closed in the finally block on every path.
   */
  @Override
  public FunctionInfo[] getFunctions(String catalog, String schema, String funcName) throws Exception {
    QueryHandle handle = null;
    MetadataReader reader = null;
    boolean discardResults = false;
    Exception opError = null;

    try {
      handle = session.getTransport().getFunctions(catalog, schema, funcName);

      if (!handle.hasResultSet()) {
        discardResults = true;

        return new FunctionInfo[0];
      }

      ResultSchema resultMetadata = session.transport.getResultSchema(handle);

      // Create reader to read result of metadata query.
      if (config.protocolVersion >= 5) {
        reader = new ColumnarResultReader(null, resultMetadata
            , handle, session, config.pageSize
            , config.resultQueueSize, context);
      } else {
        reader = new RowResultReader(null, resultMetadata, handle
            , session, config.pageSize, config.resultQueueSize, context);
      }

      List<FunctionInfo> functions = new ArrayList<>();

      try {
        while (reader.next()) {
          String fCat = (String) reader.getValue(reader.findColumn("FUNCTION_CAT"), Types.VARCHAR);
          String fSchema = (String) reader.getValue(reader.findColumn("FUNCTION_SCHEM"), Types.VARCHAR);
          String fName = (String) reader.getValue(reader.findColumn("FUNCTION_NAME"), Types.VARCHAR);
          String specName = (String) reader.getValue(reader.findColumn("SPECIFIC_NAME"), Types.VARCHAR);
          String fType = (String) reader.getValue(reader.findColumn("FUNCTION_TYPE"), Types.VARCHAR);
          String remarks = (String) reader.getValue(reader.findColumn("REMARKS"), Types.VARCHAR);

          functions.add(new FunctionInfo(
            fCat,
            fSchema,
            fName,
            specName,
            fType,
            false,
            remarks,
            null
          ));

        }
      } finally {
        reader.close();
      }

      FunctionInfo[] functionEntities = new FunctionInfo[functions.size()];
      return (FunctionInfo[])functions.toArray(functionEntities);
    } catch (Exception e) {
      opError = e;
      throw ErrorFactory.create(new UnsupportedException(ErrorType.DATA_SOURCE, StringUtil.getMessage(e)));
    } finally {
      session.transport.closeOperation(handle, discardResults, opError);
    }
  }

  @Override
  public FunctionColumnInfo[] getSuperTypes(String catalog, String schema, String type)
      throws Exception {
    // Statement not supported.
    return new FunctionColumnInfo[0];
  }

  /**
   * Lets StatementFactory build a specialised request for the spec first. A null from it means no
   * special handling, and a DefaultStatement is returned instead.
   */
  @Override
  public StatementRequest createStatement(StatementSpec spec) throws Exception {
    StatementRequest customtype = null;

    customtype = StatementFactory.create(context, spec);
    if (customtype != null) {
      return customtype;
    }

    // Fall back to the default statement.
    return new DefaultStatement(this.context, spec);
  }

  @Override
  public KeyInfo getKeyInfo(StatementRequest statement) throws Exception {
    return null;
  }

  /**
   * Sends a parsed statement along one of several paths. In passthrough mode, set by config or by
   * the request, the SQL only gets parameter substitution. Otherwise the statement is rewritten:
   * SELECTs are rebuilt without complex-type columns, INSERT values for string columns are wrapped
   * in CAST, and other statements are parameter-substituted. SELECT results go through
   * runStatement; everything else goes through runQuery as text.
   */
  @Override
  public ResultReader executeQuery(StatementRequest request, QueryParameters query
      , int queryTimeout) throws Exception {
    SqlStatement statement = request.getSpec().getSqlStatement();
    
    if (this.config.queryPassthrough || request.isPassthrough()) {
      // Passthrough: only replace query parameter placeholders with values.
      String rawSQL = statement.getSql();
      
      // Only a non-empty parameter set causes substitution and a reparse; without parameters the
      // original parsed statement and its SQL text are used.
      if(query != null && !query.isEmpty()) {
        rawSQL = SqlUtil.replaceParameters(rawSQL, query);
        statement = SqlStatement.parse(rawSQL);
      }
      
      // SELECTs go through runStatement so the reader gets the parsed statement; everything else
      // is sent as text through runQuery.
      if(statement.getType() == StatementType.SELECT) {
        return runStatement(this.session, config, statement);
      } else {
        return runQuery(this.session, config, rawSQL);
      }
    }

    // The rewriter changes statement in place, and the later steps read the same object.
    final QueryRewriter qr = new QueryRewriter();
    qr.rewrite(statement);
    
    SqlBuilder builder = null;
    
    // Servers older than 4.5.0 need unsupported constructs rewritten.
    if (!isVersionAtLeast()) {
      // This check relies on fetchServerVersion having stored a version during initialize.
      final List rules = new ArrayList();
      rules.add(new UnsupportedFeatureRule());
      final RewriteVisitor rv = new RewriteVisitor(rules);
      rv.apply(statement);
    }

    // Any statement with a SELECT part is rebuilt from its table, filtered column list, WHERE and
    // ORDER BY only, and is returned from this branch.
    if(statement.getSelect() != null) {
      builder = new SqlBuilder();
      final SelectStatement selectStmt = statement.getSelect();
      // Maps each table alias in the SELECT to its column group, which is used to look up column
      // metadata by alias.
      Hashtable ctx = this.context.getTableColumns(selectStmt);
      ExprList orgList = selectStmt.getColumns();
      ExprList modList = new ExprList();
      // Drop columns that carry a source type, unless a column has no table.
      for (int ndx = 0; ndx < orgList.size(); ndx++) {
        final FunctionContext fc = (FunctionContext) orgList.get(ndx);
        // A single column with no table makes the whole original list be used, including columns
        // dropped before it. For example, with columns a and b (SourceType set) followed by an
        // expression with no table, all three are kept; without that expression only a is kept.
        if(fc.getTable() == null) {
          modList = orgList;
          break;
        } else {
          // Columns whose alias has no metadata, or whose name isn't found, are kept; only a found
          // column with a non-empty SourceType is dropped.
          final ColumnGroup cg = (ColumnGroup) ctx.get(fc.getTableAlias());
          if(cg != null){
            ColumnInfo cinfo = cg.findColumn(fc.getColumnName(), null);
            if (cinfo == null || StringUtil.isNullOrEmpty(cinfo.getProperty("SourceType"))) {
              modList.add(fc);
            }
          } else {
            modList.add(fc);
          }
        }
      }
      
      // The SelectStatement itself is cast to TableSource, so the builder takes its table from the
      // select.
      builder.setTable((TableSource) selectStmt);
      builder.setColumns(modList);
      builder.setWhere(selectStmt.getWhere());
      builder.setOrderBy(selectStmt.getOrderBy());

      String sql = builder.toSql();
      // Reparsed with the server dialect. If parameters are present, they are then substituted
      // into that text and it is parsed again with the plain parser.
      SqlStatement overrideStmt = SqlStatement.parseWithDialect(sql, ImpalaDialect.INSTANCE);

      if (query != null&& !query.isEmpty()) {
        sql = SqlUtil.replaceParameters(overrideStmt.getSql(), query);
        overrideStmt = SqlStatement.parse(sql);
      }

      return runStatement(this.session, this.config, overrideStmt);    
    }
  
    if(statement.getType() == StatementType.INSERT) {
      InsertStatement insertStatement = statement.getInsert();
      InsertTarget target = insertStatement.getTarget();
      // The target table's columns are fetched from the server so each inserted value can be
      // matched to its declared type. This takes the session lock through getColumns.
      ColumnInfo[] colInfos = getColumns(target.getCatalog(), target.getSchema(), target.getTable(), (String)null);
      StringBuilder be = new StringBuilder();
      ExprList orgList = insertStatement.getColumns();
      // With no column list and exactly one row, values are matched to table columns by position,
      // but only when the counts are equal. For example, three values into a three-column table
      // whose second column is VARCHAR wrap just the second value in CAST, while two values into
      // that table stay unchanged.
      if(orgList.size() == 0 && insertStatement.getRows().size() == 1) {
        Expr[] body = (Expr[]) insertStatement.getRows().get(0);
        if(body.length == colInfos.length) {
          for(int i = 0; i < colInfos.length; i++) {
            body[i] = castIfString(body[i], colInfos[i], be);
          }
        }
      } else {
        // With a column list, each named column is matched to table metadata by name,
        // case-insensitively, and its value is wrapped when the column is CHAR or VARCHAR.
        ExprList modList = new ExprList(orgList.size());
        for(int ndx = 0; ndx < orgList.size(); ndx++) {
          FunctionContext column = (FunctionContext) orgList.get(ndx);
          FunctionContext newcolumn = castStringColumn(column, colInfos);
          modList.add(newcolumn);
        }
        
        insertStatement.setColumns(modList);
      }
    } else {
      // Statements other than SELECT and INSERT get their parameters substituted into the text
      // here and are reparsed.
      if(query != null && !query.isEmpty()) {
        String rawSQL = SqlUtil.replaceParameters(statement.getSql(), query);
        statement = SqlStatement.parse(rawSQL);
      }
    }
    
    // The possibly modified body is rendered to SQL text and run without the parsed statement.
    builder = new SqlBuilder();
    builder.setStatement(statement.getBody());
    
    return runQuery(this.session, this.config, builder.toSql());
  }

  /**
   * Probes the server. If the working session is already connected, it is tested under its lock
   * and nothing else happens. Otherwise a separate session is opened with freshly loaded
   * properties, tested with a version query and then closed, so the working session is neither
   * created nor changed here.
   */
  @Override
  public void connect() throws Exception {
    if (this.session != null) {
      synchronized (this.session) {
        if (this.session.isConnected()) {
          testConnection(this.session);
          return;
        }
      }   
    }

    // Holds the first failure. An open or test error takes precedence, and a close error is kept
    // only when nothing failed before it.
    Exception disconnectEx = null;
    ServerSession testSession = null;

    try {
      testSession = new ServerSession();
      testSession.setContext(context);
      loadProperties(context);
      openSession(context, testSession, config);
      testConnection(testSession);
    } 
    catch (Exception ex1) {
      Exception ex2 = ex1;
      disconnectEx = ex2;
    }
    finally {
      try {
        // The throwaway session is closed whether or not the test passed, as long as its transport
        // reports open.
        if (testSession != null && testSession.isConnected()) {
          closeSession(testSession, this.config);
        }
      } catch (Exception e) {
        if (disconnectEx == null) {
          disconnectEx = e;
        }
      }
    }

    // The failure is thrown only after cleanup, so the caller sees the error once the throwaway
    // transport has been handled.
    if (disconnectEx != null) {
      throw ErrorFactory.wrap((Throwable)disconnectEx);
    }
  }

  /**
   * Creates and prepares the working session; this must run before any metadata or query method.
   * Properties are loaded before the transport is built from config. The server version is read
   * before any SQL, so executeQuery can compare it. Session settings are applied before the
   * default database is selected. Only ImpalaException failures are logged and rewrapped here;
   * other exceptions propagate as thrown.
   */
  @Override
  public void initialize() throws Exception {
    session = new ServerSession();
    session.setContext(context);
    loadProperties(context);

    try {
      openSession(context, session, config);
      
      // Failures in fetchServerVersion are logged and swallowed there, so initialization
      // continues.
      fetchServerVersion();
      
      if (!StringUtil.isNullOrEmpty(context.getProperty("ServerConfigurations"))) {
        // ServerConfigurations is a comma-separated list, and each entry is sent as its own set
        // statement; for example, "a=1,b=2" runs "set a=1" and then "set b=2".
        String[] configs = StringUtil.split(
            context.getProperty("ServerConfigurations"), ",");
        for (String c : configs) {
          runQuery(session, config, "set " + c);
        }
      }

      String timeZone = context.getProperty("ServerTimeZone");
      if (!StringUtil.isNullOrEmpty(timeZone)) {
        // The value auto is replaced by the JVM's default zone id; for example, a zone id of
        // Europe/Paris is sent as set TIMEZONE="Europe/Paris".
        if (StringUtil.equalsIgnoreCase("auto", timeZone)) {
          timeZone = ZoneId.systemDefault().getId();
        }
        runQuery(session, config, "set TIMEZONE=\"" + timeZone + "\"");
      }

      if (!StringUtil.isNullOrEmpty(config.database)) {
        runQuery(session, config, "use " + config.database);
      }
    } catch (ImpalaException fue1) {
      context.getLogger().log(1, LogCategory.ERROR, fue1.getMessage());
      throw ErrorFactory.create(new UnsupportedException(ErrorType.DATA_SOURCE, StringUtil.getMessage(fue1)));
    }
  }

  /**
   * Builds and opens the transport for a session unless one is already open, so repeated calls
   * reuse an open transport. On failure the partly built transport is closed and the field
   * cleared, so a later call starts from scratch.
   */
  private static void openSession(ConnectionContext context, ServerSession session, ImpalaConfig config) throws ImpalaException {
    if (session.transport != null && session.transport.isOpen()) {
      return;
    }
    try {
      session.transport = new ThriftTransportFactory(context, config);
      session.transport.open();

      log(config.userConnection, context.getLogger(), 2, "Opened Session.");
    } catch (Exception ex) {
      if (session.transport != null) {
        session.transport.close();
      }
      session.transport = null;

      throw ErrorFactory.create(new UnsupportedException(ErrorType.DATA_SOURCE, StringUtil.getMessage(ex)));
   }
  }

  /**
   * Closes the session's transport and logs the close when the transport is open, and wraps any
   * close failure as a data source error. The finally block sets the field to null only when no
   * open transport was found.
   */
  private static void closeSession(ServerSession session, ImpalaConfig config) throws Exception {
    boolean connectionClosed = session.transport != null && session.transport.isOpen();
    try {
      if (connectionClosed) {
        session.transport.close();
        
        log(config.userConnection, session.context.getLogger(), 2, "Closed Session.");
      }
    } catch (Exception ex) {
      throw ErrorFactory.create(new UnsupportedException(ErrorType.DATA_SOURCE
        , StringUtil.getMessage(ex)));
    } finally {
      if (!connectionClosed) {
        session.transport = null;
      }
    }
  }

  /**
   * Closes the working session's transport. A failure is logged at level 1 as an error and then
   * rethrown wrapped.
   */
  @Override
  public void disconnect() throws Exception {

    try {
      closeSession(this.session, this.config);
    } catch (Exception e) {
      this.context.getLogger().log(1, LogCategory.ERROR
      , "Disconnect failed. Message [" + StringUtil.getMessage(e) + "]"); 

      throw ErrorFactory.wrap((Throwable)e);
    }
  }

  /**
   * Commit, auto-commit and rollback do nothing here; statements run as the server executes them.
   */
  @Override
  public void commit() throws Exception {
  }

  @Override
  public void setAutoCommit(boolean enable) throws Exception {
  }

  @Override
  public void rollback() throws Exception {
  }

  /**
   * Warnings, cancellation and fetch size are ignored; reader page size comes only from the
   * PageSize property.
   */
  @Override
  public void clearWarnings() throws Exception {
  }

  @Override
  public void cancel() throws Exception {
  }

  @Override
  public void setFetchSize(int fetchSize) throws Exception {
  }
  
  /**
   * Delegates with null parameters, so the item's values must be held in the statement itself.
   */
  @Override
  public void addBatch(StatementRequest statement, SqlStatement toExecute) throws Exception {
   this.addBatch(statement, toExecute, null);
  }   

  /**
   * Appends one item, restarting the batch when the statement differs from the last one added. For
   * example, items A, A and then B leave only B, and the batch error is cleared along with the
   * dropped items.
   */
  @Override
  public void addBatch(StatementRequest statement, SqlStatement toExecute, QueryParameters params) throws Exception {
    if (this.batchItems == null)
      this.batchItems = new ArrayList();
    if (this.batchItems.size() > 0 && !this.batchItems.get(this.batchItems.size() - 1).statement.equals(toExecute)) {
      this.batchItems.clear();
      this.batchError = null;
    }

    this.batchItems.add(new BatchItem(toExecute, params == null ? null : (QueryParameters) params.clone()));
  }
  
  /**
   * Drops all items and the shared error.
   */
  @Override
  public void clearBatch() throws Exception {
    this.batchItems.clear();
    this.batchError = null;
  }
    
  /**
   * Sends every pending item as one multi-row INSERT and reports the single outcome for each item:
   * all 1 on success, all 0 on failure. For example, three items whose INSERT fails return {0, 0,
   * 0}, and the exception is kept in batchError instead of being thrown. An empty batch returns
   * {0} without contacting the server. Items are not cleared afterwards.
   */
  @Override
  public int[] executeBatch() throws Exception {
       // Short circuit
    if(this.batchItems == null || this.batchItems.size() == 0) {
        return new int[]{ 0 };
    }

    // Cleared first so that a failure left from an earlier run doesn't mark this one.
    batchError = null;
    try {
      String insertDML = buildBatchInsert();
      runQuery(session, config, insertDML);
    } catch (Exception e) {
        batchError = e;
    }

    int[] status = new int[batchItems.size()];
       for (int i = 0; i < status.length; i++) {
           status[i] = batchError == null ? 1 : 0;
    }

    return status;
  }
  
  /**
   * The index is ignored; every item shares the one outcome.
   */
  @Override
  public int getBatchStatus(int batchIndex) {
    return batchError == null ? 1 : 0;
  }

  /**
   * Returns the shared error for any index, or null after success.
   */
  @Override
  public Exception getBatchError(int batchIndex) {
    return batchError != null ? batchError : null;
  }

  /**
   * Counts failed items: zero after success, and the full item count after a failure, for example
   * 4 for a failed four-item batch.
   */
  @Override
  public int getBatchCount() {
    return batchError == null ? 0 : batchItems.size();
  }

  // Utilities
  
  private static void log(String userConnection, Logger r, int logLevel, String message) {
    // Writes at the given level under the CONNECTION category and does nothing when no logger is
    // set; the userConnection argument is not used.
    if (r != null) {
      r.log(logLevel, LogCategory.CONNECTION, message);
    }
  }

  /**
   * Runs select version() on the given session, requires at least one row and logs column 0. Any
   * failure, including an empty result, is rethrown with a message starting "Test connection
   * failed", and the reader is closed in all cases.
   */
  private void testConnection(ServerSession session)
   throws Exception {
    
    ResultReader reader = null;

    try {
      reader = runQuery(session, this.config, "select version()");
      if(!reader.next()) {
        throw ErrorFactory.create(new UnsupportedException("Check version failed."));
      }
      String version = (String)reader.getObject(0);
      
      log(this.config.userConnection, this.context.getLogger(), 2, "Connection tested successfully, version: " + version); 
    }
    catch(Exception e) {
      throw ErrorFactory.create(new UnsupportedException("Test connection failed, error: " + StringUtil.getMessage(e)));
    } finally {
      if( reader != null )
        reader.close();
    }
  }

  // Probe the underlying Server version
  private void fetchServerVersion() {
    // Asks the transport for the DBMS version property instead of running SQL. On any failure an
    // empty version is stored and the error is only logged at level 2.
    try {
      String version = this.session.transport.getInfo(ServerProperty.DBMS_VERSION).getValue();
      this.session.setServerVersion(version);

      log(this.config.userConnection, this.context.getLogger(), 2
        , "Server Version: " + version);
    } catch (Exception e) {
      log(this.config.userConnection, this.context.getLogger(), 2
        , "Failed to retrieve server version: " + StringUtil.getMessage(e));

      this.session.setServerVersion("");
    }
  }

  // Checks whether the server version is at least 4.5.0.
  private boolean isVersionAtLeast() {
    // executeQuery applies UnsupportedFeatureRule whenever this returns false.
    return this.session.compareVersion(4, 5, 0) >= 0;
  }

  // Executes raw SQL text.
  private static ResultReader runQuery(ServerSession session, ImpalaConfig config, String queryText)
    throws Exception {
    // Submits the text and then blocks in waitForCompletion until the server finishes, all under
    // the session lock. Without a result set, the operation is closed at once and an empty reader
    // with no columns is returned, so callers such as initialize's set statements get a reader
    // either way. With a result set, the handle is passed to a new reader and the operation is not
    // closed here.
    synchronized (session) {
      MetadataReader reader = null;
      QueryHandle handle = null;
      try {
        log(config.userConnection, session.context.getLogger(), 2, "Executing Query: " + queryText);

        handle = session.transport.execute(queryText, true);
        waitForCompletion(handle, session, config);

        if (!handle.hasResultSet()) {
          session.transport.closeOperation(handle, true, null);
          // Statements that don't produce results return an empty
          // schema and reader to the caller.
          log(config.userConnection, session.context.getLogger(), 2, "Executed Query: " + queryText);

          return new EmptyResultBuilder(session.context, null)
            .withNoColumns()
            .build();
        }

        ResultSchema schema = session.transport.getResultSchema(handle);
        log(config.userConnection, session.context.getLogger(), 2, "Executed Query: " + queryText);

        // Create reader for the query result.
        if (config.protocolVersion >= 5) {
          reader = new ColumnarResultReader(null, schema
              , handle, session, config.pageSize
              , config.resultQueueSize, session.context);
        } else {
          reader = new RowResultReader(null, schema, handle
              , session, config.pageSize, config.resultQueueSize, session.context);
        }

        return reader;
      } catch (Exception e) {
        // The reader was not made, so nothing else closes the operation.
        session.transport.closeOperation(handle, true, e);
        // handle is still null here if execute itself failed. The close runs before the error is
        // rethrown wrapped.
        throw ErrorFactory.wrap((Throwable)e);
      }
    }
  }

  // Executes a parsed statement; the reader keeps the statement.
  private static ResultReader runStatement(ServerSession session, ImpalaConfig config, SqlStatement statement)
   throws Exception {
    // Follows the same flow as runQuery, but the reader is given the parsed statement. With no
    // result set, the empty reader gets the context's columns for a null table plus an empty row
    // list, and this branch doesn't call closeOperation.
    synchronized (session) {
      MetadataReader reader = null;
      QueryHandle handle = null;
      try {
        log(config.userConnection, session.context.getLogger(), 2, "Executing Query: " + statement.getSql());

        handle = session.transport.execute(statement.getSql(), true);
        waitForCompletion(handle, session, config);

        if (!handle.hasResultSet()) {
          // Statements that don't produce results return an empty
          // schema and reader to the caller.
          log(config.userConnection, session.context.getLogger(), 2, "Executed Query: " + statement.getSql());
          return new EmptyResultBuilder(session.context, null)
            .withColumns(getColumnsOf(session.context, (TableSource) null), new Vector<Vector>())
                  .build();
        }

        ResultSchema schema = session.transport.getResultSchema(handle);
        log(config.userConnection, session.context.getLogger(), 2, "Executed Query: " + statement.getSql());

        // Create reader for the query result.
        if (config.protocolVersion >= 5) {
          reader = new ColumnarResultReader(statement, schema
              , handle, session, config.pageSize
              , config.resultQueueSize, session.context);
        } else {
          reader = new RowResultReader(statement, schema, handle
              , session, config.pageSize, config.resultQueueSize, session.context);
        }

        return reader;
      } catch (Exception e) {
        // The reader was not made, so nothing else closes the operation.
        session.transport.closeOperation(handle, true, e);
        throw ErrorFactory.wrap((Throwable)e);
      }
    }
  }

  /**
   * Flattens every column group the context returns for the table into one array. Groups arrive in
   * Hashtable key enumeration order, which is unspecified, while columns inside a group keep their
   * index order.
   */
  private static ColumnInfo[] getColumnsOf(ConnectionContext context, TableSource table) throws Exception {
    Hashtable table2Columns = context.getTableColumns(table);
    Enumeration en = table2Columns.keys();
    List<ColumnInfo> colInfo = new ArrayList<ColumnInfo>();
    while (en.hasMoreElements()) {
      String oKey = (String) en.nextElement();

      ColumnGroup cg = (ColumnGroup)table2Columns.get(oKey);
      for (int kdx = 0; kdx < cg.getColumnCount(); kdx++) {
        colInfo.add(cg.getColumn(kdx));
      }
    }
    ColumnInfo[] colInfos = new ColumnInfo[colInfo.size()];
    for (int i = 0; i < colInfos.length; i++) {
      colInfos[i] = (ColumnInfo)colInfo.get(i);
    }
    return colInfos;
  }
  
  /**
   * The first item decides the statement kind and the target for the whole batch. Anything other
   * than an INSERT body throws, and executeBatch records that as the batch error.
   */
  private String buildBatchInsert() throws Exception {
        SqlBuilder builder = new SqlBuilder();
        
    BatchItem firstItem = this.batchItems.get(0);   

    if(firstItem.statement.getBody() instanceof InsertStatement) {
      return buildInsertSql(firstItem, builder);
    } else {
      throw ErrorFactory.create(new UnsupportedException("Impala only support Insert statement in batch operation."));
    }
  }

  /**
   * Renders an INSERT aimed at the first item's target, appends " VALUES " and then one
   * parenthesised row per item, so every item is written into that one target.
   */
  private String buildInsertSql(BatchItem firstItem, InsertBuilder insBuilder) throws Exception {
    StringBuilder sql = new StringBuilder();

    insBuilder.setInsert(new InsertStatement(null));
    insBuilder.setTarget(firstItem.statement.getBody().getTarget());
    
    sql.append(insBuilder.toSql()).append(" VALUES ");
    sql.append(buildValuesList(firstItem.statement.getBody().getTarget()));

    return sql.toString();
  }
  
  /**
   * Looks up the target's columns once. For each item it then binds the item's parameters into its
   * statement, maps its values into table column order and appends them, separated by ", " with
   * none after the last. Two items give text of the form (...), (...).
   */
  private String buildValuesList(InsertTarget target) throws Exception {
    StringBuilder sql = new StringBuilder();
    ColumnInfo[] tableColumns = SqlUtil.lookupColumns(this.context, target.getCatalog(), target.getSchema(), target.getTable());

    SqlBuilder builder = new SqlBuilder();
    
    for(int i = 0; i < this.batchItems.size(); i++) {
      BatchItem item = this.batchItems.get(i);
      if(item.params != null) {
      SqlUtil.bindParameters(item.statement, item.params
        , this.context.getBindingOptions());
      }
      ExprList<FunctionContext> values = mapBatchValues(item, tableColumns, item.statement.getBody().getColumns());
      sql.append("(").append(builder.formatList(values)).append(")");
      if(i != this.batchItems.size() - 1) {
        sql.append(", ");
      }
    }
    
    return sql.toString();
  }
  
  /**
   * Produces one value per table column, in table order, from one of three sources. An item with
   * no column list, no parameters and one row is matched by position. One with no column list
   * whose parameter count equals the column count takes its parameters by position. Otherwise the
   * statement's named columns are used. For table columns id, name, note and an item naming only
   * Name, the row becomes NULL, the name value, NULL.
   */
  private ExprList<FunctionContext> mapBatchValues(BatchItem batchItem, ColumnInfo[] columns, ExprList<FunctionContext> cValues) 
      throws Exception {
    ExprList<FunctionContext> values = new ExprList();
    Hashtable<String, FunctionContext> valueHash = new Hashtable();
    StringBuilder expressionBuilder = new StringBuilder();
    
    InsertStatement insert = (InsertStatement) batchItem.statement.getBody();
    if (cValues.size() == 0 && batchItem.params == null && insert.getRows().size() == 1) {
      // An item added without parameters holds its one row of values itself.
      Expr[] row = insert.getRows().get(0);
      // Stops at the shorter of columns and row, so extra row values are dropped and missing ones
      // become NULL below.
      for (int i = 0; i < columns.length && i < row.length; i++) {
        valueHash.put(columns[i].getColumnName().toLowerCase(),
            new ColumnValue(columns[i].getColumnName(), castIfString(row[i], columns[i], expressionBuilder)));
      }
    } else if (cValues.size() == 0 && batchItem.params.size() == columns.length) {
      for (int i = 0; i < columns.length; i++) {
        valueHash.put(columns[i].getColumnName().toLowerCase(), 
            toCastedValue(batchItem.params.get(i), columns[i], expressionBuilder));
      }
    } else {
      for (int ndx = 0; ndx < cValues.size(); ndx++) {
        FunctionContext fc = cValues.get(ndx);
        fc = castStringColumn(fc, columns);
        // Values are keyed by lower-cased name, so a named column that isn't in the table is
        // stored but never emitted, since output follows the table's columns.
        valueHash.put(cValues.get(ndx).getColumnName().toLowerCase(), fc);
      }
    }
    // Columns without a value are filled with NULL.
    for (int i = 0; i < columns.length; i++) {
      String cName = columns[i].getColumnName().toLowerCase();
      if (valueHash.containsKey(cName)) {
        values.add(valueHash.get(cName));
      } else {
        values.add(
            new ColumnValue(
                columns[i].getColumnName()
                , new Literal(new Token(DataType.NULL, "NULL"))));
      }
    }
    return values;
  }

  private static TypeMapper getTypeMapper(ConnectionContext context) {
    return context.getTypeMapper();
  }

  /**
   * Wraps a ColumnValue's expression in CAST when the matching column is CHAR or VARCHAR by
   * displayDataType, matching names case-insensitively. The type operand is the type name plus the
   * column size; for example, VARCHAR with size 50 gives VARCHAR(50). Other expression kinds, an
   * empty or null column list, or a non-string column come back unchanged. A wrapped result keeps
   * the original table, name, alias and qualifier.
   */
  private FunctionContext castStringColumn(FunctionContext column, ColumnInfo[] colInfos) {
    if(colInfos == null || colInfos.length <= 0 || !(column instanceof ColumnValue)) {
      return column;
    }
    
    String cname = column.getColumnName();
    FunctionCall expr = null;
    StringBuilder typeBuf = new StringBuilder();
    ExprList operands = new ExprList(2);
    for(int i = 0; i < colInfos.length; i++) {
      if(StringUtil.equalsIgnoreCase(cname, colInfos[i].getColumnName())) {
        String ctype = colInfos[i].getProperty("displayDataType");
        if(StringUtil.equalsIgnoreCase("VARCHAR", ctype) || StringUtil.equalsIgnoreCase("CHAR", ctype)) {
          operands.clear();
          operands.add(column.getExpression());
          typeBuf.setLength(0);
          typeBuf.append(ctype).append("(").append(colInfos[i].getColumnSize()).append(")");
          operands.add(new Literal(new Token(DataType.STRING, typeBuf.toString())));
          expr = new FunctionCall("CAST", operands);
          column = new ColumnValue(column.getTable(), column.getColumnName(), column.getAlias(), expr, column.getQualifier());
        }       
      }
    }
    
    return column;
  }
  
  /**
   * Uses the same string-type test and CAST shape as castStringColumn, but on a bare positional
   * expression. expressionBuilder is reused as scratch and reset before each use.
   */
  private Expr castIfString(Expr value, ColumnInfo columnInfo, StringBuilder expressionBuilder) {
    String colDataType = columnInfo.getProperty("displayDataType");
    if (StringUtil.equalsIgnoreCase("VARCHAR", colDataType) || 
      StringUtil.equalsIgnoreCase("CHAR", colDataType)) {
      ExprList operands = new ExprList();
      operands.add(value);
      expressionBuilder.setLength(0);
      expressionBuilder.append(colDataType).append("(").append(columnInfo.getColumnSize()).append(")");
      operands.add(new Literal(new Token(DataType.STRING, expressionBuilder.toString())));
      value = new FunctionCall("CAST", operands);
    }
    
    return value;
  }

  /**
   * Turns one bound parameter into a literal of the parameter's own data type and value, wrapped
   * in CAST for CHAR and VARCHAR columns. It is labelled with the table column's name so
   * mapBatchValues can place it.
   */
  private FunctionContext toCastedValue(TypedValue value, ColumnInfo mapping, StringBuilder expressionBuilder) {
    String colDataType = mapping.getProperty("displayDataType");
    Expr expr = (Expr)null;
    if (StringUtil.equalsIgnoreCase("VARCHAR", colDataType) || 
      StringUtil.equalsIgnoreCase("CHAR", colDataType)) {
      ExprList operands = new ExprList();
      operands.add(new Literal(new Token(value.getDataType(), value.getValue(), null)));
      expressionBuilder.setLength(0);
      expressionBuilder.append(colDataType).append("(").append(mapping.getColumnSize()).append(")");
      operands.add(new Literal(new Token(DataType.STRING, expressionBuilder.toString())));
      expr = new FunctionCall("CAST", operands);
    } else {
      expr = new Literal(new Token(value.getDataType(), value.getValue(), null));
    }

    return new ColumnValue(mapping.getColumnName(), expr);
  }

  /**
   * Returns name and value pairs in one flat list, for example IsInsertable, true, IsUpdateable,
   * true, IsDeletable, true for a table, with all three values false for a view.
   */
  private List<String> getUpdatableFlags(boolean isUpdatable) {
    List<String> flags = new ArrayList<String>();
    String flag = isUpdatable ? "true" : "false";
    flags.add("IsInsertable");
    flags.add(flag);
    flags.add("IsUpdateable");
    flags.add(flag);
    flags.add("IsDeletable");
    flags.add(flag);

    return flags;
  }

  // Polls the operation status until it finishes, fails or times out.
  private static void waitForCompletion(QueryHandle handle, ServerSession session, ImpalaConfig config)
      throws ImpalaException {
    // A deadline of 0 means none, so a non-positive timeout waits until the operation ends. The
    // default AsyncQueryTimeout of 300 is stored as 300000 ms, putting the deadline 300000 ms
    // after this point.
    long waitDeadline = 0L;

    long now = System.currentTimeMillis();
    if (config.asyncQueryTimeout > 0) {
      waitDeadline = now + config.asyncQueryTimeout;
    }
    do {
      // The status is fetched before the deadline is tested, so a finished operation is accepted
      // even when the time is already up.
      QueryStatus status = session.transport.getStatus(handle);
      // Canceled, closed, timed-out, error and unknown states all end the wait with an error
      // carrying the server's message.
      if (status.state == QueryState.CANCELED || status.state == QueryState.CLOSED
          || status.state == QueryState.TIMEDOUT || status.state == QueryState.ERROR
          || status.state == QueryState.UNKNOWN) {
        throw ErrorFactory.create(new UnsupportedException(ErrorType.DATA_SOURCE, "Error performing operation: "
          + status.message));
      }
      if (status.state == QueryState.FINISHED) {
        break;
      }
      long interval = config.asyncPollingInterval;
      if (waitDeadline > 0L) {
        long remainingTime = waitDeadline - System.currentTimeMillis();
        if (remainingTime <= 0L) {
          throw ErrorFactory.create(new UnsupportedException(ErrorType.DATA_SOURCE, "Performing operation timeout."));
        }

        // The last sleep is shortened to the time left: with a 100 ms interval and 40 ms remaining
        // it sleeps 40 ms, and the next poll that finds the operation unfinished throws the
        // timeout.
        interval = Math.min(interval, remainingTime);
      }
      // An interval of 0 or less polls again straight away without sleeping.
      if (interval > 0L)
        pause((int)interval);
    } while (true);
  }

  /**
   * Sleeps for the given milliseconds. An interrupt is first passed to InterruptHandler and then
   * rethrown as a data source error wrapped together with the InterruptedException.
   */
  private static void pause(int delay) throws ImpalaException {
    try {
      Thread.sleep(delay);
    } catch (InterruptedException e) {
      InterruptHandler.handle(e);
      throw ErrorFactory.wrapCause(e, new UnsupportedException(ErrorType.DATA_SOURCE, "Interrupted while waiting for asynchronous query completion."));
    } 
  }
  
  /**
   * Copies connection properties into config, filling in defaults and rejecting combinations the
   * connection can't work with. It runs from both initialize and connect and rewrites the shared
   * config each time, so a probe also refreshes the working settings.
   */
  public void loadProperties(ConnectionContext props) throws ImpalaException {
    config.server = props.getProperty("server");
    if (StringUtil.isNullOrEmpty(config.server)) {
      // A missing or empty Server stops loading here, before any other field is set.
      throw ErrorFactory.create(new UnsupportedException(ErrorType.DATA_SOURCE, 327683, "The connection property Server cannot be empty"));
    }

    config.transportMode = StringUtil.defaultIfEmpty(props.getProperty("transportmode"), "binary");
    // The default port depends on the transport: http gives 28000 and any other mode gives 21050,
    // used as the fallback when reading the port property.
    if (StringUtil.equalsIgnoreCase(config.transportMode, "http")) {
      config.port = StringUtil.toInt(props.getProperty("port"), 28000);
    } else {
      config.port = StringUtil.toInt(props.getProperty("port"), 21050);
    }

    config.user = props.getProperty("user");

    config.password = props.getProperty("password");
    
    // getColumns uses this database for a null schema, and initialize issues a use statement for
    // it.
    config.database = StringUtil.defaultIfEmpty(props.getProperty("database"), "default");

    config.userConnection = props.getProperty("_userconnection");
    
    // PageSize and ResultQueueSize are handed to every reader built in this class.
    config.pageSize = StringUtil.toInt(props.getProperty("PageSize"), 10000);
    
    config.resultQueueSize = StringUtil.toInt(props.getProperty("ResultQueueSize"), 5);
    
    config.useSsl = StringUtil.toBoolean(props.getProperty("UseSSL"), false);

    config.queryPassthrough = StringUtil.toBoolean(props.getProperty("QueryPassthrough"), false);
    
    // Given in seconds and stored in milliseconds: the default 300 becomes 300000, and 0 turns the
    // wait deadline off.
    config.asyncQueryTimeout = StringUtil.toInt(props.getProperty("AsyncQueryTimeout"), 300) * 1000;
   
    // Used directly as the Thread.sleep delay, in milliseconds, between status polls.
    config.asyncPollingInterval = StringUtil.toInt(props.getProperty("AsyncPollingInterval"), 100);
    
    config.useSsh = StringUtil.toBoolean(props.getProperty("UseSSH"), false);
    
    config.sshAuthMode = props.getProperty("SSHAuthMode");
    
    config.sshUser = props.getProperty("SSHUser");

    config.sshPassword = props.getProperty("SSHPassword");
    
    config.sshServer = props.getProperty("SSHServer");

    config.sshPort = props.getProperty("SSHPort");

    config.sshServerFingerprint = props.getProperty("SSHServerFingerPrint");

    config.sshClientCert = props.getProperty("SSHClientCert");

    config.sshClientCertType = props.getProperty("SSHClientCertType");

    config.sshClientCertSubject = props.getProperty("SSHClientCertSubject");

    config.sshClientCertPassword = props.getProperty("SSHClientCertPassword");
    
    config.authScheme = StringUtil.defaultIfEmpty(props.getProperty("authscheme"), "NOSASL");
    
    // JWTToken is accepted only with http transport. The check uses the transport mode resolved
    // above, so an unset TransportMode counts as binary and fails.
    if (StringUtil.equalsIgnoreCase(config.authScheme, "JWTToken") && !StringUtil.equalsIgnoreCase(config.transportMode, "http")) {
      throw ErrorFactory.create(new UnsupportedException(ErrorType.DATA_SOURCE, 327683, "Please set the property TransportMode to HTTP when using the JWTToken AuthScheme")); 
    }
    
    // Stored one lower than configured, so the default 6 becomes 5, the threshold at which the
    // columnar reader is chosen.
    config.protocolVersion = StringUtil.toInt(props.getProperty("ProtocolVersion"), 6) - 1;

    config.httpPath = StringUtil.defaultIfEmpty(props.getProperty("httppath"), "cliservice");
    
    // For any scheme other than NOSASL, a connection with neither user nor password set uses the
    // user name anonymous; setting either one leaves the user as read.
    if (!StringUtil.equalsIgnoreCase(config.authScheme, "NOSASL") && 
      StringUtil.isNullOrEmpty(config.user) && StringUtil.isNullOrEmpty(config.password)) {
      config.user = "anonymous";
    }
  }
}
