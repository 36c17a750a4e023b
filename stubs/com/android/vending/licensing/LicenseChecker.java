/*
 * Stand-in for the store's licensing client. Its licence server can't be reached here, so every
 * check is refused: dontAllow() comes on the main thread after checkAccess has returned, as a
 * server's answer would.
 */
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private Runnable _answer;

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(final LicenseCheckerCallback callback) {
        _answer = new Runnable() {
            @Override
            public void run() {
                callback.dontAllow();
            }
        };
        _handler.post(_answer);
    }

    /** Ends a check whose answer has not come yet. */
    public synchronized void onDestroy() {
        _handler.removeCallbacks(_answer);
    }
}
