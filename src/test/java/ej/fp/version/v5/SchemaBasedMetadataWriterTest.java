/*
 * Makes a plain project with a metadata folder and runs SchemaBasedMetadataWriter over the mock
 * widgets jar bundled in the plugin. It then reads the written files back as UTF-8. It checks that
 * widgets.desc lists each alias with its attributes, and that .fp1.0.xsd and .fp.xsd carry the new
 * and the old target namespace.
 */
package ej.fp.version.v5;

import static ej.fp.FrontPanelTests.assertHolds;

import com.fenreren.microej.tools.PluginToolBox;

import ej.fp.Activator;

import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.Test;

class SchemaBasedMetadataWriterTest {

	@Test
	void theSchemasAndTheWidgetsDescriptionAreWrittenFromTheWidgetsJar() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("v5metadata");
		project.create(null);
		project.open(null);
		IFolder folder = project.getFolder("metadata");
		folder.create(true, true, null);
		SchemaBasedMetadataWriter writer = new SchemaBasedMetadataWriter(
				PluginToolBox.getBundleURL(Activator.getDefault(), "resources/mockFPWidgets.jar"));
		writer.prepare();
		writer.writeInto(folder);

		// The expected text includes a tab and \r\n, so widgets.desc must be written with that
		// indentation and those line endings, not only with the same elements.
		assertHolds("\t<alias name=\"led\" value=\"ej.duik.widgets.Led\">\r\n\t\t<attribute name=\"x\"/>", read(folder, "widgets.desc"));
		assertHolds("\t<alias name=\"push\" value=\"ej.duik.widgets.Push\">", read(folder, "widgets.desc"));
		assertHolds("<attribute name=\"event\"/>", read(folder, "widgets.desc"));
		assertHolds("targetNamespace=\"http://xml.fenreren.com/ns/1.0/frontpanel\"", read(folder, ".fp1.0.xsd"));
		assertHolds("<xs:element name=\"push\">", read(folder, ".fp1.0.xsd"));
		assertHolds("targetNamespace=\"http://www.fenreren.com\"", read(folder, ".fp.xsd"));
	}

	private static String read(IFolder folder, String name) throws Exception {
		// Reads the whole file as UTF-8 so the assertions compare text.
		return new String(folder.getFile(name).getContents().readAllBytes(), StandardCharsets.UTF_8);
	}
}
