// Stand-in for the MicroEJ front panel framework v6: tells the parser which classes exist.
package ej.fp.parser;

/** Tells whether a class exists in the front panel project. */
public interface ClassChecker {

	boolean exists(String className);
}
