/*
 * Describes a service error that is built step by step. The type defaults to HTTP and the message
 * to empty until set, and each property call adds a name-value pair.
 */
package NorbeVia;

import java.util.Hashtable;

/**
 * What an error of a service says: its kind, its message and named properties.
 */
public class ErrorInfo {
	final ErrorType type;
	final String message;
	final Hashtable<String, String> properties;

	private ErrorInfo(Builder b) {
		this.type = b.type;
		this.message = b.message;
		this.properties = b.properties;
	}

	public static class Builder {
		private ErrorType type = ErrorType.HTTP;
		private String message = "";
		private final Hashtable<String, String> properties = new Hashtable<String, String>();

		public Builder type(ErrorType type) {
			this.type = type;
			return this;
		}

		public Builder message(String message) {
			this.message = message;
			return this;
		}

		public Builder property(String name, String value) {
			properties.put(name, value);
			return this;
		}

		/**
		 * The built info keeps the builder's own table, so properties added afterwards also show
		 * up in infos already built.
		 */
		public ErrorInfo build() {
			return new ErrorInfo(this);
		}
	}
}
