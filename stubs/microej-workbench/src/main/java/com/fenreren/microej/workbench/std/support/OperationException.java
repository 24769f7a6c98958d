// Stand-in for the MicroEJ SDK workbench: an operation that ends with an error to show.
package com.fenreren.microej.workbench.std.support;

/**
 * An error of an operation, shown to the user.
 */
public class OperationException extends Exception {

	public OperationException(String message) {
		super(message);
	}
}
