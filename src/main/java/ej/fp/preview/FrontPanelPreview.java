/*
 * Shows a live preview of a front panel source file chosen by the user, inside an Eclipse view. On
 * creation it opens the preview console, builds a scrolled canvas holding the preview parts, and
 * registers a post-selection listener and a part listener on the workbench window. Both listeners
 * map a resource to the first preview part whose isFpFile accepts it and pass both to update,
 * which makes that part current, loads the resource and calls refresh to redraw, rename the view
 * and reapply output highlighting. The robotOn flag, set by the "Outputs" toggle, is reapplied on
 * every refresh, and dispose removes both listeners and disposes every part.
 */
package ej.fp.preview;

import ej.fp.exception.Defect;
import ej.fp.version.Versions;

import java.util.ArrayList;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.part.ViewPart;

/**
 * Front panel preview {@link ViewPart}.
 */
public class FrontPanelPreview extends ViewPart {
	/**
	 * rebuildPreview finds the open view by this id; any view found under it that is not a
	 * FrontPanelPreview raises a Defect.
	 */
	private static final String FRONTPANELDESIGNER_PREVIEW_ID = "com.fenreren.frontpaneldesigner.FrontPanelPreview";
	private ISelectionListener selectionListener;
	private IPartListener2 partListener;
	/**
	 * Filled once in createPartControl; its order decides which part wins when several accept the
	 * same file, since both listeners stop at the first match.
	 */
	private ArrayList<PreviewPart> parts;
	private CanvasComposite composite;
	/**
	 * Stays null until the first update, so refreshRobotDisplay checks it and rebuildPreview
	 * catches the resulting NullPointerException.
	 */
	private PreviewPart currentPreviewPart;
	private boolean robotOn = false;

	/*-
	 * -----------------------
	 * Constructors directives
	 * -----------------------
	 */

	@Override
	public void createPartControl(Composite parent) {

		// May be null, in which case displayConsole returns without opening the console.
		final IWorkbenchPage activePage = this.getSite().getWorkbenchWindow().getActivePage();

		try {
			displayConsole(activePage);
		} catch (PartInitException e) {
			// A failure to open the console view aborts creation of this view.
			throw new Defect("Unable to initialize Front Panel view", e);
		}

		// Basic layout
		parent.setLayout(new GridLayout(1, false));

		// Create the scrollable panel
		ScrolledComposite scrolled = new ScrolledComposite(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		scrolled.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Create the front panel canvas
		composite = new CanvasComposite(scrolled);
		// Every preview part is created with the shared composite as its parent.
		parts = Versions.createPreviewParts(composite);
		this.currentPreviewPart = null;

		// Set the scrolled elements
		scrolled.setContent(composite);
		scrolled.setVisible(true);
		// Packing sizes the scroller to its content's preferred size, which CanvasComposite takes
		// from whichever canvas it currently wraps.
		scrolled.pack(true);

		// Create a robot button
		Composite buttonComposite = new Composite(parent, SWT.NONE);
		// Two columns are declared, but only the toggle button is added.
		buttonComposite.setLayout(new GridLayout(2, false));

		final Button robotToggleButton = new Button(buttonComposite, SWT.TOGGLE);
		robotToggleButton.setText("Outputs");
		robotToggleButton.setToolTipText("Select to highlight output widgets");
		robotToggleButton.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));

		SelectionListener robotToggleListener = new SelectionListener() {

			@SuppressWarnings("boxing")
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Stored in a field so that every later refresh reapplies the same highlighting
				// state.
				FrontPanelPreview.this.robotOn = ((Button) e.widget).getSelection();
				refreshRobotDisplay();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

		};
		robotToggleButton.addSelectionListener(robotToggleListener);

		// Registers in the selection service.
		this.selectionListener = installSelectionChangeListener();

		// Both listeners are kept in fields so dispose can remove exactly these instances.
		this.partListener = installPartListener();

	}

	/**
	 * Refreshes the output widgets highlighting of the current preview part.
	 */
	private void refreshRobotDisplay() {
		PreviewPart part = this.currentPreviewPart;
		if (null != part) {
			try {
				// A NullPointerException thrown by the part is swallowed, so the toggle handler
				// never fails.
				part.refreshRobotDisplay(this.robotOn);
			} catch (@SuppressWarnings("unused") NullPointerException e) {
				// ignored
			}
		}

	}

	private PartListener2Adaptor installPartListener() {
		PartListener2Adaptor partListener = new PartListener2AdaptorImpl();
		partService().addPartListener(partListener);
		return partListener;
	}

	private IPartService partService() {
		return this.getSite().getWorkbenchWindow().getPartService();
	}

	/**
	 * Install a selection change listener.
	 * 
	 * @return the installed {@link ISelectionListener}.
	 */
	private ISelectionListener installSelectionChangeListener() {
		ISelectionListener postSelectionListener = new SelectionChange();
		selectionService().addPostSelectionListener(postSelectionListener);
		return postSelectionListener;
	}

	/**
	 * Set the window name.
	 * 
	 * @param windowName
	 *            the new window name
	 */
	private void setWindowName(String windowName) {
		// A null title from updatePreview falls back to the default name.
		setPartName(windowName == null ? "Front Panel Preview" : windowName);
	}

	/**
	 * @return the {@link ISelectionService}.
	 */
	private ISelectionService selectionService() {
		return this.getSite().getWorkbenchWindow().getSelectionService();
	}

	/**
	 * Async exec the refresh method. This method does nothing if the workbench is
	 * not running.
	 */
	public static void rebuildPreview() {
		// Lets callers invoke this from any context; without a workbench there is no display to
		// post to.
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		// Runs later on the UI thread; the caller does not wait for the refresh.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				// Only the active window's page is searched, so a preview open in another window
				// is not refreshed.
				IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				IViewPart previewView = activePage.findView(FRONTPANELDESIGNER_PREVIEW_ID);
				if (previewView != null) {
					if (previewView instanceof FrontPanelPreview) {
						FrontPanelPreview frontPanelPreview = (FrontPanelPreview) previewView;
						try {
							// Before any file has been shown currentPreviewPart is null, and
							// refresh(null) throws at part.updatePreview; that exception is
							// caught, making the call a no-op.
							frontPanelPreview.refresh(frontPanelPreview.currentPreviewPart);
						} catch (@SuppressWarnings("unused") NullPointerException e) {
							// ignored
						}
					} else {
						throw new Defect(
								"Found a view with id com.fenreren.frontpaneldesigner.FrontPanelPreview that isn't the front panel preview - should be impossible",
								null);
					}
				}
			}
		});
	}

	/**
	 * Opens the console view and shows the front panel preview console.
	 * 
	 * @param activePage
	 * 
	 * @throws PartInitException
	 */
	private void displayConsole(IWorkbenchPage activePage) throws PartInitException {
		if (activePage == null) {
			return;
		}
		// Get the console.
		IConsole myConsole = FrontPanelPreviewConsole.getConsole();

		// Open the console.
		IConsoleView view = (IConsoleView) activePage.showView(IConsoleConstants.ID_CONSOLE_VIEW);

		// Show the console.
		view.display(myConsole);

	}

	/*-
	 * ----------------------------------
	 * Action on the front panel resource
	 * ----------------------------------
	 */

	private void update(IResource fpResource, PreviewPart part) {
		// The old part is cleared only when switching to a different part; reselecting a file of
		// the same part reloads it without clearing.
		if (this.currentPreviewPart != null && part != this.currentPreviewPart) {
			this.currentPreviewPart.clearPreview();
		}
		this.currentPreviewPart = part;
		// The resource must be loaded before refresh, which draws from what was loaded here.
		part.updateResource(fpResource); // load the resources in the preview handlers
		refresh(part);
	}

	private void refresh(PreviewPart part) {
		// Changes the window name
		setWindowName(part.updatePreview());
		// Swapping the wrapped canvas makes the scroller measure and size to the new part's
		// canvas.
		this.composite.update(part.getCanvas());
		part.refreshRobotDisplay(FrontPanelPreview.this.robotOn);
	}

	/*-
	 * -------------
	 * Misc "events"
	 * -------------
	 */

	@Override
	public void dispose() {
		// de-register selection service.
		selectionService().removePostSelectionListener(this.selectionListener);
		partService().removePartListener(this.partListener);
		// Every part is disposed, not only the current one, since each was created in
		// createPartControl.
		for (PreviewPart part : this.parts) {
			part.dispose();
		}
		super.dispose();
	}

	@Override
	public void setFocus() {
		// Does nothing.
	}

	/**
	 * Use this method to trigger load of the class.
	 */
	public static void touch() {
		// nop.
	}

	/**
	 * A canvas that delegates preferred-size computation to whichever canvas update last gave it,
	 * so the ScrolledComposite measures the active part's drawing surface.
	 */
	private static class CanvasComposite extends Canvas {

		private Canvas canvas;

		/**
		 * Constructor
		 * 
		 * @param parent
		 */
		public CanvasComposite(Composite parent) {
			super(parent, SWT.NO_BACKGROUND);
			// A placeholder canvas, created on the parent rather than on this, so the canvas field
			// is never null before the first real update.
			Canvas canvas = new Canvas(parent, SWT.NO_BACKGROUND);
			update(canvas);
		}

		public void update(Canvas canvas) {
			this.canvas = canvas;
			// Takes the current size of the given canvas; a later resize of that canvas is not
			// followed until update is called again.
			this.setSize(canvas.getSize());
		}

		@Override
		public Point computeSize(int wHint, int hHint) {
			return this.canvas.computeSize(wHint, hHint);
		}

		@Override
		public Point computeSize(int wHint, int hHint, boolean changed) {
			return this.canvas.computeSize(wHint, hHint, changed);
		}

	}

	/*-
	 * --------------------
	 * Inner Adaptor Impls
	 * --------------------
	 */

	private class PartListener2AdaptorImpl extends PartListener2Adaptor {
		@Override
		public void partActivated(IWorkbenchPartReference partRef) {
			// Passing true restores the part if needed, so an activated but unrestored editor
			// still yields its part.
			IWorkbenchPart part = partRef.getPart(true);

			if (part instanceof IEditorPart) {
				IEditorPart editorSelected = (IEditorPart) part;
				IEditorInput editorInput = editorSelected.getEditorInput();
				// Null when the editor input is not a workspace resource; such editors leave the
				// preview unchanged.
				IResource file = ResourceUtil.getResource(editorInput);
				if (file != null) {
					// The first part accepting the file is used and the search stops.
					for (PreviewPart previewPart : FrontPanelPreview.this.parts) {
						if (previewPart.isFpFile(file)) {
							FrontPanelPreview.this.update(file, previewPart);
							break;
						}
					}
				}
			}

		}
	}

	/**
	 * Post selection listener updating the preview when a front panel file is
	 * selected in the package explorer or in the resource navigator.
	 */
	private class SelectionChange implements ISelectionListener {

		/**
		 * Update the viewer.
		 * 
		 * @param selection
		 *            the current selection.
		 * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart,
		 *      org.eclipse.jface.viewers.ISelection)
		 */
		@Override
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {

			if (!(selection instanceof IStructuredSelection)) {
				return;
			}

			// Only selections from the Package Explorer and the Resource Navigator drive the
			// preview; other views are ignored here.
			String partId = part.getSite().getId();
			if (!partId.equals("org.eclipse.jdt.ui.PackageExplorer")
					&& !partId.equals("org.eclipse.ui.views.ResourceNavigator")) {
				return;
			}

			IStructuredSelection ssel = (IStructuredSelection) selection;
			// Resources are tried in selection order; the first with a matching part is shown and
			// the rest are ignored, as are non-resource entries.
			for (final Object obj : ssel.toList()) {
				if (!(obj instanceof IResource)) {
					continue;
				}
				final IResource selectedResource = (IResource) obj;

				final PreviewPart previewPart = getPartFromResource(selectedResource);

				if (previewPart != null) {
					// syncExec blocks the listener until the preview update has finished on the UI
					// thread.
					PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							update(selectedResource, previewPart);
						}
					});

					break;
				}
			}
		}

		/**
		 * Returns null when no part accepts the resource, which makes the caller skip it.
		 */
		private PreviewPart getPartFromResource(IResource file) {
			for (PreviewPart part : FrontPanelPreview.this.parts) {
				if (part.isFpFile(file)) {
					return part;
				}
			}
			return null;
		}

	}
}
