package ej.fp.version.v6.nature;

import ej.fp.Activator;
import ej.fp.VersionChecker;
import ej.fp.exception.Defect;
import ej.fp.exception.ThirdPartyToolException;
import ej.fp.export.AbstractExportFrontPanelOperation;
import ej.fp.export.WipJPFProject;
import ej.fp.nature.AbstractFrontPanelProjectsManager;
import ej.fp.nature.IFrontPanelProject;
import ej.fp.util.ClasspathResolver;
import ej.fp.version.v6.FrontPanelFile;
import ej.fp.version.v6.export.ExportFrontPanelOperation;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * A project containing at least one Front Panel file.
 */
public class FrontPanelProject implements IFrontPanelProject {

	public static final String XSD_FILE_NAME = ".widget.xsd";
	/**
	 * The namespace defined in the front panel file.
	 */
	public static final String XML_NAMESPACE = "https://developer.microej.com";
	public static final String SOURCES_FOLDER_NAME = "src/main/java";
	public static final String BIN_FOLDER_NAME = "bin";
	public static final String RESOURCES_FOLDER_NAME = "src/main/resources";
	public static final String DEFINITIONS_NAME_FOLDER = "src/main/resources";

	private static AbstractFrontPanelProjectsManager fpProjectsManager;

	private final IProject project;

	/**
	 * Creates a Front Panel project.
	 */
	public FrontPanelProject(IProject project) {
		this.project = project;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IProject getProject() {
		return project;
	}

	/**
	 * Checks Front Panel project markers to determine completeness.
	 *
	 * @return true if the front panel project doesn't have any error markers
	 */
	@Override
	public boolean isComplete() {
		int maxProblemSeverity;
		try {
			maxProblemSeverity = this.project.findMaxProblemSeverity(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
		} catch (CoreException e) {
			return false;
		}
		// only complain about errors in project
		if (maxProblemSeverity != IMarker.SEVERITY_ERROR) {
			return true;
		}
		return false;
	}

	@Override
	public AbstractExportFrontPanelOperation newExportFrontPanelOperation(IFile frontPanelFile,
			WipJPFProject wipJPFProject) {
		return new ExportFrontPanelOperation(frontPanelFile, this, wipJPFProject);
	}

	/**
	 * Tool method used to create a Front Panel project with the Front Panel nature.
	 * 
	 * @param project a not {@code null} project.
	 * @return the project that was just created.
	 */
	public static IProject createProject(final IProject project, URI projectPath, IProgressMonitor monitor)
			throws CoreException {
		// Up till now project is just an empty container
		IProjectDescription desc = project.getWorkspace().newProjectDescription(project.getName());
		desc.setLocationURI(projectPath);
		project.create(desc, monitor);
		project.open(monitor);

		// Add FrontPanel & Java Natures
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { FrontPanelProjectNature.NATURE_ID, JavaCore.NATURE_ID });
		project.setDescription(description, null);

		return project;
	}

	/**
	 * @return an array of NON NULL Strings containing the NAMES of existing FP
	 *         projects
	 */
	public static String[] getFPProjectNames() {
		IProject[] projects = Activator.getWorkspaceRoot().getProjects();

		ArrayList<String> fpProjectsList = new ArrayList<>();
		// keep the projects that have the Front Panel nature
		for (IProject project : projects) {
			try {
				if (project.hasNature(FrontPanelProjectNature.NATURE_ID)) {
					fpProjectsList.add(project.getName());
				}
			} catch (CoreException e) {
				// nonexistent ok
			}
		}
		return fpProjectsList.toArray(new String[fpProjectsList.size()]);
	}

	/**
	 * @param fpFile creates a front panel project from a front panel file
	 * @return null if project isn't a proper front panel project
	 */
	public static FrontPanelProject getFPProject(IFile fpFile) {
		IProject project = fpFile.getProject();
		try {
			if (!project.hasNature(FrontPanelProjectNature.NATURE_ID)) {
				return null;
			}

			return (FrontPanelProject) getFPProjectsManager().getFrontPanelProject(project);
		} catch (CoreException e) {
			/* well, hasNature failed so we get null */
		}
		return null;
	}

	public String getName() {
		return project.getName();
	}

	/**
	 * Lists the fp files of this project.
	 */
	public List<FrontPanelFile> fpFiles() {
		try {
			final List<FrontPanelFile> fpfiles = new ArrayList<FrontPanelFile>();
			this.project.accept(new IResourceVisitor() {

				@Override
				public boolean visit(IResource resource) throws CoreException {
					if (FrontPanelFile.isFpFile(resource)) {
						fpfiles.add(new FrontPanelFile(resource));
					}
					return true;
				}
			});
			return fpfiles;
		} catch (CoreException e) {
			throw new Defect("Unable to find whether project " + getName() + " contains any fp files", e);
		}
	}

	/**
	 * Tells whether the given class can be found in this project.
	 */
	public boolean containsClass(String className) {
		// create a java project wrapper around a regular project
		IJavaProject javaProject = JavaCore.create(project);
		try {
			IType type = javaProject.findType(className);
			if (type != null) {
				return true;
			} else {
				return false;
			}
		} catch (JavaModelException e) {
			throw new Defect("Error trying to find class \"" + className + "\"", e);
		}
	}

	public URL[] getClassLoaderForAllResources() throws ThirdPartyToolException {
		List<URL> projectClasspath = new LinkedList<>();
		ClasspathResolver.computeClasspath(getName(), projectClasspath);
		return projectClasspath.toArray(new URL[projectClasspath.size()]);
	}

	public boolean checkFrameworkVersion(URL[] urls) {
		try {
			String resolvedIvyFrameworkVersion = VersionChecker.getVersion(urls, null);
			String internalVersion = VersionChecker.getVersion();
			VersionChecker.check(internalVersion, resolvedIvyFrameworkVersion);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	private static AbstractFrontPanelProjectsManager getFPProjectsManager() {
		if (fpProjectsManager == null) {
			fpProjectsManager = new FrontPanelProjectsManager();
		}
		return fpProjectsManager;
	}

}
