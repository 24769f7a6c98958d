/*
 * Contract for attaching informational and error markers to numbered lines of a file.
 */
package ej.fp;

public interface  IFrontPanelFile {

	public void addInfoMarker(int lineNumber, String message);
	public void addErrorMarker(int lineNumber, int start, int stop, String message);
	
}
