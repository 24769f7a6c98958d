// Stand-in for the MicroEJ SDK workbench: a dialog listing the workspace's platforms.
package com.fenreren.microej.workbench.std.records;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Lists the platforms that the filter selects among the workspace projects.
 */
public class PlatformSelectionDialog extends ElementListSelectionDialog {

	final PlatformFilter filter;

	public PlatformSelectionDialog(Shell shell, PlatformFilter filter) {
		super(shell, new LabelProvider());
		this.filter = filter;
		setTitle("Platform Selection"); //$NON-NLS-1$
		setMessage("Select a platform:"); //$NON-NLS-1$
	}

	@Override
	public int open() {
		List<Object> platforms = new ArrayList<>();
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			if (filter.select(project)) {
				platforms.add(filter.toPlatform(project));
			}
		}
		setElements(platforms.toArray());
		return super.open();
	}
}
