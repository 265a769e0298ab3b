/*
 * Lists the setting keys a connector reports to the query engine. ConnectorProperties keys its
 * EnumMap on them, so they iterate in this declared order.
 */
package NorbeVia;

/**
 * The settings a connector declares to the query engine.
 */
public enum ConnectorProperty {
	UseConnectionPooling, SchemaProperty, SupportsMultipleSchemas, DataTypeExtensionClass, Dialect,
	NormalizationOptions, QueryEvaluation, SourceResolvesAliases, SupportNoTableQuery, SQLCapabilityCriteria,
	BatchOperationMode, ServerSideFunctions, SourceResolvesFunctions, StringFunctions, NumericFunctions,
	TimeDateFunctions, KeyProperties, ReportsGMTTime, AllowUpdatesWithoutKey, SupportIntervalExpressions,
	SourceDateStringFormat, SupportSchemaOnlyQuery, SupportInsertSelect, SupportsAccessMultipleIdSelect
}
