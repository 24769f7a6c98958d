/*
 * Scans a widget jar for classes annotated as front panel visual classes and turns that set into
 * two schemas and a widgets description. prepare must run first: it scans once and feeds the same
 * class set to every generator. writeInto then replaces the three metadata files and refuses to
 * run if any output is missing.
 */
package ej.fp.version.v5;

import ej.duik.FrontPanelVisualClass;
import ej.fp.exception.Defect;
import ej.fp.util.IOUtils;
import ej.fp.version.v5.nature.FrontPanelProject;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Set;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.reflections.Reflections;
import org.reflections.util.ConfigurationBuilder;

/**
 * This generates the information to interface to WipJPF.
 * 
 */
public class SchemaBasedMetadataWriter {

  private final URL mockFpWidgetsJarUrl;

  /**
   * These stay null until prepare finishes; writeInto checks all three.
   */
  private String generatedSchema;
  private String generatedSchemaForOldNamespace;
  private String generatedWidgetsDesc;

  public SchemaBasedMetadataWriter(final URL mockFpWidgetsJarUrl) {
    this.mockFpWidgetsJarUrl = mockFpWidgetsJarUrl;
  }

  public void prepare() {

    final Set<Class<?>> frontPanelVisualClasses = frontPanelVisualClasses();
    // The same classes produce one schema per namespace, written to .fp1.0.xsd and .fp.xsd
    // respectively.
    this.generatedSchema = new SchemaGenerator(frontPanelVisualClasses, "http://xml.fenreren.com/ns/1.0/frontpanel").generatedSchema();
    this.generatedSchemaForOldNamespace = new SchemaGenerator(frontPanelVisualClasses, "http://www.fenreren.com").generatedSchema();
    this.generatedWidgetsDesc = new WidgetsDescGenerator(frontPanelVisualClasses).generateWidgetsDesc();
  }

  private Set<Class<?>> frontPanelVisualClasses() {
    final URL[] urls = { mockFpWidgetsJarUrl };
    // The jar is given both as class loader and as scan URL, with the plugin's loader as parent,
    // so the annotation type matches FrontPanelVisualClass.
    final URLClassLoader urlClassLoader = new URLClassLoader(urls, FrontPanelProject.class.getClassLoader());
    // Clearing the library's static logger keeps the scan from logging.
    Reflections.log = null;
    final Reflections reflections = new Reflections(new ConfigurationBuilder().addClassLoader(urlClassLoader).addUrls(urls));
    return reflections.getTypesAnnotatedWith(FrontPanelVisualClass.class);
  }

  public void writeInto(IFolder metadataFolder) throws CoreException {
    // If prepare threw partway, some fields are still null, and this stops a partial metadata set
    // from being written.
    if ((generatedSchema == null) || (generatedSchemaForOldNamespace == null) || (generatedWidgetsDesc == null)) {
      throw new Defect("Tried to write metadata when should have known wipJPF was defective for " + mockFpWidgetsJarUrl.getPath(), null);
    }
    // Remove previously generated files before writing the new ones
    metadataFolder.getFile(".fp1.0.xsd").delete(true, null);
    metadataFolder.getFile(".fp.xsd").delete(true, null);
    metadataFolder.getFile("widgets.desc").delete(true, null);

    IOUtils.writeFile(metadataFolder, ".fp1.0.xsd", generatedSchema);
    IOUtils.writeFile(metadataFolder, ".fp.xsd", generatedSchemaForOldNamespace);
    IOUtils.writeFile(metadataFolder, "widgets.desc", generatedWidgetsDesc);
  }

}
