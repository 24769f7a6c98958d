// Stand-in for the MicroEJ SDK workbench "std" plug-in: logs to the Eclipse error log.
package com.fenreren.microej.workbench.std;

import org.eclipse.core.runtime.ILog;

/**
 * The workbench "std" plug-in.
 */
public class Activator {

	/**
	 * Logs the given throwable as an error.
	 */
	public static void log(Throwable e) {
		ILog.of(Activator.class).error(String.valueOf(e.getMessage()), e);
	}

	/**
	 * Logs the given message as information.
	 */
	public static void log(String message) {
		ILog.of(Activator.class).info(message);
	}
}
