/*
 * Exposes status and detail through getters only; the class has no setters and no constructor that
 * fills them.
 */
package com.solnonia.hos.model.impl;

/**
 * The FMCSA web service's answer to a ping: whether the ELD's registration is accepted, and the
 * service's detail text when it is not.
 */
public final class FmcsaPingResponseModel {

    private FmcsaDiagnosticResponseStatus status;

    private String detail;

    public final FmcsaDiagnosticResponseStatus getStatus() {
        return status;
    }

    public final String getDetail() {
        return detail;
    }

    /**
     * The four outcomes a ping can report; the registration counts as accepted only for Success.
     */
    public enum FmcsaDiagnosticResponseStatus {
        Success,
        ELDDecertified,
        InvalidRegistrationData,
        UnexpectedError
    }
}
