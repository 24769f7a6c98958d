/*
 * Wizard page where the user picks a front panel file, by typing a workspace path or browsing, and
 * a target platform project. Each change runs a validation chain: wipJPFChanged checks the
 * platform and then reruns fpFileChanged, and fpFileChanged checks the file and its project. Only
 * when both sides pass does checkCompatibility build the export operation from the front panel
 * project and enable the page. The wizard reads that operation through
 * getExportFrontPanelOperation when Finish is pressed.
 */
package ej.fp.export;

import com.fenreren.microej.tools.PluginToolBox;
import com.fenreren.microej.workbench.pro.filesystem.nodes.WipJPF;
import com.fenreren.microej.workbench.pro.records.WipJPFFilter;
import com.fenreren.microej.workbench.std.records.IPlatformSelectorListener;
import com.fenreren.microej.workbench.std.records.PlatformSelectionDialog;
import com.fenreren.microej.workbench.std.records.PlatformSelector;

import ej.fp.Activator;
import ej.fp.nature.IFrontPanelProject;
import ej.fp.version.Versions;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Main dialog for Front Panel export wizard. Page "updates" are based on selected
 * fpFile and target platform changes, and check their compatibility.
 * 
 *  
 */
public class ExportFrontPanelWizardPage extends WizardPage implements IWizardPage {

	private Text textFpFile;
	private PlatformSelector wipJPFSelector;
	
	/**
	 * Set by the two change handlers; checkCompatibility runs only when both flags are true.
	 */
	private boolean fpProjectComplete = false;
	private boolean wipJPFComplete = false;

	protected IFile fpFile;
	protected IFrontPanelProject fpProject;
	
	/**
	 * Built in checkCompatibility, so it stays null until a file and a platform have both passed
	 * validation. Within this class, updateStatus(null) is reached only after it is set, so the
	 * page becomes complete only with an operation present.
	 */
	private AbstractExportFrontPanelOperation export;


	/**
	 * Creates a new wizard page.
	 * @param selection the active workbench selection
	 */
	protected ExportFrontPanelWizardPage(IStructuredSelection selection) {
		super("ExportFrontPanelPage", ExportMessagesPro.Message_ExportFPTitle, null); //$NON-NLS-1$
		setPageComplete(false);
		setDescription(ExportMessagesPro.Message_ExportFrontPanelDescription);
		// Preselects a file only when exactly one element is selected, that element has the fp
		// extension, and a front panel project is found for it. Otherwise the fields stay null and
		// the page starts empty.
		if (selection.size() == 1) {
			Object obj = selection.getFirstElement();
			if(isFpFile(obj)) {
				IFile fpFile = (IFile)obj;
				IFrontPanelProject fpProject = Versions.getFPProject(fpFile);
				if(fpProject!=null) {
					this.fpFile = fpFile;
					this.fpProject = fpProject;
				}
			}
		}	
	}

	private boolean isFpFile(Object element) {
		if (element instanceof IFile) {
			IFile file = (IFile) element;
			if ("fp".equals(file.getFileExtension())) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		
		Composite workArea = new Composite(parent, SWT.NONE);
		workArea.setLayout(new GridLayout());
		workArea.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_FILL));

		Composite fpWorkArea = new Composite(workArea, SWT.NONE);
		fpWorkArea.setLayout(new GridLayout(3, false));
		fpWorkArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Label labelFpFile = new Label(fpWorkArea, SWT.NULL);
		labelFpFile.setText(ExportMessagesPro.Message_ExportFPLabel);
		textFpFile = new Text(fpWorkArea, SWT.SINGLE | SWT.BORDER);
		textFpFile.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		textFpFile.setEditable(true);
		textFpFile.addListener(SWT.Modify, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// Resolves the typed text as a workspace path. A path naming nothing gives null,
				// which isFpFile rejects, so fpFile becomes null and the status shows the
				// missing-file message.
				IResource typedFile = ResourcesPlugin.getWorkspace().getRoot().findMember(textFpFile.getText());
				fpFile = isFpFile(typedFile) ? (IFile) typedFile : null;
				fpFileChanged();
			}

		});
		Button buttonFpProject = new Button(fpWorkArea, SWT.PUSH);
		buttonFpProject.setText(ExportMessagesPro.Message_ExportFPBrowseLabel);
		buttonFpProject.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Select FP to export
				ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getShell(),
						new WorkbenchLabelProvider(), new WorkbenchContentProvider());
				dialog.setTitle(ExportMessagesPro.Message_ExportFPBrowseTitle);
				dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
				dialog.addFilter(new ViewerFilter() {

					@Override
					public boolean select(Viewer viewer, Object parentElement, Object element) {

						// Shows a project only if it has the front panel nature, and shows all
						// other containers. Among non-containers, only fp files are shown. A
						// project whose nature cannot be read is hidden.
						if (element instanceof IContainer) {
							if (element instanceof IProject) {
								IProject p = (IProject) element;
								try {
									return Versions.hasFPNature(p);
								} catch (CoreException e) {
									// not accessible, irrelevant for selection open
									return false;
								}

							} else {
								return true;
							}
						}

						return isFpFile(element);
					}

				});
				dialog.setValidator(new ISelectionStatusValidator() {

					@Override
					public IStatus validate(Object[] selection) {

						// Returns OK only when the first selected element is an fp file, so the
						// dialog result read after OK is an IFile.
						if (selection.length > 0 && isFpFile(selection[0])) {
							return new Status(Status.OK, Activator.getPluginID(), ""); //$NON-NLS-1$
						} else {
							return PluginToolBox.status(Activator.getPluginID(), ExportMessagesPro.Message_ExportErrorMissingFPFile,
									false);
						}
					}

				});
				dialog.setInitialSelection(fpFile);
				if (dialog.open() == Dialog.OK) {
					fpFile = (IFile) dialog.getResult()[0];
					// Setting the text fires the Modify listener, which resolves fpFile again from
					// the path and runs fpFileChanged.
					textFpFile.setText(fpFile.getFullPath().toString());
				}
			}

		});
		if (fpFile != null) {
			// The Modify listener is already attached, so this also validates the preselected file
			// when the page is built.
			textFpFile.setText(fpFile.getFullPath().toString());
		}
		
		Composite jpfWorkArea = new Composite(workArea, SWT.NONE);
		jpfWorkArea.setLayout(new GridLayout(3, false));
		jpfWorkArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL)); 
		PlatformSelectionDialog wipJPFSelectionDialog = new PlatformSelectionDialog(jpfWorkArea.getShell(), new WipJPFFilter());
		wipJPFSelector = new PlatformSelector(jpfWorkArea, wipJPFSelectionDialog, new IPlatformSelectorListener() {
			@Override
			public void selectionChanged(PlatformSelector platformSelector) {

				wipJPFChanged();
			}
		});
		wipJPFSelector.initialize(null);
		Dialog.applyDialogFont(workArea);
		setControl(workArea);
	}

	public IFile getFPFile() {
		return fpFile;
	}
	
	public IFrontPanelProject getFPProject() {
		return fpProject;

	}

	public WipJPFProject getWipJPFProject() {
		
		// A null selection yields a null project; otherwise each call wraps the platform's project
		// in a new WipJPFProject.
		WipJPF wipJPF = (WipJPF) (Object) wipJPFSelector.getSelectedPlatform();
		WipJPFProject wipJPFProject = null;
		
		if (wipJPF != null) {
			wipJPFProject = new WipJPFProject(wipJPF.getProject());
		}
		
		return wipJPFProject;
	}

	protected void fpFileChanged() {
		// The flag is cleared first so any early return leaves the file side marked incomplete.
		// Failures are checked in order: no file, then no front panel project, then project not
		// complete.
		fpProjectComplete = false;
		if (fpFile == null) {
			updateStatus(ExportMessagesPro.Message_ExportErrorMissingFPFile);
			return;
		}
		// FP project
		fpProject = Versions.getFPProject(fpFile);
		if (fpProject == null) {
			updateStatus(ExportMessagesPro.Message_ExportErrorMissingFPProject);
			return;
		}
		if (!fpProject.isComplete()) {
			updateStatus(ExportMessagesPro.Message_ExportErrorFPProjectNotComplete);
			return;
		}
		fpProjectComplete = true;
		// If the file is valid but no platform has passed yet, no status is set here. The page
		// stays incomplete until wipJPFChanged succeeds and calls back into this method.
		if (wipJPFComplete) {
			checkCompatibility();
		}
	}

	private void wipJPFChanged() {
		wipJPFComplete = false;
		WipJPFProject wipJPFProject = getWipJPFProject();
		if (wipJPFProject == null) {
			updateStatus(ExportMessagesPro.Message_ExportErrorMissingJPFProject);
			return;
		}
		// The target must be open and must already contain a mocks folder in its source folder.
		if (!wipJPFProject.canBeExportTarget()) {
			updateStatus(ExportMessagesPro.Message_ExportErrorJPFProjectNotComplete);
			return;
		}
				
		wipJPFComplete = true;
		// Rechecks the file side after the platform changes, which ends in checkCompatibility if
		// the file is also valid.
		fpFileChanged();
	}

	/**
	 * Computes the needed {@link AbstractExportFrontPanelOperation} from the selected
	 * Front Panel Project and wipJPF, and checks their compatibility.
	 *
	 */
	private void checkCompatibility() {
		// The front panel project chooses the concrete operation for this file and platform; each
		// check builds a fresh operation that replaces the previous one.
		export = fpProject.newExportFrontPanelOperation(fpFile, getWipJPFProject());
		
		if (export.checkCompatibility()) {
			updateStatus(null);
		} else {
			updateStatus(ExportMessagesPro.Message_ExportErrorJPFProjectNotCompatible);
		}
	}

	/**
	 * Updates the status line and the OK button according to the given message.
	 * @param message the message to display or <code>null</code> to clear the error message
	 */
	protected void updateStatus(String message) {
		setErrorMessage(message);
		// Any message makes the page incomplete, disabling Finish; null clears the error and
		// completes the page.
		setPageComplete(message == null);
	}

	/**
	 * @return the export operation that matches dialog data
	 */
	public AbstractExportFrontPanelOperation getExportFrontPanelOperation() {
		return export;
	}
	
}
