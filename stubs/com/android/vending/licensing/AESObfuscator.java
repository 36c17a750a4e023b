/*
 * Stand-in for the store's licensing client's obfuscator: encrypts stored values with AES under a
 * key derived from the salt, the package name and the device id, each value bound to the name it
 * is stored under.
 */
package com.android.vending.licensing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AESObfuscator {
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final SecretKeySpec _key;
    private final SecureRandom _random = new SecureRandom();

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            PBEKeySpec spec = new PBEKeySpec((applicationId + deviceId).toCharArray(), salt, 1024, 128);
            _key = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 of a fresh IV followed by the encrypted name and value. */
    public String obfuscate(String value, String name) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            _random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, _key, new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal((name + '\n' + value).getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads back what obfuscate gave for the same name. Throws IllegalArgumentException for text
     * that is not Base64 and GeneralSecurityException for anything else that doesn't decode.
     */
    public String unobfuscate(String obfuscated, String name) throws GeneralSecurityException {
        byte[] in = Base64.decode(obfuscated, Base64.NO_WRAP);
        if (in.length <= IV_LENGTH) {
            throw new GeneralSecurityException("too short");
        }
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, _key, new IvParameterSpec(in, 0, IV_LENGTH));
        String plain = new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        if (!plain.startsWith(name + '\n')) {
            throw new GeneralSecurityException("stored under another name");
        }
        return plain.substring(name.length() + 1);
    }
}
