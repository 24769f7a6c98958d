package ej.fp.version.v6.buildpath;

public class FPHomeInitializer  {

	public static void initialize(String variable) {
		// keep empty on version 6
	}

}
