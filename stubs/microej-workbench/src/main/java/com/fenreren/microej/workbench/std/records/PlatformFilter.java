// Stand-in for the MicroEJ SDK workbench: which workspace projects are platforms of a kind.
package com.fenreren.microej.workbench.std.records;

import org.eclipse.core.resources.IProject;

/**
 * Chooses the platforms offered by a {@link PlatformSelectionDialog}.
 */
public interface PlatformFilter {

	/**
	 * @return whether the project is a platform to offer.
	 */
	boolean select(IProject project);

	/**
	 * @return the platform the project stands for.
	 */
	Object toPlatform(IProject project);
}
