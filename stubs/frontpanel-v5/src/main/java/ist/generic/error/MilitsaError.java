// Stand-in for the MicroEJ front panel framework v5: an error found while parsing a source.
package ist.generic.error;

/** An error of a given kind, with a message and the range of source characters it covers. */
public class MilitsaError {

	public final int kind;
	private final String message;
	private final int start;
	private final int stop;

	public MilitsaError(int kind, String message, int start, int stop) {
		this.kind = kind;
		this.message = message;
		this.start = start;
		this.stop = stop;
	}

	public String getErrorMessage() {
		return this.message;
	}

	/** @return the offset of the first character of the error in the source. */
	public int startPosition() {
		return this.start;
	}

	/** @return the offset just after the last character of the error in the source. */
	public int stopPosition() {
		return this.stop;
	}
}
