/*
 * Builds extension.jar in the destination folder. The jar holds the project's bin folder contents
 * plus a properties entry that records the front panel file name. The open JarWriter is returned
 * to the caller.
 */
package ej.fp.version.v6.export;

import ej.fp.export.AbstractGenerateMockFPWidgetsExtensionJar;
import ej.fp.util.JarWriter;

import java.io.IOException;
import java.util.Properties;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class GenerateMockFPWidgetsExtensionJar extends AbstractGenerateMockFPWidgetsExtensionJar {
	private static final String MOCK_FP_WIDGETS_EXTENSION_JAR_FILE_NAME = "extension.jar";

	/**
	 * Framework version passed in by the export operation after its compatibility check.
	 */
	private final String resolvedIvyFrameworkVersion;

	public GenerateMockFPWidgetsExtensionJar(String resolvedIvyFrameworkVersion) {
		this.resolvedIvyFrameworkVersion = resolvedIvyFrameworkVersion;	
	}
	
	@Override
	protected JarWriter perform(String fpFilename, IProject project, IFolder destination) throws CoreException, IOException {
		// create new jar from project files
		JarWriter jarWriter = new JarWriter(destination.getFile(MOCK_FP_WIDGETS_EXTENSION_JAR_FILE_NAME).getLocation());
		// Compiled output of the project is taken from its bin folder.
		addFilesToJar(jarWriter, project, "bin");
		
		// add front panel file name
		Properties fpFile = new Properties();
		// For a front panel file named a.fp, the entry front-panel-file-name.properties gets
		// front-panel-file-name=a.fp.
		fpFile.setProperty("front-panel-file-name", fpFilename);
		jarWriter.write("front-panel-file-name.properties", fpFile);
		return jarWriter;
	}

}
