/*
 * Wraps a file URI's URL path to derive file: URLs for its containing folder and a sibling folder,
 * plus its decoded file name. Folder URLs reuse the raw, still-encoded path up to the last slash,
 * while getName decodes it as UTF-8; conversion failures become Defect.
 */
package ej.fp.util;

import ej.fp.exception.Defect;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;

public class FileOnClasspath {

	private final String filePath;

	public FileOnClasspath(URI uri) {
		super();

		try {
			filePath = uri.toURL().getPath();
		} catch (MalformedURLException e) {
			throw new Defect("Could not create FileOnClasspath", e);
		}
	}

	public URL folderUrl() {
		return asUrl(folderUrlString());
	}
	
	public URL siblingFolderPathUrl(String subfolder)  {
		// The "../" steps up one level from the file's folder, so the subfolder is resolved beside
		// it.
		return asUrl(folderUrlString()+"../" + subfolder + "/"); 
	}

	private String folderUrlString() {
		int lastSlash = filePath.lastIndexOf("/");
		return "file:///" + filePath.substring(0, lastSlash + 1);
	}
	
	private URL asUrl(String pathUrlString) {
		try {
			return new URL(pathUrlString);
		} catch (MalformedURLException e) {
			throw new Defect("could not form url for " + pathUrlString, e);
		}
	}
	
	public String getName() {
		try {
			String decodedPath = URLDecoder.decode(filePath, "UTF-8");
			// Decoding first means escaped characters such as %20 appear as spaces in the name;
			// without a slash, the whole path is returned.
			int lastSlash = decodedPath.lastIndexOf("/");
			return decodedPath.substring(lastSlash + 1);
		} catch (UnsupportedEncodingException e) {
			throw new Defect("could not decode url ["+filePath+"] using UTF-8", e);
		}
	}
}
