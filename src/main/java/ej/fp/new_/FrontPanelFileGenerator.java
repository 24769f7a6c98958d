package ej.fp.new_;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;

/**
 * Generates front panel source files.
 */
public interface FrontPanelFileGenerator {

	String FRONT_PANEL_FILE = "fp";
	String FRONT_PANEL_FILE_EXTENSION = '.' + FRONT_PANEL_FILE;

	/**
	 * Generates a front panel file.
	 * 
	 * @param projectName
	 *            the new project name
	 * @param destFolder
	 *            the folder where the file is stored
	 * @return the created {@link IFile}
	 * @throws CoreException
	 */
	IFile generate(String projectName, IFolder destFolder) throws CoreException;
}
