// Stand-in for the MicroEJ front panel framework v6: the SWT viewer of a device.
package ej.fp.swt;

import ej.fp.DeviceImpl;
import ej.fp.Widget;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/** Draws a device on a canvas of its size, each widget as a labelled box, and sends it the clicks. */
public class SWTDeviceViewer {

	private static final Color BACKGROUND = new Color(235, 235, 235);

	public final Canvas canvas;
	private DeviceImpl device;
	private boolean robotOn;

	public SWTDeviceViewer(DeviceImpl device, Composite parent) {
		this.device = device;
		this.canvas = new Canvas(parent, SWT.DOUBLE_BUFFERED);
		this.canvas.setBounds(0, 0, device.getWidth(), device.getHeight());
		this.canvas.addPaintListener(e -> paint(e.gc));
		this.canvas.addListener(SWT.MouseDown, e -> click(e.x, e.y));
	}

	public void updateDevice(DeviceImpl device) {
		this.device = device;
		refresh();
	}

	/** Shows the output widgets highlighted (yellow, red border) while the robot display is on. */
	public void refreshRobotDisplay(boolean robotOn) {
		this.robotOn = robotOn;
		refresh();
	}

	private void refresh() {
		this.canvas.setSize(this.device.getWidth(), this.device.getHeight());
		this.canvas.redraw();
	}

	private void paint(GC gc) {
		Display display = this.canvas.getDisplay();
		gc.setBackground(BACKGROUND);
		gc.fillRectangle(0, 0, this.device.getWidth(), this.device.getHeight());
		for (Widget widget : this.device.getWidgets()) {
			boolean highlighted = this.robotOn && widget.isOutput();
			int x = widget.getX();
			int y = widget.getY();
			int width = widget.getWidth();
			int height = widget.getHeight();
			gc.setBackground(display.getSystemColor(highlighted ? SWT.COLOR_YELLOW : SWT.COLOR_WHITE));
			gc.setForeground(display.getSystemColor(highlighted ? SWT.COLOR_RED : SWT.COLOR_BLACK));
			gc.fillRectangle(x, y, width, height);
			gc.drawRectangle(x, y, width - 1, height - 1);
			String text = widget.getLabel() != null ? widget.getLabel() : widget.getClass().getSimpleName();
			Point extent = gc.textExtent(text);
			gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			gc.setClipping(x, y, width, height);
			gc.drawText(text, x + (width - extent.x) / 2, y + (height - extent.y) / 2, true);
			gc.setClipping((Rectangle) null);
		}
	}

	/** Clicks the top-most widget under the point. */
	private void click(int x, int y) {
		List<Widget> widgets = this.device.getWidgets();
		for (int i = widgets.size() - 1; i >= 0; i--) {
			Widget widget = widgets.get(i);
			if (x >= widget.getX() && y >= widget.getY() && x < widget.getX() + widget.getWidth()
					&& y < widget.getY() + widget.getHeight()) {
				try {
					widget.click();
				} catch (RuntimeException e) {
					e.printStackTrace(); // a failing widget must not break the viewer
				}
				return;
			}
		}
	}
}
