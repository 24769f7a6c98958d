// Stand-in for the MicroEJ SDK workbench: a platform in progress ("WipJPF"), which is a workspace project.
package com.fenreren.microej.workbench.pro.filesystem.nodes;

import org.eclipse.core.resources.IProject;

/**
 * A platform project of the workspace.
 */
public class WipJPF {

	private final IProject project;

	public WipJPF(IProject project) {
		this.project = project;
	}

	public IProject getProject() {
		return project;
	}

	@Override
	public String toString() {
		return project.getName();
	}
}
