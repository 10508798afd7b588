/*
 * Stores preference values encrypted in a private SharedPreferences file, using only static state
 * that initial sets once. initial builds three AES ciphers from a SHA-256 digest of the secret and
 * opens the file. encryptPut turns a String, Boolean, Integer, Float or Long into text, encrypts
 * it with the CBC writer and saves it Base64-encoded; decryptGet reverses this and parses the text
 * back to the type of the default it is given. When key encryption is on, toKey also encrypts each
 * preference name, so every lookup maps to the same stored name. initial must run before any other
 * call, or the static fields are still null.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurePreferences {

    /**
     * Read by toKey on every access, so entries written under the other setting are not found.
     */
    private static boolean encryptKeys;
    private static final String KEY_TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String SECRET_KEY_HASH_TRANSFORMATION = "SHA-256";
    private static final String CHARSET = "UTF-8";
    private static SharedPreferences preferences;
    /**
     * writer and reader share one key and IV, and doFinal returns each cipher to that initialised
     * state, so every value is encrypted with the same IV and equal plaintexts give equal
     * ciphertexts.
     */
    private static Cipher writer;
    private static Cipher reader;
    /**
     * ECB needs no IV and is deterministic, so a given name always maps to the same stored name,
     * which lookups depend on.
     */
    private static Cipher keyWriter;
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static void initial(Context context, String preferenceName, String secretKey, boolean encKeys) {
        try {
            // The ciphers must exist before initCiphers runs, because getIv reads writer's block
            // size.
            writer = Cipher.getInstance(TRANSFORMATION);
            reader = Cipher.getInstance(TRANSFORMATION);
            keyWriter = Cipher.getInstance(KEY_TRANSFORMATION);
            initCiphers(secretKey);

            preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            encryptKeys = encKeys;
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            // Checked crypto and encoding failures surface as the unchecked
            // SecurePreferencesException.
            throw new SecurePreferencesException(e);
        }
    }

    private static void initCiphers(String secretKey) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException {
        IvParameterSpec ivSpec = getIv();
        SecretKeySpec secretKeySpec = getSecretKey(secretKey);
        writer.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
        reader.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);

        keyWriter.init(Cipher.ENCRYPT_MODE, secretKeySpec);
    }

    private static IvParameterSpec getIv() {
        // AES has a 16-byte block, so the IV is the first 16 bytes of the fixed literal below; the
        // literal must be at least that long or arraycopy throws.
        byte[] iv = new byte[writer.getBlockSize()];
        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, iv, 0, writer.getBlockSize());
        return new IvParameterSpec(iv);
    }

    private static SecretKeySpec getSecretKey(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] keyBytes = createKeyBytes(key);
        return new SecretKeySpec(keyBytes, TRANSFORMATION);
    }

    private static byte[] createKeyBytes(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(SECRET_KEY_HASH_TRANSFORMATION);
        md.reset();
        // SHA-256 yields 32 bytes for any secret, even an empty one, which gives an AES-256 key.
        byte[] keyBytes = md.digest(key.getBytes(CHARSET));
        return keyBytes;
    }

    public boolean containsKey(String key) {
        // Maps the name the same way encryptPut does, so it finds entries stored through
        // encryptPut.
        return preferences.contains(toKey(key));
    }

    public void clear() {
        preferences.edit().clear().apply();
    }

    private static String toKey(String key) {
        if (encryptKeys) {
            return encrypt(key, keyWriter);
        } else {
            return key;
        }
    }

    private static void putValue(String key, String value) {
        String secureValueEncoded = encrypt(value, writer);
        preferences.edit().putString(key, secureValueEncoded).apply();
    }

    private static String encrypt(String value, Cipher cipher) {
        byte[] secureValue;
        try {
            secureValue = convert(cipher, value.getBytes(CHARSET));
        } catch (UnsupportedEncodingException e) {
            throw new SecurePreferencesException(e);
        }
        // NO_WRAP keeps the text on one line, and decrypt decodes it with the same flag.
        String secureValueEncoded = Base64.encodeToString(secureValue, Base64.NO_WRAP);
        return secureValueEncoded;
    }

    private static String decrypt(String encodedValue) {
        byte[] securedEncodedValue = Base64.decode(encodedValue, Base64.NO_WRAP);
        // A value written under another secret, or altered in storage, usually fails padding here
        // and is reported as SecurePreferencesException.
        byte[] securedValue = convert(reader, securedEncodedValue);
        String value;
        try {
            value = new String(securedValue, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new SecurePreferencesException(e);
        }
        return value;
    }

    private static byte[] convert(Cipher cipher, byte[] bs) {
        try {
            return cipher.doFinal(bs);
        } catch (Exception e) {
            throw new SecurePreferencesException(e);
        }
    }

    static void encryptPut(String key, Object value) {
        String data = null;
        // Only these five types are stored; any other value, including null, leaves data null, so
        // nothing is written.
        if (value instanceof String) {
            data = (String) value;
        } else if (value instanceof Boolean) {
            data = Boolean.toString((Boolean) value);
        } else if (value instanceof Integer) {
            data = Integer.toString((Integer) value);
        } else if (value instanceof Float) {
            data = Float.toString((Float) value);
        } else if (value instanceof Long) {
            data = Long.toString((Long) value);
        }

        if (data != null) {
            String secureValueEncoded = encrypt(data, writer);
            preferences.edit().putString(toKey(key), secureValueEncoded).apply();
        }
    }

    /**
     * The type of defVal picks both the parse and the return type. For example, after
     * encryptPut("score", 42), decryptGet("score", 0) decrypts "42" and returns Integer 42. A
     * default of any other type returns null.
     */
    static Object decryptGet(String key, Object defVal) {
        String k = toKey(key);
        if (defVal instanceof String) {
            String _default = (String) defVal;
            // contains is checked first, so a missing entry returns the default without
            // decrypting, and the getString fallback is never used.
            if (preferences.contains(k)) {
                String value = preferences.getString(k, _default);
                return decrypt(value);
            } else {
                return _default;
            }
        } else if (defVal instanceof Boolean) {
            String _default = Boolean.toString((Boolean) defVal);
            if (preferences.contains(k)) {
                String value = preferences.getString(k, _default);
                // Boolean.valueOf never throws; any text other than "true", ignoring case, gives
                // false.
                return Boolean.valueOf(decrypt(value));
            } else {
                return defVal;
            }
        } else if (defVal instanceof Integer) {
            String _default = Integer.toString((Integer) defVal);
            if (preferences.contains(k)) {
                String value = preferences.getString(k, _default);
                // Parsing assumes the stored text matches this type: a value saved as Float "1.5"
                // makes Integer.valueOf throw NumberFormatException.
                return Integer.valueOf(decrypt(value));
            } else {
                return defVal;
            }
        } else if (defVal instanceof Float) {
            String _default = Float.toString((Float) defVal);
            if (preferences.contains(k)) {
                String value = preferences.getString(k, _default);
                return Float.valueOf(decrypt(value));
            } else {
                return defVal;
            }
        } else if (defVal instanceof Long) {
            String _default = Long.toString((Long) defVal);
            if (preferences.contains(k)) {
                String value = preferences.getString(k, _default);
                return Long.valueOf(decrypt(value));
            } else {
                return defVal;
            }
        }

        return null;
    }

    public static void deleteValueForKey(String key) {
        // Removes the entry under the mapped name, so encryptKeys must match the setting used when
        // it was written.
        preferences.edit().remove(toKey(key)).apply();

    }


    /**
     * Unchecked wrapper, so callers need not handle crypto or encoding exceptions.
     */
    public static class SecurePreferencesException extends RuntimeException {
        SecurePreferencesException(Throwable e) {
            super(e);
        }
    }

}
