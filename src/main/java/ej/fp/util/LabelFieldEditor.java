package ej.fp.util;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * A field editor that only shows a label and stores nothing.
 */
public class LabelFieldEditor extends FieldEditor {

	public LabelFieldEditor(String label, Composite parent) {
		super("label", label, parent); //$NON-NLS-1$
	}

	@Override
	protected void adjustForNumColumns(int numColumns) {
		((GridData) getLabelControl().getLayoutData()).horizontalSpan = numColumns;
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		GridData gridData = new GridData();
		gridData.horizontalSpan = numColumns;
		getLabelControl(parent).setLayoutData(gridData);
	}

	@Override
	public int getNumberOfControls() {
		return 1;
	}

	@Override
	protected void doLoad() {
		// nothing to load
	}

	@Override
	protected void doLoadDefault() {
		// nothing to load
	}

	@Override
	protected void doStore() {
		// nothing to store
	}
}
