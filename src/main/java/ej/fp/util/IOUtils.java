package ej.fp.util;

import ej.fp.exception.Defect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;

/**
 * Static helpers only.
 */
public class IOUtils {

    /**
     * The private constructor prevents instances.
     */
    private IOUtils() {
    }

    /**
     * Writes <code>contents</code> to <code>file</code>
     * 
     * @param file
     *            the destination file.
     * @param contents
     *            the contents to write
     * @throws IOException
     */
    public static void write(File file, String contents) throws IOException {
        // FileWriter truncates an existing file and encodes with the platform default charset. The
        // writer is closed even when writing fails.
        try (FileWriter fileWriter = new FileWriter(file)) {
            fileWriter.write(contents);
        }
    }

    /**
     * Reads the string contents of the given <code>inputStream</code>.
     * 
     * @param inputStream
     *            Stream to read from.
     * @return The stream's contents decoded with the platform default charset.
     * @throws IOException
     *             When error occurs.
     */
    public static String readAsciiString(InputStream inputStream) throws IOException {
        return new String(readBytes(inputStream));
    }

    /**
     * Reads the byte contents of the given <code>inputStream</code>.
     * 
     * @param inputStream
     *            Stream to read from.
     * @return The stream's contents.
     * @throws IOException
     *             When error occurs.
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        // Reads to end of stream and holds everything in memory. The stream is left open for the
        // caller.
        return inputStream.readAllBytes();
    }

    /**
     * Loads properties from a file in a folder.
     * 
     * @param folder
     *            The folder containing the file.
     * @param fileName
     *            The file name.
     * @return <tt>properties</tt> The loaded properties
     */
    public static Properties readProperties(IFolder folder, String fileName) {
        // A missing file or a read failure never throws. Whatever was loaded, possibly nothing, is
        // returned.
        Properties properties = new Properties();
        IFile file = folder.getFile(fileName);
        if (file.exists()) {
            InputStream contents = null;
            try {
                contents = file.getContents();
                properties.load(contents);
            } catch (IOException ioEx) {

            } catch (CoreException e1) {

            } finally {
                // Make sure that stream is closed w/o and error raised by input
                // stream or by code
                try {
                    contents.close();
                } catch (NullPointerException nullEx) {

                } catch (IOException e1) {

                }
            }
        }
        return properties;
    }

    /**
     * Copy an input stream into an output stream.
     * 
     * @param from
     *            The input stream.
     * @param to
     *            The output stream.
     * @throws IOException
     *             When error occurs.
     */
    public static void copy(InputStream from, OutputStream to) throws IOException {
        // copy the file from the stream to the local file
        int bufferSize = 10240;
        byte buffer[] = new byte[bufferSize];

        // read in a buffer of data
        while (true) {
            // read returns -1 at end of stream, so a result of 0 or less ends the copy. Each pass
            // moves at most 10240 bytes.
            int remaining = from.read(buffer, 0, buffer.length);

            if (remaining <= 0) {
                break;
            }
            // write the buffer to the output stream
            to.write(buffer, 0, remaining);
        }

        // close the input stream
        from.close();
    }

    /**
     * This method will write a String to the given folder.
     * 
     * @param folder
     *            The destination folder.
     * @param fileName
     *            The destination file.
     * @param content
     *            The file content.
     * @throws CoreException
     *             .
     */
    public static void writeFile(IFolder folder, String fileName, String content) throws CoreException {
    	try {
			// UTF-8 is explicit here, unlike write(File, String), so content does not depend on
			// the platform charset.
			InputStream inputStream = new ByteArrayInputStream(content.getBytes("UTF-8"));
			writeFile(folder, fileName, inputStream);
    	} catch (UnsupportedEncodingException e) {
    		// Every JVM supports UTF-8, so this is reported as an unchecked Defect rather than a
    		// CoreException.
    		throw new Defect("Could not convert content to UTF8", e); 
    	}
        
    }

    /**
     * This method will write a serialization of the given properties to the given folder
     * 
     * @param folder
     *            The folder destination.
     * @param fileName
     *            The destination file.
     * @param properties
     *            The properties to be serialized.
     * @throws CoreException
     *             .
     */
    public static void writeFile(IFolder folder, String fileName, Properties properties) throws CoreException {
    	try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// store writes ISO 8859-1 with escapes and a leading date comment line. A null comment
			// adds no other line.
			properties.store(bos, null);
			ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
			writeFile(folder, fileName, bis);    		
    	} catch (IOException e) {
    		throw new Defect("Could not save properties", e);
    	}
    }

    /**
     * This method will store the given stream to the given folder.
     * 
     * @param folder
     *            The folder destination.
     * @param fileName
     *            The destination file.
     * @param data
     *            The file data.
     * @throws CoreException
     *             .
     */
    public static void writeFile(IFolder folder, String fileName, InputStream data) throws CoreException {
        IFile fileToBeCreated = folder.getFile(fileName);
        if (fileToBeCreated.exists()) {
            // create fails on an existing file, hence the delete first. If create then fails, no
            // file is left.
            fileToBeCreated.delete(true, null);
        }
        fileToBeCreated.create(data, true, null);
    }

    
}
