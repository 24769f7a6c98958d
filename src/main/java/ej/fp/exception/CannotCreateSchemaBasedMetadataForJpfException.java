/*
 * Checked exception that carries a message, with or without an underlying cause.
 */
package ej.fp.exception;

public class CannotCreateSchemaBasedMetadataForJpfException extends Exception {

	public CannotCreateSchemaBasedMetadataForJpfException(String message) {
		super(message);
	}

	public CannotCreateSchemaBasedMetadataForJpfException(String message,
			Exception e) {
		// Keeps the wrapped exception as the cause, so its stack trace is preserved.
		super(message, e);
	}

}
