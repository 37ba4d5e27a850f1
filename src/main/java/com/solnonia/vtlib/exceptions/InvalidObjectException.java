package com.solnonia.vtlib.exceptions;

/**
 * Final exception only creatable within its package, passing null upward.
 */
public final class InvalidObjectException extends SolnoNiaException {
  protected InvalidObjectException() {
    super(null);
  }
}
