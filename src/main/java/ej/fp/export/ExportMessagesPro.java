package ej.fp.export;

import org.eclipse.osgi.util.NLS;

/**
 * Localized messages used by this plug-in. Keys are in the <code>properties</code>
 * bundle named after this class.
 * 
 *  
 */
public class ExportMessagesPro {

	/**
	 * Name of the related <code>properties</code> bundle.
	 */
	public static final String BUNDLE_NAME = ExportMessagesPro.class.getName();

	public static String Message_ExportFPTitle;
	
	public static String Message_ExportFrontPanelDescription;
	
	public static String Message_ExportFPLabel;
	
	public static String Message_ExportFPBrowseLabel;
	
	public static String Message_ExportFPBrowseTitle;
	
	public static String Message_ExportErrorMissingFPFile;
	
	public static String Message_ExportErrorMissingFPProject;
	
	public static String Message_ExportErrorFPProjectNotComplete;
	
	public static String Message_ExportErrorMissingJPFProject;
	
	public static String Message_ExportErrorJPFProjectNotComplete;
	
	public static String Message_ExportErrorJPFProjectNotCompatible;
	
	public static String Message_ExportErrorEndsWithErrors;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ExportMessagesPro.class);
	}

}
