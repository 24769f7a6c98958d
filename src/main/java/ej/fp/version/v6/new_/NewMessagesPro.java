/*
 * Holds the wizard's localized strings, which NLS loads when the class loads from a properties
 * bundle named after this class.
 */
package ej.fp.version.v6.new_;

import org.eclipse.osgi.util.NLS;

public class NewMessagesPro {

  private static final String BUNDLE_NAME = NewMessagesPro.class.getName(); //$NON-NLS-1$

  static {
    // initialize resource bundle  
    NLS.initializeMessages(BUNDLE_NAME, NewMessagesPro.class);
  }

  /**
   * NLS fills each public static field from the bundle key with the same name, so a field and its
   * key must match exactly.
   */
  public static String Message_NewFrontPanelWindowTitle;
  public static String Message_NewFrontPanelTitle;
  public static String Message_NewFrontPanelDescription;
  public static String Message_NewErrorEndsWithErrors;

}
