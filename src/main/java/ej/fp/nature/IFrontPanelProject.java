package ej.fp.nature;

import ej.fp.export.AbstractExportFrontPanelOperation;
import ej.fp.export.WipJPFProject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public interface IFrontPanelProject {

	/**
	 * Get the Eclipse project of this front panel project.
	 * 
	 * @return an IProject
	 */
	IProject getProject();

	boolean isComplete();

	/**
	 * Creates a new operation to export a front panel from the given front panel
	 * configuration file {@link IFile resource}.
	 * 
	 * @param file
	 *            the front panel source file
	 * @param wipProject
	 *            the work-in-process project
	 * @return the created operation.
	 */
	AbstractExportFrontPanelOperation newExportFrontPanelOperation(IFile file, WipJPFProject wipProject);

}
