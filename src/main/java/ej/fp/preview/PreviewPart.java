package ej.fp.preview;

import org.eclipse.core.resources.IResource;
import org.eclipse.swt.widgets.Canvas;

/**
 * Interface to manage the different versions of front panels.
 */
public interface PreviewPart {

	/**
	 * Checks if a file in a front panel version.
	 * 
	 * @param resource
	 *            the file to check
	 * @return if a file in a front panel version.
	 */
	boolean isFpFile(IResource resource);

	/**
	 * Returns the Canvas where the front panel is drawn for the current version.
	 * 
	 * @return the Canvas
	 */
	Canvas getCanvas();

	/**
	 * Loads the current front panel in the drawing handlers for the current
	 * version.
	 * 
	 * @param fpResource
	 *            the file to load
	 */
	void updateResource(IResource fpResource);

	/**
	 * Highlights the output widgets for the current version.
	 * 
	 * @param on
	 *            to highlight the output widgets
	 */
	void refreshRobotDisplay(boolean on);

	/**
	 * Updates the preview handlers
	 * @return title of the preview view
	 */
	String updatePreview();

	/**
	 * Clears the preview resources
	 */
	void clearPreview();

	/**
	 * Disposes all resources
	 */
	void dispose();

}
