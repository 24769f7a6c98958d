// Stand-in for the MicroEJ SDK workbench: the platform projects; a platform's source folder is "source".
package com.fenreren.microej.workbench.pro.nature;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;

/**
 * Knows the platform projects of the workspace.
 */
public class JPFProjectsManager {

	private static final JPFProjectsManager INSTANCE = new JPFProjectsManager();

	public static JPFProjectsManager getJpfProjectsManager() {
		return INSTANCE;
	}

	public JPFProject getKnownJPFProject(IProject project) {
		return new JPFProject(project);
	}

	/**
	 * A platform project.
	 */
	public static class JPFProject {

		private final IProject project;

		JPFProject(IProject project) {
			this.project = project;
		}

		/**
		 * @return the folder holding the platform's sources, its <code>mocks/</code> among them.
		 */
		public IFolder getSourceFolder() {
			return project.getFolder("source"); //$NON-NLS-1$
		}
	}
}
