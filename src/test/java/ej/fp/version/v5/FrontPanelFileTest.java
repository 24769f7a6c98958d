/*
 * Checks the v5 front panel build in a workspace. Each test makes a v5 project, writes a .fp file
 * with the v5File helper, runs a build and compares the problem markers that problems returns. The
 * assertions expect one line per marker, holding its line number, its severity and its message,
 * and an empty string when there is no marker. The second test rewrites the same file twice to
 * check that the markers follow its content from one build to the next.
 */
package ej.fp.version.v5;

import static ej.fp.FrontPanelTests.assertHolds;
import static ej.fp.FrontPanelTests.build;
import static ej.fp.FrontPanelTests.newV5Project;
import static ej.fp.FrontPanelTests.problems;
import static ej.fp.FrontPanelTests.v5File;
import static ej.fp.FrontPanelTests.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;

/**
 * The v5 build: FrontPanelBuilder and FrontPanelFile.createDeviceOrDummy.
 */
class FrontPanelFileTest {

	private static final String NAMESPACE = "http://xml.fenreren.com/ns/1.0/frontpanel";
	private static final String ERROR = " " + IMarker.SEVERITY_ERROR + " ";

	@Test
	void aCorrectFileBuildsWithNoMarker() throws Exception {
		IProject project = newV5Project("v5ok");
		write(project, "definitions/ok.fp", v5File(NAMESPACE, "<led x=\"10\" y=\"10\"/>", "<push x=\"100\" y=\"10\" event=\"42\"/>"));
		build();

		assertEquals("", problems(project));
	}

	@Test
	void eachParseErrorIsAnErrorMarkerOnItsLineUntilTheFileIsFixed() throws Exception {
		IProject project = newV5Project("v5errors");
		write(project, "src/my/Init.java", "package my;\npublic class Init {\n}\n");
		IFile file = write(project, "definitions/errors.fp", v5File(NAMESPACE, "<init class=\"my.Init\"/>", //
				"<init class=\"my.Missing\"/>", // line 7
				"<bulb x=\"1\" y=\"1\"/>", // line 8
				"<led x=\"1\" y=\"1\" colour=\"red\"/>", // line 9
				"<push x=\"1\" y=\"1\"/>")); // line 10
		build();

		String problems = problems(file);
		assertHolds("7" + ERROR + "Unknown class 'my.Missing'", problems);
		assertHolds("8" + ERROR + "Unknown alias 'bulb'", problems);
		assertHolds("9" + ERROR + "Attribute 'colour' is not allowed on 'led'", problems);
		assertHolds("10" + ERROR + "Missing attribute 'event'", problems);
		assertEquals(4, problems.lines().count(), problems);

		// An unclosed start tag makes the file not well-formed, so only the XML parser's message
		// is expected, on the line where that parser reports it.
		write(project, "definitions/errors.fp", v5File(NAMESPACE, "<led x=\"1\" y=\"1\">"));
		build();
		assertHolds("7" + ERROR + "The element type \"led\" must be terminated", problems(file));

		// A well-formed file must remove every marker left by the earlier builds.
		write(project, "definitions/errors.fp", v5File(NAMESPACE, "<led x=\"1\" y=\"1\"/>"));
		build();
		assertEquals("", problems(file));
	}

	@Test
	void theDeprecatedNamespaceIsAnInformationNotAnError() throws Exception {
		IProject project = newV5Project("v5deprecated");
		IFile file = write(project, "definitions/old.fp", v5File("http://www.fenreren.com", "<led x=\"1\" y=\"1\"/>"));
		build();

		assertEquals("2 " + IMarker.SEVERITY_INFO + " The namespace you are using is deprecated.\n"
				+ "Replace with http://xml.fenreren.com/ns/1.0/frontpanel and adjust schema referenced to .fp1.0.xsd", problems(file));
	}
}
