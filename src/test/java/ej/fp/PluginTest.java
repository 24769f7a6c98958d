/*
 * Checks that the plug-in's bundle is active and has registered its preview view, new and export
 * wizards and both project natures, and that closing an open project makes no plug-in log
 * anything.
 */
package ej.fp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

class PluginTest {

	@Test
	void bundleIsActiveAndItsPartsAreRegistered() {
		// Activator.getPluginID goes through getDefault, which is set only in start, so a bundle
		// that never started fails here with a NullPointerException rather than a wrong state.
		assertEquals(Bundle.ACTIVE, Platform.getBundle(Activator.getPluginID()).getState());
		IWorkbench workbench = PlatformUI.getWorkbench();
		assertNotNull(workbench.getViewRegistry().find("com.fenreren.frontpaneldesigner.FrontPanelPreview"));
		assertNotNull(workbench.getNewWizardRegistry().findWizard("ej.fp.version.v6.new_.NewFrontPanelWizard"));
		assertNotNull(workbench.getExportWizardRegistry().findWizard("ej.fp.export.ExportFrontPanelPWizard"));
		assertNotNull(ResourcesPlugin.getWorkspace().getNatureDescriptor(ej.fp.version.v5.nature.FrontPanelProjectNature.NATURE_ID));
		assertNotNull(ResourcesPlugin.getWorkspace().getNatureDescriptor(ej.fp.version.v6.nature.FrontPanelProjectNature.NATURE_ID));
	}

	@Test
	void theProjectsManagersHandleTheCloseOfAProject() throws Exception {
		// The project is created and opened first so that the close below is a real state change
		// the workspace reports.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("closed");
		project.create(null);
		project.open(null);
		List<IStatus> logged = new ArrayList<>();
		// Every status logged by any plug-in during the close is collected, whatever its severity.
		ILogListener listener = (status, plugin) -> logged.add(status);
		Platform.addLogListener(listener);
		try {
			project.close(null);
		} finally {
			// Removed in finally so a throwing close does not leave the listener collecting for
			// later tests.
			Platform.removeLogListener(listener);
		}
		assertEquals(List.of(), logged);
	}
}
