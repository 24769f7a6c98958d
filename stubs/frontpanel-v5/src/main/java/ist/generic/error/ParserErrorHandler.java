// Stand-in for the MicroEJ front panel framework v5: the receiver of parsing errors.
package ist.generic.error;

/** Receives the errors found by a parser. */
public interface ParserErrorHandler {

	void add(MilitsaError error);

	/** Adds an error whose positions are offsets in the given source of the given file. */
	void addErrorOnSource(char[] source, String fileName, MilitsaError error);

	boolean hasError();

	boolean outputError();
}
