// Stand-in for Apache IvyDE: resolves a project's ivy file with Apache Ivy.
package org.apache.ivyde.eclipse.cpcontainer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.ivy.Ivy;
import org.apache.ivy.core.report.ArtifactDownloadReport;
import org.apache.ivy.core.report.ResolveReport;
import org.apache.ivy.core.resolve.ResolveOptions;
import org.apache.ivy.core.settings.IvySettings;
import org.apache.ivy.util.DefaultMessageLogger;
import org.apache.ivy.util.Message;
import org.apache.ivyde.eclipse.cp.ClasspathSetup;
import org.apache.ivyde.eclipse.cp.IvyClasspathContainer;
import org.apache.ivyde.eclipse.cp.IvyClasspathContainerConfiguration;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * The Ivy container of a project. The Ivy settings file is named by the system property
 * <code>ivyde.settings</code> (Ivy's default settings when unset).
 */
public class IvyClasspathContainerImpl implements IvyClasspathContainer {

	static {
		Message.setDefaultLogger(new DefaultMessageLogger(Message.MSG_WARN)); // Ivy's messages: only its warnings
	}

	private final IvyClasspathContainerConfiguration conf;
	private ResolveReport report;
	private IClasspathEntry[] entries = new IClasspathEntry[0];

	public IvyClasspathContainerImpl(IJavaProject javaProject, IPath path) {
		conf = new IvyClasspathContainerConfiguration(javaProject, path);
		// This stub resolves synchronously while it is being constructed, unlike IvyDE, which runs
		// its resolves as background jobs.
		resolve();
	}

	private void resolve() {
		File ivyFile = conf.getJavaProject().getProject().getFile(conf.getIvyXmlPath()).getLocation().toFile();
		try {
			IvySettings settings = new IvySettings();
			// This stub takes the settings file only from this system property, unlike IvyDE,
			// which takes the settings path from its preferences or from the container's
			// configuration.
			String settingsFile = System.getProperty("ivyde.settings"); //$NON-NLS-1$
			if (settingsFile == null) {
				settings.loadDefault();
			} else {
				settings.load(new File(settingsFile));
			}
			ResolveOptions options = new ResolveOptions().setConfs(conf.getConfs()).setValidate(false);
			options.setLog(ResolveOptions.LOG_QUIET);
			ResolveReport newReport = Ivy.newInstance(settings).resolve(ivyFile.toURI().toURL(), options);
			for (Object problem : newReport.getAllProblemMessages()) {
				ILog.of(getClass()).warn(ivyFile + ": " + problem); //$NON-NLS-1$
			}
			ClasspathSetup setup = conf.getClasspathSetup();
			List<?> types = (setup.getAcceptedTypes() != null ? setup : conf.getInheritedClasspathSetup()).getAcceptedTypes();
			List<IClasspathEntry> newEntries = new ArrayList<>();
			for (ArtifactDownloadReport artifact : newReport.getAllArtifactsReports()) {
				if (artifact.getLocalFile() != null && types.contains(artifact.getType())) {
					newEntries.add(JavaCore.newLibraryEntry(new Path(artifact.getLocalFile().getAbsolutePath()), null, null));
				}
			}
			entries = newEntries.toArray(new IClasspathEntry[0]);
			report = newReport;
		} catch (Exception e) {
			ILog.of(getClass()).error("Ivy resolve of " + ivyFile + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	public ResolveReport getResolveReport() {
		return report;
	}

	@Override
	public IvyClasspathContainerConfiguration getConf() {
		return conf;
	}

	@Override
	public void reloadSettings() {
		resolve();
		try {
			JavaCore.setClasspathContainer(getPath(), new IJavaProject[] { conf.getJavaProject() },
					new IvyClasspathContainer[] { this }, null);
		} catch (JavaModelException e) {
			ILog.of(getClass()).error(e.getMessage(), e);
		}
	}

	@Override
	public IClasspathEntry[] getClasspathEntries() {
		return entries;
	}

	@Override
	public String getDescription() {
		return "Ivy: " + conf.getIvyXmlPath(); //$NON-NLS-1$
	}

	@Override
	public int getKind() {
		return K_APPLICATION;
	}

	@Override
	public IPath getPath() {
		return conf.getPath();
	}
}
