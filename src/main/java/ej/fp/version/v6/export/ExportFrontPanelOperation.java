/*
 * Exports a version 6 front panel project into the front panel folder under a JPF project's mocks
 * folder. checkCompatibility must run before export, because it stores the framework version that
 * the extension jar generator needs. Export first writes extension.jar and then copies the
 * project's library jars into the same folder.
 */
package ej.fp.version.v6.export;

import com.fenreren.microej.workbench.pro.export.ExportException;

import ej.fp.VersionChecker;
import ej.fp.export.AbstractExportFrontPanelOperation;
import ej.fp.export.WipJPFProject;
import ej.fp.nature.IFrontPanelProject;
import ej.fp.version.v6.nature.FrontPanelProject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class ExportFrontPanelOperation extends AbstractExportFrontPanelOperation {

	/**
	 * Subfolder of the JPF mocks folder that receives both the generated jar and the copied
	 * libraries.
	 */
	private static final String MOCKS_FOLDER_NAME = "frontpanel";
	/**
	 * Stays null until checkCompatibility reaches its first version lookup.
	 */
	private String resolvedIvyFrameworkVersion;

	public ExportFrontPanelOperation(IFile fpFile, IFrontPanelProject fpProject, WipJPFProject wipJPFProject) {
		super(fpFile, fpProject, wipJPFProject);
	}

	@Override
	public boolean checkCompatibility() {
		// The base class check runs first, and version checking happens only if it passes.
		if (!super.checkCompatibility())
			return false;
		
		try {
			// One version comes from the project's class loader and the other from engine.jar in
			// the output folder.
			resolvedIvyFrameworkVersion = VersionChecker.getVersion(((FrontPanelProject)fpProject).getClassLoaderForAllResources(), null);
			String jpfVersion = VersionChecker.getVersion(getOutputFolder(wipJPFProject).getFile("engine.jar").getLocationURI().toURL(), null);
			VersionChecker.check(jpfVersion, resolvedIvyFrameworkVersion);
			return true;
		} catch (Exception e) {
			return false;
		}
	
	}
	@Override
	protected void export(IProgressMonitor monitor) throws CoreException, ExportException {
		IFolder outputFolder = getOutputFolder(wipJPFProject);
		
		// generate extension.jar
		GenerateMockFPWidgetsExtensionJar generateJar = new GenerateMockFPWidgetsExtensionJar(resolvedIvyFrameworkVersion);
		// Only the front panel file's name, the last segment of its workspace path, is passed on
		// and recorded in the jar.
		generateJar.perform(fpFile.getFullPath().lastSegment(), fpProject.getProject(), outputFolder, monitor);
		
		CopyMockJars copyMockJars = new CopyMockJars();
		copyMockJars.perform(fpProject.getProject(), outputFolder, monitor);
	}

	/**
	 * checkCompatibility and export both use this folder, so engine.jar is read from where the
	 * export writes.
	 */
	private IFolder getOutputFolder(WipJPFProject wipJPFProject) {
		return wipJPFProject.getFolder(wipJPFProject.getMocksFolder(), MOCKS_FOLDER_NAME);
	}
}
