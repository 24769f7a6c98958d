package ej.fp.version.v6;

import ej.fp.DeviceImpl;
import ej.fp.FrontPanelImpl;
import ej.fp.IFrontPanelFile;
import ej.fp.ProblemReportingErrorHandler;
import ej.fp.exception.Defect;
import ej.fp.exception.ThirdPartyToolException;
import ej.fp.parser.ClassChecker;
import ej.fp.parser.DUIKParser;
import ej.fp.version.v6.nature.FrontPanelProject;

import java.net.URL;
import java.net.URLClassLoader;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Frontpanel version 6 specific behaviors.
 */
public class FrontPanelFile implements IFrontPanelFile {

	private final IResource fpFileResource;
	private final FrontPanelProject frontPanelProject;

	/**
	 * Creates a front panel file.
	 *
	 * @param fpFileResource
	 *            a .fp source file.
	 */
	public FrontPanelFile(IResource fpFileResource) {
		this.fpFileResource = fpFileResource;
		this.frontPanelProject = new FrontPanelProject(fpFileResource.getProject());
	}

	/**
	 * Creates a dummy device for errors.
	 *
	 * @return a dummy device.
	 */
	public static DeviceImpl dummyDevice() {
		return new DeviceImpl(null, null);
	}

	public IPath getFullPath() {
		return fpFileResource.getFullPath();
	}

	@Override
	public void addErrorMarker(int lineNumber, int startPosition, int stopPosition, String errorMessage) {
		try {
			final IMarker m = createMarker(errorMessage, IMarker.PRIORITY_HIGH, IMarker.SEVERITY_ERROR, lineNumber);
			m.setAttribute(IMarker.CHAR_START, startPosition);
			m.setAttribute(IMarker.CHAR_END, stopPosition);
		} catch (CoreException e) {
			throw new Defect("Unable to create marker", e); //$NON-NLS-1$
		}
	}

	private void addErrorMarker(String errorMessage) {
		addErrorMarker(1, 1, 1, errorMessage);
	}

	@Override
	public void addInfoMarker(int lineNumber, String errorMessage) {
		createMarker(errorMessage, IMarker.PRIORITY_LOW, IMarker.SEVERITY_INFO, lineNumber);
	}

	public void addWarningMarker(int lineNumber, String errorMessage) {
		createMarker(errorMessage, IMarker.PRIORITY_NORMAL, IMarker.SEVERITY_WARNING, lineNumber);
	}

	private IMarker createMarker(String errorMessage, int priority, int severity, int lineNumber) {
		try {
			final IMarker m = fpFileResource.createMarker("org.eclipse.core.resources.problemmarker");
			m.setAttribute(IMarker.PRIORITY, priority);
			m.setAttribute(IMarker.SEVERITY, severity);
			m.setAttribute(IMarker.LINE_NUMBER, lineNumber);
			m.setAttribute(IMarker.MESSAGE, errorMessage);
			return m;
		} catch (CoreException e) {
			throw new Defect("Unable to create marker", e); //$NON-NLS-1$
		}
	}

	/**
	 * Creates the device stored in the front panel file. If an error occurred (missing frontpanel plugin or
	 * incompatible payload or invalid models) set error markers to the resource.
	 *
	 * @return the device stores in this frontpanel file.
	 */
	public DeviceImpl createDeviceOrDummy() {
		try {
			return createDeviceOrDummy0();
		} catch (ThirdPartyToolException e) {
			return dummyDevice();
		}
	}

	/**
	 * Creates the device stored in the front panel file. If an error occurred (missing frontpanel jar or incompatible
	 * payload or invalid models) throws an exception.
	 *
	 * @return the device stores in this frontpanel file.
	 */
	public DeviceImpl createDeviceOrDummy0() throws ThirdPartyToolException {
		// remove marker and reparse file
		try {
			if (fpFileResource.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE).length > 0) {
				fpFileResource.deleteMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
			}
		} catch (CoreException e) {
			throw new Defect("Could not remove markers", e); //$NON-NLS-1$
		}

		// get class loaders
		URL[] urls = frontPanelProject.getClassLoaderForAllResources();

		// checking framework version
		if (!this.frontPanelProject.checkFrameworkVersion(urls)) {
			addWarningMarker(1,
					"Fetched version of fp framework is newer than fp plugin internal version; unknown behavior can occur.");
		}

		// write xsd schema
		try {
			SchemaBasedMetadataWriter schemaBasedMetadataWriter = new SchemaBasedMetadataWriter();
			schemaBasedMetadataWriter.prepare(urls);
			schemaBasedMetadataWriter.writeInto(frontPanelProject.getProject().getFolder("src/main/resources"));
		} catch (CoreException e) {
			// ignored
		}

		// parsing front panel file.
		URLClassLoader urlClassLoader = new URLClassLoader(urls, DUIKParser.class.getClassLoader());
		ProblemReportingErrorHandler errorHandler = new ProblemReportingErrorHandler(this);
		DUIKParser duikParser = new DUIKParser(getName(), urlClassLoader, errorHandler, new ClassChecker() {
			@Override
			public boolean exists(String className) {
				return frontPanelProject.containsClass(className);
			}
		});
		DeviceImpl device = duikParser.generate();

		if (errorHandler.hasError()) {
			if (device != null) {
				try {
					device.dispose();
				} catch (Throwable e) {
					// do nothing
				}
			}
			return dummyDevice();
		} else if (device == null) {
			addErrorMarker("Could not parse front panel file");
			return dummyDevice();
		}

		FrontPanelImpl.updateDevice(device);
		return device;
	}

	public FrontPanelProject frontPanelProject() {
		return frontPanelProject;
	}

	public String getName() {
		return fpFileResource.getName();
	}

	public static boolean isFpFile(IResource resource) {
		try {
			if ("fp".equals(resource.getFileExtension()) && !resource.isDerived(IResource.CHECK_ANCESTORS) // not an output copy
					&& resource.getProject().hasNature("ej.fp.v6.projectnature")) { //$NON-NLS-1$
				return true;
			}
		} catch (CoreException e) {
			// continue and return false
		}
		return false;
	}

	public boolean exists() {
		return fpFileResource.exists();
	}

}
