// Stand-in for the MicroEJ SDK workbench "pro" plug-in: its status helper.
package com.fenreren.microej.workbench.pro;

import com.fenreren.microej.tools.PluginToolBox;

import org.eclipse.core.runtime.IStatus;

/**
 * The workbench "pro" plug-in.
 */
public class Activator {

	public static final String PLUGIN_ID = "com.fenreren.microej.workbench.pro"; //$NON-NLS-1$

	/**
	 * @return a status of this plug-in, a warning when <code>warning</code>, else an error.
	 */
	public static IStatus status(String message, boolean warning) {
		return PluginToolBox.status(PLUGIN_ID, message, warning);
	}
}
