package ej.fp.buildpath;

import ej.fp.version.Versions;

import org.eclipse.jdt.core.ClasspathVariableInitializer;

/**
 * Hooks up the {@link Versions} to be used by <strong>Eclipse</strong> to
 * initialize classpath variables.
 */
public class FPHomeInitializer extends ClasspathVariableInitializer {

	@Override
	public void initialize(String variable) {
		Versions.fpHomeInitialize(variable);

	}

}
