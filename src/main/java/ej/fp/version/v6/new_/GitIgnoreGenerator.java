/*
 * Writes a .gitignore into the destination folder whose only content is the XSD file name, so that
 * file is kept out of version control.
 */
package ej.fp.version.v6.new_;

import ej.fp.new_.FrontPanelFileGenerator;
import ej.fp.version.v6.nature.FrontPanelProject;

import org.apache.tools.ant.filters.StringInputStream;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;

public class GitIgnoreGenerator implements FrontPanelFileGenerator {

	@Override
	public IFile generate(String name, IFolder destination) throws CoreException {
		IFile gitIgnoreFile = destination.getFile(".gitignore");

		// Eclipse fails with a CoreException if the file already exists; the text has no trailing
		// newline.
		gitIgnoreFile.create(new StringInputStream(FrontPanelProject.XSD_FILE_NAME), true, null);
		return gitIgnoreFile;
	}

}
