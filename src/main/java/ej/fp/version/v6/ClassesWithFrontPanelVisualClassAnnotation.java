package ej.fp.version.v6;

import ej.fp.Widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the {@link Widget.WidgetDescription} of widget classes.
 */
public class ClassesWithFrontPanelVisualClassAnnotation {
	public static Widget.WidgetDescription annotationFor(Class<?> widgetClass) {
		return widgetClass.getAnnotation(Widget.WidgetDescription.class);
	}

	/**
	 * @return the classes sorted by name, the name of their element in a front panel file.
	 */
	public static List<Class<?>> sorted(final Collection<Class<?>> classes) {
		final List<Class<?>> sortedClasses = new ArrayList<>(classes);
		Collections.sort(sortedClasses, Comparator.comparing(Class::getName));
		return sortedClasses;
	}

}
