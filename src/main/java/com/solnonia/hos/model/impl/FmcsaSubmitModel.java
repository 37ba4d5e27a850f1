/*
 * Collects the fields of one submission through a fluent Builder and freezes them in final fields.
 * The private constructor copies each value from the builder, so build() is the only way to make
 * one. The model keeps the builder's values, not the builder itself, so changing or reusing the
 * builder after build() leaves models already built as they were. Nothing is checked: a builder
 * method never called leaves its field null.
 */
package com.solnonia.hos.model.impl;

import com.solnonia.vtlib.services.service_vbus.VbusDevice;

/**
 * One ELD output file sent to the FMCSA web service, with the ELD's registration and the driver's
 * comment; built once with its Builder and not changed after.
 */
public final class FmcsaSubmitModel {

    private final String comment;
    private final String eldIdentifier;
    private final String eldFilename;
    private final String eldFileContent;
    private final String eldRegistrationId;
    /**
     * The vehicle bus device the file belongs to; the builder method and the getter both call it
     * deviceCombination.
     */
    private final VbusDevice deviceCombination;

    /**
     * Copies each builder field once; this is the only place the final fields are set.
     */
    private FmcsaSubmitModel(Builder builder) {
        comment = builder.comment;
        eldIdentifier = builder.eldIdentifier;
        eldFilename = builder.eldFilename;
        eldFileContent = builder.eldFileContent;
        eldRegistrationId = builder.eldRegistrationId;
        deviceCombination = builder.deviceCombination;
    }

    public String getComment() {
        return comment;
    }

    public String getEldIdentifier() {
        return eldIdentifier;
    }

    public String getEldFilename() {
        return eldFilename;
    }

    public String getEldFileContent() {
        return eldFileContent;
    }

    public String getEldRegistrationId() {
        return eldRegistrationId;
    }

    public VbusDevice getDeviceCombination() {
        return deviceCombination;
    }

    /**
     * Each method stores its value and returns the same builder so calls chain; calling one twice
     * keeps the last value.
     */
    public static final class Builder {
        private String comment;
        private String eldIdentifier;
        private String eldFilename;
        private String eldFileContent;
        private String eldRegistrationId;
        private VbusDevice deviceCombination;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder eldIdentifier(String eldIdentifier) {
            this.eldIdentifier = eldIdentifier;
            return this;
        }

        public Builder eldFilename(String eldFilename) {
            this.eldFilename = eldFilename;
            return this;
        }

        public Builder eldFileContent(String eldFileContent) {
            this.eldFileContent = eldFileContent;
            return this;
        }

        public Builder eldRegistrationId(String eldRegistrationId) {
            this.eldRegistrationId = eldRegistrationId;
            return this;
        }

        public Builder deviceCombination(VbusDevice deviceCombination) {
            this.deviceCombination = deviceCombination;
            return this;
        }

        /**
         * Each call makes a new model from the builder's values at that moment, so one builder can
         * build several models.
         */
        public FmcsaSubmitModel build() {
            return new FmcsaSubmitModel(this);
        }
    }
}
