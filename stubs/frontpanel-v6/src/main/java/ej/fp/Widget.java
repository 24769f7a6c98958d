// Stand-in for the MicroEJ front panel framework v6: the base of the widgets.
package ej.fp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A rectangle of a device, with a label; subclasses set from front panel files by their setters. */
public abstract class Widget {

	/** Describes a widget class: the attributes a front panel file may give it. */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface WidgetDescription {

		WidgetAttribute[] attributes();
	}

	/** Describes an attribute of a widget class, set through its setter. */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({})
	public @interface WidgetAttribute {

		String name();

		boolean isOptional() default false;
	}

	private int x;
	private int y;
	private int width = 60;
	private int height = 30;
	private String label;
	private DeviceImpl device;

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

	/** @return the device this widget was added to, or null. */
	public DeviceImpl getDevice() {
		return this.device;
	}

	void setDevice(DeviceImpl device) {
		this.device = device;
	}

	/** @return whether this widget shows an output of the device (highlighted when the robot display is on). */
	public boolean isOutput() {
		return false;
	}

	/** Called when the widget is clicked; input widgets send their event here, to getDevice().getEventQueue(). */
	public void click() {
		// nothing by default
	}
}
