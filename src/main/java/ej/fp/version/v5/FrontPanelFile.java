/*
 * Wraps one workspace front panel file so it can be parsed into a Device, with parse problems
 * shown as workspace markers on that file. createDeviceOrDummy clears old problem markers and
 * installs a process-wide handler that ignores unhandled events. It then parses with a class
 * loader built by getClassLoaderForAllResources and an error handler built around this object.
 * Whenever parsing reports errors or yields nothing, the caller receives a 1 by 1 dummy device
 * instead of null. The marker methods turn workspace CoreExceptions into unchecked Defects.
 */
package ej.fp.version.v5;

import com.fenreren.microej.tools.PluginToolBox;

import ej.duik.Device;
import ej.duik.UnhandledEventHandlerManager;
import ej.duik.parser.ClassChecker;
import ej.duik.parser.DUIKParser;
import ej.fp.Activator;
import ej.fp.IFrontPanelFile;
import ej.fp.ProblemReportingErrorHandler;
import ej.fp.exception.Defect;
import ej.fp.util.FileOnClasspath;
import ej.fp.version.v5.nature.FrontPanelProject;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class FrontPanelFile implements IFrontPanelFile {
  private final IResource fpFileResource;
  private final FrontPanelProject frontPanelProject;

  public FrontPanelFile(IResource fpFileResource) {
    this.fpFileResource = fpFileResource;
    frontPanelProject = new FrontPanelProject(fpFileResource.getProject());
  }

  /**
   * Fallback returned after any failed parse, so callers of createDeviceOrDummy never have to
   * handle null.
   */
  public static Device dummyDevice() {
    return new Device(1, 1);
  }

  public IPath getFullPath() {
    return fpFileResource.getFullPath();
  }

  /**
   * Start and stop are character offsets within the file; the error priority and severity come
   * from createErrorMarker, and only the position attributes are added here.
   */
  @Override
  public void addErrorMarker(int lineNumber, int startPosition, int stopPosition, String errorMessage) {
    try {
      final IMarker m = createErrorMarker(errorMessage);
      m.setAttribute(IMarker.LINE_NUMBER, lineNumber);
      m.setAttribute(IMarker.CHAR_START, startPosition);
      m.setAttribute(IMarker.CHAR_END, stopPosition);
    }
    catch (final CoreException e) {
      throw new Defect("Unable to create marker", e);
    }
  }

  /**
   * Variant with no line or character range, used when the parser returns no device but reported
   * no error.
   */
  private IMarker addErrorMarker(String errorMessage) {
    try {
      return createErrorMarker(errorMessage);
    }
    catch (final CoreException e) {
      throw new Defect("Unable to create marker", e);
    }
  }

  /**
   * Throws CoreException if the resource cannot hold markers; callers set any position attributes
   * on the returned marker.
   */
  private IMarker createErrorMarker(String errorMessage) throws CoreException {
    final IMarker m = fpFileResource.createMarker(IMarker.PROBLEM);
    m.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
    m.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
    m.setAttribute(IMarker.MESSAGE, errorMessage);
    return m;
  }

  @Override
  public void addInfoMarker(int lineNumber, String errorMessage) {
    try {
      final IMarker m = createInfoMarker(errorMessage);
      m.setAttribute(IMarker.LINE_NUMBER, lineNumber);
    }
    catch (final CoreException e) {
      throw new Defect("Unable to create marker", e);
    }
  }

  /**
   * Counterpart of createErrorMarker with low priority and info severity; addInfoMarker then adds
   * only a line number.
   */
  private IMarker createInfoMarker(String errorMessage) throws CoreException {
    final IMarker m = fpFileResource.createMarker(IMarker.PROBLEM);
    m.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_LOW);
    m.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO);
    m.setAttribute(IMarker.MESSAGE, errorMessage);
    return m;
  }

  public Device createDeviceOrDummy() {

    try {
      // Depth infinite also clears markers on members, so problems from the previous parse never
      // sit beside the new ones.
      if (fpFileResource.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE).length > 0) {
        fpFileResource.deleteMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
      }
    }
    catch (final CoreException e) {
      throw new Defect("Could not remove markers", e);
    }

    // This is a static field, so every device built afterwards, from any file, shares the ignoring
    // handler.
    UnhandledEventHandlerManager.handler = new IgnoreUnhandledEventHandler();

    final URLClassLoader urlClassLoader = getClassLoaderForAllResources();
    final ProblemReportingErrorHandler errorHandler = new ProblemReportingErrorHandlerV5(this);

    // Class existence is answered by the project's contents, not by what the class loader can
    // load.
    final ClassChecker classChecker = new ClassChecker() {
      @Override
      public boolean exists(String className) {
        return frontPanelProject.containsClass(className);
      }
    };
    final DUIKParser duikParser = new DUIKParser(getName(), urlClassLoader, errorHandler, classChecker);
    final Device device = duikParser.generate();
    // A device from a parse that reported errors is discarded: it is disposed, NPEs from
    // half-built parts are swallowed, and the dummy is returned.
    if (errorHandler.hasError()) {
      if (device != null)
        try {
          device.dispose();
        }
        catch (final NullPointerException e) {
          // NPEs while disposing a partially built device are ignored.
        }
      return dummyDevice();
    }
    else {
      if (device != null) {
        return device;
      }
      else {
        // A null device with no reported error would otherwise leave the user with an empty panel
        // and no explanation.
        addErrorMarker("Could not parse front panel file");
        return dummyDevice();
      }
    }
  }

  public URLClassLoader getClassLoaderForAllResources() {
    final FileOnClasspath fileOnClasspath = new FileOnClasspath(fpFileUri());

    // A URLClassLoader asks its parent first, then these URLs in order, so the file's folder wins
    // over bin, then resources, then the bundled mock widget jar.
    final URL[] urls = new URL[4];

    urls[0] = fileOnClasspath.folderUrl();
    urls[1] = fileOnClasspath.siblingFolderPathUrl("bin");
    urls[2] = fileOnClasspath.siblingFolderPathUrl("resources");
    urls[3] = PluginToolBox.getBundleURL(Activator.getDefault(), "resources/mockFPWidgets.jar");

    // Using the parser's own loader as parent keeps the parser library's classes identical to
    // those the parser itself uses.
    return new URLClassLoader(urls, DUIKParser.class.getClassLoader());
  }

  private URI fpFileUri() {
    return fpFileResource.getLocation().toFile().toURI();
  }

  public FrontPanelProject frontPanelProject() {
    return frontPanelProject;
  }

  public String getName() {
    return fpFileResource.getName();
  }

  /**
   * Both the .fp extension and the designer project nature are required; a CoreException from the
   * nature check yields false.
   */
  public static boolean isFpFile(IResource resource) {
    try {
      if ("fp".equals(resource.getFileExtension())) {
        if (resource.getProject().hasNature("com.fenreren.frontpaneldesigner.projectnature")) {
          return true;
        }
      }
    }
    catch (CoreException e) {
      return false;
    }
    return false;
  }

  public boolean exists() {
    return fpFileResource.exists();
  }

  /**
   * Each call builds a fresh class loader; a missing decoder class or method propagates as an
   * exception.
   */
  public Method eventToStringMethod() throws Exception {
    final URLClassLoader urlClassLoader = getClassLoaderForAllResources();
    final Class<?> eventClass = urlClassLoader.loadClass("com.fenreren.inputs.EventDecoder");
    return eventClass.getMethod("toString", Integer.TYPE);
  }

}
