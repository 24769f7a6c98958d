// Stand-in for the MicroEJ front panel v5 widgets: a push button.
package ej.duik.widgets;

import ej.duik.FrontPanelVisualClass;
import ej.duik.FrontPanelVisualClassProperty;
import ej.duik.InputSimulator;
import ej.duik.Widget;

/** An input button sending its event when pressed. */
@FrontPanelVisualClass(alias = "push", documentation = "An input button sending its event when pressed.", properties = {
		@FrontPanelVisualClassProperty(name = "x"), @FrontPanelVisualClassProperty(name = "y"),
		@FrontPanelVisualClassProperty(name = "event"),
		@FrontPanelVisualClassProperty(name = "width", isOptional = true),
		@FrontPanelVisualClassProperty(name = "height", isOptional = true),
		@FrontPanelVisualClassProperty(name = "label", isOptional = true) })
public class Push extends Widget {

	private int event;

	public int getEvent() {
		return this.event;
	}

	public void setEvent(int event) {
		this.event = event;
	}

	@Override
	public void click() {
		InputSimulator.sendEvent(this.event);
	}
}
