/*
 * Opens a JAR file once and returns named entries as text, decoded with the platform default
 * charset through IOUtils.readAsciiString.
 */
package ej.fp.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class JarReader {

	private final JarFile jarFile;

	public JarReader(String filePath) throws FileNotFoundException, IOException {
		jarFile = new JarFile(filePath);
	}

	public String read(String entryName) throws IOException {
		ZipEntry entry = jarFile.getEntry(entryName);
		// A missing entry raises FileNotFoundException naming the entry and JAR, instead of
		// returning null.
		if (entry == null) {
			throw new FileNotFoundException("Entry '" + entryName + "' not found in " + jarFile.getName());
		}
		// Each entry's stream is closed after reading.
		try (InputStream input = jarFile.getInputStream(entry)) {
			return IOUtils.readAsciiString(input);
		}
	}
}
