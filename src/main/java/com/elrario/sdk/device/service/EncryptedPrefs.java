/*
 * Stores token and expiry strings in a private SharedPreferences file. Values are encrypted with
 * encryptCipher and entry names with keyCipher, and both are Base64-encoded. create() supplies a
 * decoded file name and passphrase, and the constructor hashes the passphrase into the key and
 * fixes the IV. There are two entry sets: a plain pair written by putLong and read by getToken and
 * getExpiry, and a safe pair handled by the Safely methods. reset() zeroes both expiry entries,
 * and every read finds its entry by re-encrypting the entry name.
 */
package com.elrario.sdk.device.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.elrario.sdk.diagnostics.Logger;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptedPrefs {
    private static final byte[] encodedStrings = {};
    /**
     * Base for several decode offsets. With 128, seed | 0x5c is 220, seed | 0x10 is 144, seed |
     * 0x22 is 162 and seed | 0x66 is 230, and seed + 1 is 129, whose >>> 2 is 32. It is static and
     * not final, so changing it changes the entry names every instance derives.
     */
    private static int seed = 128;
    /**
     * encryptCipher and decryptCipher share one transformation, key and IV, so decryptCipher
     * reverses what encryptCipher produced.
     */
    private final Cipher encryptCipher;
    private final Cipher decryptCipher;
    /**
     * Encrypts entry names only. It is initialised with the same key but no IV spec.
     */
    private final Cipher keyCipher;
    private final SharedPreferences prefs;
    /**
     * When true, entry names pass through keyCipher before any lookup or write; values are
     * encrypted either way.
     */
    private final boolean encrypted;

    /**
     * Any failure while building ciphers or the digest propagates from here as an Exception.
     */
    protected static EncryptedPrefs create(Context context) throws Exception {
        byte[] encoded = encodedStrings;
        return new EncryptedPrefs(context,
                decode(encoded[55], encoded[30], encoded[30] & 0x2f),
                decode(encoded[32], seed + 1, (seed + 1) >>> 2),
                true);
    }

    private EncryptedPrefs(Context context, String prefsName, String key, boolean encrypted) throws Exception {
        byte[] encoded = encodedStrings;
        this.encryptCipher = Cipher.getInstance(decode(encoded[68], encoded[22], encoded[14]));
        this.decryptCipher = Cipher.getInstance(decode(encoded[68], encoded[22], encoded[14]));
        this.keyCipher = Cipher.getInstance(decode(encoded[68], 100, encoded[14]));
        // The IV is exactly one cipher block long. The decoded string's default-charset bytes must
        // be at least that long, or arraycopy throws IndexOutOfBoundsException; only the leading
        // block-size bytes are used.
        byte[] iv = new byte[this.encryptCipher.getBlockSize()];
        System.arraycopy(
                decode(-encoded[33], 66, 37).getBytes(),
                0,
                iv,
                0,
                this.encryptCipher.getBlockSize());
        final IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

        // The passphrase is hashed and the digest bytes become the raw key, so the digest length
        // has to be a key size the cipher accepts.
        MessageDigest md = MessageDigest.getInstance(decode(encoded[4], encoded[4] | 0xd4, encoded[54]));
        md.reset();
        byte[] keyBytes = md.digest(key.getBytes(
                decode(encoded[14], encoded[14] | 0xb4, (encoded[14] | 0xb4) & 0x5f)));
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, decode(encoded[68], encoded[22], encoded[14]));

        // Initialisation happens once here. doFinal returns each cipher to this initialised state,
        // which is what lets encrypt and decrypt reuse the same objects on every call.
        this.encryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        this.decryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        this.keyCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);

        // MODE_PRIVATE limits the file to this app. The commit() calls below write synchronously,
        // and their boolean results are ignored.
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.encrypted = true;
    }

    /**
     * The key argument is not an entry name here: it is stored as the token value, and value is
     * stored as the expiry under a second entry. A null key removes the token entry through
     * putEncrypted.
     */
    public final void putLong(String key, long value) throws Exception {
        byte[] encoded = encodedStrings;
        this.putEncrypted(decode(encoded[55], seed | 0x5c, encoded[25]), key);
        String expiryKey = decode(encoded[135], seed | 0x10, encoded[25]);
        if (this.encrypted) {
            // The expiry is stored as its decimal text, so 1500 is encrypted as the string 1500.
            String encryptedKey = encrypt(expiryKey, this.keyCipher);
            String encryptedValue = encrypt(Long.toString(value), this.encryptCipher);
            this.prefs.edit().putString(encryptedKey, encryptedValue).commit();
        } else {
            String encryptedValue = encrypt(Long.toString(value), this.encryptCipher);
            this.prefs.edit().putString(expiryKey, encryptedValue).commit();
        }
    }

    /**
     * Returns null when no token entry exists; cipher or Base64 errors are thrown to the caller.
     */
    public final String getToken() throws Exception {
        byte[] encoded = encodedStrings;
        return this.getDecrypted(decode(encoded[55], seed | 0x5c, encoded[25]));
    }

    /**
     * Returns the expiry as stored text, or null when absent, leaving parsing to the caller.
     */
    public final String getExpiry() throws Exception {
        byte[] encoded = encodedStrings;
        return this.getDecrypted(decode(encoded[135], seed | 0x10, encoded[25]));
    }

    /**
     * Zeroes the safe expiry entry first and then the plain one, each as the encrypted text of 0,
     * and leaves token entries in place. Exceptions are logged and swallowed, so a failure after
     * the first commit leaves only the safe entry zeroed.
     */
    public final void reset() {
        try {
            byte[] encoded = encodedStrings;
            String safeExpiryKey = decode(encoded[135], seed | 0x22, 50);
            if (this.encrypted) {
                String encryptedKey0 = encrypt(safeExpiryKey, this.keyCipher);
                String encryptedValue0 = encrypt(Long.toString(0L), this.encryptCipher);
                this.prefs.edit().putString(encryptedKey0, encryptedValue0).commit();
            } else {
                String encryptedValue0 = encrypt(Long.toString(0L), this.encryptCipher);
                this.prefs.edit().putString(safeExpiryKey, encryptedValue0).commit();
            }
            String expiryKey = decode(encoded[135], seed | 0x10, encoded[25]);
            if (this.encrypted) {
                String encryptedKey = encrypt(expiryKey, this.keyCipher);
                String encryptedValue = encrypt(Long.toString(0L), this.encryptCipher);
                this.prefs.edit().putString(encryptedKey, encryptedValue).commit();
            } else {
                String encryptedValue = encrypt(Long.toString(0L), this.encryptCipher);
                this.prefs.edit().putString(expiryKey, encryptedValue).commit();
            }
        } catch (Exception e) {
            byte[] encoded = encodedStrings;
            Logger.error(
                    decode(encoded[23], seed | 0x66, encoded[54]),
                    decode(encoded[7] + 1, seed | 0x38, encoded[68])
            );
        }

    }

    /**
     * Counterpart of putLong for the safe entries: key becomes the safe token and value the safe
     * expiry. Errors are logged instead of thrown. Its token entry name is derived from
     * encoded[55] | 0x71 rather than from seed.
     */
    public final void putLongSafely(String key, long value) {
        try {
            byte[] encoded = encodedStrings;
            this.putEncrypted(decode(encoded[55], encoded[55] | 0x71, (encoded[55] | 0x71) & 0xba), key);
            String safeExpiryKey = decode(encoded[135], seed | 0x22, 50);
            if (this.encrypted) {
                String encryptedKey = encrypt(safeExpiryKey, this.keyCipher);
                String encryptedValue = encrypt(Long.toString(value), this.encryptCipher);
                this.prefs.edit().putString(encryptedKey, encryptedValue).commit();
            } else {
                String encryptedValue = encrypt(Long.toString(value), this.encryptCipher);
                this.prefs.edit().putString(safeExpiryKey, encryptedValue).commit();
            }
        } catch (Exception e) {
            byte[] encoded = encodedStrings;
            Logger.error(
                    decode(encoded[23], seed | 0x66, encoded[54]),
                    decode(encoded[25], encoded[187] - 1, encoded[68])
            );
        }
    }

    /**
     * Same lookup as getToken but on the safe token entry, and it still throws on failure.
     */
    public final String getTokenSafely() throws Exception {
        byte[] encoded = encodedStrings;
        return this.getDecrypted(decode(encoded[55], encoded[55] | 0x71, (encoded[55] | 0x71) & 0xba));
    }

    public final String getExpirySafely() throws Exception {
        byte[] encoded = encodedStrings;
        return this.getDecrypted(decode(encoded[135], seed | 0x22, 50));
    }

    /**
     * A null value deletes the entry instead of storing it, so a later getDecrypted for that name
     * returns null.
     */
    private void putEncrypted(String key, String value) throws Exception {
        if (value == null) {
            this.prefs
                    .edit()
                    .remove(this.encrypted ? encrypt(key, this.keyCipher) : key)
                    .commit();
        } else {
            if (this.encrypted) {
                String encryptedKey = encrypt(key, this.keyCipher);
                String encryptedValue = encrypt(value, this.encryptCipher);
                this.prefs.edit().putString(encryptedKey, encryptedValue).commit();
            } else {
                String encryptedValue = encrypt(value, this.encryptCipher);
                this.prefs.edit().putString(key, encryptedValue).commit();
            }
        }
    }

    /**
     * The entry name is encrypted twice, once for contains and once for getString. Both lookups
     * rely on keyCipher yielding the same text for the same name. A missing entry gives null.
     */
    private String getDecrypted(String key) throws Exception {
        return prefs.contains(encrypted ? encrypt(key, this.keyCipher) : key)
                ? decrypt(prefs.getString(encrypted ? encrypt(key, this.keyCipher) : key, ""))
                : null;
    }

    /**
     * Text becomes bytes in a decoded charset and is encrypted in one doFinal. It is then
     * Base64-encoded with NO_WRAP, so the result has no line breaks and can serve as an entry
     * name.
     */
    private static String encrypt(String value, Cipher cipher) throws Exception {
        byte[] encoded = encodedStrings;
        return Base64.encodeToString(
                cipher.doFinal(value.getBytes(
                        decode(encoded[14], encoded[14] | 0xb4, (encoded[14] | 0xb4) & 0x5f))),
                Base64.NO_WRAP);
    }

    /**
     * Reverses encrypt: NO_WRAP Base64 decode, then decryptCipher, then bytes back to text in the
     * same charset. Malformed Base64 or ciphertext the cipher rejects makes this throw.
     */
    private String decrypt(String encrypted) throws Exception {
        final byte[] encryptedBytes = Base64.decode(
                encrypted,
                Base64.NO_WRAP);
        byte[] encoded = encodedStrings;
        return new String(
                decryptCipher.doFinal(encryptedBytes),
                decode(encoded[14], encoded[14] | 0xb4, (encoded[14] | 0xb4) & 0x5f));
    }

    // Builds a string from the running differences of the bytes in encodedStrings.
    private static String decode(int length, int offset, int start) {
        // The result has length + 5 characters, so length must be at least -4. The first character
        // is start + 65, and each later one subtracts the next table byte and adds 4. index is
        // bumped before each read, so reads start at offset + 5. With length 0 the result has 5
        // characters, built with entries offset + 5 through offset + 8.
        int index = offset + 4;
        int size = length + 5;
        int value = start + 65;
        byte[] out = new byte[size];
        int last = size - 1;
        int i = 0;
        while (true) {
            out[i] = (byte) value;
            if (i == last) {
                return (new String(out, 0)).intern();
            }
            index++;
            i++;
            value = value - encodedStrings[index] + 4;
        }
    }

}
