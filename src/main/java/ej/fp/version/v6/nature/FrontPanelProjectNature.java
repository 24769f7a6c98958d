package ej.fp.version.v6.nature;

import ej.fp.nature.AbstractFrontPanelProjectNature;

/**
 * The Front Panel Nature represents a set of fp files and associated libraries.
 */
public class FrontPanelProjectNature extends AbstractFrontPanelProjectNature {

	/**
	 * Project Nature ID.
	 */
	public static final String NATURE_ID = "ej.fp.v6.projectnature";

	@Override
	protected String getBuilderID() {
		return FrontPanelBuilder.BUILDER_ID;
	}

}
