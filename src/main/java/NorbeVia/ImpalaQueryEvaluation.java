package NorbeVia;

/**
 * How the query engine evaluates queries for Impala; named in the connector's settings.
 */
public class ImpalaQueryEvaluation {
}
