// Stand-in for Apache IvyDE: creates the Ivy container of a project when JDT asks for it.
package org.apache.ivyde.eclipse.cpcontainer;

import org.apache.ivyde.eclipse.cp.IvyClasspathContainer;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Initializer of the container <code>org.apache.ivyde.eclipse.cpcontainer.IVYDE_CONTAINER</code>.
 */
public class IvyClasspathInitializer extends ClasspathContainerInitializer {

	@Override
	public void initialize(IPath containerPath, IJavaProject project) throws CoreException {
		JavaCore.setClasspathContainer(containerPath, new IJavaProject[] { project },
				new IvyClasspathContainer[] { new IvyClasspathContainerImpl(project, containerPath) }, null);
	}
}
