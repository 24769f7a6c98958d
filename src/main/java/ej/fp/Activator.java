package ej.fp;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the Front Panel Designer plug-in.
 */
public class Activator extends AbstractUIPlugin {

	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the shared instance.
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * @return the symbolic name of this plug-in.
	 */
	public static String getPluginID() {
		return getDefault().getBundle().getSymbolicName();
	}

	/**
	 * Logs the given throwable in the error log.
	 */
	public static void log(Throwable e) {
		getDefault().getLog().log(Status.error(String.valueOf(e.getMessage()), e));
	}

	/**
	 * @return the root of the workspace.
	 */
	public static IWorkspaceRoot getWorkspaceRoot() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}
}
