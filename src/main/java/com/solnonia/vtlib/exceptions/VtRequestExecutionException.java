/*
 * Wraps a failed request under ErrorCode.RequestExecutionError, keeping the okhttp Response and
 * adding its text to the message.
 */
package com.solnonia.vtlib.exceptions;

import okhttp3.Response;

public class VtRequestExecutionException extends SolnoNiaException {
  private final Response response;

  public VtRequestExecutionException(Response response, String message, Throwable cause) {
    super(ErrorCode.RequestExecutionError, generateFullMessage(response, message), cause);
    this.response = response;
  }

  /**
   * A null message becomes empty, and a non-null response adds a space and its toString, so a null
   * message with a response yields a leading space.
   */
  private static String generateFullMessage(Response response, String message) {
    String fullMessage = message != null ? message : "";
    if (response != null) {
      fullMessage = fullMessage + " " + response.toString();
    }

    return fullMessage;
  }
}
