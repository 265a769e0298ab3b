package NorbeVia;

/**
 * Stand-in for the maker's writer component: the listener it fires its events to.
 */
interface yqa {
	void g(int i);

	void a(int i, String text);

	void a(int type, int propGroup, boolean[] value);

	void a(String text, String closeHandle);

	void a(int primaryIndex, String index, String index2);

	void a(int i, long start, long count, int type);

	void a(byte[] bytes, String enumeration, String imageName, String text, boolean[] flags);

	void b_(String source);

	void h(int i);

	void a(int id0, long adjustments0, int id1, byte[] adjustments1);
}
