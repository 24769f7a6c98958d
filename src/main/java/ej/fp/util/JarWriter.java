/*
 * Writes a JAR archive to a file path. The constructor opens the output, each write call adds one
 * complete entry, and close finishes the archive. An entry comes either from a stream or from a
 * Properties object. Entries appear in call order, and each is closed before its write returns, so
 * writes must not overlap and close must come last.
 */
package ej.fp.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.eclipse.core.runtime.IPath;

public class JarWriter implements Closeable {

  private final JarOutputStream jarOutputStream;

  public JarWriter(IPath jarPath) throws FileNotFoundException, IOException {
    jarOutputStream = new JarOutputStream(new FileOutputStream(jarPath.toOSString()));
  }

  public void write(String entryName, InputStream inputStream) throws IOException {
    final JarEntry jarEntry = new JarEntry(entryName);
    jarOutputStream.putNextEntry(jarEntry);
    IOUtils.copy(inputStream, jarOutputStream);
    jarOutputStream.closeEntry();
  }

  public void write(String entryName, Properties properties) throws IOException {

    final JarEntry jarEntry = new JarEntry(entryName);
    jarOutputStream.putNextEntry(jarEntry);

    // The properties are first serialized to memory with no header comment, then copied into the
    // entry that is already open.
    try (ByteArrayOutputStream bos = new ByteArrayOutputStream();) {
      properties.store(bos, null);

      try (ByteArrayInputStream input = new ByteArrayInputStream(bos.toByteArray())) {
        IOUtils.copy(input, jarOutputStream);
      }
    }
    jarOutputStream.closeEntry();
  }

  @Override
  public void close() throws IOException {
    // Closing the jar stream also closes the underlying file stream and writes the archive's
    // central directory.
    jarOutputStream.close();
  }
}
