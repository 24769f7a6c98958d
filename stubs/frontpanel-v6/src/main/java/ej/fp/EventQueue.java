// Stand-in for the MicroEJ front panel framework v6: the queue of events sent by input widgets.
package ej.fp;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** The queue of the events sent by the input widgets of a device. */
public class EventQueue {

	private final BlockingQueue<Integer> events = new LinkedBlockingQueue<>();

	public void addEvent(int event) {
		this.events.add(event);
	}

	/** @return the next event, waiting for one to come. */
	public int getEvent() throws InterruptedException {
		return this.events.take();
	}
}
