// Stand-in for the MicroEJ front panel framework v5: the handler of exceptions thrown by widgets.
package ej.duik;

/** Handles a runtime exception thrown while a widget handles an event. */
public interface UnhandledEventHandler {

	void handle(RuntimeException e);
}
