// Stand-in for the MicroEJ front panel framework v6: the framework version checks.
package ej.fp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/** Reads the versions of front panel framework jars and compares them. */
public class VersionChecker {

	/** @return the version of this framework (Implementation-Version of the manifest beside this class), or null. */
	public static String getVersion() {
		// not the Package's version: inside a bundle, ej.fp may have been defined from another class path entry
		try (InputStream in = new URL(VersionChecker.class.getResource("VersionChecker.class"), "../../META-INF/MANIFEST.MF").openStream()) {
			return new Manifest(in).getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION);
		} catch (IOException e) {
			return null;
		}
	}

	/** @return the version of the first jar of the class path holding this framework, or defaultVersion. */
	public static String getVersion(URL[] classpath, String defaultVersion) {
		for (URL url : classpath) {
			try (JarFile jar = open(url)) {
				if (jar.getEntry("ej/fp/VersionChecker.class") != null) {
					return version(jar, defaultVersion);
				}
			} catch (Exception e) {
				// a directory or not a jar: skipped
			}
		}
		return defaultVersion;
	}

	/** @return the Implementation-Version of the jar manifest, or defaultVersion. */
	public static String getVersion(URL jar, String defaultVersion) {
		try (JarFile file = open(jar)) {
			return version(file, defaultVersion);
		} catch (Exception e) {
			return defaultVersion;
		}
	}

	/** Throws when other is newer than base, or when either is not a version (dot-separated numbers). */
	public static void check(String base, String other) throws Exception {
		int[] baseParts = parse(base);
		int[] otherParts = parse(other);
		for (int i = 0; i < Math.max(baseParts.length, otherParts.length); i++) {
			int difference = Integer.compare(i < otherParts.length ? otherParts[i] : 0, i < baseParts.length ? baseParts[i] : 0);
			if (difference > 0) {
				throw new Exception("Version " + other + " is newer than " + base);
			} else if (difference < 0) {
				return;
			}
		}
	}

	private static int[] parse(String version) throws Exception {
		if (version == null || !version.matches("\\d{1,9}(\\.\\d{1,9})*")) {
			throw new Exception("Not a version: " + version);
		}
		String[] parts = version.split("\\.");
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = Integer.parseInt(parts[i]);
		}
		return result;
	}

	private static JarFile open(URL url) throws Exception {
		return new JarFile(new File(url.toURI()));
	}

	private static String version(JarFile jar, String defaultVersion) throws IOException {
		Manifest manifest = jar.getManifest();
		String version = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION);
		return version == null ? defaultVersion : version;
	}
}
