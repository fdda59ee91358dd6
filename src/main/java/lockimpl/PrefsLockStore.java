/*
 * Stores, checks and clears the PIN in the preferences that PinStore supplies. setCode writes a
 * fresh random salt and the SHA-256 of salt then PIN, both as Base64 strings, while verify
 * recomputes that hash with the stored salt and compares the results. hasCode checks only that the
 * hash key exists.
 */
package lockimpl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import pinlock.PinStore;

/**
 * The PIN, kept salted and hashed (SHA-256) in the PIN lock's preferences file.
 */
public class PrefsLockStore {
    public static final String PASSWORD_PREFERENCE_KEY = "PASSCODE";
    public static final String PASSWORD_SALT_PREFERENCE_KEY = "PASSCODE_SALT";

    public final SharedPreferences preferences;

    public PrefsLockStore(Context context) {
        this.preferences = new PinStore(context).prefs;
    }

    public boolean hasCode() {
        return preferences.contains(PASSWORD_PREFERENCE_KEY);
    }

    /**
     * Stores code; null removes the stored PIN.
     */
    public void setCode(String code) {
        if (code == null) {
            // Both keys are removed in one edit, so no salt is left behind without its hash.
            preferences.edit()
                    .remove(PASSWORD_PREFERENCE_KEY)
                    .remove(PASSWORD_SALT_PREFERENCE_KEY)
                    .apply();
            return;
        }
        // A new 16-byte salt on each call makes the same PIN stored twice give different hashes;
        // NO_WRAP keeps the Base64 on one line, 24 characters for 16 bytes.
        final byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        final String saltText = Base64.encodeToString(salt, Base64.NO_WRAP);
        preferences.edit()
                .putString(PASSWORD_SALT_PREFERENCE_KEY, saltText)
                .putString(PASSWORD_PREFERENCE_KEY, hash(saltText, code))
                .apply();
    }

    /**
     * True when code is the stored PIN; false when none is stored.
     */
    public boolean verify(String code) {
        final String saltText = preferences.getString(PASSWORD_SALT_PREFERENCE_KEY, null);
        final String stored = preferences.getString(PASSWORD_PREFERENCE_KEY, null);
        // A missing salt, hash or input means no match rather than an exception.
        if (saltText == null || stored == null || code == null) {
            return false;
        }
        // MessageDigest.isEqual compares in a time that does not depend on where the bytes first
        // differ.
        return MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8),
                hash(saltText, code).getBytes(StandardCharsets.UTF_8));
    }

    public static String hash(String salt, String code) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The salt is hashed in its Base64 text form, not as its raw bytes, so verify must
            // pass the stored string unchanged.
            digest.update(salt.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest.digest(code.getBytes(StandardCharsets.UTF_8)),
                    Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected.
            throw new IllegalStateException(e);
        }
    }
}
