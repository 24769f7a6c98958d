/*
 * Copies two mock jars bundled in the plug-in's resources folder into a destination workspace
 * folder, leaving any file already present there untouched. perform names each target file and
 * hands the copy to createOrReplace; a missing bundle file raises FileNotFoundException, which
 * perform catches as an IOException and rethrows as an ExportException.
 */
package ej.fp.version.v5.export;

import com.fenreren.microej.tools.PluginToolBox;
import com.fenreren.microej.workbench.pro.export.ExportException;

import ej.fp.Activator;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class CopyMockJars {

	public void perform(IFolder destination, IProgressMonitor monitor) throws CoreException, ExportException {
		try {
			IFile mockFPWidgetsJarCopy = destination.getFile("mockFPWidgets.jar");
			createOrReplace("resources/mockFPWidgets.jar", mockFPWidgetsJarCopy, monitor);
			IFile mockFPJarCopy = destination.getFile("mockFP.jar");
			createOrReplace("resources/mockFP.jar", mockFPJarCopy, monitor);
		} catch (IOException e) {
			throw new ExportException().unexpectedIOError(e);
		}

	}

	private void createOrReplace(String source, IFile destination, IProgressMonitor monitor)
			throws CoreException, FileNotFoundException {
		// When the target already exists, nothing is read from the bundle and the existing file is
		// kept as is.
		if (!destination.exists()) {
			destination.create(
					new FileInputStream(PluginToolBox.getBundleFile(Activator.getDefault(), source)),
					true,
					monitor);
		}
	}
}
