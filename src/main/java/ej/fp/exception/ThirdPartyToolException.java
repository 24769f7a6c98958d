/*
 * Checked exception carrying a message and, through its second constructor, an underlying cause.
 */
package ej.fp.exception;

public class ThirdPartyToolException extends Exception {

	public ThirdPartyToolException(String message) {
		super(message);
	}

	public ThirdPartyToolException(String message, Exception cause) {
		super(message, cause);
	}
}
