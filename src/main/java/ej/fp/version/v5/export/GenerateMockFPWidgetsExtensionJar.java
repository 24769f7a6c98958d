/*
 * Builds the widgets extension jar in the destination folder from the project's resources, bin and
 * definitions folders, in that order, and adds a properties entry that records the front panel
 * file name. perform returns the writer to its caller without closing it.
 */
package ej.fp.version.v5.export;

import ej.fp.export.AbstractGenerateMockFPWidgetsExtensionJar;
import ej.fp.util.JarWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class GenerateMockFPWidgetsExtensionJar extends AbstractGenerateMockFPWidgetsExtensionJar {

  private static final String MOCK_FP_WIDGETS_EXTENSION_JAR_FILE_NAME = "mockFPWidgetsExtension.jar"; //$NON-NLS-1$

  @Override
  protected JarWriter perform(String fpFilename, IProject project, IFolder destination) throws CoreException, IOException {
    // getLocation turns the workspace file into a file system path for the writer.
    JarWriter jarWriter = new JarWriter(destination.getFile(MOCK_FP_WIDGETS_EXTENSION_JAR_FILE_NAME).getLocation());
    addFilesToJar(jarWriter, project, "resources");
    addFilesToJar(jarWriter, project, "bin");
    addFilesToJar(jarWriter, project, "definitions");
    // For a file named main.fp the entry holds the single line front-panel-file-name=main.fp,
    // encoded as UTF-8.
    InputStream input = new ByteArrayInputStream(new StringBuilder()
        .append("front-panel-file-name=") //$NON-NLS-1$
        .append(fpFilename)
        .toString()
        .getBytes("UTF8")); //$NON-NLS-1$
    jarWriter.write("front-panel-file-name.properties", input); //$NON-NLS-1$
    return jarWriter;
  }
}
