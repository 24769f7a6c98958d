/*
 * Label field editor with empty text, used as vertical space.
 */
package ej.fp.util;

import org.eclipse.swt.widgets.Composite;

public class VerticalSpaceFieldEditor extends LabelFieldEditor {

  public VerticalSpaceFieldEditor(Composite parent) {
    super("", parent);
  }
}
