package ej.fp.export;

import com.fenreren.microej.workbench.pro.export.ExportException;

import ej.fp.nature.IFrontPanelProject;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Step-wise export logic for exporting a Front Panel.
 */
public abstract class AbstractExportFrontPanelOperation extends WorkspaceModifyOperation {
	
	protected final IFile fpFile;
	protected final IFrontPanelProject fpProject;
	protected final WipJPFProject wipJPFProject;

	/**
	 * Creates a new operation.
	 * @param fpFile the Front Panel file to export
	 * @param fpProject the Front Panel project
	 * @param wipJPFProject the target JPF project
	 */
	public AbstractExportFrontPanelOperation(
			IFile fpFile,
			IFrontPanelProject fpProject,
			WipJPFProject wipJPFProject) {
		this.fpFile = fpFile;
		this.fpProject = fpProject;
		this.wipJPFProject = wipJPFProject;
	}

	@Override
	final protected void execute(IProgressMonitor monitor) throws InvocationTargetException {
		
		if (monitor.isCanceled()) {
			return;
		}
		try {
			export(monitor);
			// Refresh the selected project.
			wipJPFProject.getProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
			
		} catch (CoreException | ExportException e) {

			throw new InvocationTargetException(e);
		} 
	}
	
	/**
	 * Exports the Front Panel.
	 * @param monitor the progress monitor to use for progress indication
	 * @throws CoreException
	 * @throws ExportException
	 */
	abstract protected void export(IProgressMonitor monitor) throws CoreException, ExportException;

	/**
	 * Whether export operation is compatible with the target project.
	 * @return <code>true</code> to continue, <code>false</code> to cancel
	 */
	public boolean checkCompatibility() {
		return true;
	}
}
