/*
 * Adapts the shared SQL dialect to Impala syntax. It writes expressions, ALTER TABLE clauses,
 * column definitions and LIMIT/OFFSET, and it parses Impala ALTER TABLE clauses into action
 * objects. Parsing goes through parseColumnDef and formatIdentifier, which lowercases unquoted
 * names. Output goes through formatColumnDef and the backtick IDENTIFIER_QUOTE, which maps several
 * source types to Impala types and rejects TIME, DATE, DATETIME and BINARY. Any case this class
 * does not handle falls back to BaseDialect. Callers reach the single instance through INSTANCE.
 */
package NorbeVia;

/**
 * The Impala dialect.
 */
public class ImpalaDialect extends BaseDialect {
    /**
     * The singleton instance.
     */
    public static final ImpalaDialect INSTANCE = new ImpalaDialect();

    /**
     * The first argument wraps names in backticks. Every method here that writes a name runs it
     * through Identifiers.escape and then quotes it with this object.
     */
    public static final IdentifierQuote IDENTIFIER_QUOTE = new IdentifierQuote("`%s`",
            "?", true, false, true, false, false, true);

    /*
     * Type names recognized when parsing column definitions.
     */
    public static final String[] TYPE_NAMES = new String[]{"BIGINT", "BOOLEAN", "CHAR", "DECIMAL", "DOUBLE", "FLOAT", "INT",
            "REAL", "SMALLINT", "STRING", "TIMESTAMP", "TINYINT", "VARCHAR", "BIT", "INTEGER", "NUMERIC",
            "TEXT", "NVARCHAR", "LONGTEXT"};

    /**
     * Private, so INSTANCE is the only instance the shown code creates; formatLimitOffset also
     * formats through INSTANCE.
     */
    private ImpalaDialect() {
    }

    /*
     * A five-argument CAST (value, type, length, scale, format) is written
     * with the FORMAT clause: CAST(value AS type(length,scale) FORMAT format).
     */
    @Override
    public String toSql(Expr expr) throws Exception {
        // Only a FunctionCall that passes isFormatCast takes the FORMAT path. Every other
        // expression, including CAST calls with any other argument count, is left to BaseDialect.
        if (expr instanceof FunctionCall) {
            FunctionCall f = (FunctionCall) expr;
            if (isFormatCast(f)) {
                return formatCast(f);
            }
        }
        return super.toSql(expr);
    }

    /**
     * The operands are read by position. Operand 0 is formatted as an expression, operand 1 is
     * used as literal type text, operands 2 and 3 are an optional length and scale, and operand 4
     * is formatted as the format expression. For example (col, VARCHAR, 10, null, fmt) gives
     * CAST(col AS VARCHAR(10) FORMAT fmt).
     */
    private String formatCast(FunctionCall f) throws Exception {
        ExprFormatter sq = ExprFormatter.of(this);
        // The formatter is given this dialect's backtick quote, so names inside the value and
        // format operands are quoted the same way as in the rest of the output.
        sq.setIdentifierQuote(getIdentifierQuote());
        ExprList operands = f.getArguments();
        StringBuilder buf = new StringBuilder();
        buf.append("CAST").append("(");
        buf.append(sq.format((Expr) operands.get(0)))
                .append(" AS ").append(((Expr) operands.get(1)).getValue().asString(""));
        Expr length = (Expr) operands.get(2);
        Expr fraction = (Expr) operands.get(3);
        // The scale is checked only inside the length check, so a scale that comes without a
        // length is dropped along with the parentheses.
        if (!length.getValue().isNull()) {
            buf.append("(").append(length.getValue().asString("")); // length
            if (!fraction.getValue().isNull()) {
                buf.append(",").append(fraction.getValue().asString("")); // scale
            }
            buf.append(")");
        }
        buf.append(" FORMAT ").append(sq.format((Expr) operands.get(4)));
        buf.append(")");
        return buf.toString();
    }

    /**
     * Backslashes are doubled before quotes are escaped. Reversing the order would double the
     * backslash just added in front of each quote. For example it's becomes it\'s and a\b becomes
     * a\\b.
     */
    private static String escapeStringLiteral(String v) {
        return v.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Only the name and the count of five decide this case; the argument types are not checked, so
     * formatCast depends on the argument positions alone.
     */
    private boolean isFormatCast(FunctionCall f) {
        return StringUtil.isEqual("CAST", f.getName())
                && (f.getArguments().size() == 5);
    }

    @Override
    public IdentifierQuote getIdentifierQuote() {
        return IDENTIFIER_QUOTE;
    }

    /**
     * Each clause returned here starts with a space. A column action whose type or subclass
     * matches no branch below, and any other kind of action, falls through to BaseDialect.
     */
    @Override public String alterTableSql(AlterAction act) throws Exception {
        if (act instanceof ColumnAlterAction) {
            ColumnAlterAction cact = (ColumnAlterAction) act;
            ExprList cols = cact.getColumns();
            AlterType ct = cact.getType();

            if (ct == AlterType.ADD_COLUMN) {
                if (act instanceof AddColumnsAction) {
                    StringBuffer s = new StringBuffer();
                    s.append(" ADD COLUMNS (");
                    // The list must hold at least one column, because the last one is read at
                    // index size-1. Every earlier column is followed by a comma, so columns a and
                    // b give ADD COLUMNS (`a` ..., `b` ...).
                    for (int i = 0; i < cols.size() - 1; i++) {
                        s.append(formatColumnDef((ColumnDef) cols.get(i)))
                                .append(", ");
                    }
                    s.append(formatColumnDef((ColumnDef) cols.get(cols.size() - 1)))
                            .append(")");
                    return s.toString();
                } if (act instanceof ReplaceColumnsAction) {
                    StringBuffer s = new StringBuffer();
                    s.append(" REPLACE COLUMNS (");
                    for (int i = 0; i < cols.size() - 1; i++) {
                        s.append(formatColumnDef((ColumnDef) cols.get(i)))
                                .append(", ");
                    }
                    s.append(formatColumnDef((ColumnDef) cols.get(cols.size() - 1)))
                            .append(")");
                    return s.toString();
                }
            } else if (ct == AlterType.ALTER_COLUMN) {

                if (cact instanceof ChangeColumnAction) {
                    ChangeColumnAction ccact = (ChangeColumnAction) cact;
                    // Exactly one new definition is allowed; any other count throws an
                    // UnsupportedException wrapped by ErrorFactory.
                    if (cols.size() != 1) {
                        throw ErrorFactory.wrap(new UnsupportedException("Change column "
                                + "action must have one column definition."));
                    }

                    StringBuffer s = new StringBuffer();
                    // The old name is escaped and quoted, and the full new definition follows it,
                    // which gives CHANGE `old` `new` TYPE.
                    s.append(" CHANGE")
                            .append(" ").append(IDENTIFIER_QUOTE.quote(Identifiers.escape(ccact.getOldName(), IDENTIFIER_QUOTE)))
                            .append(" ");


                    ColumnDef col = (ColumnDef) cols.get(0);
                    s.append(formatColumnDef(col));

                    return s.toString();
                } else if (cact instanceof SetColumnCommentAction) {
                    SetColumnCommentAction ccact = (SetColumnCommentAction) cact;
                    if (cols.size() != 1) {
                        throw ErrorFactory.wrap(new UnsupportedException("Set comment action must " +
                                "have one column definition."));
                    }
                    StringBuffer s = new StringBuffer();
                    s.append(" ALTER COLUMN");

                    ColumnDef col = (ColumnDef) cols.get(0);
                    String cn = Identifiers.escape(col.name, IDENTIFIER_QUOTE);
                    s.append(" ").append(IDENTIFIER_QUOTE.quote(cn));
                    // The comment is turned into text with String.valueOf, escaped, and wrapped in
                    // single quotes, so it's is written as 'it\'s'.
                    s.append(" SET COMMENT").append(" '")
                            .append(escapeStringLiteral(String.valueOf(ccact.getComment()))).append("'");


                    return s.toString();
                }
            } else if (ct == AlterType.DROP_COLUMN) {
                // Only one column may be dropped in a single DROP COLUMN clause.
                if (cols.size() != 1) {
                    throw ErrorFactory.wrap(new UnsupportedException("Drop column action must have one column definition."));
                }

                StringBuffer s = new StringBuffer();
                s.append(" DROP COLUMN");

                ColumnDef col = (ColumnDef) cols.get(0);
                s.append(" ").append(IDENTIFIER_QUOTE.quote(Identifiers.escape(col.name, IDENTIFIER_QUOTE)));

                return s.toString();
            } else if (ct == AlterType.RENAME_TABLE){
                // The cast expects a RenameTableAction for this type. Only getNewTable().getName()
                // is written, so a catalog or schema on the new table is not emitted.
                RenameTableAction ccact = (RenameTableAction) cact;
                StringBuffer s = new StringBuffer();
                s.append(" RENAME TO");
                s.append(" ").append(IDENTIFIER_QUOTE.quote(
                        Identifiers.escape(ccact.getNewTable().getName(), IDENTIFIER_QUOTE)));

                return s.toString();
            }
        }

        return super.alterTableSql(act);
    }

    @Override
    public AlterAction parseAlterAction(TokenStream t) throws Exception
    {
        // The first keyword is only peeked. Tokens are consumed only inside a branch that
        // recognizes the keyword, so an unknown keyword reaches BaseDialect with the stream
        // untouched.
        Token c = t.peek();


        if (c.is("ADD")) {
            // ADD COLUMNS
            ExprList cols = new ExprList();
            t.next();

            c = t.peek();
            if (c.is("COLUMNS")) {
                t.next();
                c = t.peek();

                if (c.is("(")) {
                    t.next();
                    // The loop runs until a closing parenthesis or the end of the stream. Commas
                    // between definitions are skipped, and a Null-type token aborts the parse. For
                    // example (a INT, b STRING) yields two ColumnDefs.
                    while (!t.isEnd()) {
                        c = t.peek();
                        if (c.type == TokenType.Null) {
                            throw ErrorFactory.wrap(ExceptionBuilder.withMessage("Invalid data type formatter.").build());
                        }
                        if (c.is(",")) {
                            c = t.next();
                        }

                        if (c.is(")")) {
                            t.next();
                            break;
                        }

                        ColumnDef v = parseColumnDef(t);
                        cols.add(v);
                    }
                }
            } else {
                // ADD [COLUMN] one column definition
                if (c.is("COLUMN")) {
                    t.next();
                }
                cols.add(parseColumnDef(t));
            }

            // The single-column form and the list form both produce an AddColumnsAction.
            return new AddColumnsAction(cols, false,false);

        } else if (c.is("DROP")) {
            t.next();
            // The optional COLUMN keyword is skipped. The next token is the column name, and it
            // becomes a ColumnDef that carries only that name.
            c = t.next();
            if (c.is("COLUMN")) {
                c = t.next();
            }

            ExprList cl = new ExprList();
            ColumnDef cond = new ColumnDef();
            cond.name = formatIdentifier(c);
            cl.add(cond);

            return new DropColumnsAction(cl, false);

        } else if (c.is("RENAME")) {
            t.next();
            c = t.peek();

            if (c.is("TO")) {
                t.next();
                // The token after TO becomes the new table name through formatIdentifier; no
                // catalog or schema is read.
                c = t.next();

                String dbName = formatIdentifier(c);

                return new RenameTableAction(TableDef
                        .named(dbName)
                        .build());
            }

        } else if (c.is("CHANGE")) {
            // CHANGE COLUMN
            t.next();
            // The old name token is formatted only when the action is built. parseColumnDef then
            // reads the new name and its type from the stream.
            Token oc = t.next();

            ExprList cols = new ExprList();
            ColumnDef col = parseColumnDef(t);
            cols.add(col);

            return new ChangeColumnAction(cols, formatIdentifier(oc));

        } else if (c.is("ALTER")) {
            // ALTER SET COMMENT

            t.next();
            Token oc = t.next();
            if (oc.is("COLUMN")) {
                oc = t.next();
            }

            ExprList cols = new ExprList();
            ColumnDef col = new ColumnDef();
            col.name = formatIdentifier(oc);

            cols.add(col);

            c = t.peek();
            if (c.is("SET")) {
                t.next();
                c = t.peek();
                if (c.is("COMMENT")) {
                    t.next();
                    // The comment token's raw text is stored without formatIdentifier, so its case
                    // is kept.
                    Token co = t.next();
                    return new SetColumnCommentAction(cols, co.text);
                }
            }

        } else if (c.is("REPLACE")) {
            // REPLACE COLUMNS

            ExprList cols = new ExprList();
            t.next();
            c = t.peek();
            // If COLUMNS or the opening parenthesis is missing, the action is still built, with an
            // empty list.
            if(c.is("COLUMNS")){
                t.next();
                c=t.peek();
                if(c.is("(")){
                    t.next();
                    while (!t.isEnd()) {
                        c = t.peek();
                        if (c.type == TokenType.Null) {
                            throw ErrorFactory.wrap(ExceptionBuilder.withMessage("Invalid data type formatter.").build());
                        }
                        if (c.is(",")) {
                            c = t.next();
                        }

                        if (c.is(")")) {
                            t.next();
                            break;
                        }

                        ColumnDef v = parseColumnDef(t);
                        cols.add(v);
                    }
                }
            }

            return new ReplaceColumnsAction(cols);
        }

        // A RENAME without TO, or an ALTER that does not end in SET COMMENT, also reaches
        // BaseDialect, with the tokens read so far already consumed.
        return super.parseAlterAction(t);
    }


    @Override
    public ColumnDef parseColumnDef(TokenStream t) throws Exception {
        // The name token is consumed first, and the type token is only peeked, so that the four
        // rejected types fail before DialectHelper parses the type.
        Token cmt=t.next();
        Token cbt=t.peek();

        if (cbt.is("TIME"))
            throw ErrorFactory.wrap(new UnsupportedException("The data type "+cbt.text+" is unsupported in impala"));
        if (cbt.is("DATE"))
            throw ErrorFactory.wrap(new UnsupportedException("The data type "+cbt.text+" is unsupported in impala"));
        if (cbt.is("DATETIME"))
            throw ErrorFactory.wrap(new UnsupportedException("The data type "+cbt.text+" is unsupported in impala"));
        if (cbt.is("BINARY"))
            throw ErrorFactory.wrap(new UnsupportedException("The data type "+cbt.text+" is unsupported in impala"));

        ColumnDef colDef = new ColumnDef();
        colDef.name = formatIdentifier(cmt);

        DataTypeSpec def = DialectHelper.parseDataType(t, TYPE_NAMES);
        colDef.dataType = def.getName();

        // Only the first two type arguments are kept, as length and scale. DECIMAL(10,2) sets
        // length 10 and scale 2; a type with no arguments leaves both at ColumnDef's defaults.
        if (def.getArguments().length >= 1) {
            colDef.length = def.getArguments()[0];
        }

        if (def.getArguments().length >= 2) {
            colDef.scale = def.getArguments()[1];
        }


        return colDef;
    }

    @Override
    public String formatIdentifier(Token t) throws Exception {
        // A quoted token keeps its text as given, and an unquoted one is lowercased, so MyCol
        // becomes mycol.
        return t.quoted ? t.text : StringUtil.toLowerCase(t.text);
    }

    @Override
    public String formatColumnDef(ColumnDef f) throws Exception {
        StringBuilder s = new StringBuilder();

        s.append(IDENTIFIER_QUOTE.quote(Identifiers.escape(f.name, IDENTIFIER_QUOTE)));

        // BIT, BYTE, NUMERIC and the TEXT-like names are renamed to Impala types, and their length
        // and scale are kept. A TEXT column with length 100 is therefore written as VARCHAR with
        // that length. Any other type name is written unchanged.
        if(StringUtil.isEqual(f.dataType, "BIT")){
            s.append(" ").append(DialectHelper.formatDataType("BOOLEAN", f.length, f.scale));
        }else if(StringUtil.isEqual(f.dataType, "BYTE")){
            s.append(" ").append(DialectHelper.formatDataType("TINYINT", f.length, f.scale));
        }
        else if(StringUtil.isEqual(f.dataType, "NUMERIC")){
            s.append(" ").append(DialectHelper.formatDataType("DECIMAL", f.length, f.scale));
        }
        else if(StringUtil.isEqual(f.dataType,"TEXT")||StringUtil.isEqual(f.dataType,"NVARCHAR")||
                StringUtil.isEqual(f.dataType,"LONGTEXT")){
            s.append(" ").append(DialectHelper.formatDataType("VARCHAR", f.length, f.scale));
        }
        else if(StringUtil.isEqual(f.dataType, "BINARY")||StringUtil.isEqual(f.dataType,"DATE")||StringUtil.isEqual(f.dataType,"DATETIME")||
                StringUtil.isEqual(f.dataType,"TIME")) {
            throw ErrorFactory.wrap(new UnsupportedException("The data type "+f.dataType+" is unsupported in impala"));
        }
        else {
            s.append(" ").append(DialectHelper.formatDataType(f.dataType, f.length, f.scale));
        }
        return s.toString();
    }


    /**
     * OFFSET is written only together with a LIMIT, and it is skipped when its formatted text is
     * exactly 0. So a limit of 10 with offset 0 gives LIMIT 10, and an offset with no limit gives
     * an empty string.
     */
    @Override public String formatLimitOffset(Expr le, Expr oe)
            throws Exception {
        StringBuilder s = new StringBuilder();
        ExprFormatter sq = ExprFormatter.of(INSTANCE);

        if (le != null) {
            s.append(" LIMIT ").append(sq.format(le));

            if (oe != null) {
                String oeStr = sq.format(oe);
                if (!StringUtil.isEqual(oeStr, "0")) {
                    s.append(" OFFSET ").append(oeStr);
                }
            }
        }
        return s.toString();
    }
}
