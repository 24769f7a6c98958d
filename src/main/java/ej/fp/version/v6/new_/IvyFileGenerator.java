/*
 * Generates the Ivy module descriptor at the project root from a fixed XML template split in two
 * around the module name, which is the project name. The descriptor declares a default and a
 * provided configuration and one active dependency, on the front panel framework. The widget and
 * UI pack extension dependencies appear only inside XML comments, as examples the user can enable.
 */
package ej.fp.version.v6.new_;

import org.apache.tools.ant.filters.StringInputStream;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class IvyFileGenerator implements ModuleIvyFileGenerator {

	/**
	 * Organisation and revision written into the info element of every generated descriptor.
	 */
	private static final String DEFAULT_ORGANISATION = "com.mycompany";
	private static final String DEFAULT_VERSION = "1.0.0";

	/**
	 * Only the framework coordinates end up in an active dependency element; the widget and
	 * extension API coordinates below are written inside XML comments.
	 */
	private static final String FP_FRAMEWORK_ORG = "ej.tool.frontpanel";
	private static final String FP_FRAMEWORK_NAME = "framework";
	private static final String FP_FRAMEWORK_VERSION = "1.1.1";
	private static final String FP_WIDGETS_ORG = "ej.tool.frontpanel";
	private static final String FP_WIDGETS_NAME = "widget";
	private static final String FP_WIDGETS_VERSION = "3.0.0";
	private static final String FP_WIDGETS_DOC_URL = "https://docs.microej.com/en/latest/VEEPortingGuide/uiReleaseNotes.html#front-panel-api";
	private static final String FP_EXT_API_ORG = "com.microej.pack.ui";
	private static final String FP_EXT_API_NAME = "ui-pack";
	/**
	 * Printed as-is in the commented example, next to the note asking for the UI Pack version used
	 * by the VEE Port.
	 */
	private static final String FP_EXT_API_VERSION = "[UI Pack version]";
	private static final String FP_EXT_API_ARTIFACT = "frontpanel";

	//@formatter:off
	private static final String CONTENT_PART1 =
			  "<ivy-module version=\"2.0\" xmlns:ea=\"http://www.easyant.org\" xmlns:ej=\"https://developer.microej.com\" ej:version=\"2.0.0\">\n"
			+ "\t<info organisation=\"" + DEFAULT_ORGANISATION + "\" module=\"";

	/**
	 * Begins by closing the module attribute left open at the end of CONTENT_PART1, so the two
	 * parts form valid XML only with the module name between them.
	 */
	private static final String CONTENT_PART2 =
			                 "\" status=\"integration\" revision=\"" + DEFAULT_VERSION + "\"/>\n"
			+ "\t<configurations defaultconfmapping=\"default->default;provided->provided\">\n"
			+ "\t\t<conf name=\"default\" visibility=\"public\" description=\"Runtime dependencies to other artifacts\"/>\n"
			+ "\t\t<conf name=\"provided\" visibility=\"public\" description=\"Compile-time dependencies to APIs provided by the platform\"/>\n"
			+ "\t</configurations>\n"
			+ "\t<dependencies>\n"
			+ "\t\t<dependency org=\"" + FP_FRAMEWORK_ORG + "\" name=\"" + FP_FRAMEWORK_NAME + "\" rev=\"" + FP_FRAMEWORK_VERSION + "\"/>\r\n"
			+ "\n"
			+ "\t\t<!--\n"
			+ "\t\t\tTo use interactive Front Panel Widgets (typically a simulated display & input devices):\n"
			+ "\n"
			+ "\t\t\t\t<dependency org=\"" + FP_WIDGETS_ORG + "\" name=\"" + FP_WIDGETS_NAME + "\" rev=\"" + FP_WIDGETS_VERSION + "\"/>\n"
			+ "\n"
			+ "\t\t\tUse a version compatible with the UI Pack used.\n"
			+ "\t\t\tSee " + FP_WIDGETS_DOC_URL +"\n"
			+ "\t\t-->\n"
			+ "\n"
			+ "\t\t<!--\n"
			+ "\t\t\tTo implement UI Pack extensions (custom drawings, \u2026):\n"
			+ "\n"
			+ "\t\t\t\t<dependency org=\"" + FP_EXT_API_ORG + "\" name=\"" + FP_EXT_API_NAME + "\" rev=\"" + FP_EXT_API_VERSION + "\">\n"
			+ "\t\t\t\t\t<artifact name=\"" + FP_EXT_API_ARTIFACT + "\" type=\"jar\"/>\n"
			+ "\t\t\t\t</dependency>\n"
			+ "\n"
			+ "\t\t\tUse the same version of the UI Pack used by the VEE Port.\n"
			+ "\t\t-->\n"
			+ "\n"
			+ "\t</dependencies>\r\n"
			+ "</ivy-module>";
	//@formatter:on

	@Override
	public IFile generate(IProject project) throws CoreException {
		// IVY_NAME and IVY_FILE_EXTENSION are inherited from ModuleIvyFileGenerator.
		IFile ivyFile = project.getFile(IVY_NAME + IVY_FILE_EXTENSION); // $NON-NLS-1$

		// For a project named demo, the info element ends up with module="demo".
		String moduleName = project.getName();
		StringBuilder sb = new StringBuilder();
		sb.append(CONTENT_PART1);
		sb.append(moduleName);
		sb.append(CONTENT_PART2);

		// Eclipse fails with a CoreException when the project already has this file; the null
		// monitor means no progress is reported.
		ivyFile.create(new StringInputStream(sb.toString()), true, null);
		return ivyFile;
	}

}
