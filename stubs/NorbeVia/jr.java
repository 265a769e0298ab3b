package NorbeVia;

/**
 * Stand-in for the maker's writer component: one entry it writes, plain text or keyed and styled.
 */
class jr {
	final int key;
	final String text;
	final String textStyle;
	final String selectClause;

	jr(String text) {
		this(-1, text, null, null);
	}

	jr(int key, String text, String textStyle, String selectClause) {
		this.key = key;
		this.text = text;
		this.textStyle = textStyle;
		this.selectClause = selectClause;
	}
}
