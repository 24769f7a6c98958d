package ej.fp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenreren.microej.tools.PluginToolBox;

import ej.fp.version.v5.SchemaBasedMetadataWriter;
import ej.fp.version.v6.new_.NewFrontPanelOperation;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.swt.widgets.Display;

/**
 * Helpers of the tests: front panel projects made as the plug-in makes them, files, builds and markers.
 * The tests run on the UI thread, which the builders synchronize with: they build explicitly.
 */
public class FrontPanelTests {

	/** A v6 widget: an output. */
	public static final String LED = "package w;\nimport ej.fp.Widget;\n@Widget.WidgetDescription(attributes = { @Widget.WidgetAttribute(name = \"x\"),\n"
			+ "\t\t@Widget.WidgetAttribute(name = \"y\"), @Widget.WidgetAttribute(name = \"label\", isOptional = true) })\n"
			+ "public class Led extends Widget {\n\t@Override\n\tpublic boolean isOutput() {\n\t\treturn true;\n\t}\n}\n";
	/** A v6 widget: an input sending 42 when clicked. */
	public static final String BUTTON = "package w;\nimport ej.fp.Widget;\n@Widget.WidgetDescription(attributes = { @Widget.WidgetAttribute(name = \"x\"),\n"
			+ "\t\t@Widget.WidgetAttribute(name = \"y\") })\n"
			+ "public class Button extends Widget {\n\t@Override\n\tpublic void click() {\n\t\tgetDevice().getEventQueue().addEvent(42);\n\t}\n}\n";

	static {
		// Auto-build is off, so builds run only in build(). A test then knows when markers and
		// previews are up to date.
		try {
			IWorkspaceDescription description = workspace().getDescription();
			description.setAutoBuilding(false);
			workspace().setDescription(description);
		} catch (CoreException e) {
			// If the description cannot be set, class initialization fails, and so does every test
			// that uses these helpers.
			throw new IllegalStateException(e);
		}
	}

	public static IWorkspace workspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * @return a v6 front panel project made by the operation of the new project wizard, with the widgets
	 *         {@link #LED} and {@link #BUTTON}.
	 */
	public static IProject newV6Project(String name) throws Exception {
		IProject project = workspace().getRoot().getProject(name);
		new NewFrontPanelOperation(project, null).run(new NullProgressMonitor());
		// The widgets are written after the wizard's operation has run. They are not built until
		// build() is called.
		write(project, "src/main/java/w/Led.java", LED);
		write(project, "src/main/java/w/Button.java", BUTTON);
		return project;
	}

	/**
	 * @return a v6 front panel file holding the given elements in its device.
	 */
	public static String v6File(String... elements) {
		// Each element goes on its own line inside the device, indented two tabs. With no
		// elements, the device is empty.
		return "<?xml version=\"1.0\"?>\n<frontpanel xmlns=\"https://developer.microej.com\">\n\t<device name=\"d\" skin=\"\">\n"
				+ Arrays.stream(elements).map(e -> "\t\t" + e + "\n").collect(Collectors.joining()) + "\t</device>\n</frontpanel>\n";
	}

	/**
	 * @return a v5 front panel project made the way the v5 code expects: the v5 and Java natures, its widgets
	 *         from FRONTPANEL_WIDGETS_HOME, <code>definitions/</code> holding the metadata of the plug-in's
	 *         widgets, <code>resources/</code>, <code>src/</code> compiled into <code>bin/</code>.
	 */
	public static IProject newV5Project(String name) throws Exception {
		IProject project = workspace().getRoot().getProject(name);
		ej.fp.version.v5.nature.FrontPanelProject.createProject(project, null, null);
		for (String folder : new String[] { "src", "definitions", "resources" }) {
			create(project.getFolder(folder));
		}
		// The two variable entries resolve through FRONTPANEL_WIDGETS_HOME. Compiled classes go to
		// bin.
		JavaCore.create(project).setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(project.getFullPath().append("src")),
				JavaCore.newContainerEntry(new Path(JavaRuntime.JRE_CONTAINER)),
				JavaCore.newVariableEntry(new Path("FRONTPANEL_WIDGETS_HOME/mockFP.jar"), null, null),
				JavaCore.newVariableEntry(new Path("FRONTPANEL_WIDGETS_HOME/mockFPWidgets.jar"), null, null) },
				project.getFullPath().append("bin"), null);
		// The metadata comes from the widgets jar bundled in the plug-in and is written into
		// definitions.
		SchemaBasedMetadataWriter writer = new SchemaBasedMetadataWriter(
				PluginToolBox.getBundleURL(Activator.getDefault(), "resources/mockFPWidgets.jar"));
		writer.prepare();
		writer.writeInto(project.getFolder("definitions"));
		return project;
	}

	/**
	 * @return a v5 front panel file in the given namespace holding the given elements in its body.
	 */
	public static String v5File(String namespace, String... elements) {
		return "<?xml version=\"1.0\"?>\n<frontpanel xmlns=\"" + namespace + "\">\n\t<description file=\"widgets.desc\"/>\n"
				+ "\t<device name=\"d\" skin=\"\">\n\t\t<body>\n"
				+ Arrays.stream(elements).map(e -> "\t\t\t" + e + "\n").collect(Collectors.joining()) + "\t\t</body>\n\t</device>\n</frontpanel>\n";
	}

	/**
	 * Writes the file, creating its folders.
	 */
	public static IFile write(IProject project, String path, String content) throws CoreException {
		IFile file = project.getFile(path);
		create(file.getParent());
		ByteArrayInputStream input = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
		// A file that already exists is overwritten, so the helper can be called again with new
		// content. Local history is not kept.
		if (file.exists()) {
			file.setContents(input, true, false, null);
		} else {
			file.create(input, true, null);
		}
		return file;
	}

	/**
	 * Creates the folder and its parents.
	 */
	public static void create(IContainer folder) throws CoreException {
		// Recursion stops at the first container that exists. The project must exist, or the
		// recursion reaches the IFolder cast with a project.
		if (!folder.exists()) {
			create(folder.getParent());
			((IFolder) folder).create(true, true, null);
		}
	}

	/**
	 * Builds the workspace as auto-build would, then runs the pending UI events.
	 */
	public static void build() throws CoreException {
		workspace().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		// readAndDispatch returns false once the queue is empty, so this drains the events the
		// build posted.
		while (Display.getCurrent().readAndDispatch()) {
			// the builders' preview refreshes
		}
	}

	/**
	 * Runs the UI events until the condition holds, failing after 10 s.
	 */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			// With no event pending, a 20 ms timer makes sleep return, so the condition is polled
			// again even when nothing else posts events.
			if (!Display.getCurrent().readAndDispatch()) {
				Display.getCurrent().timerExec(20, () -> {
					// wakes the loop
				});
				Display.getCurrent().sleep();
			}
		}
	}

	/**
	 * @return the problem markers of the resource, as "line severity message" lines.
	 */
	public static String problems(IResource resource) throws CoreException {
		// Markers of all descendants count. A missing line or severity shows as -1. Sorting is
		// textual, so "10 …" sorts before "7 …", and the order does not depend on when markers
		// were made.
		return Arrays.stream(resource.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE))
				.map(m -> m.getAttribute(IMarker.LINE_NUMBER, -1) + " " + m.getAttribute(IMarker.SEVERITY, -1) + " "
						+ m.getAttribute(IMarker.MESSAGE, "")) //$NON-NLS-1$
				.sorted().collect(Collectors.joining("\n")); //$NON-NLS-1$
	}

	/**
	 * Asserts that the text holds the expected part.
	 */
	public static void assertHolds(String expected, String text) {
		// The message is built only when the assertion fails.
		assertTrue(text.contains(expected), () -> "expected <" + expected + "> in:\n" + text);
	}
}
