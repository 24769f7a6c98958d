/*
 * Checks the project that newV6Project creates: its Java and front panel natures, its builder, its
 * starting folders and files, a classpath that resolves to framework 1.1.1, and that its widget
 * sources compile with no problem.
 */
package ej.fp.version.v6.new_;

import static ej.fp.FrontPanelTests.build;
import static ej.fp.FrontPanelTests.newV6Project;
import static ej.fp.FrontPanelTests.problems;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ej.fp.util.ClasspathResolver;
import ej.fp.version.v6.nature.FrontPanelBuilder;
import ej.fp.version.v6.nature.FrontPanelProjectNature;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.JavaCore;
import org.junit.jupiter.api.Test;

class NewFrontPanelTest {

	@Test
	void theWizardsOperationMakesAV6ProjectWhoseClasspathResolves() throws Exception {
		IProject project = newV6Project("created");

		assertTrue(project.hasNature(FrontPanelProjectNature.NATURE_ID));
		assertTrue(project.hasNature(JavaCore.NATURE_ID));
		assertTrue(Arrays.stream(project.getDescription().getBuildSpec()).map(ICommand::getBuilderName)
				.anyMatch(FrontPanelBuilder.BUILDER_ID::equals));
		// findMember gives null for a missing path, and passing member as the message names the
		// one that is missing.
		for (String member : new String[] { "src/main/java", "src/main/resources/created.fp", "src/main/resources/.gitignore", "module.ivy" }) {
			assertTrue(project.findMember(member) != null, member);
		}
		List<URL> classpath = new ArrayList<>();
		// computeClasspath fills the list for the named project. Only one entry needs to end with
		// the framework 1.1.1 jar, and the whole list is printed on failure.
		ClasspathResolver.computeClasspath("created", classpath);
		assertTrue(classpath.stream().anyMatch(url -> url.getPath().endsWith("/framework-1.1.1.jar")), classpath::toString);
	}

	@Test
	void widgetsWrittenAgainstTheFrameworkCompile() throws Exception {
		IProject project = newV6Project("widgets");
		build();

		assertEquals("", problems(project));
		// A compiled Led class in bin shows that the widget sources built against the framework.
		assertTrue(project.getFile("bin/w/Led.class").exists());
	}
}
