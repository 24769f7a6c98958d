// Stand-in for the MicroEJ front panel framework v6: the front panel singleton.
package ej.fp;

/** The front panel, holding the current device. */
public abstract class FrontPanel {

	private static final FrontPanel INSTANCE = new FrontPanelImpl();

	public static FrontPanel getFrontPanel() {
		return INSTANCE;
	}

	/** @return the current device, or null. */
	public abstract DeviceImpl getDevice();
}
