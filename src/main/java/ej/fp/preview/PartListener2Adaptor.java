package ej.fp.preview;

import org.eclipse.ui.IPartListener2;

/**
 * A part listener doing nothing, to extend for the events of interest.
 */
public class PartListener2Adaptor implements IPartListener2 {
	// every method of IPartListener2 does nothing by default
}
