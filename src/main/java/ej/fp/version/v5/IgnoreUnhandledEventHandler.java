package ej.fp.version.v5;

import ej.duik.UnhandledEventHandler;

public class IgnoreUnhandledEventHandler implements UnhandledEventHandler {

  @Override
  public void handle(RuntimeException e) {
    // Unhandled events are deliberately ignored.
  }

}
