/*
 * Drives the export wizard through a WizardDialog that is created but never opened. The v6 case
 * expects extension.jar and the framework jar in the platform's source/mocks/frontpanel, the v5
 * case expects three jars in source/mocks, and the page case walks the error message through each
 * wrong or missing file and platform choice. platform makes fake platform projects whose
 * engine.jar carries only a version, finish presses Finish, and entries lists a jar's contents
 * with the exported file name attached.
 */
package ej.fp.export;

import static ej.fp.FrontPanelTests.build;
import static ej.fp.FrontPanelTests.create;
import static ej.fp.FrontPanelTests.newV5Project;
import static ej.fp.FrontPanelTests.newV6Project;
import static ej.fp.FrontPanelTests.v5File;
import static ej.fp.FrontPanelTests.v6File;
import static ej.fp.FrontPanelTests.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

class ExportFrontPanelPWizardTest {

	@Test
	void aV6FrontPanelIsExportedWithItsClassesAndIvyLibraries() throws Exception {
		IProject project = newV6Project("v6export");
		IFile file = write(project, "src/main/resources/v6export.fp", v6File("<w.Led x=\"10\" y=\"10\"/>"));
		platform("platform6", "1.1.1");

		// The engine version 1.1.1 of this platform reappears in the expected framework-1.1.1.jar
		// name.
		finish(file, "platform6", true);
		IFolder frontpanel = ResourcesPlugin.getWorkspace().getRoot().getProject("platform6").getFolder("source/mocks/frontpanel");
		// containsAll rather than equals, so other entries in the exported jar do not fail the
		// test.
		assertTrue(entries(frontpanel.getFile("extension.jar")).containsAll(List.of("front-panel-file-name.properties=v6export.fp", "v6export.fp", "w/Led.class")));
		assertTrue(frontpanel.getFile("framework-1.1.1.jar").exists());
	}

	@Test
	void aV5FrontPanelIsExportedWithItsFilesAndThePluginsJars() throws Exception {
		IProject project = newV5Project("v5export");
		write(project, "resources/picture.txt", "a resource");
		write(project, "src/my/Lamp.java", "package my;\npublic class Lamp extends ej.duik.widgets.Led {\n}\n");
		IFile file = write(project, "definitions/v5export.fp", v5File("http://xml.fenreren.com/ns/1.0/frontpanel", "<led x=\"1\" y=\"1\"/>"));
		platform("platform5", "1.1.1");

		finish(file, "platform5", true);
		IFolder mocks = ResourcesPlugin.getWorkspace().getRoot().getProject("platform5").getFolder("source/mocks");
		// An exact, sorted list: the schemas, the compiled widget, the resource from resources/,
		// the front panel file and widgets.desc, with the properties entry shown with its value.
		assertEquals(List.of(".fp.xsd", ".fp1.0.xsd", "front-panel-file-name.properties=v5export.fp", "my/Lamp.class", "picture.txt", "v5export.fp", "widgets.desc"),
				entries(mocks.getFile("mockFPWidgetsExtension.jar")));
		assertTrue(mocks.getFile("mockFP.jar").exists());
		assertTrue(mocks.getFile("mockFPWidgets.jar").exists());

		// With resources/ gone the export fails: finish asserts performFinish returned false and
		// hands back the page's message naming the missing folder.
		project.getFolder("resources").delete(true, null);
		assertEquals("Resource '/v5export/resources' does not exist.", finish(file, "platform5", false));
	}

	@Test
	void thePageTellsWhatIsMissingOrWrongAndAllowsFinishOnlyWithGoodChoices() throws Exception {
		IProject project = newV6Project("v6choices");
		// The Led lacks its y attribute, which the page reports below as an incomplete front panel
		// project.
		IFile file = write(project, "src/main/resources/v6choices.fp", v6File("<w.Led x=\"10\"/>"));
		build();
		// Two platforms with engines 1.0.0 and 1.2.0: the page rejects the older as not compatible
		// and accepts the newer.
		platform("older", "1.0.0");
		platform("newer", "1.2.0");
		ResourcesPlugin.getWorkspace().getRoot().getProject("other").create(null);
		// An empty selection leaves the file unset, and the first message is about the missing
		// platform, not the file.
		WizardDialog dialog = dialog(StructuredSelection.EMPTY);
		ExportFrontPanelWizardPage page = (ExportFrontPanelWizardPage) dialog.getCurrentPage();
		assertStatus(ExportMessagesPro.Message_ExportErrorMissingJPFProject, page);
		field(page, 1).setText("newer");
		assertStatus(ExportMessagesPro.Message_ExportErrorMissingFPFile, page);

		// The field is set directly, so fpFileChanged must be called by hand to revalidate;
		// "other" is not a front panel project.
		page.fpFile = ResourcesPlugin.getWorkspace().getRoot().getProject("other").getFile("x.fp");
		page.fpFileChanged();
		assertStatus(ExportMessagesPro.Message_ExportErrorMissingFPProject, page);
		page.fpFile = file;
		page.fpFileChanged();
		assertStatus(ExportMessagesPro.Message_ExportErrorFPProjectNotComplete, page);
		// Adding y and rebuilding is what lets the revalidation below succeed.
		write(project, "src/main/resources/v6choices.fp", v6File("<w.Led x=\"10\" y=\"10\"/>"));
		build();
		page.fpFileChanged();
		assertStatus(null, page);

		field(page, 1).setText("");
		assertStatus(ExportMessagesPro.Message_ExportErrorMissingJPFProject, page);
		// "other" has no source/mocks folder, and noMocks below has source but not mocks: both
		// count as not complete.
		field(page, 1).setText("other");
		assertStatus(ExportMessagesPro.Message_ExportErrorJPFProjectNotComplete, page);
		IProject noMocks = ResourcesPlugin.getWorkspace().getRoot().getProject("noMocks");
		noMocks.create(null);
		noMocks.open(null);
		create(noMocks.getFolder("source"));
		field(page, 1).setText("noMocks");
		assertStatus(ExportMessagesPro.Message_ExportErrorJPFProjectNotComplete, page);
		// Validating the choice must not create the missing mocks folder.
		assertFalse(noMocks.getFolder("source/mocks").exists());
		field(page, 1).setText("older");
		assertStatus(ExportMessagesPro.Message_ExportErrorJPFProjectNotCompatible, page);
		field(page, 1).setText("newer");
		assertStatus(null, page);

		// Typing a workspace path of a file that does not exist gives the missing-file message;
		// typing the real path resolves to the same IFile.
		field(page, 0).setText("/v6choices/src/main/resources/missing.fp");
		assertStatus(ExportMessagesPro.Message_ExportErrorMissingFPFile, page);
		field(page, 0).setText(file.getFullPath().toString());
		assertStatus(null, page);
		assertEquals(file, page.getFPFile());
		dialog.close();
	}

	/**
	 * A null message must go with a complete page and any message with an incomplete one.
	 */
	private static void assertStatus(String message, ExportFrontPanelWizardPage page) {
		assertEquals(message, page.getErrorMessage());
		assertEquals(message == null, page.isPageComplete());
	}

	/**
	 * Makes a platform project: its source folder holds <code>mocks/frontpanel/engine.jar</code> of the given version.
	 */
	private static void platform(String name, String engineVersion) throws Exception {
		IProject platform = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// An existing project with this name is reused rather than created again.
		if (!platform.exists()) {
			platform.create(null);
			platform.open(null);
		}
		create(platform.getFolder("source/mocks/frontpanel"));
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		// The page reads the engine version from the Implementation-Version attribute of this
		// manifest.
		manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, engineVersion);
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		// Closing at once leaves a jar holding only the manifest.
		new JarOutputStream(jar, manifest).close();
		platform.getFile("source/mocks/frontpanel/engine.jar").create(new ByteArrayInputStream(jar.toByteArray()), true, null);
	}

	private static WizardDialog dialog(StructuredSelection selection) {
		ExportFrontPanelPWizard wizard = new ExportFrontPanelPWizard();
		wizard.init(PlatformUI.getWorkbench(), selection);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// create builds the wizard's pages and controls without open, which would block until the
		// dialog closes.
		dialog.create();
		return dialog;
	}

	/**
	 * @return the text field of the page's given row: 0 the front panel file, 1 the platform.
	 */
	private static Text field(ExportFrontPanelWizardPage page, int row) {
		// The page control's children are one composite per row, and the text field is the second
		// child of each row: row 1, child 1 is the platform field.
		return (Text) ((Composite) ((Composite) page.getControl()).getChildren()[row]).getChildren()[1];
	}

	/**
	 * Opens the wizard on the file, chooses the platform, presses Finish and checks whether it exported.
	 * 
	 * @return the page's error message after Finish.
	 */
	private static String finish(IFile file, String platform, boolean exported) {
		// Selecting the file pre-fills the page's file, so only the platform needs typing.
		WizardDialog dialog = dialog(new StructuredSelection(file));
		ExportFrontPanelWizardPage page = (ExportFrontPanelWizardPage) dialog.getCurrentPage();
		field(page, 1).setText(platform);
		assertStatus(null, page);
		assertEquals(exported, page.getWizard().performFinish());
		// Read before close, which disposes the page.
		String message = page.getErrorMessage();
		dialog.close();
		return message;
	}

	/**
	 * @return the entries of the jar, with the value of the front panel file name after its properties file.
	 */
	private static List<String> entries(IFile jar) throws Exception {
		assertTrue(jar.exists(), jar + " not exported");
		try (JarFile file = new JarFile(new File(jar.getLocationURI()))) {
			Properties properties = new Properties();
			properties.load(file.getInputStream(file.getEntry("front-panel-file-name.properties")));
			// Only the properties entry gets its front-panel-file-name value appended, e.g.
			// front-panel-file-name.properties=v5export.fp; sorting keeps the comparison
			// independent of jar order.
			return file.stream().map(e -> e.getName()).map(n -> n.endsWith(".properties") ? n + "=" + properties.getProperty("front-panel-file-name") : n)
					.sorted().collect(Collectors.toList());
		}
	}
}
