// Stand-in for the MicroEJ SDK workbench: offers the open projects whose source folder holds mocks/.
package com.fenreren.microej.workbench.pro.records;

import com.fenreren.microej.workbench.pro.filesystem.nodes.WipJPF;
import com.fenreren.microej.workbench.pro.nature.JPFProjectsManager;
import com.fenreren.microej.workbench.std.records.PlatformFilter;

import org.eclipse.core.resources.IProject;

/**
 * Filter of the platforms in progress ({@link WipJPF}).
 */
public class WipJPFFilter implements PlatformFilter {

	@Override
	public boolean select(IProject project) {
		return project.isOpen() && JPFProjectsManager.getJpfProjectsManager().getKnownJPFProject(project)
				.getSourceFolder().getFolder("mocks").exists(); //$NON-NLS-1$
	}

	@Override
	public Object toPlatform(IProject project) {
		return new WipJPF(project);
	}
}
