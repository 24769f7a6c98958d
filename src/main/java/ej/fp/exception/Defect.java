package ej.fp.exception;

/**
 * Represents a defect in the FP Eclipse plugin.
 * 
 */
public class Defect extends RuntimeException {
	
	public Defect(String message, Exception cause) {
		super(message, cause);
	}
	public Defect(Exception cause) {
		super(cause);
	}
}
