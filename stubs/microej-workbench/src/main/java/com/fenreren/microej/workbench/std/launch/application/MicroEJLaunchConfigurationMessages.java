// Stand-in for the MicroEJ SDK workbench: launch messages.
package com.fenreren.microej.workbench.std.launch.application;

/**
 * Messages of the application launches.
 */
public class MicroEJLaunchConfigurationMessages {

	public static String ErrorIvyNotResolved = "The Ivy dependencies of project {0} could not be resolved."; //$NON-NLS-1$
}
