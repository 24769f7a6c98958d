// Stand-in for the MicroEJ front panel framework v6: the device made of widgets.
package ej.fp;

import java.util.ArrayList;
import java.util.List;

/** A device: its widgets, drawn in a rectangle that holds them all (at least 1x1), and its event queue. */
public class DeviceImpl {

	private final List<Widget> widgets = new ArrayList<>();
	private final EventQueue eventQueue = new EventQueue();

	/** Creates an empty device; this renderer draws no skin, so name and skin are not kept. */
	public DeviceImpl(String name, String skin) {
		// nothing to keep
	}

	public List<Widget> getWidgets() {
		return this.widgets;
	}

	/** Adds a widget, which then knows this device. */
	public void addWidget(Widget widget) {
		widget.setDevice(this);
		this.widgets.add(widget);
	}

	public EventQueue getEventQueue() {
		return this.eventQueue;
	}

	/** @return the right edge of the widgets, at least 1. */
	public int getWidth() {
		int result = 1;
		for (Widget widget : this.widgets) {
			result = Math.max(result, widget.getX() + widget.getWidth());
		}
		return result;
	}

	/** @return the bottom edge of the widgets, at least 1. */
	public int getHeight() {
		int result = 1;
		for (Widget widget : this.widgets) {
			result = Math.max(result, widget.getY() + widget.getHeight());
		}
		return result;
	}

	public void dispose() {
		this.widgets.clear();
	}
}
