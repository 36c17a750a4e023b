/*
 * Stand-in for the store's licensing policy. The stand-in checker refuses every check without
 * asking a policy, so this one keeps nothing.
 */
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
