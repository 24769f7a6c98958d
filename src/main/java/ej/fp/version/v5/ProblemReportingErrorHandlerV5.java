/*
 * Changes problem reporting for version 5 front-panel files. An error of kind 26 becomes an
 * information marker on its line, and every other error goes to the inherited handling.
 */
package ej.fp.version.v5;

import ej.fp.IFrontPanelFile;
import ej.fp.ProblemReportingErrorHandler;

import ist.generic.error.MilitsaError;

public final class ProblemReportingErrorHandlerV5 extends ProblemReportingErrorHandler {

  public ProblemReportingErrorHandlerV5(IFrontPanelFile frontPanelFile) {
    super(frontPanelFile);
  }

  @Override
  public void addErrorOnSource(char[] source, String fileName, MilitsaError error) {
    // Deprecated namespace: reported as information rather than as an error
    if (error.kind == 26) {
      final int lineNumber = lineNumber(source, error);
      frontPanelFile.addInfoMarker(lineNumber, "The namespace you are using is deprecated.\nReplace with http://xml.fenreren.com/ns/1.0/frontpanel and adjust schema referenced to .fp1.0.xsd");
    }
    else {
      // Any other kind is reported the same way as in the base handler.
      super.addErrorOnSource(source, fileName, error);
    }

  }

}
