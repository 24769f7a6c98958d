// Stand-in for the MicroEJ front panel framework v5: the device made of widgets.
package ej.duik;

import java.util.ArrayList;
import java.util.List;

/** A device: its widgets, drawn in a rectangle that holds them all. */
public class Device {

	private final int width;
	private final int height;
	private final List<Widget> widgets = new ArrayList<>();

	/** Creates an empty device of the given minimal size. */
	public Device(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public List<Widget> getWidgets() {
		return this.widgets;
	}

	public void addWidget(Widget widget) {
		this.widgets.add(widget);
	}

	/** @return the largest of the minimal width and the right edge of the widgets. */
	public int getWidth() {
		int result = this.width;
		for (Widget widget : this.widgets) {
			result = Math.max(result, widget.getX() + widget.getWidth());
		}
		return result;
	}

	/** @return the largest of the minimal height and the bottom edge of the widgets. */
	public int getHeight() {
		int result = this.height;
		for (Widget widget : this.widgets) {
			result = Math.max(result, widget.getY() + widget.getHeight());
		}
		return result;
	}

	public void dispose() {
		this.widgets.clear();
	}
}
