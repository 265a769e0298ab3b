/*
 * Join kinds; JoinClause prints OUTER after LEFT, RIGHT and FULL.
 */
package NorbeVia;

public enum JoinType {
	INNER, LEFT, RIGHT, FULL, CROSS, NATURAL
}
