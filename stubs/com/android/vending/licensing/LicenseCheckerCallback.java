/*
 * Stand-in for the callback of the store's licensing client: what the licence check answers.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {

    void allow();

    void dontAllow();

    void applicationError(ApplicationErrorCode errorCode);

    /** Errors of the client itself; the stand-in checker reports none. */
    public enum ApplicationErrorCode {
    }
}
