/*
 * Provides the shared state and behaviour of a query expression node: the parsed Expr it wraps,
 * its alias and table, where its value sits in a result row, and the owner Node that answers most
 * of its yes/no questions (each such flag is false when no owner is set). For nodes with an Expr,
 * initialize() turns the literal or token into a constant Datum and a result Slot. For plain
 * column references, setResultInfo() records the column metadata and position, and fetchValue()
 * then reads the Datum from the row set. Subclasses supply copy(), and copyWith() and next() fill
 * that copy with this node's runtime state.
 */
package NorbeVia;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.List;

public abstract class BaseExpression
  implements Expression
{
  public static String CONST_MARKER = "@Const@";
  private FieldInfo resultInfo;
  /**
   * -1 means no row column is bound; fetchValue() returns ConstValue.NULL in that case instead of
   * reading a row.
   */
  private int position = -1;
  /**
   * -1 makes fieldValue() return null; it is set through setFieldIndex().
   */
  private int fieldIndex = -1;
  private int endIndex = -1;
  private Node owner;
  /**
   * Cached Datum: built once by initialize() when there is an Expr, or replaced on every
   * fetchValue() call for column references.
   */
  private Datum value;
  private Expr expr;
  private String alias;
  private String tableName;
  private String displayName;
  private TableDef table;
  private boolean initialized = false;
  /**
   * Sticky once true: initialize() only ever adds to it, and only setResolved() can clear it.
   */
  private boolean resolved = false;
  private Expr source;
  private int index = -1;
  private ExprContext context;

  protected BaseExpression(Expr source, Expr expr, String alias, TableDef table, String tableName, String displayName, Node owner)
  {
    this.expr = expr;
    this.source = source;
    this.alias = alias;
    this.table = table;
    this.tableName = tableName;
    // An explicit display name wins; otherwise the table's alias is used, and the result is null
    // when there is no table either.
    this.displayName = (displayName == null ? table == null ? null : table.getAlias() : displayName);

    this.owner = owner;
  }

  @Override
  public Expression next() throws Exception {
    return copyWith(this.index, this.context);
  }

  @Override
  public Expression copyWith(int index, ExprContext context) throws Exception {
    // The duplicate shares this node's Datum object, so setValue() on either one changes both;
    // alias, table, owner and resultInfo are whatever the subclass copy() sets.
    BaseExpression duplicate = copy();
    duplicate.value = this.value;
    duplicate.fieldIndex = this.fieldIndex;
    duplicate.position = this.position;
    duplicate.endIndex = this.endIndex;
    duplicate.source = this.source;
    duplicate.index = index;
    duplicate.context = context;
    return duplicate;
  }

  protected Slot newSlot(String name, int sqlType, int length, EvalContext context) throws Exception
  {
    // Builds a column description with position -1, empty strings for the leading text fields and
    // fixed flag values; only the name, this node's table name, the SQL type and the display
    // length vary.
    return new Slot(-1, "", "", "", "", name, getTableName(), sqlType, 0, length, 0, 0, false, false, false, true, true, false, false, (String)null, (String)null, (List)null);
  }

  @Override
  public boolean isSource(Object source)
  {
    // Uses identity comparison, not equals(): an equal but distinct Expr does not match, and a
    // null argument never matches.
    return (source != null) && (this.source == source);
  }

  @Override
  public boolean matchesAny(List<Object> sources) {
    if (sources == null) return false;
    for (Object source : sources) {
      if (isSource(source)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isLiteral()
  {
    return NodeUtil.isLiteral(this.expr);
  }

  @Override
  public Expr getSource()
  {
    return this.source;
  }

  @Override
  public void setOwner(Node owner) {
    this.owner = owner;
  }

  protected void setAlias(String alias) {
    this.alias = alias;
  }

  @Override
  public void setTable(TableDef table) {
    this.table = table;
    // The display name changes only for a non-empty alias; a table with no alias leaves the
    // previous display name in place.
    if ((table != null) && (table.getAlias() != null) && (table.getAlias().length() > 0)) {
      this.displayName = table.getAlias();
    }
  }

  @Override
  public String getAlias() {
    return this.alias;
  }

  @Override
  public TableDef getTable() {
    return this.table;
  }

  @Override
  public String getTableName() {
    return this.tableName;
  }

  @Override
  public String getDisplayName()
  {
    return this.displayName;
  }

  @Override
  public boolean isAggregate() {
    return (getOwner() != null) && (getOwner().isAggregate());
  }

  @Override
  public boolean isCorrelated() {
    return (getOwner() != null) && (getOwner().isCorrelated());
  }

  @Override
  public boolean isDistinct() {
    return (getOwner() != null) && (getOwner().isDistinct());
  }

  @Override
  public boolean hasExpr() {
    return this.expr != null;
  }

  @Override
  public boolean isNullable() {
    return (getOwner() != null) && (getOwner().isNullable());
  }

  @Override
  public boolean isConstant()
  {
    return (getOwner() != null) && (getOwner().isConstant());
  }

  @Override
  public boolean isDeterministic() {
    return (getOwner() != null) && (getOwner().isDeterministic());
  }

  @Override
  public boolean isSubquery() {
    return (getOwner() != null) && (getOwner().isSubquery());
  }

  @Override
  public void accept(NodeVisitor visitor)
  {
  }

  @Override
  public boolean isStar() {
    return (getOwner() != null) && (getOwner().isStar());
  }

  @Override
  public Node getOwner() {
    return this.owner;
  }

  @Override
  public Object getValue() {
    return this.value == null ? null : this.value.getValue();
  }

  @Override
  public void bind(Object value)
  {
  }

  @Override
  public void setValue(Object value) {
    // Does nothing until a Datum exists, that is, before initialize() or a fetchValue() that read
    // a row.
    if (this.value != null)
      this.value.setValue(value);
  }

  @Override
  public void initialize(EvalContext context)
    throws Exception
  {
    // Runs once per instance; later calls keep the first value and slot, even with a different
    // context.
    if (this.initialized) return;

    if (hasExpr()) {
      String str;
      // A literal's text is looked up as a symbol in the context, which supplies the value, text,
      // type code and slot name; the slot length is the length of the constant's string form, so 5
      // for a value printing as 12.50.
      if (isLiteral()) {
        boolean bool = context.isLocalTime();
        Symbol symbol = context.lookupSymbol(((Literal)this.expr).getText());
        this.value = new ConstValue(symbol.getValue(), symbol.getText(), symbol.getTypeCode(), bool);
        str = this.value.toString();
        this.resultInfo = newSlot(symbol.getName(), symbol.getTypeCode(), str.length(), context);
      }
      else {
        // For other tokens, a token without a string form yields the text <null>, and that text
        // also names the slot when this node has no table name.
        Token token = this.expr.getToken();
        str = token.asString("<null>");
        this.value = datumOf(token, str, context);
        String tableName = getTableName();
        if ((tableName == null) || (tableName.length() == 0)) tableName = str;
        this.resultInfo = newSlot(tableName, token.getTypeCode(), str.length(), context);
      }
    }
    // resolved is never cleared here: it stays true if already set, and becomes true when
    // ObjectUtil.isEmpty reports the slot as empty.
    this.resolved = ((this.resolved) || (ObjectUtil.isEmpty(this.resultInfo)));
    this.initialized = true;
  }

  /**
   * Maps a token to a constant Datum by its DataType: booleans keep null as null, numbers given as
   * strings are parsed with 0.0 as the fallback, NULL returns the shared ConstValue.NULL, strings
   * use asString(null), and other types keep the raw value. Only date-time values take the
   * context's local-time flag.
   */
  public static Datum datumOf(Token valueToken, String text, EvalContext context)
    throws Exception
  {
    DataType dataType = valueToken.getDataType();
    int token = valueToken.getTypeCode();

    if (dataType == DataType.BOOLEAN) {
      return new ConstValue(valueToken.getValue() == null ? null : Boolean.valueOf(valueToken.asBoolean(false)), text, token, false);
    }
    if (dataType == DataType.DATETIME) {
      Object obj = valueToken.getValue();
      if ((obj instanceof DateTime)) {
        return new ConstValue(obj, text, token, context.isLocalTime());
      }
      if ((obj instanceof TimeSpan)) {
        return new ConstValue(obj, text, token, context.isLocalTime());
      }
      // Values that are neither DateTime nor TimeSpan are converted: SQL TIME and DATE strings go
      // through the context's converter, and other types go through asDateTime; a null value gives
      // a ConstValue holding null.
      DateTime dateTime = null;
      if (obj != null) {
        if ((token == Types.TIME) || (token == Types.DATE)) {
          dateTime = (DateTime)context.getConverter(true).convert(valueToken.asString(null), token, 0);
        }
        else {
          dateTime = valueToken.asDateTime(null);
        }
      }
      return new ConstValue(dateTime, text, token, context.isLocalTime());
    }
    if (dataType == DataType.NUMBER) {
      Object obj = valueToken.getValue();
      if ((obj instanceof String)) {
        obj = valueToken.asNumber(new BigDecimal("0.0"));
      }
      return new ConstValue(obj, text, token, false);
    }
    if (dataType == DataType.NULL)
    {
      return ConstValue.NULL;
    }
    if (dataType == DataType.STRING)
    {
      return new ConstValue(valueToken.asString(null), text, token, false);
    }

    return new ConstValue(valueToken.getValue(), text, token, false);
  }

  @Override
  public Datum fetchValue(RowSet rows) throws Exception
  {
    // A resolved node with no bound position yields NULL without touching the row set.
    if ((isResolved()) && (this.position < 0)) {
      return ConstValue.NULL;
    }
    if (!hasExpr()) {
      if (this.position < 0) {
        return ConstValue.NULL;
      }
      // Column references reread the row on each call and cache the Datum, so getValue(), isNull()
      // and getType() reflect the last fetched row.
      this.value = rows.getDatum(this.position);
    }
    // With an Expr, this returns the constant from initialize(), which is null if initialize() has
    // not run.
    return this.value;
  }

  @Override
  public Datum fieldValue(RowSet rows) throws Exception
  {
    // Reads only when fieldIndex is within [0, rows.size()); every other case, including a null
    // row set, returns null.
    if ((this.fieldIndex >= 0) && (rows != null) && (rows.size() > this.fieldIndex)) {
      return rows.getDatum(this.fieldIndex);
    }
    return null;
  }

  @Override
  public int compareTo(Datum other, EvalContext context) {
    // Nulls sort first: two nulls are equal, and a null value sorts below any Datum; callers
    // should test only the sign, because the magnitudes are 2147483647.
    if (this.value == null) {
      if (other == null) {
        return 0;
      }
      return -2147483647;
    }
    if (other == null) {
      return 2147483647;
    }
    return this.value.compareTo(other, context);
  }

  @Override
  public void setPosition(int position)
  {
    this.position = position;
  }

  @Override
  public int getPosition() {
    return this.position;
  }

  @Override
  public void setFieldIndex(int fieldIndex) {
    this.fieldIndex = fieldIndex;
  }

  @Override
  public int getFieldIndex() {
    return this.fieldIndex;
  }

  @Override
  public void setEndIndex(int endIndex) {
    // The owner is updated before this node, so both hold the same end index.
    if (getOwner() != null)
      getOwner().setEndIndex(endIndex);
    this.endIndex = endIndex;
  }

  @Override
  public int getEndIndex() {
    return this.endIndex;
  }

  @Override
  public boolean isNull() {
    return (this.value == null) || (this.value.isNull());
  }

  @Override
  public int getScale() {
    // Without a Datum, the scale comes from Defaults.settings.scale, and getType() below returns
    // -99.
    return this.value == null ? (int)Defaults.settings.scale.value() : this.value.getScale();
  }

  @Override
  public int getType() {
    return this.value == null ? -99 : this.value.getType();
  }

  @Override
  public void link(Link from, Link to)
  {
  }

  @Override
  public List<Link> getChildren() {
    return null;
  }

  @Override
  public boolean isEquivalent(Node node, EvalContext context)
    throws Exception
  {
    if ((node instanceof Expression)) {
      Expression other = (Expression)node;
      // Literals match only other literals, and then by their source text alone.
      if ((isLiteral()) || (other.isLiteral())) {
        if ((isLiteral()) && (other.isLiteral())) {
          Literal literal = (Literal)getExpr();
          Literal otherLiteral = (Literal)other.getExpr();
          return ObjectUtil.areEqual(literal.getText(), otherLiteral.getText());
        }
        return false;
      }
      // A node with an Expr is never equivalent to one without.
      if (hasExpr() ^ other.hasExpr()) {
        return false;
      }
      // Both sides are initialized first so that their constant Datums exist; the result then
      // rests solely on compareTo and skips ExprComparator.
      if (hasExpr()) {
        initialize(context);
        other.initialize(context);
        return compareTo(other, context) == 0;
      }

      // Column references must agree on alias and table alias; getTable() must be non-null on both
      // sides here.
      if ((!ObjectUtil.areEqual(getAlias(), other.getAlias())) || (!ObjectUtil.areEqual(getTable().getAlias(), other.getTable().getAlias())))
      {
        return false;
      }
    }
    else {
      // Non-expression nodes must match by name before the general comparison.
      if (!ObjectUtil.areEqual(getName(), node.getName())) {
        return false;
      }
    }
    return ExprComparator.areEquivalent(this, node, context);
  }

  @Override
  public Datum getDefault()
  {
    return null;
  }

  @Override
  public String getName() {
    return getAlias();
  }

  @Override
  public Expr getExpr() {
    return this.expr;
  }

  @Override
  public Node[] nodes() {
    return new Node[] { this };
  }

  @Override
  public Slot getSlot(int position, int flags)
  {
    if (this.resultInfo == null) {
      // Builds the name for the error. With a table, it is the table alias (or the table name when
      // there is no alias), a dot and this alias, so o.id for table alias o and alias id. Without
      // a table, it is the bare alias.
      String str = this.table == null ? this.alias : (this.table.hasAlias() ? this.table.getAlias() : this.table.getName()) + "." + this.alias;
      throw new RuntimeException("Object with name " + str + " is not existing ");
    }
    // Reuses the stored description under the caller's position.
    return Slot.of(position, this.resultInfo.getSourceTable(), this.resultInfo.getSourceAlias(), this.resultInfo.getColumnName(), this.resultInfo.getLabel(), this.resultInfo);
  }

  @Override
  public void setResultInfo(int position, FieldInfo field)
  {
    // A star entry takes the field's label as both its alias and its table name.
    if (ObjectUtil.areEqual(getAlias(), "*")) {
      this.alias = field.getLabel();
      this.tableName = field.getLabel();
    }
    this.position = position;
    String str1 = getDisplayName();
    String str2;
    String str3;
    // Nested-query entries, recognised by type or by the display-name prefix, take the column
    // name, source table and source alias from the field. All other entries take their own table's
    // name and display name, which needs getTable() to be non-null.
    if (((this instanceof NestedQuery.Inner)) || ((!ObjectUtil.isEmpty(str1)) && (str1.startsWith("NESTED_QUERY_mq1234567890"))))
    {
      this.alias = field.getColumnName();
      str2 = field.getSourceTable();
      str3 = field.getSourceAlias();
    }
    else
    {
      str2 = getTable().getName();
      str3 = getDisplayName();
    }
    // The slot position comes from field.getPosition(), not from the position argument, which is
    // kept separately for fetchValue().
    this.resultInfo = Slot.of(field.getPosition(), str2, str3, getName(), getTableName(), field);
  }

  @Override
  public boolean isResolved()
  {
    return this.resolved;
  }

  @Override
  public void setResolved(boolean resolved) {
    this.resolved = resolved;
  }

  @Override
  public boolean isVirtual() {
    return false;
  }

  @Override
  public int getIndex()
  {
    return this.index;
  }

  protected void setIndex(int index) {
    this.index = index;
  }

  @Override
  public ExprContext getContext() {
    return this.context;
  }
  protected abstract BaseExpression copy() throws Exception;
}
