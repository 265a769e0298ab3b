package NorbeVia;

/**
 * The query engine's default settings.
 */
class Defaults {
	static final Defaults settings = new Defaults();
	/** The scale of a value that has none. */
	final Setting scale = new Setting(0);

	static class Setting {
		private final long value;

		Setting(long value) {
			this.value = value;
		}

		long value() {
			return value;
		}
	}
}
