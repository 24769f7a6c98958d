// Stand-in for the MicroEJ front panel framework v6: the front panel implementation.
package ej.fp;

/** The implementation of the front panel singleton. */
public class FrontPanelImpl extends FrontPanel {

	private volatile DeviceImpl device;

	FrontPanelImpl() {
	}

	/** Sets the current device of the front panel. */
	public static void updateDevice(DeviceImpl device) {
		((FrontPanelImpl) getFrontPanel()).device = device;
	}

	@Override
	public DeviceImpl getDevice() {
		return this.device;
	}
}
