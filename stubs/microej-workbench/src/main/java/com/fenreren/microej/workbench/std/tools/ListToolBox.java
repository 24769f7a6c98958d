// Stand-in for the MicroEJ SDK workbench: list helper.
package com.fenreren.microej.workbench.std.tools;

import java.util.List;

/**
 * Tools on lists.
 */
public class ListToolBox {

	/**
	 * Adds the element to the list unless the list already contains it.
	 */
	public static <T> void addOnce(List<T> list, T element) {
		if (!list.contains(element)) {
			list.add(element);
		}
	}
}
