package ej.fp.export;

import com.fenreren.microej.workbench.pro.export.ExportException;

import ej.fp.Activator;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Export wizard to select a Front Panel file and a target platform.
 * 
 *  
 */
public class ExportFrontPanelPWizard extends Wizard implements IExportWizard {

	private ExportFrontPanelWizardPage mainPage;

	private IStructuredSelection selection;

	/**
	 * Creates a new wizard.
	 */
	public ExportFrontPanelPWizard() {
		super();
		setWindowTitle(ExportMessagesPro.Message_ExportFPTitle);
	}

	/**
	 * Adds its pages to the wizard.
	 */
	@Override
	public void addPages() {
		super.addPages();
		mainPage = new ExportFrontPanelWizardPage(selection);
		addPage(mainPage);
	}

	/**
	 * Performs export work each time user presses the <b>Finish</b> button in the wizard.
	 */
	@Override
	public boolean performFinish() {
		// run the Front Panel export in a progress dialog
		WorkspaceModifyOperation operation = mainPage.getExportFrontPanelOperation();
		ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(getShell());
		try {
			// forked and cancelable
			progressMonitorDialog.run(true, true, operation);
			return true;
		} catch (InterruptedException e) {
			// Returning false keeps the wizard open after a cancel.
			Activator.log(e); // canceled by user!!!
			return false;
		} catch (InvocationTargetException e) {
			if (e.getTargetException() instanceof ExportException) {
				ExportException ee = (ExportException) e.getTargetException();
				
				// Any other kind of ExportException is shown as a warning, and the wizard still
				// closes. Kind 5 and all other failures fall through and keep the user on the
				// page.
				if (ee.kind != 5) {
					String[] options = {IDialogConstants.OK_LABEL};
					MessageDialog dialog = new MessageDialog(this.getShell(), ExportMessagesPro.Message_ExportErrorEndsWithErrors,
							null, ee.getMessage(), MessageDialog.WARNING, options, 0);
					dialog.open();
					return true;
				}
			}
			mainPage.setErrorMessage(e.getTargetException().getMessage());
			return false;  //stay on wizard page
		}
	}

	/**
	 * Initializes the wizard.
	 * 
	 * @param workbench
	 *            the Eclipse workbench UI model
	 * @param selection
	 *            the user selection for the wizard
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
	}
}
