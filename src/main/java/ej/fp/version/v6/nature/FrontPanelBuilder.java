package ej.fp.version.v6.nature;

import ej.fp.Activator;
import ej.fp.preview.FrontPanelPreview;
import ej.fp.util.MutableObject;
import ej.fp.version.v6.FrontPanelFile;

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

/**
 * Builder for v6 Front Panel projects.
 */
public class FrontPanelBuilder extends IncrementalProjectBuilder {

	public static final String BUILDER_ID = "ej.fp.v6.builder";

	static {
		FrontPanelPreview.touch();
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		if (kind == IncrementalProjectBuilder.FULL_BUILD) {
			// ALL
			fullBuild();
		} else {
			// INC
			IResourceDelta delta = getDelta(getProject());
			if (delta == null) {
				fullBuild();
			} else {
				incrementalBuild(delta);
			}
		}
		return null;
	}

	private void incrementalBuild(IResourceDelta delta) throws CoreException {
		// we will collect files that are candidates for rebuilding
		Set<IResource> fpFilesAffected = new HashSet<>();
		MutableObject<Boolean> nonFpFileAffected = new MutableObject<>(Boolean.FALSE);
		delta.accept(new IResourceDeltaVisitor() {
			@Override
			public boolean visit(IResourceDelta delta) throws CoreException {
				IResource changedResource = delta.getResource();
				if (canSafelyIgnore(changedResource)) {
					return true;
				}

				// XSD file - ignore it for now
				if (isXSD(changedResource)) {
					return true;
				}

				if (FrontPanelFile.isFpFile(changedResource)) {
					if (isInterestingChange(delta)) {
						fpFilesAffected.add(changedResource);
					}
					return true;
				} else {
					// something that is in this project but is not a FP file, we will do
					// a full rebuild for the time being
					nonFpFileAffected.value = true;
					return false;
				}
			}

			private boolean canSafelyIgnore(IResource changedResource) {
				// the output folder holds copies of the sources
				if (changedResource.getType() != IResource.FILE || changedResource.isDerived(IResource.CHECK_ANCESTORS)) {
					return true;
				}
				return false;
			}

			private boolean isXSD(IResource changedResource) {
				return changedResource.getName().equals(FrontPanelProject.XSD_FILE_NAME);
			}

			private boolean isInterestingChange(IResourceDelta delta) {
				// TODO: is it possible to only accept interesting changes such
				// as a change in a source value, or an alias?
				boolean fileHasMoved = (delta.getFlags() & IResourceDelta.MOVED_TO) != 0;
				boolean fileHasBeenDeleted = (delta.getKind() & IResourceDelta.REMOVED) != 0;
				boolean fileHasBeenAdded = (delta.getKind() & IResourceDelta.ADDED) != 0;
				boolean fileHasBeenChanged = (delta.getKind() & IResourceDelta.CHANGED) != 0;

				if (fileHasMoved || fileHasBeenDeleted || fileHasBeenAdded || fileHasBeenChanged) {
					return true;
				} else {
					return false;
				}
			}
		});

		if (nonFpFileAffected.value) {
			fullBuild();
		} else if (fpFilesAffected.size() > 0) {
			for (IResource fpFile : fpFilesAffected) {
				build(fpFile);
			}
			FrontPanelPreview.rebuildPreview();
		}
	}

	private void fullBuild() throws CoreException {
		getProject().accept(new IResourceVisitor() {

			@Override
			public boolean visit(IResource resource) throws CoreException {
				if (FrontPanelFile.isFpFile(resource)) {
					build(resource);
				}
				return true;
			}
		});
		FrontPanelPreview.rebuildPreview();
	}

	private void build(IResource resource) {
		if (PlatformUI.isWorkbenchRunning()) {
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					try {
						// need to refresh the project before building
						resource.getProject().refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
						FrontPanelFile frontPanelFile = new FrontPanelFile(resource);
						createDeviceOrDummyAndDispose(frontPanelFile);
					} catch (Exception e) {
						Activator.log(e);
					}
				}
			});
		} else {
			createDeviceOrDummyAndDispose(new FrontPanelFile(resource));
		}
	}

	/**
	 * Creates a device or a dummy one and disposes it right away.
	 * 
	 * @param frontPanelFile the file for which the dummy device is to be
	 *                       instantiated and disposed.
	 */
	private void createDeviceOrDummyAndDispose(FrontPanelFile frontPanelFile) {
		frontPanelFile.createDeviceOrDummy().dispose();
	}
}
