/*
 * Spreads front-panel operations over two project formats, the v5 and v6 packages. Home
 * initialization runs both initializers. Preview creation returns one part per format, v5 first.
 * Project lookup tries v5, falls back to v6, and returns null when neither recognizes the file.
 */
package ej.fp.version;

import ej.fp.nature.IFrontPanelProject;
import ej.fp.preview.PreviewPart;
import ej.fp.version.v5.buildpath.FPHomeInitializer;
import ej.fp.version.v5.nature.FrontPanelProject;
import ej.fp.version.v5.preview.FrontPanelPreview;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Canvas;

public class Versions {
  static public void fpHomeInitialize(String fpHome) {
    FPHomeInitializer.initialize(fpHome);
    ej.fp.version.v6.buildpath.FPHomeInitializer.initialize(fpHome);
  }

  static public ArrayList<PreviewPart> createPreviewParts(Canvas composite) {
    // The capacity of 2 matches the two parts added below.
    final ArrayList<PreviewPart> parts = new ArrayList<PreviewPart>(2);
    parts.add(new FrontPanelPreview(composite));
    parts.add(new ej.fp.version.v6.preview.FrontPanelPreview(composite));
    return parts;
  }
  
  static public IFrontPanelProject getFPProject(IFile file) {
    IFrontPanelProject project;
    project = FrontPanelProject.getFPProject(file);
    if (project != null) {
      return project;
    }
    
    project = ej.fp.version.v6.nature.FrontPanelProject.getFPProject(file);
    if (project != null) {
      return project;
    }
    
    return null;
  }

  static public  boolean hasFPNature(IProject project) throws CoreException {
    // A project counts as a front-panel project if it has either format's nature id, and a
    // CoreException from hasNature passes to the caller.
    if (project.hasNature("com.fenreren.frontpaneldesigner.projectnature") || project.hasNature("ej.fp.v6.projectnature")) {
      return true;
    }
    return false;
  }
}
