/*
 * A checked exception for version handling that carries one of the integer codes declared below.
 * getMessage puts the code's constant name in front of the text. Because Throwable.toString goes
 * through getMessage, printed traces also show that name.
 */
package utils;

public class VersionException extends Exception {

	// instance data

	protected int code;
	/**
	 * The raw text is kept here so getMessage can add the prefix while the superclass still holds
	 * the unprefixed text.
	 */
	protected String message;

	// static data

	public final static int UNKNOWN_EXCEPTION = 0;
	/**
	 * The prefix strings in getMessage must be kept in step with these values.
	 */
	public final static int INCREMENTAL_INDEX_EXCEPTION = 1;
	public final static int LABEL_NOT_FOUND_EXCEPTION = 2;
	public final static int LANGUAGE_GROUP_NOT_FOUND_EXCEPTION = 3;
	public final static int BAD_VERSION_FORMAT_EXCEPTION = 4;
	public final static int VERSION_NOT_FOUND_EXCEPTION = 5;
	public final static int VERSION_ALREADY_FOUND_EXCEPTION = 6;
	public final static int FUNCTIONAL_INDEX_EXCEPTION = 7;

	public VersionException(int code, String message) {
		super(message);
		this.message = message;
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * For example, code 4 with the text "x" gives "BAD_VERSION_FORMAT_EXCEPTION: x".
	 */
	public String getMessage() {
		String additional_message = new String();

		switch (this.code) {
		case VersionException.UNKNOWN_EXCEPTION:
			additional_message = "UNKNOWN_EXCEPTION: ";
			break;
		case VersionException.INCREMENTAL_INDEX_EXCEPTION:
			additional_message = "INCREMENTAL_INDEX_EXCEPTION: ";
			break;
		case VersionException.LABEL_NOT_FOUND_EXCEPTION:
			additional_message = "LABEL_NOT_FOUND_EXCEPTION: ";
			break;
		case VersionException.LANGUAGE_GROUP_NOT_FOUND_EXCEPTION:
			additional_message = "LANGUAGE_GROUP_NOT_FOUND_EXCEPTION: ";
			break;
		case VersionException.BAD_VERSION_FORMAT_EXCEPTION:
			additional_message = "BAD_VERSION_FORMAT_EXCEPTION: ";
			break;
		case VersionException.VERSION_NOT_FOUND_EXCEPTION:
			additional_message = "VERSION_NOT_FOUND_EXCEPTION: ";
			break;
		case VersionException.VERSION_ALREADY_FOUND_EXCEPTION:
			additional_message = "VERSION_ALREADY_FOUND_EXCEPTION: ";
			break;
		case VersionException.FUNCTIONAL_INDEX_EXCEPTION:
			additional_message = "FUNCTIONAL_INDEX_EXCEPTION: ";
			break;
		// A code outside 0 to 7 gets no prefix, so only the bare text is returned.
		default:
			break;
		}

		return additional_message + this.message;
	}
}
