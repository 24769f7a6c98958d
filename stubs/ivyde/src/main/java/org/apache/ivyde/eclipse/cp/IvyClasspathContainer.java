// Stand-in for Apache IvyDE: the Ivy classpath container as its users see it.
package org.apache.ivyde.eclipse.cp;

import org.apache.ivy.core.report.ResolveReport;
import org.eclipse.jdt.core.IClasspathContainer;

/**
 * A classpath container holding the libraries that Ivy resolves for a project's ivy file.
 */
public interface IvyClasspathContainer extends IClasspathContainer {

	/**
	 * @return the report of the last resolve, or <code>null</code> when none succeeded yet.
	 */
	ResolveReport getResolveReport();

	IvyClasspathContainerConfiguration getConf();

	/**
	 * Reloads the Ivy settings and resolves again.
	 */
	void reloadSettings();
}
