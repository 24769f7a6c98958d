// Stand-in for Apache IvyDE: how resolved artifacts become classpath entries.
package org.apache.ivyde.eclipse.cp;

import java.util.List;

/**
 * The artifact types put on the classpath and whether workspace projects are resolved.
 */
public class ClasspathSetup {

	private final List<String> acceptedTypes;
	private final boolean resolveInWorkspace;

	public ClasspathSetup(List<String> acceptedTypes, boolean resolveInWorkspace) {
		this.acceptedTypes = acceptedTypes;
		this.resolveInWorkspace = resolveInWorkspace;
	}

	/**
	 * @return the accepted artifact types, or <code>null</code> when not set (the inherited setup applies).
	 */
	public List<String> getAcceptedTypes() {
		return acceptedTypes;
	}

	public boolean isResolveInWorkspace() {
		return resolveInWorkspace;
	}
}
