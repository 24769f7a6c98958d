// Stand-in for the MicroEJ front panel framework v5: the SWT platform.
package ej.duik.swt;

import org.eclipse.swt.widgets.Display;

/** Initializes the platform: records the SWT display the framework uses. */
public class SWTPlatform {

	private static Display display;

	public SWTPlatform() {
		display = Display.getDefault();
	}

	public static Display getDisplay() {
		return display;
	}
}
