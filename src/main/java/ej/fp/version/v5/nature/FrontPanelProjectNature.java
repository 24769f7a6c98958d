package ej.fp.version.v5.nature;

import ej.fp.nature.AbstractFrontPanelProjectNature;

/**
 * An implementation of IProjectNature for the FrontPanelProjectNature project.
 * This nature can have a <i>Builder</i>. See {@link FrontPanelBuilder}
 */
public class FrontPanelProjectNature extends AbstractFrontPanelProjectNature {
	/**
	 * The front panel designer Project nature id.
	 */
	public static final String NATURE_ID = "com.fenreren.frontpaneldesigner.projectnature";

	@Override
	protected String getBuilderID() {
		return FrontPanelBuilder.BUILDER_ID;
	}


}
