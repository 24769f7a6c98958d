package ej.fp.util;

import ej.fp.exception.Defect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ExceptionUtils {
	
	/**
	 * Returns the message of the deepest cause of a causation chain that has one, and recovers if necessary to the given message. 
	 * */
	public static String deepestMessageOr(Exception e, String message) {
		List<Throwable> causes = causes(e);
		
		Collections.reverse (causes); 
		for(Throwable cause : causes) { 
			if (cause.getMessage() == null) {
				continue;
			}
			return cause.getMessage(); 
		}
		return message; 
	}
	
	/**
	 * Returns the message of the deepest cause of a causation chain that has one, and recovers if necessary to a generic message. 
	 * */
	public static String deepestMessage(Exception e) {
		return deepestMessageOr(e, "No message can be found for " + e);
	}
	
	public static Throwable rootCause(Exception e) {
		List<Throwable> causes = causes(e);
		return causes.get(causes.size()-1);
	}
	
	private static List<Throwable> causes(Exception e) {
		List<Throwable> causes = new ArrayList<Throwable>();
		int counter = 0; // avoid infinite loop in case the causation chain is cyclic
		Throwable cause = e; 
		while(cause != null && counter++<10) {
			causes.add(cause); 
			cause = cause.getCause();
		}
	
		return causes;
	}
	
	/**
	 * A convenience method to throw a defect wrapping the given exception using {@link #deepestMessageOr(Exception, String)} and the default message 
	 */
	public static void defect(Exception e, String defaultMessage) {
		throw new Defect(deepestMessageOr(e, defaultMessage), e);
	}
	
}
