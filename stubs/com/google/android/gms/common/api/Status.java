/*
 * Stand-in for Google Play services' common client (com.google.android.gms.common.api.Status).
 * The outcome of a call: code 0 is success, any other code a failure with a message saying why.
 */
package com.google.android.gms.common.api;

public final class Status {

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Play services also counts negative codes as success; only 0 does here.
     */
    public boolean isSuccess() {
        return statusCode == 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
