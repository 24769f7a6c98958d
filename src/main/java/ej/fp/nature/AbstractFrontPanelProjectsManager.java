package ej.fp.nature;

import com.fenreren.microej.workbench.pro.Activator;

import java.util.WeakHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public abstract class AbstractFrontPanelProjectsManager implements IResourceChangeListener {

	/**
	 * Weak keys let an entry go once nothing else holds its IProject. Otherwise entries leave only
	 * on delete or close.
	 */
	private final WeakHashMap<IProject, IFrontPanelProject> fpProjects = new WeakHashMap<>();

	public AbstractFrontPanelProjectsManager() {
		// Only pre-delete and pre-close events are requested. The listener stays registered until
		// stop is called.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this,
				IResourceChangeEvent.PRE_DELETE | IResourceChangeEvent.PRE_CLOSE);
	}

	public void stop() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
	}

	/**
	 * @param project
	 *            the IProject to convert in one of the knows {@link IFrontPanelProject}
	 *            instance.
	 * @return the {@link IFrontPanelProject} corresponding to the given project
	 */
	public IFrontPanelProject getFrontPanelProject(IProject project) throws CoreException {
		// Null projects and projects without this manager's nature are rejected before the cache
		// is read or filled.
		if (project == null || !project.hasNature(getNature())) {
			throw new CoreException(
					Activator.status(FrontPanelProjectMessages.Message_NotFrontPanelProject, true));
		}
		return getKnownFrontPanelProject(project);
	}

	public abstract String getNature();

	/**
	 * Converts the given project to a {@link IFrontPanelProject} known by this
	 * manager. The given project must already be associated with the
	 * front panel nature. Created {@link IFrontPanelProject} are cached.
	 * 
	 * @param project
	 * @return the front panel project associated to the given project.
	 */
	public IFrontPanelProject getKnownFrontPanelProject(IProject project) {
		IFrontPanelProject frontPanelProject = fpProjects.get(project);
		if (null == frontPanelProject) {
			frontPanelProject = createFrontPanelProject(project);
			// The nature is not checked on this path, so any project passed here is created and
			// cached. Callers must check the nature first.
			fpProjects.put(project, frontPanelProject);
		}
		return frontPanelProject;
	}

	protected abstract IFrontPanelProject createFrontPanelProject(IProject project);

	/**
	 * Unregister and returns the given {@link IFrontPanelProject} .
	 * 
	 * @param project
	 *            the project to unregister.
	 * @return the project as known by the manager or null if unknown.
	 */
	public IFrontPanelProject unregisterFrontPanelProject(IProject project) {
		return fpProjects.remove(project);
	}

	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		IResource res = event.getResource();

		// Check whether the resource corresponds to a project.
		if (res.getType() != IResource.PROJECT) {
			return;
		}

		IProject project = (IProject) res;

		if (event.getType() == IResourceChangeEvent.PRE_DELETE || event.getType() == IResourceChangeEvent.PRE_CLOSE) {
			// Dropping the entry means a reopened project gets a fresh instance from
			// createFrontPanelProject.
			unregisterFrontPanelProject(project);
		} else {
			throw new RuntimeException();
		}
	}
}
