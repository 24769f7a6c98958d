/*
 * Supplies the page for the project name and location by reusing the standard Eclipse project
 * creation page, with the front panel title and either the default description or one given by the
 * caller.
 */
package ej.fp.version.v6.new_;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

public class NewFrontPanelWizardPage extends WizardNewProjectCreationPage implements IWizardPage {
  
  /** Creates a front panel project page with the default description */
  public NewFrontPanelWizardPage() {
    this(NewMessagesPro.Message_NewFrontPanelDescription);
  }
  
  protected NewFrontPanelWizardPage(String description) {
    // This name is the page's internal key; the user sees the title instead.
    super("NewJavaPlatformPage"); //$NON-NLS-1$
    setTitle(NewMessagesPro.Message_NewFrontPanelTitle);
    setDescription(description);
  }
}
