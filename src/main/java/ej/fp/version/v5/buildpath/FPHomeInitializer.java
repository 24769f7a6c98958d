package ej.fp.version.v5.buildpath;

import com.fenreren.microej.tools.PluginToolBox;

import ej.fp.Activator;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;

import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;

public class FPHomeInitializer {
  public static void initialize(String variable) {
    if ("FRONTPANEL_WIDGETS_HOME".equals(variable)) {
      initializeHome();
    }
  }

  private static void initializeHome() {
		try {
			URL mockFPJarURL = PluginToolBox.getBundleURL(Activator.getDefault(), "resources/mockFP.jar");
			// the widgets jar is resolved too; its URL is not used
			PluginToolBox.getBundleURL(Activator.getDefault(), "resources/mockFPWidgets.jar");
			String parent = new File(mockFPJarURL.getFile()).getParent();
			Path location = new Path(URLDecoder.decode(parent, "UTF-8"));
			JavaCore.setClasspathVariable("FRONTPANEL_WIDGETS_HOME", location, null);
		} catch (Exception e) {
			// the bundle location could not be resolved: unset the classpath variable
			JavaCore.removeClasspathVariable("FRONTPANEL_WIDGETS_HOME", null);
		}
  }
}
