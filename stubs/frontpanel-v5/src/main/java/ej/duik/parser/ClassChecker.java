// Stand-in for the MicroEJ front panel framework v5: tells the parser which classes exist.
package ej.duik.parser;

/** Tells whether a class exists in the front panel project. */
public interface ClassChecker {

	boolean exists(String className);
}
