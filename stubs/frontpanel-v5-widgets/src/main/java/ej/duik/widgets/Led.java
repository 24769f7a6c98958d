// Stand-in for the MicroEJ front panel v5 widgets: a light.
package ej.duik.widgets;

import ej.duik.FrontPanelVisualClass;
import ej.duik.FrontPanelVisualClassProperty;
import ej.duik.Widget;

/** An output light. */
@FrontPanelVisualClass(alias = "led", documentation = "An output light.", properties = {
		@FrontPanelVisualClassProperty(name = "x"), @FrontPanelVisualClassProperty(name = "y"),
		@FrontPanelVisualClassProperty(name = "width", isOptional = true),
		@FrontPanelVisualClassProperty(name = "height", isOptional = true),
		@FrontPanelVisualClassProperty(name = "label", isOptional = true) })
public class Led extends Widget {

	@Override
	public boolean isOutput() {
		return true;
	}
}
