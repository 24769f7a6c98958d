/*
 * Sets up a new front panel project by creating its resources, sources and definitions folders,
 * optionally writing starter files, and then replacing the project's raw Java classpath. perform
 * runs these steps in order. createFolders fills the three folder fields, which the generators and
 * the classpath setup read afterwards, so createFolders must run first.
 */
package ej.fp.version.v6.new_;

import com.fenreren.microej.workbench.std.tools.ListToolBox;

import ej.fp.new_.FrontPanelFileGenerator;
import ej.fp.version.v6.nature.FrontPanelProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;

public class NewFrontPanel {
	/**
	 * Should we generate file content.
	 */
	public enum GenerateStub {
		DoNotGenerate, //
		Generate
	}

	public void perform(IProject project, GenerateStub generateStub, IProgressMonitor monitor) throws CoreException {
		createFolders(project, monitor);
		// With DoNotGenerate only folders and classpath are set up; Generate also writes the .fp
		// file, calls GitIgnoreGenerator with a null name on the definitions folder, and writes
		// the project's Ivy file.
		if (generateStub == GenerateStub.Generate) {
			FrontPanelFileGenerator generator = new EmptyFileGenerator();
			generator.generate(project.getName(), definitionsFolder);
			generator = new GitIgnoreGenerator();
			generator.generate(null, definitionsFolder);
			ModuleIvyFileGenerator ivyGen = new IvyFileGenerator();
			ivyGen.generate(project);
		}
		setEclipseJavaProjectClasspath(project, monitor);
	}

	private IFolder sourcesFolder;

	private IFolder definitionsFolder;

	private IFolder resourcesFolder;

	private void createFolders(IProject project, IProgressMonitor monitor) throws CoreException {
		resourcesFolder = createFolder(project, FrontPanelProject.RESOURCES_FOLDER_NAME, monitor);
		sourcesFolder = createFolder(project, FrontPanelProject.SOURCES_FOLDER_NAME, monitor);
		definitionsFolder = createFolder(project, FrontPanelProject.DEFINITIONS_NAME_FOLDER, monitor);
	}

	/**
	 * Create a folder with any needed parents.
	 */
	private IFolder createFolder(IProject project, String folderName, IProgressMonitor monitor) throws CoreException {

		// The name is split on slashes and each level is created in turn, so "a/b" creates a, then
		// a/b, and returns a/b; levels that already exist are kept.
		String[] folders = folderName.split("/");
		IFolder folder = project.getFolder(folders[0]);
		createFolder(folder, monitor);
		for (int i = 1; i < folders.length; i++) {
			folder = folder.getFolder(folders[i]);
			createFolder(folder, monitor);
		}
		return folder;

	}

	/**
	 * Skipping existing folders lets reruns and shared parent folders pass, since create throws on
	 * a resource that already exists.
	 */
	private void createFolder(IFolder folder, IProgressMonitor monitor) throws CoreException {
		if (!folder.exists()) {
			folder.create(true, true, monitor);
		}
	}

	/**
	 * setRawClasspath replaces the whole raw classpath, so any entries already on the project are
	 * dropped. The new list holds the JRE container, the sources, definitions and resources
	 * folders as source entries, and then the IvyDE container.
	 */
	private void setEclipseJavaProjectClasspath(IProject project, IProgressMonitor monitor) throws CoreException {
		IJavaProject javaProject = JavaCore.create(project);
		List<IClasspathEntry> classpathEntries = new ArrayList<>();
		classpathEntries.add(JavaCore.newContainerEntry(new Path(JavaRuntime.JRE_CONTAINER)));
		ListToolBox.addOnce(classpathEntries, JavaCore.newSourceEntry(sourcesFolder.getFullPath()));
		ListToolBox.addOnce(classpathEntries, JavaCore.newSourceEntry(definitionsFolder.getFullPath()));
		ListToolBox.addOnce(classpathEntries, JavaCore.newSourceEntry(resourcesFolder.getFullPath()));
		// The IvyDE container points at module.ivy, built from the same constants the Ivy
		// generator interface declares, so changing those constants changes both the generated
		// file name and this path.
		ListToolBox.addOnce(classpathEntries, JavaCore.newContainerEntry(new Path(
				"org.apache.ivyde.eclipse.cpcontainer.IVYDE_CONTAINER/?project=" + project.getName()
						+ "&ivyXmlPath=" + ModuleIvyFileGenerator.IVY_NAME
						+ ModuleIvyFileGenerator.IVY_FILE_EXTENSION
						+ "&confs=*&acceptedTypes=jar%2Cbundle%2Cejb%2Cmaven-plugin&resolveInWorkspace=true"
						+ "&transitiveResolve=true&retrievedClasspath=true"
						+ "&retrievedClasspathPattern=lib%2F%5Btype%5Ds%2F%5Bartifact%5D-%5Brevision%5D.%5Bext%5D"
						+ "&retrievedClasspathSync=true&retrievedClasspathTypes=*")));
		javaProject.setRawClasspath(classpathEntries.toArray(new IClasspathEntry[0]), monitor);
	}

}
