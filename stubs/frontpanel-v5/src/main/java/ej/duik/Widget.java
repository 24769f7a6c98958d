// Stand-in for the MicroEJ front panel framework v5: the base of the widgets.
package ej.duik;

/** A rectangle of a device, with a label; subclasses set from front panel files by their setters. */
public abstract class Widget {

	private int x;
	private int y;
	private int width = 60;
	private int height = 30;
	private String label;

	public int getX() {
		return this.x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return this.y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return this.width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return this.height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** @return whether this widget shows an output of the device (highlighted when the robot display is on). */
	public boolean isOutput() {
		return false;
	}

	/** Called when the widget is clicked; input widgets send their event here. */
	public void click() {
		// nothing by default
	}
}
