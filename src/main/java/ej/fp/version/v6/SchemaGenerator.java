package ej.fp.version.v6;

import ej.fp.Widget;
import ej.fp.exception.Defect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generates an xsd schema to validate frontpanel files.
 */
public class SchemaGenerator {

	private final Set<Class<?>> classes;
	private final String namespace;

	public SchemaGenerator(Set<Class<?>> classes, String namespace) {
		this.classes = classes;
		this.namespace = namespace;
	}

	public String generatedSchema() {
		Map<String, Class<?>> validClasses = new HashMap<String, Class<?>>();
		for (Class<?> fpVisualObjectClass : classes) {
			Widget.WidgetDescription annotation = ClassesWithFrontPanelVisualClassAnnotation.annotationFor(fpVisualObjectClass);
			if (annotation == null) {
				throw new Defect("Class " + fpVisualObjectClass.getName() + " has no annotation", null);
			} else {
				validClasses.put(fpVisualObjectClass.getName(), fpVisualObjectClass);
			}
		}
		List<Class<?>> validClassesInSortedOrder = ClassesWithFrontPanelVisualClassAnnotation.sorted(validClasses
				.values());

		StringBuilder widgets = new StringBuilder();
		for (Class<?> fpVisualObjectClass : validClassesInSortedOrder) {
			addTopLevelAliasNode(fpVisualObjectClass, widgets, validClasses);
		}

		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version=\"1.0\"?>\r\n" + //
				"<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"\r\n" + //
				"\ttargetNamespace=\"").append(namespace).append("\" xmlns=\"").append(namespace).append("\"\r\n")//
		.append("\telementFormDefault=\"qualified\">\r\n").append("\r\n")//
		.append("\t<!-- Generated file - DO NOT EDIT -->\r\n") //
		.append("\t<xs:element name=\"frontpanel\">\r\n") //
		.append("\t\t<xs:complexType>\r\n") //
		.append("\t\t\t<xs:sequence>\r\n") //
		.append("\t\t\t\t<xs:element name=\"device\">\r\n") //
		.append("\t\t\t\t\t<xs:complexType>\r\n") //
		.append("\t\t\t\t\t\t<xs:choice minOccurs=\"0\" maxOccurs=\"unbounded\">\r\n")//
		.append("\t\t\t\t\t\t\t\r\n") // indentation change
		.append(widgets) //
		.append("\t\t\t\t\t\t</xs:choice>\r\n")//
		.append("\t\t\t\t\t\t<xs:attribute name=\"name\" type=\"xs:string\" use=\"required\"/>\r\n") //
		.append("\t\t\t\t\t\t<xs:attribute name=\"skin\" type=\"xs:string\" use=\"required\"/>\r\n") //
		.append("\t\t\t\t\t</xs:complexType>\r\n") // device complexType
				.append("\t\t\t\t</xs:element>\r\n") // device
				.append("\t\t\t</xs:sequence>\r\n")//
				.append("\t\t</xs:complexType>\r\n")//
				.append("\t</xs:element>\r\n")//
				.append("</xs:schema>");
		return builder.toString();
	}

	private void addTopLevelAliasNode(Class<?> fpVisualObjectClass, StringBuilder widgets,
			Map<String, Class<?>> validClasses) {
		int indentation = 7;
		addAliasNode(fpVisualObjectClass, widgets, validClasses, indentation);
	}

	private void addAliasNode(Class<?> fpVisualObjectClass, StringBuilder widgets,
			Map<String, Class<?>> validClasses, int indentation) {
		Widget.WidgetDescription classAnnotation = ClassesWithFrontPanelVisualClassAnnotation
				.annotationFor(fpVisualObjectClass);
		widgets.append(tabs(indentation) + "<xs:element name=\"" + fpVisualObjectClass.getName() + "\">\r\n");

		widgets.append(tabs(indentation + 1) + "<xs:complexType>\r\n");

		for (Widget.WidgetAttribute frontPanelVisualClassProperty : classAnnotation.attributes()) {
			String attributeName = frontPanelVisualClassProperty.name();
			boolean isOptional = frontPanelVisualClassProperty.isOptional();
			String optionalityString = isOptional ? "optional" : "required";
			widgets.append(tabs(indentation + 2) //
					+ "<xs:attribute name=\"" + attributeName + "\" type=\"xs:string\" use=\""
					+ optionalityString + "\"/>\r\n");
		}
		widgets.append(tabs(indentation + 1) + "</xs:complexType>\r\n");
		widgets.append(tabs(indentation) + "</xs:element>\r\n");
	}

	private String tabs(int numberOfTabs) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < numberOfTabs; i++) {
			result.append("\t");
		}
		return result.toString();
	}

}
