/*
 * Creates a front panel project as one workspace change. It first creates the project at the given
 * location, then generates its front panel content, then refreshes it from the file system. The
 * steps must run in this order, because generation writes into the project made by the first step
 * and the refresh lets the workspace see the generated files. Each CoreException is wrapped in an
 * InvocationTargetException, so the progress dialog that runs this operation reports it to the
 * wizard.
 */
package ej.fp.version.v6.new_;

import ej.fp.version.v6.nature.FrontPanelProject;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class NewFrontPanelOperation extends WorkspaceModifyOperation {
  private final IProject project;
  /**
   * The wizard passes null here when its page is set to use the default location.
   */
  private final URI projectPath;
  
  /** Creates a new NewFrontPanelOperation. */
  public NewFrontPanelOperation(IProject project, URI projectPath) {
    this.project = project;
    this.projectPath = projectPath;
  }

  /* (non-Javadoc)
   * @see org.eclipse.ui.actions.WorkspaceModifyOperation#execute(org.eclipse.core.runtime.IProgressMonitor)
   */
  @Override
  protected void execute(IProgressMonitor monitor) 
      throws CoreException, InvocationTargetException, InterruptedException {
    // The only cancel check comes before any step runs, so a cancel at this point leaves the
    // workspace unchanged.
    if (monitor.isCanceled()) {
      return;
    }

    // Creates the project
    try {
      FrontPanelProject.createProject(project, projectPath, monitor);
    } catch (CoreException e) {
      throw new InvocationTargetException(e);
    }

    // Generates the front panel content; the project is deleted on failure
    try {
      NewFrontPanel newFrontPanel = new NewFrontPanel();
      newFrontPanel.perform(project, NewFrontPanel.GenerateStub.Generate, monitor);
    } catch (CoreException e) {
      // Removing the project means a failed generation leaves no half-built project behind; if the
      // delete itself fails, its CoreException escapes without being wrapped.
      project.delete(true, monitor);
      throw new InvocationTargetException(e);
    }

    // Updates the explorer
    try {
      // DEPTH_INFINITE makes the refresh pick up generated files in every nested folder, not just
      // at the top level.
      project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
    } catch (CoreException e) {
      throw new InvocationTargetException(e);
    }
  }
}
