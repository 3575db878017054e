/*
 * Holds compile-time constants, and the private constructor keeps the class from being
 * instantiated. A Call parcel whose version is above PROTOCOL_VERSION is skipped rather than read.
 */
package com.solmevia.skyranger.constant;

/**
 * Names shared by both sides of a SkyRanger connection.
 */
public final class Constants {
    /** Interface descriptor of the client's callback binder (ClientServiceProvider). */
    public static final String CLIENT_SERVICE_DESCRIPTOR = "com.solmevia.skyranger.ipc.ClientCallInterface";

    /** The newest protocol version this side speaks. */
    public static final int PROTOCOL_VERSION = 2;

    private Constants() {
    }
}
