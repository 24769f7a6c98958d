package ej.fp.nature;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

public abstract class AbstractFrontPanelProjectNature implements IProjectNature {

	private IProject project;

	protected abstract String getBuilderID();

	@Override
	public void configure() throws CoreException {
		IProjectDescription desc = project.getDescription();
		ICommand[] commands = desc.getBuildSpec();

		// If the builder is already listed, the description is left untouched, so calling
		// configure twice adds no duplicate.
		for (int i = 0; i < commands.length; ++i) {
			if (commands[i].getBuilderName().equals(getBuilderID())) {
				return;
			}
		}
		// create a new command to add to the project description
		ICommand[] newCommands = new ICommand[commands.length + 1];
		System.arraycopy(commands, 0, newCommands, 0, commands.length);
		ICommand command = desc.newCommand();
		command.setBuilderName(getBuilderID());
		// The new builder is appended, so it runs after every builder already in the build spec.
		newCommands[newCommands.length - 1] = command;
		desc.setBuildSpec(newCommands);
		// The edited description reaches the project only when it is set back on it here.
		project.setDescription(desc, null);
	}

	@Override
	public void deconfigure() throws CoreException {
		IProjectDescription desc = project.getDescription();
		ICommand[] commands = desc.getBuildSpec();
		// the last matching builder is removed
		for (int i = commands.length - 1; i >= 0; --i) {
			if (commands[i].getBuilderName().equals(getBuilderID())) {
				ICommand[] newCommands = new ICommand[commands.length - 1];
				System.arraycopy(commands, 0, newCommands, 0, i);
				// Copies the tail past index i down by one. Example: 4 commands with a match at i
				// = 1 keep index 0, then indices 2..3 move to 1..2.
				System.arraycopy(commands, i + 1, newCommands, i, commands.length - i - 1);
				desc.setBuildSpec(newCommands);
				this.project.setDescription(desc, null);
				// Only one entry is removed, so earlier duplicates stay. If nothing matches, the
				// description is not written.
				return;
			}
		}
	}

	/**
	 * Returns the project to which this project nature applies.
	 * 
	 * @return the project
	 */
	public IProject getProject() {
		return project;
	}

	/**
	 * Sets the project to which this nature applies. Used when instantiating this
	 * project nature runtime.
	 * 
	 * @param project
	 */
	public void setProject(IProject project) {
		this.project = project;
	}

}
