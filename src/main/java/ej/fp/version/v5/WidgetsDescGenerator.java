package ej.fp.version.v5;

import ej.duik.FrontPanelVisualClass;
import ej.duik.FrontPanelVisualClassProperty;

import java.util.Set;

public class WidgetsDescGenerator {

	private final Set<Class<?>> classes;

	public WidgetsDescGenerator(Set<Class<?>> classes) {
		this.classes = classes;
	}

	public String generateWidgetsDesc() {
		StringBuilder widgets = new StringBuilder();
		for (Class<?> fpVisualObjectClass : ClassesWithFrontPanelVisualClassAnnotation.sorted(this.classes)) {
			widgets.append(aliasDescFor(fpVisualObjectClass));
		}
		return "<frontpanel>\r\n" +
				"\t<!-- Generated file - DO NOT EDIT -->\r\n" +
					widgets +
				"</frontpanel>";
	}

	private String aliasDescFor(Class<?> fpVisualObjectClass) {
		FrontPanelVisualClass annotation = ClassesWithFrontPanelVisualClassAnnotation.annotationFor(fpVisualObjectClass);
		StringBuilder attributes = new StringBuilder();
		for (FrontPanelVisualClassProperty property : annotation.properties()) {
			attributes.append(propertyDescFor(property));
		}
		return "\t<alias name=\"" + annotation.alias() + "\" value=\"" + fpVisualObjectClass.getName() + "\">\r\n" +
					attributes +
				"\t</alias>\r\n";
	}

	private String propertyDescFor(FrontPanelVisualClassProperty property) {
		return "\t\t<attribute name=\"" + property.name() + "\"" + optionalityString(property) + "/>\r\n";
	}

	private String optionalityString(FrontPanelVisualClassProperty property) {
		if (property.isOptional()) {
			return " optional=\"true\"";
		}
		return "";
	}

}
