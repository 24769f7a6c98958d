// Stand-in for the MicroEJ SDK workbench: an export that ends with an error.
package com.fenreren.microej.workbench.pro.export;

import java.io.IOException;

/**
 * An error of an export, with its kind.
 */
public class ExportException extends Exception {

	/** Kind of an unexpected I/O error. */
	public static final int UNEXPECTED_IO_ERROR = 1;

	public int kind;

	private String message;

	/**
	 * @return this exception, as an unexpected I/O error caused by <code>e</code>.
	 */
	public ExportException unexpectedIOError(IOException e) {
		kind = UNEXPECTED_IO_ERROR;
		message = "Unexpected I/O error: " + e.getMessage(); //$NON-NLS-1$
		initCause(e);
		return this;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
