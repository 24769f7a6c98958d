/*
 * An Eclipse project builder that rebuilds front panel (fp) files. A full build visits every
 * resource in the project and builds each fp file. An incremental build collects the changed fp
 * files, but does a full build instead if any other file changed. Building a file means
 * constructing a FrontPanelFile and then creating and disposing its device, on the UI thread when
 * the workbench is running. Every build path ends with a single rebuild of the preview.
 */
package ej.fp.version.v5.nature;

import ej.fp.Activator;
import ej.fp.preview.FrontPanelPreview;
import ej.fp.util.MutableObject;
import ej.fp.version.v5.FrontPanelFile;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.PlatformUI;

public class FrontPanelBuilder extends IncrementalProjectBuilder {

	static{
		// Runs once when the class is loaded, before any build can start.
		FrontPanelPreview.touch();
	}

	public static final String BUILDER_ID = "com.fenreren.frontpaneldesigner.builder";

	/* (non-Javadoc)
	 * @see org.eclipse.core.resources.IncrementalProjectBuilder#build(int, java.util.Map, org.eclipse.core.runtime.IProgressMonitor)
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		if (kind == FULL_BUILD) {
			fullBuild();
		} else {
			// Eclipse returns a null delta when the builder has no earlier state to compare
			// against, so everything is rebuilt.
			IResourceDelta delta = getDelta(getProject());
			if (delta == null) {
				fullBuild();
			}else {
				incrementalBuild(delta);
			}
		}
		// A null result asks for no deltas from other projects on the next run.
		return null;
	}

	/**
	 * Builds only the affected fp files, or the whole project if any other file is affected
	 */
	private void incrementalBuild(IResourceDelta delta) throws CoreException {
		final Set<IResource> fpFilesAffected = new HashSet<IResource>();
		final MutableObject<Boolean> nonFpFileAffected = new MutableObject<Boolean>(Boolean.FALSE);
		
		delta.accept(new IResourceDeltaVisitor(){
			@Override
			public boolean visit(IResourceDelta delta) throws CoreException {
				final IResource changedResource=delta.getResource();
				// Folders and projects return true so the visitor still descends into their
				// children.
				if (canSafelyIgnore(changedResource)){
					return true;
				}
				
				if (FrontPanelFile.isFpFile(changedResource)){
					if (isInterestingChange(delta)){
						fpFilesAffected.add(changedResource);
					}
					return true;
				} else {
					// Returning false skips this resource's children, since the flag already
					// forces a full build afterwards.
					nonFpFileAffected.value=true;
					return false;
				}
			}

			private boolean canSafelyIgnore(IResource changedResource) {
				if (changedResource.getType()!=IResource.FILE){
					return true;	
				}
				return false;
			}

			/**
			 * Is the fp file affected in an interesting manner (ie. a manner that warrants a build)
			 * @param delta
			 */
			private boolean isInterestingChange(IResourceDelta delta){
				// A move is read from the flags, while additions, removals and changes are read
				// from the kind. Any added, removed or changed fp file counts.
				final boolean fileHasMoved=(delta.getFlags()&IResourceDelta.MOVED_TO)!=0;
				final boolean fileHasBeenDeleted=(delta.getKind() & IResourceDelta.REMOVED) != 0;
				final boolean fileHasBeenAdded=(delta.getKind() & IResourceDelta.ADDED) != 0;
				final boolean fileHasBeenChanged=(delta.getKind() & IResourceDelta.CHANGED) != 0;

				if (!fileHasMoved &&
						!fileHasBeenDeleted &&
						!fileHasBeenAdded &&
						!fileHasBeenChanged){
					return false;
				}else{
					return true;
				}
			}

		});

		// The preview is rebuilt once after all collected files are built, even when the set is
		// empty.
		if (!nonFpFileAffected.value){
			for (IResource fpFile : fpFilesAffected) {
				build(fpFile);
			}
			FrontPanelPreview.rebuildPreview();
		}else{
			fullBuild();
		}
	}

	/**
	 * Do full build on the whole project
	 * 
	 * @throws CoreException
	 */
	private void fullBuild() throws CoreException {
		getProject().accept(new IResourceVisitor(){
			@Override
			public boolean visit(IResource resource) throws CoreException {
				if (FrontPanelFile.isFpFile(resource)){
					build(resource);
				}
				return true;
			}
		});
		FrontPanelPreview.rebuildPreview();
	}

	/**
	 * Builds the specified file
	 * @param resource the file to build
	 */
	private void build(final IResource resource) {
		
		if (PlatformUI.isWorkbenchRunning()) {
			// syncExec blocks the build thread until the UI thread finishes. Exceptions are logged
			// there, so one failing file does not stop the rest.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable(){

				@Override
				public void run() {
					try {
						/* Refreshes the project so that files changed on disk show in the ui */
						resource.getProject().refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
						final FrontPanelFile frontPanelFile = new FrontPanelFile(resource);
						frontPanelFile.createDeviceOrDummy().dispose(); // No need to keep the Device in memory
					} catch (Exception ignored) {
						Activator.log(ignored);
					}
				}
				
			});
		}else {
			// Without a workbench there is no refresh, and exceptions propagate to the build.
			new FrontPanelFile(resource).createDeviceOrDummy().dispose();
		}
		
	}

}
