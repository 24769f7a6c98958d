/*
 * Checks the preview view through the workbench as a user would: selecting a front panel file in
 * the Package Explorer shows it, and a rebuild of a broken or repaired file removes or restores
 * its canvas. A canvas is identified by its size, 160 by 40 for the v6 panel and 260 by 40 for the
 * v5 ones, found by a breadth-first search of the controls. Further tests toggle the Outputs
 * button and compare canvas pixels, and send a mouse press to an input widget and wait for its
 * event on the preview console in three formats.
 */
package ej.fp.preview;

import static ej.fp.FrontPanelTests.build;
import static ej.fp.FrontPanelTests.newV5Project;
import static ej.fp.FrontPanelTests.newV6Project;
import static ej.fp.FrontPanelTests.v5File;
import static ej.fp.FrontPanelTests.v6File;
import static ej.fp.FrontPanelTests.waitUntil;
import static ej.fp.FrontPanelTests.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.jupiter.api.Test;

class FrontPanelPreviewTest {

	private static final RGB WHITE = new RGB(255, 255, 255);
	private static final RGB YELLOW = new RGB(255, 255, 0);

	@Test
	void theViewShowsTheFrontPanelSelectedInThePackageExplorerAndItsRebuilds() throws Exception {
		IFile v6 = v6Panel();
		IFile v5 = v5Panel("v5view", false);
		FrontPanelPreview view = select(v6);
		assertEquals("v6view.fp", view.getPartName());
		// The device is laid out after the view shows the file, so the canvas is waited for, not
		// expected at once.
		waitUntil(() -> canvas(view, 160, 40) != null);

		select(v5);
		assertEquals("v5view.fp", view.getPartName());
		waitUntil(() -> canvas(view, 260, 40) != null);

		select(v6);
		// A Led without x and y makes the panel unusable, so after the build the canvas
		// disappears; restoring both widgets brings it back.
		write(v6.getProject(), "src/main/resources/v6view.fp", v6File("<w.Led/>"));
		build();
		waitUntil(() -> canvas(view, 160, 40) == null);
		write(v6.getProject(), "src/main/resources/v6view.fp", v6File("<w.Led x=\"10\" y=\"10\"/>", "<w.Button x=\"100\" y=\"10\"/>"));
		build();
		waitUntil(() -> canvas(view, 160, 40) != null);
		// one thread reads the events of the shown v6 device, none those of the devices it replaced
		waitUntil(() -> Thread.getAllStackTraces().values().stream()
				.filter(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getClassName().equals("ej.fp.version.v6.preview.FrontPanelPreview$1"))).count() == 1);
	}

	@Test
	void theOutputsToggleHighlightsTheOutputWidgets() throws Exception {
		FrontPanelPreview view = select(v6Panel());
		// Pixel (12, 12) lies in the Led placed at 10,10 and (102, 12) in the Button at 100,10.
		Canvas canvas = canvas(view, 160, 40);
		Button outputs = (Button) find(page().getWorkbenchWindow().getShell(), c -> c instanceof Button && "Outputs".equals(((Button) c).getText()));
		assertEquals(WHITE, pixel(canvas, 12, 12));

		outputs.setSelection(true);
		// setSelection alone fires no selection event, so the listeners are notified by hand.
		outputs.notifyListeners(SWT.Selection, new Event());
		assertEquals(YELLOW, pixel(canvas, 12, 12));
		// The Button is an input, so highlighting outputs leaves it white.
		assertEquals(WHITE, pixel(canvas, 102, 12));

		outputs.setSelection(false);
		outputs.notifyListeners(SWT.Selection, new Event());
		assertEquals(WHITE, pixel(canvas, 12, 12));
	}

	@Test
	void aClickOnAnInputWidgetPrintsItsEventOnTheConsole() throws Exception {
		String console = "FrontPanelPreviewConsole";
		// x 110, y 20 falls in the Button at 100,10, whose click sends event 42; the v6 console
		// prints it as 0x0000002A.
		click(select(v6Panel()), 160, 40, 110);
		waitUntil(() -> FrontPanelPreviewConsole.getConsole().getDocument().get().contains("0x0000002A\n"));
		assertEquals(console, FrontPanelPreviewConsole.getConsole().getName());

		// The v5 push widget sits at x 200, so x 210 clicks it; without a decoder event 42 prints
		// as 0x2a.
		click(select(v5Panel("v5default", false)), 260, 40, 210);
		waitUntil(() -> FrontPanelPreviewConsole.getConsole().getDocument().get().contains("0x2a\n"));

		// With com.fenreren.inputs.EventDecoder in the project, its toString output "push 42" is
		// printed instead.
		click(select(v5Panel("v5decoder", true)), 260, 40, 210);
		waitUntil(() -> FrontPanelPreviewConsole.getConsole().getDocument().get().contains("push 42\n"));
	}

	private static IFile v6Panel() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("v6view");
		// The v6 project is shared by the tests and made and built only the first time.
		if (!project.exists()) {
			newV6Project("v6view");
			write(project, "src/main/resources/v6view.fp", v6File("<w.Led x=\"10\" y=\"10\"/>", "<w.Button x=\"100\" y=\"10\"/>"));
			build();
		}
		return project.getFile("src/main/resources/v6view.fp");
	}

	private static IFile v5Panel(String name, boolean eventDecoder) throws Exception {
		// newV5Project creates a new project, so each call needs a name not yet used.
		IProject project = newV5Project(name);
		if (eventDecoder) {
			write(project, "src/com/fenreren/inputs/EventDecoder.java", "package com.fenreren.inputs;\npublic class EventDecoder {\n"
					+ "\tpublic static String toString(int event) {\n\t\treturn \"push \" + event;\n\t}\n}\n");
		}
		IFile file = write(project, "definitions/" + name + ".fp", v5File("http://xml.fenreren.com/ns/1.0/frontpanel",
				"<led x=\"10\" y=\"10\"/>", "<push x=\"200\" y=\"10\" event=\"42\"/>"));
		build();
		return file;
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * Shows the view, then selects the file in the Package Explorer as a user does.
	 */
	private static FrontPanelPreview select(IFile file) throws Exception {
		FrontPanelPreview view = (FrontPanelPreview) page().showView("com.fenreren.frontpaneldesigner.FrontPanelPreview");
		IViewPart explorer = page().showView("org.eclipse.jdt.ui.PackageExplorer");
		((ISetSelectionTarget) explorer).selectReveal(new StructuredSelection(file));
		// The view follows the selection asynchronously, so this waits until its part name is the
		// file's name.
		waitUntil(() -> file.getName().equals(view.getPartName()));
		return view;
	}

	/**
	 * @return the preview's canvas of the given size, or <code>null</code>.
	 */
	private static Canvas canvas(FrontPanelPreview view, int width, int height) {
		// Only a canvas inside a CanvasComposite with the exact size matches; null when none,
		// which waitUntil uses to detect its absence.
		return (Canvas) find(view.getSite().getShell(), c -> c instanceof Canvas && c.getParent() != null && c.getParent().getClass().getName().endsWith("CanvasComposite")
				&& c.getSize().x == width && c.getSize().y == height);
	}

	private static void click(FrontPanelPreview view, int width, int height, int x) {
		Event event = new Event();
		event.x = x;
		event.y = 20;
		event.button = 1;
		// A left-button press at (x, 20) sent straight to the canvas's listeners.
		canvas(view, width, height).notifyListeners(SWT.MouseDown, event);
	}

	private static RGB pixel(Canvas canvas, int x, int y) {
		Image image = new Image(canvas.getDisplay(), canvas.getSize().x, canvas.getSize().y);
		GC gc = new GC(image);
		// print draws the canvas into an offscreen image so its pixels can be read back.
		canvas.print(gc);
		gc.dispose();
		ImageData data = image.getImageData();
		// getImageData returns a copy, so the data stays usable after the image is disposed.
		image.dispose();
		// The palette maps the raw pixel value to an RGB whether the image data is direct or
		// indexed.
		return data.palette.getRGB(data.getPixel(x, y));
	}

	private static Control find(Control control, java.util.function.Predicate<Control> condition) {
		// A queue for breadth-first search: the shallowest matching control is returned, or null
		// once every descendant has been tested.
		List<Control> controls = new ArrayList<>(List.of(control));
		while (!controls.isEmpty()) {
			Control next = controls.remove(0);
			if (condition.test(next)) {
				return next;
			}
			if (next instanceof Composite) {
				controls.addAll(List.of(((Composite) next).getChildren()));
			}
		}
		return null;
	}
}
