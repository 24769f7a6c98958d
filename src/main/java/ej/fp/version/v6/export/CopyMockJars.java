/*
 * Copies the library jars resolved for a project into an export folder. The URLs come from
 * ClasspathResolver's list of Ivy libraries to export. Each jar is written under its own file
 * name, replacing any file already there.
 */
package ej.fp.version.v6.export;

import com.fenreren.microej.workbench.pro.export.ExportException;

import ej.fp.exception.ThirdPartyToolException;
import ej.fp.util.ClasspathResolver;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class CopyMockJars {

	public void perform(IProject project, IFolder destination, IProgressMonitor monitor)
			throws CoreException, ExportException {
		// Resolving happens before any copying, so a resolver failure leaves the destination
		// untouched.
		URL[] urls = getClassLoaderForExporting(project);
		try {
			for (URL url : urls) {
				// Only the last path segment is kept, so two libraries with the same file name end
				// up as one file, with the later URL winning.
				IFile dest = destination.getFile(FilenameUtils.getName(url.getPath()));
				// Removing an existing file first lets create write it anew instead of failing on
				// a resource that already exists.
				if (dest.exists()) {
					dest.delete(true, monitor);
				}
				// The URL's file part is opened as a local path.
				dest.create(new FileInputStream(url.getFile()), true, monitor);
			}
		} catch (IOException e) {
			throw new ExportException().unexpectedIOError(e);
		}
	}
		
	private URL[] getClassLoaderForExporting(IProject project) {
		List<URL> librariesToExport = new LinkedList<URL>();
		try {
			ClasspathResolver.getIvyLibrariesToExport(project.getName(), librariesToExport);
		} catch (ThirdPartyToolException e) {
			// The checked resolver failure is rethrown unchecked, so it escapes perform as a
			// RuntimeException rather than an ExportException.
			throw new RuntimeException(e);
		}
		
		return librariesToExport.toArray(new URL[librariesToExport.size()]);
	}
}
