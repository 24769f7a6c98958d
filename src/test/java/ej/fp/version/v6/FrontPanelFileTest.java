/*
 * Checks the v6 front panel build. Each test makes a v6 project, writes .fp files under
 * src/main/resources with v6File, builds the workspace and inspects the problem markers or the
 * generated files. The tests cover four cases: a correct file and its generated .widget.xsd, parse
 * errors mapped to their lines, a warning when a newer framework jar comes first on the classpath,
 * and which files get new markers after an incremental build. Markers are compared as text lines
 * of line number, severity and message.
 */
package ej.fp.version.v6;

import static ej.fp.FrontPanelTests.assertHolds;
import static ej.fp.FrontPanelTests.build;
import static ej.fp.FrontPanelTests.newV6Project;
import static ej.fp.FrontPanelTests.problems;
import static ej.fp.FrontPanelTests.v6File;
import static ej.fp.FrontPanelTests.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

/**
 * The v6 build: FrontPanelBuilder and FrontPanelFile.createDeviceOrDummy.
 */
class FrontPanelFileTest {

	private static final String ERROR = " " + IMarker.SEVERITY_ERROR + " ";

	@Test
	void aCorrectFileBuildsWithNoMarkerAndTheSchemaNamesTheProjectsWidgets() throws Exception {
		IProject project = newV6Project("v6ok");
		write(project, "src/main/resources/v6ok.fp", v6File("<w.Led x=\"10\" y=\"10\" label=\"led\"/>", "<w.Button x=\"100\" y=\"10\"/>"));
		build();

		assertEquals("", problems(project));
		// The build writes .widget.xsd next to the .fp file. The test expects it to declare the
		// project's widgets, such as w.Button, and Led's label as an optional string.
		String schema = new String(project.getFile("src/main/resources/.widget.xsd").getContents().readAllBytes(), StandardCharsets.UTF_8);
		assertHolds("targetNamespace=\"https://developer.microej.com\"", schema);
		assertHolds("<xs:element name=\"w.Button\">", schema);
		assertHolds("<xs:attribute name=\"label\" type=\"xs:string\" use=\"optional\"/>", schema);
	}

	@Test
	void eachParseErrorIsAnErrorMarkerOnItsLine() throws Exception {
		IProject project = newV6Project("v6errors");
		IFile file = write(project, "src/main/resources/v6errors.fp", v6File("<w.Led x=\"1\" y=\"1\"/>", //
				"<w.Missing x=\"1\" y=\"1\"/>", // line 5
				"<w.Led x=\"1\" y=\"1\" colour=\"red\"/>", // line 6
				"<w.Led\n x=\"1\"/>") // line 7, its start tag ending on line 8
				// an element at the start of line 9
				.replace("\t</device>", "<w.Led y=\"1\"/></device>"));
		build();

		String problems = problems(project); // not also on the copy in bin
		assertHolds("5" + ERROR + "Unknown widget class 'w.Missing'", problems);
		assertHolds("6" + ERROR + "Attribute 'colour' is not allowed on 'w.Led'", problems);
		assertHolds("7" + ERROR + "Missing attribute 'y'", problems);
		assertHolds("9" + ERROR + "Missing attribute 'x'", problems);
		// Four lines in all also shows that the first w.Led, which has both x and y, gives no
		// marker.
		assertEquals(4, problems.lines().count(), problems);

		write(project, "src/main/resources/v6errors.fp", v6File("<w.Led x=\"1\" y=\"1\">"));
		build();
		// With a start tag left open, only the XML parser's error is expected.
		assertHolds("5" + ERROR + "The element type \"w.Led\" must be terminated", problems(file));

		write(project, "src/main/resources/v6errors.fp", v6File("<w.Led x=\"1\" y=\"1\"/>"));
		build();
		// A well-formed file clears the markers of the previous builds.
		assertEquals("", problems(file));
	}

	@Test
	void aFrameworkNewerThanThePluginsOwnGivesTheWarning() throws Exception {
		IProject project = newV6Project("v6newer");
		write(project, "src/main/resources/v6newer.fp", v6File());
		// a newer framework before the resolved one on the classpath
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		// 1.2.0 goes in the jar's Implementation-Version, and the test expects the build to take
		// it as newer than the plugin's own framework version.
		manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, "1.2.0");
		java.io.File jar = project.getLocation().append("framework-1.2.0.jar").toFile();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
			out.putNextEntry(new ZipEntry("ej/fp/VersionChecker.class"));
		}
		IJavaProject javaProject = JavaCore.create(project);
		List<IClasspathEntry> entries = new ArrayList<>(Arrays.asList(javaProject.getRawClasspath()));
		// Index 1 keeps the first raw entry first and puts the jar ahead of all later ones.
		entries.add(1, JavaCore.newLibraryEntry(new Path(jar.getPath()), null, null));
		javaProject.setRawClasspath(entries.toArray(new IClasspathEntry[0]), null);
		build();

		assertEquals("1 " + IMarker.SEVERITY_WARNING
				+ " Fetched version of fp framework is newer than fp plugin internal version; unknown behavior can occur.",
				problems(project.getFile("src/main/resources/v6newer.fp")));
	}

	@Test
	void aFpChangeRebuildsThatFileAndAnotherChangeRebuildsThemAll() throws Exception {
		IProject project = newV6Project("v6incremental");
		IFile a = write(project, "src/main/resources/a.fp", v6File("<w.Led/>"));
		IFile b = write(project, "src/main/resources/b.fp", v6File("<w.Led/>"));
		build();
		// Both files lack x and y, so each one carries markers. New markers get new ids, so a
		// changed sum means that file was built again.
		long[] before = { ids(a), ids(b) };

		write(project, "src/main/resources/a.fp", v6File("<w.Led x=\"1\"/>"));
		build();
		assertNotEquals(before[0], ids(a));
		// Changing only a.fp must leave b.fp's markers untouched.
		assertEquals(before[1], ids(b));

		// A change outside the .fp files, here a Java source, must rebuild every .fp file, so b.fp
		// gets fresh markers.
		write(project, "src/main/java/w/Other.java", "package w;\npublic class Other {\n}\n");
		build();
		assertNotEquals(before[1], ids(b));
	}

	/**
	 * Sums the ids of the problem markers on the file itself and gives 0 when it has none, so the
	 * comparisons above need each file to have at least one marker.
	 */
	private static long ids(IResource file) throws Exception {
		return Arrays.stream(file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO)).mapToLong(IMarker::getId).sum();
	}
}
