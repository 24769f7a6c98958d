package ej.fp.export;

import com.fenreren.microej.workbench.pro.nature.JPFProjectsManager;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Thin wrapper around {@link IProject} to encapsulate operations that we do
 * within a JPFProject.
 * 
 *  
 */
public class WipJPFProject {

	private static final String MOCKS_FOLDER_NAME = "mocks"; //$NON-NLS-1$
	
	private final IProject project;
	
	/**
	 * Creates a new {@link WipJPFProject}.
	 * @param project the project to wrap
	 */
	public WipJPFProject(IProject project) {
		this.project = project;
	}

	/**
	 * @return the underlying Eclipse {@link IProject}
	 */
	public IProject getProject() {
		return project;
	}

	/**
	 * Obtains the Mocks folder in a JPFProject.
	 * 
	 * @return the Mocks folder
	 */
	public IFolder getMocksFolder() {
		
		// Note that this creates the mocks folder when it is missing. Use canBeExportTarget to
		// test without side effects.
		IFolder sourceFolder = JPFProjectsManager.getJpfProjectsManager().getKnownJPFProject(getProject()).getSourceFolder();
		return getFolder(sourceFolder, MOCKS_FOLDER_NAME);
	}
	
	/**
	 * Obtains a given sub-folder of a given folder, trying to create it when it
	 * does not exist.
	 * 
	 * @param parent
	 *            the folder where to find the sub-folder
	 * @param name
	 *            the name of the sub-folder to obtain
	 * @return the given sub-folder related to the given folder
	 */
	public IFolder getFolder(IFolder parent, String name) {

		IFolder folder = parent.getFolder(name);
		// Refreshing first makes a folder created outside the workspace visible, so exists() sees
		// it and creating it again is not attempted.
		if (!folder.isSynchronized(IResource.DEPTH_ZERO)) {
			try {
				folder.refreshLocal(IResource.DEPTH_ZERO, null);
			} catch (CoreException e) {
			}
		}
		if (folder.exists()) {
			return folder;
		}
		// Failures here are ignored. The returned folder may not exist, so callers cannot rely on
		// it being present.
		try {
			folder.create(true, true, null);
		} catch (CoreException e) {
		}
		return folder;
	}
	
	public boolean canBeExportTarget() {
		
		// A closed project is rejected before the projects manager is queried.
		if (project.isOpen() && JPFProjectsManager.getJpfProjectsManager().getKnownJPFProject(getProject()).getSourceFolder()
				.getFolder(MOCKS_FOLDER_NAME).exists()) { // getMocksFolder() would create it
			return true;
		}
		return false;
	}
}
