/*
 * Fills static message fields from a resource bundle named after this class when the class loads.
 */
package ej.fp.nature;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("javadoc")
public class FrontPanelProjectMessages {
	private static final String BUNDLE_NAME = FrontPanelProjectMessages.class.getName();

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, FrontPanelProjectMessages.class);
	}

	/**
	 * NLS sets this field from the bundle key with the same name.
	 */
	public static String Message_NotFrontPanelProject;

}
