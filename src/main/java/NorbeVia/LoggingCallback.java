/*
 * Forwards every listener event unchanged to a Sink and, after most events, checks an optional
 * wall-clock deadline. The first check past the deadline sets timedOut and calls handleTimeout()
 * on the sink. Warning, info, row and error events never trigger the check, and status events
 * trigger it only for status 0.
 */
package NorbeVia;

public class LoggingCallback implements ErrorListener { private Sink delegate;
  /**
   * Milliseconds as returned by System.currentTimeMillis(); -1 disables the check.
   */
  private long deadline;
  private boolean timedOut;

  public LoggingCallback(Sink delegate) { this.delegate = delegate;
    this.deadline = -1L;
  }

  public void setDeadline(long deadline) {
    this.deadline = deadline;
  }

  public boolean isTimedOut() {
    return this.timedOut;
  }

  private void checkDeadline()
  {
    // Once timedOut is set it is never cleared, so handleTimeout() is called at most once per
    // instance, even after setDeadline().
    if ((this.deadline == -1L) || (this.timedOut)) { return;
    }
    long now = System.currentTimeMillis();
    if (now >= this.deadline) {
      this.timedOut = true;
      this.delegate.handleTimeout();
    }
  }

  @Override
  public void onMessage(int code, String message) {
    this.delegate.handleMessage(code, message);
    // The check runs after delegating, so the event that crosses the deadline is still delivered.
    checkDeadline();
  }

  @Override
  public void onColumn(String name, int type, String value)
  {
    this.delegate.handleColumn(name, type, value);
    checkDeadline();
  }

  @Override
  public void onWarning(int code, String message) {
    this.delegate.handleWarning(code, message);
  }

  @Override
  public void onInfo(int code, String message) {
    this.delegate.handleInfo(code, message);
  }

  @Override
  public void onProperty(String name, String value) {
    this.delegate.handleProperty(name, value);
    checkDeadline();
  }

  @Override
  public void onFlags(String name, boolean[] flags) {
    this.delegate.handleFlags(name, flags);
    checkDeadline();
  }

  @Override
  public void onTable(String catalog, String schema, String name, String type, String remarks, boolean hidden)
  {
    this.delegate.handleTable(catalog, schema, name, type, remarks, hidden);
    checkDeadline();
  }

  @Override
  public void onParameter(String name, int type, String value)
  {
    this.delegate.handleParameter(name, type, value);
    checkDeadline();
  }

  @Override
  public void onCount(int count) {
    this.delegate.handleCount(count);
    checkDeadline();
  }

  @Override
  public void onStatus(int status) {
    this.delegate.handleStatus(status);
    // Only status 0 checks the deadline; other status codes are just forwarded.
    if (status == 0)
      checkDeadline();
  }

  @Override
  public void onBlock(int index, long offset, int length, byte[] data)
  {
    this.delegate.handleBlock(index, offset, length, data);
    checkDeadline();
  }

  @Override
  public void onText(String text)
  {
    this.delegate.handleText(text);
    checkDeadline();
  }

  @Override
  public void onRow(byte[] data, String rowIndex, String values, String tableId, boolean[] nullFlags)
  {
    this.delegate.handleRow(data, rowIndex, values, tableId, nullFlags);
  }

  @Override
  public void onError(int code, String message, String detail)
  {
    this.delegate.handleError(code, message, detail);
  }
}
