/*
 * Stand-in for the store's licensing client's obfuscated preferences: strings kept in
 * SharedPreferences through an AESObfuscator.
 */
package com.android.vending.licensing;

import android.content.SharedPreferences;

import java.security.GeneralSecurityException;

public class PreferenceObfuscator {
    private final SharedPreferences _preferences;
    private final AESObfuscator _obfuscator;
    private SharedPreferences.Editor _editor;

    public PreferenceObfuscator(SharedPreferences preferences, AESObfuscator obfuscator) {
        _preferences = preferences;
        _obfuscator = obfuscator;
    }

    public void putString(String key, String value) {
        if (_editor == null) {
            _editor = _preferences.edit();
        }
        _editor.putString(key, _obfuscator.obfuscate(value, key));
    }

    /** The stored value, or defValue when none is stored or it doesn't decode. */
    public String getString(String key, String defValue) {
        String stored = _preferences.getString(key, null);
        if (stored == null) {
            return defValue;
        }
        try {
            return _obfuscator.unobfuscate(stored, key);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return defValue;
        }
    }

    public void commit() {
        if (_editor != null) {
            _editor.commit();
            _editor = null;
        }
    }
}
