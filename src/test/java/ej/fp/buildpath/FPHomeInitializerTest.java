/*
 * Checks that the FRONTPANEL_WIDGETS_HOME classpath variable points at a folder holding both jars,
 * and that a v5 widget subclassing one of their classes compiles into bin/ with no problem marker.
 */
package ej.fp.buildpath;

import static ej.fp.FrontPanelTests.build;
import static ej.fp.FrontPanelTests.newV5Project;
import static ej.fp.FrontPanelTests.problems;
import static ej.fp.FrontPanelTests.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.JavaCore;
import org.junit.jupiter.api.Test;

class FPHomeInitializerTest {

	@Test
	void theVariableNamesTheFrameworkAndWidgetsJarsThatV5ProjectsCompileAgainst() throws Exception {
		IPath home = JavaCore.getClasspathVariable("FRONTPANEL_WIDGETS_HOME");
		// The message is the variable's path, so a failure shows where the jars were looked for.
		assertTrue(home.append("mockFP.jar").toFile().isFile(), String.valueOf(home));
		assertTrue(home.append("mockFPWidgets.jar").toFile().isFile(), String.valueOf(home));

		IProject project = newV5Project("v5widgets");
		write(project, "src/my/Lamp.java", "package my;\n@ej.duik.FrontPanelVisualClass(alias = \"lamp\")\n"
				+ "public class Lamp extends ej.duik.widgets.Led {\n}\n");
		build();
		// problems joins no lines when there are no markers, so the empty string means zero
		// markers.
		assertEquals("", problems(project));
		assertTrue(project.getFile("bin/my/Lamp.class").exists());
	}
}
