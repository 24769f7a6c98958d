/*
 * Scans the given classpath URLs for classes annotated with Widget.WidgetDescription, turns them
 * into XSD text via SchemaGenerator under the project's XML namespace, and writes it as
 * ".widget.xsd" into a folder. prepare must run before writeInto, because the schema is held in a
 * field between the two calls.
 */
package ej.fp.version.v6;

import ej.fp.Widget;
import ej.fp.exception.Defect;
import ej.fp.parser.DUIKParser;
import ej.fp.util.IOUtils;
import ej.fp.version.v6.nature.FrontPanelProject;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.reflections.Reflections;
import org.reflections.util.ConfigurationBuilder;

/**
 * Writes the xsd schema generated from the widget classes into a metadata folder.
 */
public class SchemaBasedMetadataWriter {

	private String generatedSchema;

	public void prepare(URL[] urls) {

		Set<Class<?>> frontPanelVisualClasses = frontPanelVisualClasses(urls);

		SchemaGenerator schemaGenerator = new SchemaGenerator(frontPanelVisualClasses, FrontPanelProject.XML_NAMESPACE);
		generatedSchema = schemaGenerator.generatedSchema();
	}

	private Set<Class<?>> frontPanelVisualClasses(URL[] urls) {
		// The parent is DUIKParser's loader, so the scanned classes see the same
		// Widget.WidgetDescription type that is queried below.
		URLClassLoader urlClassLoader = new URLClassLoader(urls, DUIKParser.class.getClassLoader());
		// The log field is static, so this affects every Reflections instance, not just this scan.
		Reflections.log = null; // silence Reflections logging
		Reflections reflections = new Reflections(new ConfigurationBuilder().addClassLoader(urlClassLoader)
				.addUrls(urls));
		return reflections.getTypesAnnotatedWith(Widget.WidgetDescription.class);
	}

	public void writeInto(IFolder metadataFolder) throws CoreException {
		// Guards against writeInto being called before prepare.
		if (generatedSchema == null) {
			throw new Defect("Tried to write metadata when should have known wipJPF was defective for " + "XXXXXXXX",
					null);
		}
		IFile xsdFile = metadataFolder.getFile(".widget.xsd");
		// Any existing schema is deleted first, with force set, before the new text is written
		// under the same name.
		xsdFile.delete(true, null);
		IOUtils.writeFile(metadataFolder, ".widget.xsd", generatedSchema);
	}

}
