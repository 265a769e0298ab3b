package NorbeVia;

public class QueryRunner
{
  private final Config config;
  private final QueryContext context;
  private Cursor stage;
  private Rows result;

  public QueryRunner(Config paramConfig, QueryContext paramQueryContext)
  {
    this.config = paramConfig;
    this.context = paramQueryContext;
  }

  public Rows open(Executor paramExecutor) throws Exception {
    this.stage = paramExecutor.openCursor(new Request(this.config, 1));
    this.result = paramExecutor.execute(this.stage, this.context, 0);
    return this.result;
  }

  public void close() {
    if (this.result != null) {
      try {
        this.result.close();
      }
      catch (Exception localException) {
      }
    }
    if (this.stage != null)
      try {
        this.stage.close();
      }
      catch (Exception localException)
      {
      }
  }
}
