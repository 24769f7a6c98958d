package ej.fp.tests;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.internal.ide.application.IDEWorkbenchAdvisor;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;

/**
 * Application <code>ej.fp.testapp</code>: starts a workbench, runs on its UI thread every <code>*Test</code>
 * class of this fragment with JUnit 5, prints <code>N passed, M failed</code> and exits with 1 on a failure
 * or when no test ran.
 */
public class TestApplication implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		// Starts at -1, so the exit code is 1 when the tests never return a count.
		long[] failures = { -1 };
		Display display = PlatformUI.createDisplay();
		try {
			// the IDE's own advisor, so the workbench is the one the IDE runs
			PlatformUI.createAndRunWorkbench(display, new IDEWorkbenchAdvisor() {
				@Override
				public void initialize(IWorkbenchConfigurer configurer) {
					super.initialize(configurer);
					// Save and restore is off, so no state from an earlier run is restored.
					configurer.setSaveAndRestore(false);
				}

				@Override
				public String getInitialWindowPerspectiveId() {
					return "org.eclipse.jdt.ui.JavaPerspective"; //$NON-NLS-1$
				}

				@Override
				public void preStartup() {
					super.preStartup();
					// closing from postStartup races the startup's end: run once startup is complete
					PlatformUI.getWorkbench().getService(IEventBroker.class).subscribe(
							UIEvents.UILifeCycle.APP_STARTUP_COMPLETE, e -> display.asyncExec(() -> {
								try {
									failures[0] = runTests();
								} catch (Throwable t) {
									t.printStackTrace();
								} finally {
									// Closing the workbench ends createAndRunWorkbench, even when
									// the tests throw.
									PlatformUI.getWorkbench().close();
								}
							}));
				}
			});
		} finally {
			display.dispose();
		}
		// The exit code is 0 only when the tests ran with no failure.
		return failures[0] == 0 ? IApplication.EXIT_OK : Integer.valueOf(1);
	}

	private static long runTests() throws ClassNotFoundException {
		List<DiscoverySelector> selectors = new ArrayList<>();
		// Searches recursively under ej/fp. findEntries returns null when nothing matches.
		Enumeration<URL> classes = Platform.getBundle("ej.fp").findEntries("ej/fp", "*Test.class", true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		while (classes != null && classes.hasMoreElements()) {
			// For example, "/ej/fp/PluginTest.class" becomes "ej.fp.PluginTest".
			String name = classes.nextElement().getPath().replaceFirst("^/", "").replace(".class", "").replace('/', '.'); //$NON-NLS-1$
			// Loaded through the bundle, so the test sees the bundle's imports.
			selectors.add(DiscoverySelectors.selectClass(Platform.getBundle("ej.fp").loadClass(name))); //$NON-NLS-1$
		}
		// no ServiceLoader look-ups: in OSGi they would not see the engine
		Launcher launcher = LauncherFactory.create(LauncherConfig.builder().enableTestEngineAutoRegistration(false)
				.enableLauncherSessionListenerAutoRegistration(false).enableLauncherDiscoveryListenerAutoRegistration(false)
				.enablePostDiscoveryFilterAutoRegistration(false).enableTestExecutionListenerAutoRegistration(false)
				.addTestEngines(new JupiterTestEngine()).build());
		SummaryGeneratingListener summary = new SummaryGeneratingListener();
		TestExecutionListener log = new TestExecutionListener() {
			@Override
			public void executionFinished(TestIdentifier id, TestExecutionResult result) {
				if (id.isTest()) {
					System.out.println(result.getStatus() + " " + id.getLegacyReportingName() //$NON-NLS-1$
							+ result.getThrowable().map(t -> " -> " + t).orElse("")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		};
		launcher.execute(LauncherDiscoveryRequestBuilder.request().selectors(selectors).build(), summary, log);
		TestExecutionSummary s = summary.getSummary();
		// At most 15 stack frames are printed per failure.
		s.printFailuresTo(new PrintWriter(System.out, true), 15);
		// Aborted tests and failed containers, such as a class that fails to initialize, count as
		// failures.
		long failed = s.getTestsFailedCount() + s.getTestsAbortedCount() + s.getContainersFailedCount();
		System.out.println(s.getTestsSucceededCount() + " passed, " + failed + " failed"); //$NON-NLS-1$ //$NON-NLS-2$
		// A run that found no test reports 1 failure.
		return s.getTestsFoundCount() == 0 ? 1 : failed;
	}

	@Override
	public void stop() {
		// the workbench closes itself when the tests end
	}
}
