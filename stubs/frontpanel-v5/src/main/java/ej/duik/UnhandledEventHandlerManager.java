// Stand-in for the MicroEJ front panel framework v5: holds the handler of exceptions thrown by widgets.
package ej.duik;

/** Holds the handler given the runtime exceptions thrown by widgets; when null they are rethrown. */
public class UnhandledEventHandlerManager {

	public static UnhandledEventHandler handler;
}
