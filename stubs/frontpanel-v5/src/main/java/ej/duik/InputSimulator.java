// Stand-in for the MicroEJ front panel framework v5: the queue of events sent by input widgets.
package ej.duik;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The queue of the events sent by the input widgets. */
public class InputSimulator {

	private static final BlockingQueue<Integer> EVENTS = new LinkedBlockingQueue<>();

	/** Queues an event. */
	public static void sendEvent(int event) {
		EVENTS.add(event);
	}

	/** @return the next queued event, or -1 when none came within about 100 ms (or when interrupted). */
	public static int getEvent() {
		try {
			Integer event = EVENTS.poll(100, TimeUnit.MILLISECONDS);
			return event == null ? -1 : event;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return -1;
		}
	}
}
