package NorbeVia;

public class LoggingCallback implements ErrorListener { private Sink delegate;
  private long deadline;
  private boolean timedOut;

  public LoggingCallback(Sink paramErrorListener) { this.delegate = paramErrorListener;
    this.deadline = -1L;
  }

  public void setDeadline(long paramLong) {
    this.deadline = paramLong;
  }

  public boolean isTimedOut() {
    return this.timedOut;
  }

  private void checkDeadline()
  {
    if ((this.deadline == -1L) || (this.timedOut)) { return;
    }
    long now = System.currentTimeMillis();
    if (now >= this.deadline) {
      this.timedOut = true;
      this.delegate.handleTimeout();
    }
  }

  @Override
  public void onMessage(int size, String paramString) {
    this.delegate.handleMessage(size, paramString);
    checkDeadline();
  }

  @Override
  public void onColumn(String paramString1, int paramInt, String paramString2)
  {
    this.delegate.handleColumn(paramString1, paramInt, paramString2);
    checkDeadline();
  }

  @Override
  public void onWarning(int paramInt, String paramString) {
    this.delegate.handleWarning(paramInt, paramString);
  }

  @Override
  public void onInfo(int size, String paramString) {
    this.delegate.handleInfo(size, paramString);
  }

  @Override
  public void onProperty(String paramString1, String paramString2) {
    this.delegate.handleProperty(paramString1, paramString2);
    checkDeadline();
  }

  @Override
  public void onFlags(String paramString, boolean[] b) {
    this.delegate.handleFlags(paramString, b);
    checkDeadline();
  }

  @Override
  public void onTable(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, boolean paramBoolean)
  {
    this.delegate.handleTable(paramString1, paramString2, paramString3, paramString4, paramString5, paramBoolean);
    checkDeadline();
  }

  @Override
  public void onParameter(String paramString1, int paramInt, String paramString2)
  {
    this.delegate.handleParameter(paramString1, paramInt, paramString2);
    checkDeadline();
  }

  @Override
  public void onCount(int paramInt) {
    this.delegate.handleCount(paramInt);
    checkDeadline();
  }

  @Override
  public void onStatus(int paramInt) {
    this.delegate.handleStatus(paramInt);
    if (paramInt == 0)
      checkDeadline();
  }

  @Override
  public void onBlock(int paramInt1, long paramLong1, int paramInt2, byte[] paramArrayOfByte)
  {
    this.delegate.handleBlock(paramInt1, paramLong1, paramInt2, paramArrayOfByte);
    checkDeadline();
  }

  @Override
  public void onText(String paramString)
  {
    this.delegate.handleText(paramString);
    checkDeadline();
  }

  @Override
  public void onRow(byte[] paramArrayOfByte, String rowIndex, String paramString2, String tableID, boolean[] nullFlags)
  {
    this.delegate.handleRow(paramArrayOfByte, rowIndex, paramString2, tableID, nullFlags);
  }

  @Override
  public void onError(int paramInt, String paramString1, String paramString2)
  {
    this.delegate.handleError(paramInt, paramString1, paramString2);
  }
}
