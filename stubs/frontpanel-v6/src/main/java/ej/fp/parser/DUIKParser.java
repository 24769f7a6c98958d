// Stand-in for the MicroEJ front panel framework v6: the front panel file parser.
package ej.fp.parser;

import ej.fp.DeviceImpl;
import ej.fp.Widget;

import ist.generic.error.MilitsaError;
import ist.generic.error.ParserErrorHandler;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/** Parses a front panel file found by a class loader into a device, giving each error to an error handler. */
public class DUIKParser {

	private static final String NAMESPACE = "https://developer.microej.com";

	private static final int FILE_NOT_FOUND = 1;
	private static final int CANNOT_READ = 2;
	private static final int MALFORMED_XML = 3;
	private static final int WRONG_ROOT = 4;
	private static final int UNKNOWN_NAMESPACE = 5;
	private static final int UNEXPECTED_ELEMENT = 6;
	private static final int MISSING_ATTRIBUTE = 7;
	private static final int UNKNOWN_ATTRIBUTE = 8;
	private static final int UNKNOWN_CLASS = 11;
	private static final int CANNOT_CREATE = 12;
	private static final int NOT_A_WIDGET = 13;
	private static final int NO_DESCRIPTION = 14;
	private static final int INVALID_VALUE = 15;
	private static final int CANNOT_SET = 16;

	private final String fpFileName;
	private final ClassLoader loader;
	private final ParserErrorHandler handler;
	private final ClassChecker checker;
	private char[] source = new char[0];
	private Locator locator;
	private DeviceImpl device;

	public DUIKParser(String fpFileName, ClassLoader loader, ParserErrorHandler handler, ClassChecker checker) {
		this.fpFileName = fpFileName;
		this.loader = loader;
		this.handler = handler;
		this.checker = checker;
	}

	/** @return the device, or null when the file is missing or not well-formed. */
	public DeviceImpl generate() {
		URL url = this.loader.getResource(this.fpFileName);
		if (url == null) {
			error(FILE_NOT_FOUND, "Front panel file not found: " + this.fpFileName, 0, 0);
			return null;
		}
		try {
			this.source = read(url).toCharArray();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(new CharArrayReader(this.source)), new DefaultHandler() {
				private final Deque<String> states = new ArrayDeque<>();

				@Override
				public void setDocumentLocator(Locator locator) {
					DUIKParser.this.locator = locator;
				}

				@Override
				public void startElement(String uri, String name, String qName, Attributes atts) {
					this.states.push(start(this.states.isEmpty() ? "document" : this.states.peek(), uri, name, atts));
				}

				@Override
				public void endElement(String uri, String name, String qName) {
					this.states.pop();
				}
			});
			return this.device;
		} catch (SAXParseException e) {
			int offset = offset(e.getLineNumber(), e.getColumnNumber());
			error(MALFORMED_XML, e.getMessage(), Math.max(0, offset - 1), offset);
		} catch (IOException | SAXException | ParserConfigurationException e) {
			error(CANNOT_READ, "Cannot read " + this.fpFileName + ": " + e.getMessage(), 0, 0);
		}
		return null;
	}

	/** Handles an element and returns the state of its content. */
	private String start(String parent, String uri, String name, Attributes atts) {
		if (parent.equals("document")) {
			if (!name.equals("frontpanel")) {
				error(WRONG_ROOT, "The root element must be 'frontpanel'");
				return "skip";
			}
			if (!uri.equals(NAMESPACE)) {
				error(UNKNOWN_NAMESPACE, "Unknown namespace '" + uri + "': expected " + NAMESPACE);
			}
			return "frontpanel";
		} else if (parent.equals("frontpanel") && name.equals("device")) {
			this.device = new DeviceImpl(atts.getValue("", "name"), atts.getValue("", "skin"));
			return "device";
		} else if (parent.equals("device")) {
			addWidget(name, atts);
			return "leaf";
		}
		if (!parent.equals("skip")) {
			error(UNEXPECTED_ELEMENT, "Unexpected element '" + name + "'");
		}
		return "skip";
	}

	private void addWidget(String className, Attributes atts) {
		if (!this.checker.exists(className)) {
			error(UNKNOWN_CLASS, "Unknown widget class '" + className + "'");
			return;
		}
		Class<?> type;
		try {
			type = Class.forName(className, true, this.loader);
		} catch (ClassNotFoundException | LinkageError e) {
			error(CANNOT_CREATE, "Cannot load widget class " + className + ": " + e);
			return;
		}
		Widget.WidgetDescription description = type.getAnnotation(Widget.WidgetDescription.class);
		if (description == null) {
			error(NO_DESCRIPTION, "Widget class " + className + " has no @WidgetDescription");
			return;
		}
		Map<String, Boolean> attributes = new LinkedHashMap<>();
		for (Widget.WidgetAttribute attribute : description.attributes()) {
			attributes.put(attribute.name(), attribute.isOptional());
		}
		for (int i = 0; i < atts.getLength(); i++) {
			if (atts.getURI(i).isEmpty() && !attributes.containsKey(atts.getLocalName(i))) {
				error(UNKNOWN_ATTRIBUTE, "Attribute '" + atts.getLocalName(i) + "' is not allowed on '" + className + "'");
			}
		}
		attributes.forEach((attribute, optional) -> {
			if (!optional && atts.getValue("", attribute) == null) {
				error(MISSING_ATTRIBUTE, "Missing attribute '" + attribute + "'");
			}
		});
		Object widget;
		try {
			widget = type.getConstructor().newInstance();
		} catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
			error(CANNOT_CREATE, "Cannot create " + className + ": " + cause(e));
			return;
		}
		if (!(widget instanceof Widget)) {
			error(NOT_A_WIDGET, className + " is not a widget");
			return;
		}
		for (String attribute : attributes.keySet()) {
			String value = atts.getValue("", attribute);
			if (value != null) {
				set(widget, attribute, value);
			}
		}
		this.device.addWidget((Widget) widget);
	}

	/** Calls the public setter setName(int) or setName(String) of the widget. */
	private void set(Object widget, String name, String value) {
		String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		try {
			Method method;
			try {
				method = widget.getClass().getMethod(setter, int.class);
			} catch (NoSuchMethodException e) {
				method = widget.getClass().getMethod(setter, String.class);
			}
			method.invoke(widget, method.getParameterTypes()[0] == int.class ? Integer.valueOf(value.trim()) : value);
		} catch (NumberFormatException e) {
			error(INVALID_VALUE, "Attribute '" + name + "' must be an integer, not '" + value + "'");
		} catch (NoSuchMethodException e) {
			error(CANNOT_SET, "No public " + setter + "(int) or " + setter + "(String) in " + widget.getClass().getName());
		} catch (ReflectiveOperationException | RuntimeException e) {
			error(CANNOT_SET, "Cannot set attribute '" + name + "': " + cause(e));
		}
	}

	private static String cause(Throwable e) {
		return (e instanceof InvocationTargetException ? e.getCause() : e).toString();
	}

	/** Reports an error on the start tag of the current element. */
	private void error(int kind, String message) {
		int stop = this.locator == null ? 0 : offset(this.locator.getLineNumber(), this.locator.getColumnNumber());
		int start = stop - 1;
		while (start > 0 && this.source[start] != '<') {
			start--;
		}
		error(kind, message, Math.max(0, start), stop);
	}

	private void error(int kind, String message, int start, int stop) {
		this.handler.addErrorOnSource(this.source, this.fpFileName, new MilitsaError(kind, message, start, stop));
	}

	/** @return the offset in the source of a 1-based line and column. */
	private int offset(int line, int column) {
		int offset = 0;
		for (int current = 1; current < line && offset < this.source.length; offset++) {
			char c = this.source[offset];
			if (c == '\n' || c == '\r' && (offset + 1 == this.source.length || this.source[offset + 1] != '\n')) {
				current++;
			}
		}
		return Math.min(this.source.length, offset + Math.max(1, column) - 1);
	}

	private static String read(URL url) throws IOException {
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
