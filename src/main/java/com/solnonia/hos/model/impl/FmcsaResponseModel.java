/*
 * Holds one validation response: an overall status plus a list of errors, each carrying its own
 * status type, a message, a detail text and a line with start and end positions. Reading goes
 * through the getters; status and the per-error values are not set by any code in this class.
 */
package com.solnonia.hos.model.impl;

import java.util.ArrayList;
import java.util.List;

public final class FmcsaResponseModel {

    public final FmcsaValidationStatus getStatus() {
        return status;
    }

    private FmcsaValidationStatus status;

    private String submissionId;

    public final List<Error> getErrors() {
        return errors;
    }

    /**
     * Starts as an empty list, so getErrors never returns null; callers get this list itself, not
     * a copy, and changes they make are seen by later callers.
     */
    private final List<Error> errors = new ArrayList<>();

    private int errorCount;

    private String broadcast;

    /**
     * Used both for the response's overall status and for each error's errorType.
     */
    public enum FmcsaValidationStatus {
        Valid,
        Error,
        Warning,
        Information
    }

    public static final class Error {

        public final String getDetail() {
            return detail;
        }

        private String detail;

        public final FmcsaValidationStatus getErrorType() {
            return errorType;
        }

        private FmcsaValidationStatus errorType;

        public final String getMessage() {
            return message;
        }

        private String message;
        private int line;
        private int start;
        private int end;

        public final int getLine() {
            return line;
        }

        public final int getStart() {
            return start;
        }

        public final int getEnd() {
            return end;
        }
    }
}
