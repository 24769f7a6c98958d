// Stand-in for the MicroEJ front panel framework v5: the front panel file parser.
package ej.duik.parser;

import ej.duik.Device;
import ej.duik.Widget;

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
import java.util.HashMap;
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

	private static final String NAMESPACE = "http://xml.fenreren.com/ns/1.0/frontpanel";
	private static final String OLD_NAMESPACE = "http://www.fenreren.com";

	private static final int FILE_NOT_FOUND = 1;
	private static final int CANNOT_READ = 2;
	private static final int MALFORMED_XML = 3;
	private static final int WRONG_ROOT = 4;
	private static final int UNKNOWN_NAMESPACE = 5;
	private static final int UNEXPECTED_ELEMENT = 6;
	private static final int MISSING_ATTRIBUTE = 7;
	private static final int UNKNOWN_ATTRIBUTE = 8;
	private static final int BAD_DESCRIPTION = 9;
	private static final int UNKNOWN_ALIAS = 10;
	private static final int UNKNOWN_CLASS = 11;
	private static final int CANNOT_CREATE = 12;
	private static final int NOT_A_WIDGET = 13;
	private static final int INVALID_VALUE = 15;
	private static final int CANNOT_SET = 16;
	private static final int DEPRECATED_NAMESPACE = 26;

	private record Alias(String className, Map<String, Boolean> attributes) {
	}

	private final String fpFileName;
	private final ClassLoader loader;
	private final ParserErrorHandler handler;
	private final ClassChecker checker;
	private final Map<String, Alias> aliases = new HashMap<>();
	private char[] source = new char[0];
	private Locator locator;
	private Device device;

	public DUIKParser(String fpFileName, ClassLoader loader, ParserErrorHandler handler, ClassChecker checker) {
		this.fpFileName = fpFileName;
		this.loader = loader;
		this.handler = handler;
		this.checker = checker;
	}

	/** @return the device, or null when the file is missing or not well-formed. */
	public Device generate() {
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
			if (uri.equals(OLD_NAMESPACE)) {
				error(DEPRECATED_NAMESPACE, "Deprecated namespace " + uri + ": use " + NAMESPACE);
			} else if (!uri.equals(NAMESPACE)) {
				error(UNKNOWN_NAMESPACE, "Unknown namespace '" + uri + "': expected " + NAMESPACE);
			}
			return "frontpanel";
		} else if (parent.equals("frontpanel") && name.equals("description")) {
			loadDescription(required(atts, "file"));
			return "leaf";
		} else if (parent.equals("frontpanel") && name.equals("device")) {
			this.device = new Device(1, 1);
			return "device";
		} else if (parent.equals("device") && name.equals("body")) {
			return "body";
		} else if (parent.equals("body") && name.equals("init")) {
			String className = required(atts, "class");
			if (className != null && !this.checker.exists(className)) {
				error(UNKNOWN_CLASS, "Unknown class '" + className + "'");
			}
			return "leaf";
		} else if (parent.equals("body")) {
			addWidget(name, atts);
			return "leaf";
		}
		if (!parent.equals("skip")) {
			error(UNEXPECTED_ELEMENT, "Unexpected element '" + name + "'");
		}
		return "skip";
	}

	private void loadDescription(String file) {
		if (file == null) {
			return;
		}
		URL url = this.loader.getResource(file);
		if (url == null) {
			error(BAD_DESCRIPTION, "Description file not found: " + file);
			return;
		}
		try (InputStream in = url.openStream()) {
			SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
				private Map<String, Boolean> attributes = new HashMap<>();

				@Override
				public void startElement(String uri, String name, String qName, Attributes atts) {
					if (qName.equals("alias")) {
						this.attributes = new LinkedHashMap<>();
						DUIKParser.this.aliases.put(atts.getValue("name"), new Alias(atts.getValue("value"), this.attributes));
					} else if (qName.equals("attribute")) {
						this.attributes.put(atts.getValue("name"), "true".equals(atts.getValue("optional")));
					}
				}
			});
		} catch (IOException | SAXException | ParserConfigurationException e) {
			error(BAD_DESCRIPTION, "Cannot read description file " + file + ": " + e.getMessage());
		}
	}

	private void addWidget(String name, Attributes atts) {
		Alias alias = this.aliases.get(name);
		if (alias == null) {
			error(UNKNOWN_ALIAS, "Unknown alias '" + name + "'");
			return;
		}
		for (int i = 0; i < atts.getLength(); i++) {
			if (atts.getURI(i).isEmpty() && !alias.attributes().containsKey(atts.getLocalName(i))) {
				error(UNKNOWN_ATTRIBUTE, "Attribute '" + atts.getLocalName(i) + "' is not allowed on '" + name + "'");
			}
		}
		alias.attributes().forEach((attribute, optional) -> {
			if (!optional) {
				required(atts, attribute);
			}
		});
		Object widget;
		try {
			widget = Class.forName(alias.className(), true, this.loader).getConstructor().newInstance();
		} catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
			error(CANNOT_CREATE, "Cannot create " + alias.className() + ": " + cause(e));
			return;
		}
		if (!(widget instanceof Widget)) {
			error(NOT_A_WIDGET, alias.className() + " is not a widget");
			return;
		}
		for (String attribute : alias.attributes().keySet()) {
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

	private String required(Attributes atts, String name) {
		String value = atts.getValue("", name);
		if (value == null) {
			error(MISSING_ATTRIBUTE, "Missing attribute '" + name + "'");
		}
		return value;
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
