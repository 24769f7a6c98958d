/*
 * Reads the FrontPanelVisualClass annotation of classes and returns a sorted copy of a class
 * collection, ordered by that annotation's alias.
 */
package ej.fp.version.v5;

import ej.duik.FrontPanelVisualClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClassesWithFrontPanelVisualClassAnnotation {
  public static FrontPanelVisualClass annotationFor(Class<?> fpVisualObjectClass) {
    return fpVisualObjectClass.getAnnotation(FrontPanelVisualClass.class);
  }

  public static List<Class<?>> sorted(final Collection<Class<?>> classes) {
    final List<Class<?>> validClassesInSortedOrder = new ArrayList<>();
    validClassesInSortedOrder.addAll(classes);
    // Aliases compare in natural String order, so "Button" sorts before "LED", which sorts before
    // "led". A class without the annotation makes annotationFor return null and the comparison
    // fail.
    Collections.sort(validClassesInSortedOrder, new Comparator<Class<?>>() {
      @Override
      public int compare(Class<?> fpWidgetClass1, final Class<?> fpWidgetClass2) {
        return annotationFor(fpWidgetClass1).alias().compareTo(annotationFor(fpWidgetClass2).alias());
      }
    });
    return validClassesInSortedOrder;
  }

}
