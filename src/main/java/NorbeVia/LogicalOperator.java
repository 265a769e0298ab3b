/*
 * How BinaryCondition joins two conditions; JoinHelper splits only And chains into predicates.
 */
package NorbeVia;

public enum LogicalOperator {
	And, Or
}
