/*
 * Opens a cursor for the configured request through an Executor, runs it with the query context,
 * and keeps both the cursor and its rows so that close() can release them.
 */
package NorbeVia;

public class QueryRunner
{
  private final Config config;
  private final QueryContext context;
  private Cursor stage;
  private Rows result;

  public QueryRunner(Config config, QueryContext context)
  {
    this.config = config;
    this.context = context;
  }

  public Rows open(Executor executor) throws Exception {
    this.stage = executor.openCursor(new Request(this.config, 1));
    this.result = executor.execute(this.stage, this.context, 0);
    return this.result;
  }

  /**
   * Closes the rows before the cursor and ignores failures from either, so the cursor is closed
   * even if closing the rows fails. The fields are not cleared, so a second call closes both
   * again.
   */
  public void close() {
    if (this.result != null) {
      try {
        this.result.close();
      }
      catch (Exception ignored) {
      }
    }
    if (this.stage != null)
      try {
        this.stage.close();
      }
      catch (Exception ignored)
      {
      }
  }
}
