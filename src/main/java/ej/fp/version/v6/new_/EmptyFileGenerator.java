/*
 * Writes a new front panel definition file, named from the given name plus .fp, into a folder,
 * filled with a fixed XML skeleton whose device element holds only a comment marking where aliases
 * go.
 */
package ej.fp.version.v6.new_;

import ej.fp.new_.FrontPanelFileGenerator;

import org.apache.tools.ant.filters.StringInputStream;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;

public class EmptyFileGenerator implements FrontPanelFileGenerator {

	private static final String EMPTY_FILE = "<?xml version=\"1.0\"?>\r\n" //
			+ "<frontpanel \r\n" //
			+ "\txmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\r\n" //
			+ "\txmlns=\"https://developer.microej.com\" \r\n" //
			+ "\txsi:schemaLocation=\"https://developer.microej.com .widget.xsd\">\r\n" //
			+ "\t\r\n" //
			+ "\t<device name=\"\" skin=\"\">\r\n" //
			+ "\t\t<!-- alias definitions start here -->\r\n" //
			+ "\t</device>\r\n" //
			+ "</frontpanel>";

	@Override
	public IFile generate(String name, IFolder destination) throws CoreException {
		IFile emptyFile = destination.getFile(name + ".fp");

		// getFile only returns a handle; create writes the content with force set and no progress
		// monitor, and throws CoreException if the file already exists.
		emptyFile.create(new StringInputStream(EMPTY_FILE), true, null);
		return emptyFile;
	}

}
