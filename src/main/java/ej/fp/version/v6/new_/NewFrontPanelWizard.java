/*
 * Runs the new front panel project wizard, which has a single page. On Finish it builds a
 * NewFrontPanelOperation from the page's project handle and location, then runs it on a forked
 * thread inside a cancelable progress dialog. Most failures are logged and return false, which
 * keeps the wizard open. An OperationException from the operation is different: it is shown as a
 * warning and the wizard still closes.
 */
package ej.fp.version.v6.new_;

import com.fenreren.microej.workbench.std.support.OperationException;

import ej.fp.Activator;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class NewFrontPanelWizard extends Wizard implements INewWizard {
  /**
   * addPages replaces this instance, so performFinish reads the page that was actually added to
   * the wizard.
   */
  private NewFrontPanelWizardPage mainPage = new NewFrontPanelWizardPage();

  /** Creates a new front panel project creation wizard. */
  public NewFrontPanelWizard() {
    setWindowTitle(NewMessagesPro.Message_NewFrontPanelWindowTitle);
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.jface.wizard.Wizard#addPages()
   */
  @Override
  public void addPages() {
    super.addPages();
    mainPage = new NewFrontPanelWizardPage();
    addPage(mainPage);
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.jface.wizard.Wizard#performFinish()
   */
  @Override
  public boolean performFinish() {
    WorkspaceModifyOperation operation = new NewFrontPanelOperation(mainPage.getProjectHandle(), 
        mainPage.useDefaults() ? null : mainPage.getLocationURI());
    try {
      ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(getShell());
     
      // The first argument forks the operation off the UI thread and the second lets the user
      // cancel it.
      progressMonitorDialog.run(true, true, operation);
    } catch (NumberFormatException e) {
      Activator.log(e);
      return false;
    } catch (IllegalArgumentException e) {
      Activator.log(e);
      return false;
    } catch (InterruptedException e) {
      Activator.log(e);
      return false;
    } catch (InvocationTargetException e) {
      // An OperationException means the operation finished with errors; the warning shows its
      // message, and returning true still closes the wizard.
      if (e.getTargetException() instanceof OperationException) {
        OperationException ee = (OperationException) e.getTargetException();
        String buttonLabels[] = new String[] { IDialogConstants.OK_LABEL };
        MessageDialog dialog = new MessageDialog(getShell(), NewMessagesPro.Message_NewErrorEndsWithErrors, null, ee.getMessage(), MessageDialog.WARNING, buttonLabels, 0);
        dialog.open();
        return true;
      } else {
        // Any other wrapped failure, such as a CoreException from the operation, is logged only,
        // and false keeps the wizard open.
        Activator.log(e);
        return false;
      }
    }
    return true;
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
   */
  public void init(IWorkbench workbench, IStructuredSelection selection) {
    // Do nothing
  }

}
