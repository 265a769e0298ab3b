package NorbeVia;

import java.io.IOException;

/**
 * An archive that can't be read, with its error code (101 format, 105 password, 199 state or method).
 */
public class ArchiveException extends IOException {
	private final int code;

	public ArchiveException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
