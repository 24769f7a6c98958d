// Stand-in for the MicroEJ SDK workbench: locations of plug-in entries and status helpers.
package com.fenreren.microej.tools;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Tools on plug-ins.
 */
public class PluginToolBox {

	/**
	 * @return the local file URL of the given entry of the plug-in's bundle (extracted when the bundle is
	 *         a jar), or <code>null</code> when the bundle has no such entry.
	 */
	public static URL getBundleURL(Plugin plugin, String path) {
		URL entry = plugin.getBundle().getEntry(path);
		try {
			return entry == null ? null : FileLocator.toFileURL(entry);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * @return the local file of the given entry of the plug-in's bundle.
	 */
	public static File getBundleFile(Plugin plugin, String path) {
		return new File(getBundleURL(plugin, path).getFile());
	}

	/**
	 * @return a warning status when <code>warning</code>, else an error status.
	 */
	public static IStatus status(String pluginId, String message, boolean warning) {
		return new Status(warning ? IStatus.WARNING : IStatus.ERROR, pluginId, message);
	}
}
