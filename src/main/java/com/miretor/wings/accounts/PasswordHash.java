package com.miretor.wings.accounts;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * A one-way salted hash of a password, so that what the app keeps of it can't be turned back
 * into the password.
 */
public class PasswordHash {

    /**
     * PBKDF2 (HMAC-SHA256, 10000 rounds, 256 bits) of the password with a new random 16-byte salt,
     * as Base64 "salt:hash".
     */
    public static String of(String password) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
    }
}
