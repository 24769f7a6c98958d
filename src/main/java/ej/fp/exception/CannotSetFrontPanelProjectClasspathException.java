/*
 * Checked exception that always carries both a message and the causing exception.
 */
package ej.fp.exception;

public class CannotSetFrontPanelProjectClasspathException extends Exception {

	public CannotSetFrontPanelProjectClasspathException(String message,
			Exception e) {
		super(message, e);
	}

}
