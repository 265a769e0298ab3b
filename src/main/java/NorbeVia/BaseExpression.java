package NorbeVia;

import java.math.BigDecimal;
import java.util.List;

public abstract class BaseExpression
  implements Expression
{
  public static String CONST_MARKER = "@Const@";
  private FieldInfo resultInfo;
  private int position = -1;
  private int fieldIndex = -1;
  private int endIndex = -1;
  private Node owner;
  private Datum value;
  private Expr expr;
  private String alias;
  private String tableName;
  private String displayName;
  private TableDef table;
  private boolean initialized = false;
  private boolean resolved = false;
  private Expr source;
  private int index = -1;
  private ExprContext context;

  protected BaseExpression(Expr paramExpr1, Expr paramExpr2, String paramString1, TableDef paramTableRef, String paramString2, String paramString3, Node paramNode)
  {
    this.expr = paramExpr2;
    this.source = paramExpr1;
    this.alias = paramString1;
    this.table = paramTableRef;
    this.tableName = paramString2;
    this.displayName = (paramString3 == null ? paramTableRef == null ? null : paramTableRef.getAlias() : paramString3);

    this.owner = paramNode;
  }

  @Override
  public Expression next() throws Exception {
    return copyWith(this.index, this.context);
  }

  @Override
  public Expression copyWith(int paramInt, ExprContext paramExprContext) throws Exception {
    BaseExpression localBaseExpression = copy();
    localBaseExpression.value = this.value;
    localBaseExpression.fieldIndex = this.fieldIndex;
    localBaseExpression.position = this.position;
    localBaseExpression.endIndex = this.endIndex;
    localBaseExpression.source = this.source;
    localBaseExpression.index = paramInt;
    localBaseExpression.context = paramExprContext;
    return localBaseExpression;
  }

  protected Slot newSlot(String paramString1, int paramInt1, int paramInt2, EvalContext paramEvalContext) throws Exception
  {
    return new Slot(-1, "", "", "", "", paramString1, getTableName(), paramInt1, 0, paramInt2, 0, 0, false, false, false, true, true, false, false, (String)null, (String)null, (List)null);
  }

  @Override
  public boolean isSource(Object paramObject)
  {
    return (paramObject != null) && (this.source == paramObject);
  }

  @Override
  public boolean matchesAny(List<Object> paramList) {
    if (paramList == null) return false;
    for (Object localObject : paramList) {
      if (isSource(localObject)) {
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
  public void setOwner(Node paramNode) {
    this.owner = paramNode;
  }

  protected void setAlias(String paramString) {
    this.alias = paramString;
  }

  @Override
  public void setTable(TableDef paramTableRef) {
    this.table = paramTableRef;
    if ((paramTableRef != null) && (paramTableRef.getAlias() != null) && (paramTableRef.getAlias().length() > 0)) {
      this.displayName = paramTableRef.getAlias();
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
  public void accept(NodeVisitor paramNodeVisitor)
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
  public void bind(Object paramObject)
  {
  }

  @Override
  public void setValue(Object paramObject) {
    if (this.value != null)
      this.value.setValue(paramObject);
  }

  @Override
  public void initialize(EvalContext paramEvalContext)
    throws Exception
  {
    if (this.initialized) return;

    if (hasExpr()) {
      String str;
      if (isLiteral()) {
        boolean bool = paramEvalContext.isLocalTime();
        Symbol localSymbol = paramEvalContext.lookupSymbol(((Literal)this.expr).getText());
        this.value = new ConstValue(localSymbol.getValue(), localSymbol.getText(), localSymbol.getTypeCode(), bool);
        str = this.value.toString();
        this.resultInfo = newSlot(localSymbol.getName(), localSymbol.getTypeCode(), str.length(), paramEvalContext);
      }
      else {
        Token localToken = this.expr.getToken();
        str = localToken.asString("<null>");
        this.value = datumOf(localToken, str, paramEvalContext);
        String tableName = getTableName();
        if ((tableName == null) || (tableName.length() == 0)) tableName = str;
        this.resultInfo = newSlot(tableName, localToken.getTypeCode(), str.length(), paramEvalContext);
      }
    }
    this.resolved = ((this.resolved) || (ObjectUtil.isEmpty(this.resultInfo)));
    this.initialized = true;
  }

  public static Datum datumOf(Token paramToken, String paramString, EvalContext paramEvalContext)
    throws Exception
  {
    DataType localDataType = paramToken.getDataType();
    int token = paramToken.getTypeCode();

    if (localDataType == DataType.BOOLEAN) {
      return new ConstValue(paramToken.getValue() == null ? null : Boolean.valueOf(paramToken.asBoolean(false)), paramString, token, false);
    }
    if (localDataType == DataType.DATETIME) {
      Object obj = paramToken.getValue();
      if ((obj instanceof DateTime)) {
        return new ConstValue(obj, paramString, token, paramEvalContext.isLocalTime());
      }
      if ((obj instanceof TimeSpan)) {
        return new ConstValue(obj, paramString, token, paramEvalContext.isLocalTime());
      }
      DateTime localDateTime = null;
      if (obj != null) {
        if ((token == 92) || (token == 91)) {
          localDateTime = (DateTime)paramEvalContext.getConverter(true).convert((Object)paramToken.asString((String)null), token, 0);
        }
        else {
          localDateTime = paramToken.asDateTime(null);
        }
      }
      return new ConstValue(localDateTime, paramString, token, paramEvalContext.isLocalTime());
    }
    if (localDataType == DataType.NUMBER) {
      Object obj = paramToken.getValue();
      if ((obj instanceof String)) {
        obj = paramToken.asNumber(new BigDecimal("0.0"));
      }
      return new ConstValue(obj, paramString, token, false);
    }
    if (localDataType == DataType.NULL)
    {
      return ConstValue.NULL;
    }
    if (localDataType == DataType.STRING)
    {
      return new ConstValue(paramToken.asString(null), paramString, token, false);
    }

    return new ConstValue(paramToken.getValue(), paramString, token, false);
  }

  @Override
  public Datum fetchValue(RowSet paramRowSet) throws Exception
  {
    if ((isResolved()) && (this.position < 0)) {
      return ConstValue.NULL;
    }
    if (!hasExpr()) {
      if (this.position < 0) {
        return ConstValue.NULL;
      }
      this.value = paramRowSet.getDatum(this.position);
    }
    return this.value;
  }

  @Override
  public Datum fieldValue(RowSet paramRowSet) throws Exception
  {
    if ((this.fieldIndex >= 0) && (paramRowSet != null) && (paramRowSet.size() > this.fieldIndex)) {
      return paramRowSet.getDatum(this.fieldIndex);
    }
    return null;
  }

  @Override
  public int compareTo(Datum paramDatum, EvalContext paramEvalContext) {
    if (this.value == null) {
      if (paramDatum == null) {
        return 0;
      }
      return -2147483647;
    }
    if (paramDatum == null) {
      return 2147483647;
    }
    return this.value.compareTo(paramDatum, paramEvalContext);
  }

  @Override
  public void setPosition(int paramInt)
  {
    this.position = paramInt;
  }

  @Override
  public int getPosition() {
    return this.position;
  }

  @Override
  public void setFieldIndex(int paramInt) {
    this.fieldIndex = paramInt;
  }

  @Override
  public int getFieldIndex() {
    return this.fieldIndex;
  }

  @Override
  public void setEndIndex(int paramInt) {
    if (getOwner() != null)
      getOwner().setEndIndex(paramInt);
    this.endIndex = paramInt;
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
    return this.value == null ? (int)Defaults.settings.scale.value() : this.value.getScale();
  }

  @Override
  public int getType() {
    return this.value == null ? -99 : this.value.getType();
  }

  @Override
  public void link(Link paramLink1, Link paramLink2)
  {
  }

  @Override
  public List<Link> getChildren() {
    return null;
  }

  @Override
  public boolean isEquivalent(Node paramNode, EvalContext paramEvalContext)
    throws Exception
  {
    if ((paramNode instanceof Expression)) {
      Expression localExpression = (Expression)paramNode;
      if ((isLiteral()) || (localExpression.isLiteral())) {
        if ((isLiteral()) && (localExpression.isLiteral())) {
          Literal localLiteral1 = (Literal)getExpr();
          Literal localLiteral2 = (Literal)localExpression.getExpr();
          return ObjectUtil.areEqual(localLiteral1.getText(), localLiteral2.getText());
        }
        return false;
      }
      if (hasExpr() ^ localExpression.hasExpr()) {
        return false;
      }
      if (hasExpr()) {
        initialize(paramEvalContext);
        localExpression.initialize(paramEvalContext);
        return compareTo(localExpression, paramEvalContext) == 0;
      }

      if ((!ObjectUtil.areEqual(getAlias(), localExpression.getAlias())) || (!ObjectUtil.areEqual(getTable().getAlias(), localExpression.getTable().getAlias())))
      {
        return false;
      }
    }
    else {
      if (!ObjectUtil.areEqual(getName(), paramNode.getName())) {
        return false;
      }
    }
    return ExprComparator.areEquivalent(this, paramNode, paramEvalContext);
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
  public Slot getSlot(int paramInt1, int paramInt2)
  {
    if (this.resultInfo == null) {
      String str = this.table == null ? this.alias : (this.table.hasAlias() ? this.table.getAlias() : this.table.getName()) + "." + this.alias;
      throw new RuntimeException("Object with name " + str + " is not existing ");
    }
    return Slot.of(paramInt1, this.resultInfo.getSourceTable(), this.resultInfo.getSourceAlias(), this.resultInfo.getColumnName(), this.resultInfo.getLabel(), this.resultInfo);
  }

  @Override
  public void setResultInfo(int paramInt, FieldInfo paramFieldInfo)
  {
    if (ObjectUtil.areEqual(getAlias(), "*")) {
      this.alias = paramFieldInfo.getLabel();
      this.tableName = paramFieldInfo.getLabel();
    }
    this.position = paramInt;
    String str1 = getDisplayName();
    String str2;
    String str3;
    if (((this instanceof NestedQuery.Inner)) || ((!ObjectUtil.isEmpty(str1)) && (str1.startsWith("NESTED_QUERY_mq1234567890"))))
    {
      this.alias = paramFieldInfo.getColumnName();
      str2 = paramFieldInfo.getSourceTable();
      str3 = paramFieldInfo.getSourceAlias();
    }
    else
    {
      str2 = getTable().getName();
      str3 = getDisplayName();
    }
    this.resultInfo = Slot.of(paramFieldInfo.getPosition(), str2, str3, getName(), getTableName(), paramFieldInfo);
  }

  @Override
  public boolean isResolved()
  {
    return this.resolved;
  }

  @Override
  public void setResolved(boolean paramBoolean) {
    this.resolved = paramBoolean;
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

  protected void setIndex(int paramInt) {
    this.index = paramInt;
  }

  @Override
  public ExprContext getContext() {
    return this.context;
  }
  protected abstract BaseExpression copy() throws Exception;
}
