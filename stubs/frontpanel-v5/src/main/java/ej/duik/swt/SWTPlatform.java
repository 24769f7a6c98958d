// Stand-in for the MicroEJ front panel framework v5: the SWT platform.
package ej.duik.swt;

import org.eclipse.swt.widgets.Display;

/** Initializes the platform: the SWT display that the viewers draw on. */
public class SWTPlatform {

	public SWTPlatform() {
		Display.getDefault();
	}
}
