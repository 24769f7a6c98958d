/*
 * Shows a front panel device on an SWT canvas and prints simulated input events to the preview
 * console. The constructor builds a viewer on a dummy device, picks an event formatter and starts
 * a thread that keeps calling InputSimulator.getEvent. updateResource only records the file,
 * updatePreview rebuilds the device from it, and clearPreview restores the dummy device.
 */
package ej.fp.version.v5.preview;

import ej.duik.Device;
import ej.duik.InputSimulator;
import ej.duik.swt.SWTDeviceViewer;
import ej.duik.swt.SWTPlatform;
import ej.fp.exception.Defect;
import ej.fp.preview.FrontPanelPreviewConsole;
import ej.fp.preview.PreviewPart;
import ej.fp.version.v5.FrontPanelFile;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.core.resources.IResource;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class FrontPanelPreview implements PreviewPart {

	static {
		new SWTPlatform();	 // ensures the platform is initialized
	}

	/**
	 * Volatile so that the reader thread sees the false written by dispose and leaves its loop.
	 */
	private volatile boolean keepGoing=true;
	private Thread eventThread;
	private final SWTDeviceViewer swtDeviceViewer;

	private Method eventToStringMethod;
	private FrontPanelFile frontPanelFile;

	public FrontPanelPreview(Composite parent){
		swtDeviceViewer = new SWTDeviceViewer(FrontPanelFile.dummyDevice(), parent);
		// frontPanelFile is still null here, so the call throws NullPointerException and the hex
		// default is chosen.
		configureEventToStringMethod();
		startEventQueueReader();
	}

	private void startEventQueueReader(){
		final Runnable runnable=new Runnable(){
			@Override
			public void run() {
				while (keepGoing){
					final int event=InputSimulator.getEvent();
					// A result of -1 is skipped, and any other value is formatted and printed.
					if (event!=-1){
						FrontPanelPreviewConsole.println(eventToString(event));
					}
				}
			}
		};
		eventThread = new Thread(runnable);
		eventThread.start();
	}

	@Override
	public boolean isFpFile(IResource resource) {
		return FrontPanelFile.isFpFile(resource);
	}

	@Override
	public Canvas getCanvas() {
		return swtDeviceViewer.canvas;
	}

	@Override
	public void updateResource(IResource frontPanel) {
		// A new wrapper is made only when the path differs, so the same path keeps the existing
		// object.
		if (frontPanelFile==null || !frontPanelFile.getFullPath().equals(frontPanel.getFullPath())){
			frontPanelFile=new FrontPanelFile(frontPanel);
		}
	}

	@Override
	public String updatePreview() {
		if (frontPanelFile == null || !frontPanelFile.exists()){
			return null;
		}
		
		// The formatter is chosen again because frontPanelFile may now be set, unlike at
		// construction.
		configureEventToStringMethod();
		updateDevice(frontPanelFile.createDeviceOrDummy());
		return frontPanelFile.getName();
	}

	@Override
	public void refreshRobotDisplay(boolean robotOn) {
		swtDeviceViewer.refreshRobotDisplay(robotOn);
	}

	@Override
	public void clearPreview() {
		frontPanelFile=null;
		updateDevice(FrontPanelFile.dummyDevice());
	}

	private void updateDevice(Device device) {
		swtDeviceViewer.updateDevice(device);
	}

	/**
	 * Configures the proper EventToString method. If it is not defined in the front panel file, in the project, defaultEventToString
	 * will be used
	 */
	private void configureEventToStringMethod(){
		try {
			// Trying the file's method once with event 1 makes a missing or failing method fall
			// back to the default now, not inside the reader thread.
			eventToStringMethod = frontPanelFile.eventToStringMethod();
			uncaughtEventToString(1);
		} catch (Exception e) {
			try {
				eventToStringMethod=getClass().getMethod("defaultEventToString", Integer.TYPE);
			} catch (Exception e1) {
				throw new Defect("Unable to locate default EventToString method",e1);
			}
		}
	}

	/**
	 * This method is the default method if no <code>eventToString</code> is given by the front panel file
	 */
	static public String defaultEventToString(int event){
		// For example, event 255 gives "0xff".
		return "0x"+Integer.toHexString(event);
	}


	private String eventToString(int event){
		try {
			return uncaughtEventToString(event);
		} catch (Exception e) {
			throw new Defect("Unable to invoke eventToString even though we have tried it out previously", e);
		}
	}

	private String uncaughtEventToString(int event) throws IllegalAccessException, InvocationTargetException {
		// The null receiver means the method must be static, as defaultEventToString is.
		return (String) eventToStringMethod.invoke(null, event);
	}

	@Override
	public void dispose() {
		keepGoing = false;
		eventThread.interrupt();
	}

}
