// Stand-in for the MicroEJ SDK workbench: a platform field with a Browse button.
package com.fenreren.microej.workbench.std.records;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A label, a text field holding the platform's project name, and a Browse button opening a
 * {@link PlatformSelectionDialog}. The listener is told of each change.
 */
public class PlatformSelector {

	private final Text text;
	private final PlatformSelectionDialog dialog;
	private final IPlatformSelectorListener listener;
	private Object selectedPlatform;

	public PlatformSelector(Composite parent, PlatformSelectionDialog dialog, IPlatformSelectorListener listener) {
		this.dialog = dialog;
		this.listener = listener;
		new Label(parent, SWT.NONE).setText("Platform:"); //$NON-NLS-1$
		text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.addModifyListener(e -> changed());
		Button browse = new Button(parent, SWT.PUSH);
		browse.setText("Browse..."); //$NON-NLS-1$
		browse.addListener(SWT.Selection, e -> {
			if (dialog.open() == Window.OK) {
				text.setText(dialog.getFirstResult().toString());
			}
		});
	}

	/**
	 * Shows the given platform (or none) and tells the listener.
	 */
	public void initialize(Object platform) {
		text.setText(platform == null ? "" : platform.toString()); //$NON-NLS-1$
		changed();
	}

	/**
	 * @return the platform of the project named in the field, or <code>null</code> when no project has that name.
	 */
	public Object getSelectedPlatform() {
		return selectedPlatform;
	}

	private void changed() {
		String name = text.getText().trim();
		IProject project = name.isEmpty() || !Path.ROOT.isValidSegment(name) ? null
				: ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		selectedPlatform = project != null && project.exists() ? dialog.filter.toPlatform(project) : null;
		listener.selectionChanged(this);
	}
}
