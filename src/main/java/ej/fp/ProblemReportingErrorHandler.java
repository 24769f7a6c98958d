/*
 * Turns parser errors reported against source text into error markers on a front panel file. Each
 * marker goes on a 1-based line number counted from the error's start offset, and the handler
 * remembers that an error occurred so hasError can report it. Errors reported without source text
 * raise a Defect.
 */
package ej.fp;

import ej.fp.exception.Defect;

import ist.generic.error.MilitsaError;
import ist.generic.error.ParserErrorHandler;

public class ProblemReportingErrorHandler implements ParserErrorHandler {

	protected final IFrontPanelFile frontPanelFile;
	
	private boolean hadError = false;

	 
	public ProblemReportingErrorHandler(IFrontPanelFile frontPanelFile) {
		super();
		this.frontPanelFile = frontPanelFile;
	}

	@Override
	public void add(MilitsaError error) {

		throw new Defect("ProblemReportingErrorHandler not expecting add(error) with error: " +
				error.getErrorMessage(),
				null);
	}

	@Override
	public void addErrorOnSource(char[] source, String fileName, MilitsaError error) {
		int lineNumber = lineNumber(source, error);
		hadError = true;
		frontPanelFile.addErrorMarker(lineNumber, error.startPosition(), error.stopPosition(), error.getErrorMessage());
		
	}
	
	protected int lineNumber(char[] source, MilitsaError error) {
		String linesUpToError = (new String(source)).substring(0, error.startPosition());
		// keep trailing empty segments so an error at the start of a line is counted on that line
		return linesUpToError.split("\n", -1).length;
	}

	@Override
	public boolean hasError() {
		return hadError;
	}

	@Override
	public boolean outputError() {
		return false;
	}

}
