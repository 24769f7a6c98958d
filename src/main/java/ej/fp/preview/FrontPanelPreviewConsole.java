package ej.fp.preview;

import ej.fp.util.Console;

import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Console of the front panel preview.
 */
public class FrontPanelPreviewConsole {

	private static final String CONSOLE_NAME = "FrontPanelPreviewConsole";

	private static MessageConsole CONSOLE;

	private FrontPanelPreviewConsole() {
		// Hidden constructor
	}

	/**
	 * @return The front panel preview console.
	 */
	public static MessageConsole getConsole() {
		if (CONSOLE == null) {
			CONSOLE = Console.getConsole(CONSOLE_NAME);
		}
		return CONSOLE;
	}

	/**
	 * @param message
	 */
	public static void println(String message) {
		newMessageStream().println(message);
	}

	/**
	 * Creates a new message stream on the front panel preview console.
	 * 
	 * @return a new message stream.
	 */
	public static MessageConsoleStream newMessageStream() {
		return getConsole().newMessageStream();
	}
}
