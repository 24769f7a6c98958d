// Stand-in for the MicroEJ SDK workbench: told when a platform selector changes.
package com.fenreren.microej.workbench.std.records;

/**
 * Listener of a {@link PlatformSelector}.
 */
public interface IPlatformSelectorListener {

	void selectionChanged(PlatformSelector platformSelector);
}
