package ej.fp.version.v5;

import ej.duik.FrontPanelVisualClass;
import ej.duik.FrontPanelVisualClassProperty;
import ej.fp.exception.Defect;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SchemaGenerator {

	private final Set<Class<?>> classes;
	private final String namespace;

	public SchemaGenerator(Set<Class<?>> classes, String namespace) {
		this.classes = classes;
		this.namespace = namespace;
	}

	public String generatedSchema() {
		Map<String, Class<?>> validClasses = new HashMap<>();
		for (Class<?> fpVisualObjectClass : this.classes) {
			FrontPanelVisualClass annotation = ClassesWithFrontPanelVisualClassAnnotation.annotationFor(fpVisualObjectClass);
			if (annotation == null) throw new Defect("Class " + fpVisualObjectClass.getName() + " has no annotation", null);
			validClasses.put(fpVisualObjectClass.getName(), fpVisualObjectClass);
		}
		List<Class<?>> validClassesInSortedOrder = ClassesWithFrontPanelVisualClassAnnotation.sorted(validClasses.values());
		Set<String> containedTypes = containedTypes(validClassesInSortedOrder);
		StringBuilder widgets = new StringBuilder();
		for (Class<?> fpVisualObjectClass : validClassesInSortedOrder) {
			if (!isContainedType(fpVisualObjectClass, containedTypes)) {
				addTopLevelAliasNode(fpVisualObjectClass, widgets, validClasses);
			}
		}
		return
				"<?xml version=\"1.0\"?>\r\n" +
				"<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"\r\n" +
				"\ttargetNamespace=\"" + this.namespace + "\" xmlns=\"" + this.namespace + "\"\r\n" +
				"\telementFormDefault=\"qualified\">\r\n" +
				"\r\n" +
				"\t<!-- Generated file - DO NOT EDIT -->\r\n" +
				"\t<xs:element name=\"frontpanel\">\r\n" +
				"\t\t<xs:complexType>\r\n" +
				"\t\t\t<xs:sequence>\r\n" +
				"\t\t\t\t<xs:element name=\"description\">\r\n" +
				"\t\t\t\t\t<xs:complexType>\r\n" +
				"\t\t\t\t\t\t<xs:attribute name=\"file\" type=\"xs:string\" fixed=\"widgets.desc\" use=\"required\"/>\r\n" +
				"\t\t\t\t\t</xs:complexType>\r\n" +
				"\t\t\t\t</xs:element>\r\n" +
				"\t\t\t\t<xs:element name=\"device\">\r\n" +
				"\t\t\t\t\t<xs:complexType>\r\n" +
				"\t\t\t\t\t\t<xs:sequence>\r\n" +
				"\t\t\t\t\t\t\t\t<xs:element name=\"body\">\r\n" +
				"\t\t\t\t\t\t\t\t\t<xs:complexType>\r\n" +
				"\t\t\t\t\t\t\t\t\t\t<xs:choice minOccurs=\"0\" maxOccurs=\"unbounded\">\r\n" +
				"\t\t\t\t\t\t\t\t\t\t\t<xs:element name=\"init\">\r\n" +
				"\t\t\t\t\t\t\t\t\t\t\t\t<xs:complexType>\r\n" +
				"\t\t\t\t\t\t\t\t\t\t\t\t\t<xs:attribute name=\"class\" type=\"xs:string\" use=\"required\"/>\r\n" +
				"\t\t\t\t\t\t\t\t\t\t\t\t</xs:complexType>\r\n" +
				"\t\t\t\t\t\t\t\t\t\t\t</xs:element>\r\n" +
								widgets +
				"\t\t\t\t\t\t\t\t\t\t</xs:choice>\r\n" +
				"\t\t\t\t\t\t\t\t\t</xs:complexType>\r\n" +
				"\t\t\t\t\t\t\t\t</xs:element>\r\n" +
				"\t\t\t\t\t\t\t</xs:sequence>\r\n" +
				"\t\t\t\t\t\t<xs:attribute name=\"name\" type=\"xs:string\" use=\"required\"/>\r\n" +
				"\t\t\t\t\t\t<xs:attribute name=\"skin\" type=\"xs:string\" use=\"required\"/>\r\n" +
				"\t\t\t\t\t</xs:complexType>\r\n" +
				"\t\t\t\t</xs:element>\r\n" +
				"\t\t\t</xs:sequence>\r\n" +
				"\t\t</xs:complexType>\r\n" +
				"\t</xs:element>\r\n" +
				"</xs:schema>";
	}

	private boolean isContainedType(Class<?> fpVisualObjectClass, Set<String> containedTypes) {
		return containedTypes.contains(fpVisualObjectClass.getName());
	}

	private Set<String> containedTypes(Collection<Class<?>> validClasses) {
		Set<String> containedTypes = new HashSet<>();
		for (Class<?> fpVisualObjectClass : validClasses) {
			String childType = ClassesWithFrontPanelVisualClassAnnotation.annotationFor(fpVisualObjectClass).childType();
			if (!childType.isEmpty()) {
				containedTypes.add(childType);
			}
		}
		return containedTypes;
	}

	private void addTopLevelAliasNode(Class<?> fpVisualObjectClass, StringBuilder widgets, Map<String,Class<?>> validClasses) {
		addAliasNode(fpVisualObjectClass, widgets, validClasses, 11);
	}

	private void addAliasNode(Class<?> fpVisualObjectClass, StringBuilder widgets, Map<String,Class<?>> validClasses, int indentation) {
		FrontPanelVisualClass classAnnotation = ClassesWithFrontPanelVisualClassAnnotation.annotationFor(fpVisualObjectClass);
		String name = classAnnotation.alias();
		widgets.append(tabs(indentation) + "<xs:element name=\"" + name + "\">\r\n");
		if (!classAnnotation.documentation().isEmpty()) {
			widgets.append(tabs(indentation+1) + "<xs:annotation>\r\n");
			widgets.append(tabs(indentation+2) + "<xs:documentation>" + classAnnotation.documentation() +"</xs:documentation>\r\n");
			widgets.append(tabs(indentation+1) + "</xs:annotation>\r\n");
		}
		widgets.append(tabs(indentation+1) + "<xs:complexType>\r\n");
		String childType = classAnnotation.childType();
		if (!childType.isEmpty()) {
			widgets.append(tabs(indentation+2) + "<xs:choice minOccurs=\"0\" maxOccurs=\"unbounded\">\r\n");
			addAliasNode(validClasses.get(childType), widgets, validClasses, indentation+3);
			widgets.append(tabs(indentation+2) + "</xs:choice>\r\n");
		}
		for (FrontPanelVisualClassProperty frontPanelVisualClassProperty : classAnnotation.properties()) {
			String attributeName = frontPanelVisualClassProperty.name();
			boolean isOptional = frontPanelVisualClassProperty.isOptional();
			String optionalityString = isOptional ? "optional" : "required";
			widgets.append(tabs(indentation+2) + "<xs:attribute name=\"" + attributeName + "\" type=\"xs:string\" use=\"" + optionalityString + "\"/>\r\n");
		}
		widgets.append(tabs(indentation+1) + "</xs:complexType>\r\n");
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
