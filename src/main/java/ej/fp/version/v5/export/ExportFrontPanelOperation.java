/*
 * Exports a front panel for this platform version by filling the mocks folder of the
 * work-in-progress JPF project: export builds the extension jar from the front panel project, then
 * adds the two bundled mock jars to the same folder, both under the caller's monitor.
 */
package ej.fp.version.v5.export;

import com.fenreren.microej.workbench.pro.export.ExportException;

import ej.fp.export.AbstractExportFrontPanelOperation;
import ej.fp.export.WipJPFProject;
import ej.fp.nature.IFrontPanelProject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class ExportFrontPanelOperation extends AbstractExportFrontPanelOperation {

	public ExportFrontPanelOperation(
			IFile fpFile,
			IFrontPanelProject fpProject,
			WipJPFProject wipJPFProject) {
		super(fpFile, fpProject, wipJPFProject);
	}

	@Override
	protected void export(IProgressMonitor monitor) throws CoreException, ExportException {
		GenerateMockFPWidgetsExtensionJar generateJar = new GenerateMockFPWidgetsExtensionJar();
		// Only the last segment of the front panel file's full path, its bare file name, is passed
		// on.
		generateJar.perform(fpFile.getFullPath().lastSegment(), fpProject.getProject(), wipJPFProject.getMocksFolder(), monitor);
		CopyMockJars copyMockJars = new CopyMockJars();
		copyMockJars.perform(wipJPFProject.getMocksFolder(), monitor);
	}

}
