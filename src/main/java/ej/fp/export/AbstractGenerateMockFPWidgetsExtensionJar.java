/*
 * Builds a jar of front panel contributions from a front panel project. perform refreshes and
 * fully builds the project, then delegates to the subclass's three-argument perform, which returns
 * a JarWriter that is closed when done; I/O failures are reported as an ExportException.
 * Subclasses can fill the jar from a project folder through a resource visitor. The visitor writes
 * each file under its path minus the project's top folder and skips folders whose names start with
 * a dot.
 */
package ej.fp.export;

import com.fenreren.microej.workbench.pro.export.ExportException;

import ej.fp.exception.Defect;
import ej.fp.util.JarWriter;

import java.io.FileInputStream;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The implementation to generate all files required to contribute a Front Panel.
 *  
 */
public abstract class AbstractGenerateMockFPWidgetsExtensionJar {

	/**
	 * Runs the export operation.
	 *
	 * @param fpFilename
	 * @param fpProject
	 * @param destination
	 * @param monitor
	 *
	 * @throws CoreException
	 * @throws ExportException
	 */
	public final void perform(String fpFilename, IProject fpProject, IFolder destination, IProgressMonitor monitor)
			throws CoreException, ExportException {
		
		// refresh + build the FP project to be sure the project is up to date
		fpProject.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		fpProject.build(IncrementalProjectBuilder.FULL_BUILD, monitor);
		
		// The try body is empty because the subclass does all the writing; this block only makes
		// sure the writer is closed, and it wraps an IOException from writing or closing.
		try (JarWriter jarWriter = perform(fpFilename, fpProject, destination)) {
			
		} catch (IOException e) {
			throw new ExportException().unexpectedIOError(e);
		}
	}

	protected abstract JarWriter perform(String fpFilename, IProject fpProject, IFolder destination) throws CoreException, IOException;
	protected void addFilesToJar(JarWriter jarWriter, IProject wipJPF, String folder) throws CoreException {

		wipJPF.getFolder(folder)
				.accept(addFilesToJar(jarWriter));
	}

	protected IResourceVisitor addFilesToJar(JarWriter jarWriter) {
		
		return new IResourceVisitor() {

			@Override
			public boolean visit(IResource resource) throws CoreException {
				
				try {
					if (resource instanceof IFile) {
						IFile file = (IFile) resource;
						IPath projectRelativePath = file.getProjectRelativePath();
						// Drops the first segment, so "bin/ej/A.class" becomes the entry
						// "ej/A.class".
						IPath entryPath = projectRelativePath.makeRelativeTo(
								projectRelativePath.uptoSegment(1));

						jarWriter.write(entryPath.toPortableString(), new FileInputStream(file.getLocation().toFile()));
						return true;
					} else if (resource instanceof IFolder && resource.getName().startsWith(".")) {
						// Returning false also skips everything under a dot-named folder such as
						// ".settings".
						return false;
					} else {
						return true;
					}
				} catch (IOException e) {
					// visit may only throw CoreException, so write failures surface as the
					// unchecked Defect.
					throw new Defect("Could not write to jar", e);
				}
			}
		};
	}

}
