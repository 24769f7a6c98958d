/*
 * Supplies the nature ID used to recognise front panel projects, and a factory that wraps each
 * matching IProject in a FrontPanelProject.
 */
package ej.fp.version.v5.nature;

import ej.fp.nature.AbstractFrontPanelProjectsManager;
import ej.fp.nature.IFrontPanelProject;

import org.eclipse.core.resources.IProject;

public class FrontPanelProjectsManager extends AbstractFrontPanelProjectsManager {

	@Override
	public String getNature() {
		return FrontPanelProjectNature.NATURE_ID;
	}


	@Override
	protected IFrontPanelProject createFrontPanelProject(IProject project) {
		return new FrontPanelProject(project);
	}

}
