package ej.fp.util;

/**
 * Holder for a reference to an Object.
 * 
 * Using this mutable object allows the user to retain a reference and extract
 * the changed reference.
 */

public class MutableObject<T> {

  public T value;

  public MutableObject(final T value) {
    this.value = value;
  }

}
