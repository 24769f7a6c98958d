package ej.fp.version.v5.nature;

import ej.fp.Activator;
import ej.fp.exception.Defect;
import ej.fp.export.AbstractExportFrontPanelOperation;
import ej.fp.export.WipJPFProject;
import ej.fp.nature.AbstractFrontPanelProjectsManager;
import ej.fp.nature.IFrontPanelProject;
import ej.fp.version.v5.FrontPanelFile;
import ej.fp.version.v5.export.ExportFrontPanelOperation;

import java.net.URI;
import java.util.ArrayList;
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
 * This class offers a type-safe and concrete interface to Eclipse projects with the front panel designer nature.
 *
 */
public class FrontPanelProject implements IFrontPanelProject {

	/**
	 * The name of the xsd XML schema document that describes the contents of a front panel file
	 */
	public static final String XSD_FILE_NAME = ".fp1.0.xsd";

	/**
	 * The name of the old xsd file name.
	 */
	public static final String OLD_XSD_FILE_NAME = ".fp.xsd";

	/**
	 * The name of the file describing available UI widgets
	 */
	public static final String WIDGETS_DESC_FILE_NAME = "widgets.desc";

	/**
	 * The namespace identifying a front panel XML file.<br>
	 * <em>This is not the location of the XSD schema file</em>
	 */
	public static final String XML_NAMESPACE = "http://xml.fenreren.com/ns/1.0/frontpanel";

	/**
	 * The name of the properties file describing parameters for jpf export
	 */
	public static final String WIP_PROPERTIES_FILENAME = ".jpf.properties";

	/**
	 * The name of the property in the properties file describing the name of the jpf project
	 */
	public static final String WIP_PROPERTIES_PROJECTNAME_PROPERTY = "jpf.project.name";

	/**
	 * The name of the sources folder
	 */
	public static final String SOURCES_FOLDER_NAME = "src";

	public static final String BIN_FOLDER_NAME = "bin";

	public static final String RESOURCES_FOLDER_NAME = "resources";
	
	public static final String DEFINITIONS_NAME_FOLDER = "definitions";

	/**
	 * The location of the resource folder in a front panel project
	 */
	public final static String RESOURCES_PATH=RESOURCES_FOLDER_NAME+"/";
	

	/**
	 * The name of the .jar file providing mockFPWidgets sources
	 */
	public static final String MOCK_FP_WIDGETS_JAR_NAME = "mockFPWidgets.jar";

	/**
	 * The name of the .jar file providing mockFP sources
	 */
	public static final String MOCK_FP_JAR_NAME = "mockFP.jar";

	/**
	 * The path to the required .jar resource in the project
	 */
	public static final String MOCK_FP_WIDGETS_JAR_PATH = RESOURCES_PATH+MOCK_FP_WIDGETS_JAR_NAME;

	/**
	 * The path to the required .jar resource in the project
	 */
	public static final String MOCK_FP_JAR_PATH = RESOURCES_PATH+MOCK_FP_JAR_NAME;

	/**
	 * The name of the variable that points to the widgets home folder
	 */
	public static final String VAR_FRONTPANEL_HOME = "FRONTPANEL_WIDGETS_HOME";

	
	private static AbstractFrontPanelProjectsManager fpProjectsManager;
	private final IProject project;

	public FrontPanelProject(IProject project) {
		this.project=project;
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public boolean isComplete() {
		int maxProblemSeverity;
		try {
			maxProblemSeverity = project.findMaxProblemSeverity(IMarker.PROBLEM,  true, IResource.DEPTH_INFINITE);
		} catch (CoreException e) {
			return false;
		}
		if(maxProblemSeverity != IMarker.SEVERITY_ERROR){
			return true;
		}else{
			return false;
		}
	}
	@Override
	public AbstractExportFrontPanelOperation newExportFrontPanelOperation(IFile fileToExport,WipJPFProject jpfProject) {
		return new ExportFrontPanelOperation(fileToExport, this, jpfProject);
	}

	public static IProject createProject(IProject project,URI projectPath,IProgressMonitor monitor) throws CoreException {
		IProjectDescription desc = project.getWorkspace().newProjectDescription(project.getName());
		desc.setLocationURI(projectPath);
		project.create(desc, monitor);
		project.open(monitor);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { FrontPanelProjectNature.NATURE_ID,JavaCore.NATURE_ID });
		project.setDescription(description, null);
		return project;
	}

	/**
	 * Returns an array of names of all the FrontPanel projects in the workspace. No order.
	 * @return array of string
	 */
	public static String[] getFPProjectNames() {
		final IProject[] projects = Activator.getWorkspaceRoot().getProjects();
		final ArrayList<String> fpProjectsList = new ArrayList<String>();

		int i = -1, projectsLength = projects.length;
		while(++i < projectsLength) {
			IProject project = projects[i];
			try {
				if (project.hasNature(FrontPanelProjectNature.NATURE_ID)) {
					fpProjectsList.add(project.getName());
				}
			} catch (CoreException e) { /* do nothing */ }
		}

		return fpProjectsList.toArray(new String[fpProjectsList.size()]);
	}

	/**
	 * Gets a FrontPanelProject based on a FrontPanel File
	 * 
	 * @param fpFile the front panel file to get the project from
	 * @return the front panel project of the specified file or null if the project has not the right nature
	 */
	public static FrontPanelProject getFPProject(IFile fpFile) {
		final IProject project = fpFile.getProject();
		try {
			if (project.hasNature(FrontPanelProjectNature.NATURE_ID)){
				return (FrontPanelProject) getFPProjectsManager().getFrontPanelProject(project);
			}else{
				return null;
			}
		} catch (CoreException e) {
			return null;
		}
	}
	/**
	 * Returns the name of the project
	 */
	public String getName() {
		return project.getName();
	}

	public List<FrontPanelFile> fpFiles() {
		try {
			final List<FrontPanelFile> fpfiles=new ArrayList<FrontPanelFile>();
			project.accept(new IResourceVisitor(){

				@Override
				public boolean visit(IResource resource) throws CoreException {
					if (FrontPanelFile.isFpFile(resource)){
						fpfiles.add(new FrontPanelFile(resource));
					}
					return true;
				}

			});
			return fpfiles;
		} catch (CoreException e){
			throw new Defect("Unable to find whether project "+getName()+" contains any fp files",e);
		}
	}

	/**
	 * Returns whether this project contains the specified class.
	 * 
	 * @param className the name of the class
	 * @return true iff the class exists in the project
	 */
	public boolean containsClass(String className) {
		final IJavaProject javaProject=JavaCore.create(project);
		try {
			final IType type=javaProject.findType(className);
			if (type==null){
				return false;
			}else{
				return true;
			}
		} catch (JavaModelException e){
			throw new Defect("Error trying to find class \""+className+"\"",e);
		}
	}

	private static AbstractFrontPanelProjectsManager getFPProjectsManager() {
		if (fpProjectsManager == null)
			fpProjectsManager = new FrontPanelProjectsManager();
		return fpProjectsManager;
	}
}
