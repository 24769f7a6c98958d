/*
 * Declares how a module Ivy file is generated for a project, and the constants that make up its
 * name, module.ivy.
 */
package ej.fp.version.v6.new_;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public interface ModuleIvyFileGenerator {
	String IVY_NAME = "module"; //$NON-NLS-1$
	String IVY_FILE = "ivy"; //$NON-NLS-1$
	String IVY_FILE_EXTENSION = "." + IVY_FILE; //$NON-NLS-1$

	IFile generate(IProject project) throws CoreException;
}
