package ej.fp.util;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchConfigurationMessages;
import com.fenreren.microej.workbench.std.tools.ListToolBox;

import ej.fp.exception.ThirdPartyToolException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.ivy.core.module.descriptor.Artifact;
import org.apache.ivy.core.report.ArtifactDownloadReport;
import org.apache.ivy.core.report.ResolveReport;
import org.apache.ivyde.eclipse.cp.ClasspathSetup;
import org.apache.ivyde.eclipse.cp.IvyClasspathContainer;
import org.apache.ivyde.eclipse.cp.IvyClasspathContainerConfiguration;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.osgi.util.NLS;

/**
 * Helpers
 */
public class ClasspathResolver {

    /**
	 * The type of the Ivy dependencies located in Eclipse workspace
	 */
	private static final String IVY_ACCEPT_TYPE_ECLIPSE_PROJECT = "eclipse-project";

	/**
	 * The period in ms between two attempts to get a valid Ivy container resolve report.
	 */
    private static final int ATTEMPTS_PERIOD = 50;
    
    /**
     * The nb of attempts during the application launch to get a valid Ivy container resolve report.
     */
    private static final int ATTEMPTS_COUNT = 5;
    
    /**
     * The nb of attempts during the export computation to get a valid Ivy container resolve report.
     */
    private static final int ATTEMPTS_EXPORT_COUNT = 4 * 50;

    /**
	 * Appends to the specified application class path the classpath entries of the specified project.
	 * Note: Ivy containers entries of sub projects are not computed.
	 * @param projectName
	 * @param applicationClasspath
	 */
	public static void computeClasspath(String projectName, List<URL> applicationClasspath) throws ThirdPartyToolException {
		// Recursion through Ivy workspace projects can run deep. A StackOverflowError is swallowed
		// here, so the launch goes on with only the entries appended before the overflow.
		try {
			// With appendAll true, libraries, source outputs and Ivy artifacts are all appended.
			// An unresolved Ivy report is polled ATTEMPTS_COUNT times, which is 5 × 50 ms, about
			// 250 ms.
			computeClasspath(applicationClasspath, projectName, true);
		} catch (StackOverflowError e) {
			// Do nothing: Let application launch, but class path will not be complete.
		}
	}
    
    /**
     * Appends to the specified list the classpath entries of the specified project.
     * Note: Ivy containers entries of sub projects are not computed.
     * @param projectName
     * @param libraries
     */
    public static void getIvyLibrariesToExport(String projectName, List<URL> libraries) throws ThirdPartyToolException {
        try {
            // With appendAll false, library and source-output entries are skipped and only Ivy
            // artifacts are appended. An unresolved report is polled 200 × 50 ms, about 10 s.
            computeClasspath(libraries, projectName, false);            
        }
        catch (StackOverflowError e) {
            // Do nothing: the list of libraries will not be complete.
        }
    }


    /**
     * appendAll decides both which entry kinds are appended and how long Ivy resolution is
     * awaited. An unknown name or an unreadable classpath leaves the list untouched.
     */
    private static void computeClasspath(List<URL> applicationClasspath, String projectName, boolean appendAll) throws ThirdPartyToolException {
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot(); // It contains all Eclipse projects and more.
        IResource projectRes = root.findMember(projectName);
        IJavaProject javaProject = (IJavaProject) JavaCore.create(projectRes); // It is used to create a link to JDT-core. See JavaModel class.
        // findMember returns null for an unknown name, and JavaCore.create(null) returns null, so
        // both cases end here.
        if (javaProject == null) {
            // No java project: do nothing (it could be an "other project" not linked with an Eclipse java project).
            return;
        }
        
        IClasspathEntry[] cpEntries;
        try {
        	// Use getRawClasspath() method and not getResolvedClasspath(). The raw class path is used to keep persistent path
            // (in constrast the resolved class path may use installation-dependant path due to ClassPathVariable).
            cpEntries = javaProject.getRawClasspath();
        } catch (JavaModelException e) {
            // A project whose raw classpath cannot be read contributes nothing. The error is only
            // logged.
            Activator.log(e);
            return;
        }
    
        appendClasspathEntries(applicationClasspath, javaProject, cpEntries, appendAll);
    }
    
    /**
     * Appends the entry to the specified class path when <code>append</code> is true.
     * @param applicationClasspath The class path where the entry is appended.
     * @param classpathEntry The entry to be appended.
     * @param append Whether the entry is appended.
     */
    private static void appendClasspathEntry(List<URL> applicationClasspath, String classpathEntry, boolean append) {
        // Note: applicationClasspath file should be unique in the list. Do not make any duplicated entries (potential infinite loop due to
        // circular dependencies between projects).
        if(append == true) {            
            try {
                // A relative entry is resolved against the working directory: "lib/a.jar" run from
                // /w becomes file:/w/lib/a.jar. An entry that cannot form a URL is dropped
                // silently.
                ListToolBox.addOnce(applicationClasspath, new File(classpathEntry).toURI().toURL());
            } catch (MalformedURLException e) {
            }
        }
    }
    
    private static void appendClasspathIvyEntry(List<URL> applicationClasspath, Artifact artifact, String classpathEntry, boolean appendAll) {
        // Ivy artifacts are appended whatever appendAll is. The artifact argument is not
        // consulted.
        appendClasspathEntry(applicationClasspath, classpathEntry, true);
    }
    
	private static void appendClasspathEntries(List<URL> applicationClasspath, IJavaProject javaProject, IClasspathEntry[] cpEntries, boolean appendAll) throws ThirdPartyToolException {
		for (IClasspathEntry cpEntry : cpEntries) {
            switch (cpEntry.getEntryKind()) {
            case IClasspathEntry.CPE_LIBRARY:
                // Add the library archive (JAR), source archive or folder.
                IPath path = workspacePathToOSPath(cpEntry.getPath()); // Library inside the project
                // With appendAll false, project libraries are skipped.
                appendClasspathEntry(applicationClasspath, path.toOSString(), appendAll);
                break;

            // Project references are not followed here. Sub projects reach the list only through
            // Ivy workspace resolution in appendIvyContainer.
            case IClasspathEntry.CPE_PROJECT:
            case IClasspathEntry.CPE_VARIABLE:
                // Project and variable entries are not added.
                break;
            case IClasspathEntry.CPE_SOURCE:
                // Folder entry: only the output is added (binaries).
                // When the entry has no specific output, the default project output location is used.
                IPath output = cpEntry.getOutputLocation();
                if (output == null) {
                    try {
                        output = javaProject.getOutputLocation();
                    } catch (JavaModelException e) {
                        // Get default project output...
                        Activator.log(e);
                        // break leaves the switch, so only this source entry is skipped and the
                        // loop goes on.
                        break;
                    }
                }
                IPath location = workspacePathToOSPath(output); // Folder inside the project.
                appendClasspathEntry(applicationClasspath, location.toOSString(), appendAll);
                break;

            case IClasspathEntry.CPE_CONTAINER:
                // Add the entry given by the provider. This mechanism may provider
                // different behavior depending the entry type.
                IClasspathContainer container;
                try {
                    container = JavaCore.getClasspathContainer(cpEntry.getPath(), javaProject);
                } catch (JavaModelException e) {
                    Activator.log(e);
                    // A container that fails to load is logged and skipped. The remaining entries
                    // are still processed.
                    break;
                }

                // Handle the Ivy entry with a specific way.
                if (container instanceof IvyClasspathContainer) {
                    // Add the libraries resolved by the Ivy container.
                    IvyClasspathContainer ivyClasspathContainer = (IvyClasspathContainer) container;
                    // This call may block while polling. An unresolved report throws
                    // ThirdPartyToolException, which aborts the whole computation.
                    appendIvyContainer(applicationClasspath, javaProject, ivyClasspathContainer, appendAll);
                }
                else {
                    // A default system container (e.g. a JRE), or one that cannot be resolved, is not added to the class path.
                    if (container != null && container.getKind() != IClasspathContainer.K_DEFAULT_SYSTEM) {
                        // Recursively add the entries of the container.
                        appendClasspathEntries(applicationClasspath, javaProject, container.getClasspathEntries(), appendAll);
                    }
                }
                break;
            default:
                // An unknown entry kind fails with an unchecked exception. The public entry points
                // do not catch it.
                throw new RuntimeException();
            }
        }
	}

	/**
	 * Append the specified container details when the container is managed by Ivy.
	 * Resolve the report when it is not available yet.
	 * 
	 * @param applicationClasspath The application class path.
	 * @param javaProject The project linked to the container.
	 * @param container The Ivy container to be quoted.
	 */
	private static void appendIvyContainer(List<URL> applicationClasspath, IJavaProject javaProject, IClasspathContainer container, boolean appendAll) throws ThirdPartyToolException {

		// Lazy resolve report
		IvyClasspathContainer ivyClasspathContainer = (IvyClasspathContainer) container;
		// A null report means the container has not resolved yet.
		ResolveReport resolveReport = ivyClasspathContainer.getResolveReport();
		if (resolveReport == null) {
			// If report is not already resolved, we need to force the resolve.
			ivyClasspathContainer.reloadSettings();
			// Poll for the resolve report
			int attempts = appendAll ? ATTEMPTS_COUNT : ATTEMPTS_EXPORT_COUNT;
			// Pre-decrement runs the body exactly `attempts` times: 5 gives 4, 3, 2, 1, 0. A sleep
			// of 50 ms happens only while the report is still null.
			while (--attempts >= 0) {
				resolveReport = ivyClasspathContainer.getResolveReport();
				if (resolveReport == null) {
					try {
						Thread.sleep(ATTEMPTS_PERIOD);
					} catch (InterruptedException e) {
						// Nothing to do. 
					}
				}
			}
			// Once every attempt is used up, a null report aborts with the project name in the
			// message.
			if (resolveReport == null) {
				// The container could not be resolved
				throw new ThirdPartyToolException(NLS.bind(MicroEJLaunchConfigurationMessages.ErrorIvyNotResolved, new String[] { javaProject.getElementName() }));
			}
		}

		// Retrieve the list of the dependencies in order to add the jar or class folder into the application class path.
		List acceptedTypes = getAcceptedTypes(ivyClasspathContainer);
		// Only artifact types accepted by the container setup are considered. Everything else is
		// ignored without logging.
		for (ArtifactDownloadReport artifactDownloadReport : resolveReport.getAllArtifactsReports()) {
			Artifact artifact = artifactDownloadReport.getArtifact();
			if (acceptedTypes.contains(artifact.getType())) {
				// A local file takes precedence, even for an artifact typed as an Eclipse project.
				if (artifactDownloadReport.getLocalFile() != null) {
					// A jar dependency.
					String classpathEntry = artifactDownloadReport.getLocalFile().getAbsolutePath();
					appendClasspathIvyEntry(applicationClasspath, artifact, classpathEntry, appendAll);

				}
				else if (IVY_ACCEPT_TYPE_ECLIPSE_PROJECT.equals(artifactDownloadReport.getType())) {
					// An Eclipse project dependency: compute its class path.

					IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
					// The artifact name must equal a workspace project name, or the dependency is
					// logged and skipped.
					IResource projectRes = root.findMember(artifactDownloadReport.getName());
					IJavaProject jp = (IJavaProject) JavaCore.create(projectRes);
					if (jp == null) {
						// No valid java project: skip the recursive call.
						Activator.log(new StringBuilder("No java project: ").append(artifactDownloadReport.getName()).toString());
					}
					else {
						// No visited projects are recorded, so a dependency cycle recurses until
						// the StackOverflowError caught by the public entry points.
						computeClasspath(applicationClasspath, jp.getProject().getName(), appendAll);
					}
				}
				else {
					// Nothing to do for this kind of artifact.
					Activator.log(new StringBuilder("Not managed artifact (no local file), name: ").append(artifactDownloadReport.getName()).append(", type: ")
							.append(artifactDownloadReport.getType()).toString());
				}
			}
		}
	}

	/**
	 * Return the accepted types of a Ivy container.
	 * 
	 * @param ivyClasspathContainer The Ivy container.
	 * @return A list of enabled types ("jar", "bundle", "eclipse-project", etc...).
	 */
	private static List getAcceptedTypes(IvyClasspathContainer ivyClasspathContainer) {
		IvyClasspathContainerConfiguration conf = ivyClasspathContainer.getConf();
		ClasspathSetup classpathSetup = conf.getClasspathSetup();
		List acceptedTypes = classpathSetup.getAcceptedTypes();
		// A project-level setup without accepted types falls back to the inherited setup.
		if (acceptedTypes == null) {
			classpathSetup = conf.getInheritedClasspathSetup();
			acceptedTypes = classpathSetup.getAcceptedTypes();
		}
		// With resolve-in-workspace enabled, "eclipse-project" is added so workspace project
		// artifacts pass the type filter.
		if (classpathSetup.isResolveInWorkspace()) {
			acceptedTypes.add(IVY_ACCEPT_TYPE_ECLIPSE_PROJECT);
		}
		return acceptedTypes;
	}

    /**
     * Finds the resource that is referred to by the specified (workspace) path (may exist outside the current workspace).
     * @param workspacePath The absolute path for a resource.
     * @return The IFile or the IFolder resource.
     */
    protected static IResource getResourceFromWorkspacePath(IPath workspacePath) {
		// The path is tried first as a file-system location, files before folders, and then as a
		// workspace path.
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IFile[] files = root.findFilesForLocation(workspacePath);
		if (files.length > 0) {
			// Several resources can share one location, for example through links. The first one
			// found is used.
			return files[0];
		}
		IContainer[] containers = root.findContainersForLocation(workspacePath);
		if (containers.length > 0) {
			return containers[0]; // The returned value is never null. No further test is required.
		}
	    // A device-qualified path such as "C:/x" is not a workspace path. If no location matched,
	    // the result is null.
	    if (workspacePath.getDevice() == null) {
		    return root.findMember(workspacePath);
	    }
	    return null;
    }
    
    /**
     * Converts a path in the workspace context into a file system path in the platform-specific format for
     * this resource. Returns the given path when no resource is found, or null when the resource has no location.
     * @param path a path in the workspace context (the path contains at least the project name as the root)
     * @return The platform path or <code>null</code>.
     */
    public static IPath workspacePathToOSPath(IPath path) {
        IResource res = null;
        // A path with a device skips the lookup and is returned unchanged.
        if (path.getDevice() == null) {
            res = getResourceFromWorkspacePath(path);
        }
        if (res == null) {
            // An unknown path is returned as given, so the caller receives it unchanged.
            return path;
        }

        IPath location = res.getLocation();
        if (location != null) {
            // A workspace path such as "/proj/bin" becomes that folder's file-system location.
            return location;
        }
        // null means the resource exists but has no local location.
        return null;
    }
    
	/**
	 * Sets the attribute named 'attributeName' of the specified configuration with the empty list value.
	 * @param configuration The configuration being modified.
	 * @param attributeName The attribute name to modify.
	 */
	public static void setEmptyAttributeList(ILaunchConfigurationWorkingCopy configuration, String attributeName) {
		List<String> list = new ArrayList<String>();
		// An empty list is stored, not removed, so readers that pass a default get the empty list
		// instead.
		configuration.setAttribute(attributeName, list);
	}


	/**
	 * Sets the attribute named 'attributeName' of the specified configuration with the items of the widget list.
	 * @param configuration The configuration being modified.
	 * @param attributeName The attribute name to modify.
	 * @param widgetList The UI list providing the values.
	 */
	public static void setAttributeList(ILaunchConfigurationWorkingCopy configuration, String attributeName, org.eclipse.swt.widgets.List widgetList) {
		String[] items = widgetList.getItems();
		ArrayList<String> list = new ArrayList<String>();
		// Starting at -1 with pre-increment visits indexes 0 to n-1, keeping display order.
		for (int i = -1, nbItems = items.length; ++i < nbItems;) {
			list.add(items[i]);
		}
		configuration.setAttribute(attributeName, list);
	}

	/**
	 * Removes all items and fill the specified widget list with the list of values got from the specified run configuration.
	 * @param configuration The current run configuration.
	 * @param widgetList The UI list to be filled (resets).
	 * @param attribute The attribute name in the configuration.
	 */
	public static void fillAttributeList(ILaunchConfiguration configuration, org.eclipse.swt.widgets.List widgetList, String attribute) {
		fillAttributeList(configuration, widgetList, attribute, null);
	}

	/**
	 * Removes all items and fill the specified widget list with the list of values got from the specified run configuration.
	 * @param configuration The current run configuration.
	 * @param widgetList The UI list to be filled (resets).
	 * @param attribute The attribute name in the configuration.
	 * @param initialValue The value when the entry is not set or null.
	 */
	public static void fillAttributeList(ILaunchConfiguration configuration, org.eclipse.swt.widgets.List widgetList, String attribute, List<String> initialValue) {
		// The widget is cleared first, so it never keeps stale items, even when no list is found.
		widgetList.removeAll();
		List<String> list = getAttribute(configuration, attribute, initialValue);
		// null only when the attribute is unset or unreadable and initialValue is null.
		if (list == null) {
			return;
		}
		for (int i = -1, nbItems = list.size(); ++i < nbItems;) {
			widgetList.add(list.get(i));
		}
	}

	/**
	 * @param id The ID (unique across the workspace).
	 * @return Gets the last type of the specified ID or null when it is not found.
	 */
	public static ILaunchConfigurationType getLaunchConfigurationType(String id) {
		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType[] allConfigTypes = launchManager.getLaunchConfigurationTypes();
		// The array is scanned from the end, so the last matching type wins.
		for (int i = allConfigTypes.length; --i >= 0;) {
			ILaunchConfigurationType t = allConfigTypes[i];
			if (t.getIdentifier().equals(id)) {
				return t;
			}
		}
		return null;
	}


	/**
	 * @param name The name (configuration names need not be unique.)
	 * @return Gets the last configuration of the specified name or null when it is not found.
	 */
	public static ILaunchConfiguration getLaunchConfiguration(String name) {
		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfiguration[] allConfigs;
		try {
			allConfigs = launchManager.getLaunchConfigurations();
		}
		catch (CoreException e) {
			// A read failure is logged and treated as not found.
			Activator.log(e);
			return null;
		}
		// Names may repeat. Scanning backwards returns the last one in array order.
		for (int i = allConfigs.length; --i >= 0;) {
			ILaunchConfiguration config = allConfigs[i];
			if (config.getName().equals(name)) {
				return config;
			}
		}
		return null;
	}
	
	/**
	 * Retrieves entries to put in the emulation classpath for current project and recursively for its dependencies.
	 * 
	 * @param javaProject
	 * @param appendIvyContainerEntries
	 * @return The classpath entries.
	 * @throws JavaModelException
	 */
	public static String[] computeMockClasspath(IJavaProject javaProject, boolean appendIvyContainerEntries) throws JavaModelException {
		// Strings are kept once each, in raw classpath order, with sub-project entries inlined
		// where they occur.
		List<String> projectClasspath = new ArrayList<String>();
		for (IClasspathEntry entry : javaProject.getRawClasspath()) {
			IResource projectRes = null;
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			IJavaProject jp = null;
			IPath output;
			String[] mockClasspath;
			IClasspathEntry cpEntry;
			switch (entry.getEntryKind()) {
			case IClasspathEntry.CPE_LIBRARY:
				ListToolBox.addOnce(projectClasspath, workspacePathToOSPath(entry.getPath()).toOSString());
				break;
			case IClasspathEntry.CPE_PROJECT:
				// Add sub project sources
				projectRes = root.findMember(entry.getPath().lastSegment());
				jp = (IJavaProject) JavaCore.create(projectRes);
				if (jp == null) {
					continue;
				}
				mockClasspath = computeMockClasspath(jp, appendIvyContainerEntries);
				for (String classpathElement : mockClasspath) {
					ListToolBox.addOnce(projectClasspath, classpathElement);
				}
				break;
			case IClasspathEntry.CPE_SOURCE:
				// Add project output
				output = entry.getOutputLocation();
				if (output == null) {
					try {
						output = javaProject.getOutputLocation();
					} catch (JavaModelException e) {
						Activator.log(e);
						continue;
					}
				}
				ListToolBox.addOnce(projectClasspath, workspacePathToOSPath(output).toOSString());
				break;
			case IClasspathEntry.CPE_VARIABLE:
				// Variable entries are resolved here, unlike in computeClasspath. A variable that
				// cannot be resolved yields null and is skipped.
				cpEntry = JavaCore.getResolvedClasspathEntry(entry);
				if (cpEntry != null) {
					ListToolBox.addOnce(projectClasspath, cpEntry.getPath().toOSString());
				}
				break;
			case IClasspathEntry.CPE_CONTAINER:
				// Only Ivy containers are handled: add their libraries and sub projects
				IClasspathContainer container;
				try {
					container = JavaCore.getClasspathContainer(entry.getPath(), javaProject);
					// Non-Ivy containers, such as a JRE, contribute nothing. Inside an Ivy
					// container only library and project entries are used.
					if (container instanceof IvyClasspathContainer) {
						for (IClasspathEntry cEntry : container.getClasspathEntries()) {
							switch (cEntry.getEntryKind()) {
							case IClasspathEntry.CPE_LIBRARY:
								ListToolBox.addOnce(projectClasspath, workspacePathToOSPath(cEntry.getPath()).toOSString());
								break;
							case IClasspathEntry.CPE_PROJECT:
								// Add sub project sources
								projectRes = root.findMember(cEntry.getPath().lastSegment());
								jp = (IJavaProject) JavaCore.create(projectRes);
								if (jp == null) {
									continue;
								}
								// do not add Ivy dependencies for this sub-project !
								mockClasspath = computeMockClasspath(jp, false);
								for (String classpathElement : mockClasspath) {
									ListToolBox.addOnce(projectClasspath, classpathElement);
								}
								break;
							default:
								// Ignore other entries kinds.
								continue;
							}
						}
					}
				} catch (JavaModelException e) {
					// A failure skips only this container entry.
					Activator.log(e);
					continue;
				}
				break;
			default:
				// Ignore other entries kinds.
				continue;
			}
		}
		return projectClasspath.toArray(new String[projectClasspath.size()]);
	}
	
    	/**
	 * @param configuration The configuration.
	 * @param attribute The attribute name in the configuration.
	 * @param defaultValue The default value or <code>null</code>.
	 * @return The value or the default value or <code>null</code>.
	 */
	private static List<String> getAttribute(ILaunchConfiguration configuration, String attribute, List<String> defaultValue) {
		try {
			return configuration.getAttribute(attribute, defaultValue);
		}
		catch (CoreException e) {
			// A read failure is treated like an absent attribute.
			return defaultValue;
		}
	}
}
