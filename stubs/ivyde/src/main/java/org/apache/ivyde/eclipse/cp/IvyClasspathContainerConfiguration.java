// Stand-in for Apache IvyDE: the options of a container, read from its path.
package org.apache.ivyde.eclipse.cp;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaProject;

/**
 * The options of an Ivy container, from the query in the second segment of its path, such as
 * <code>?project=p&amp;ivyXmlPath=module.ivy&amp;confs=*&amp;acceptedTypes=jar%2Cbundle&amp;resolveInWorkspace=true</code>.
 */
public class IvyClasspathContainerConfiguration {

	private final IJavaProject javaProject;
	private final IPath path;
	private final Map<String, String> options = new HashMap<>();

	public IvyClasspathContainerConfiguration(IJavaProject javaProject, IPath path) {
		this.javaProject = javaProject;
		this.path = path;
		String query = path.segmentCount() > 1 ? path.segment(1) : ""; //$NON-NLS-1$
		for (String option : query.replaceFirst("^\\?", "").split("&")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			int equals = option.indexOf('=');
			if (equals > 0) {
				options.put(option.substring(0, equals), URLDecoder.decode(option.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
	}

	public IJavaProject getJavaProject() {
		return javaProject;
	}

	public IPath getPath() {
		return path;
	}

	/**
	 * @return the project-relative path of the ivy file.
	 */
	public String getIvyXmlPath() {
		return options.getOrDefault("ivyXmlPath", "ivy.xml"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the configurations to resolve.
	 */
	public String[] getConfs() {
		return options.getOrDefault("confs", "*").split(","); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public ClasspathSetup getClasspathSetup() {
		String types = options.get("acceptedTypes"); //$NON-NLS-1$
		return new ClasspathSetup(types == null ? null : new ArrayList<>(Arrays.asList(types.split(","))), //$NON-NLS-1$
				Boolean.parseBoolean(options.get("resolveInWorkspace"))); //$NON-NLS-1$
	}

	/**
	 * @return the setup that applies when the container does not give its own.
	 */
	public ClasspathSetup getInheritedClasspathSetup() {
		return new ClasspathSetup(new ArrayList<>(Arrays.asList("jar", "bundle")), false); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
