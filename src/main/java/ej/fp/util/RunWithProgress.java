/*
 * Runs an operation in an Eclipse runnable context and turns either checked exception from the
 * context into an unchecked Defect.
 */
package ej.fp.util;

import ej.fp.exception.Defect;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class RunWithProgress {

  public static void runWithProgress(IRunnableContext container, IRunnableWithProgress thingToRunWithProgress) {
    try {
      // The first false runs the operation in the calling thread instead of forking, and the
      // second makes it non-cancelable.
      container.run(false, false, thingToRunWithProgress);
    }
    catch (final InvocationTargetException e) {
      throw new Defect("Unexpected InvocationTargetException while exporting", e);
    }
    catch (final InterruptedException e) {
      throw new Defect("Unexpectedly interrupted while exporting", e);
    }
  }

}
