/*
 * Checks SecurePreferences through its static initial, encryptPut and decryptGet calls against the
 * raw shared-preferences file named secure, whose dump shows what actually lands on disk. Each
 * test calls initial first to pick the file, the secret and, as the first two tests show, whether
 * key names are hidden too.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String stored() {
        // The whole map as text, used both as the checked value and as the failure message, so a
        // failure shows the stored contents.
        return context.getSharedPreferences("secure", Context.MODE_PRIVATE).getAll().toString();
    }

    @Test
    public void eachTypeComesBackAndIsStoredEncrypted() {
        SecurePreferences.initial(context, "secure", "secret", true);
        SecurePreferences.encryptPut("name", "player42");
        SecurePreferences.encryptPut("music", true);
        SecurePreferences.encryptPut("level", 7);
        SecurePreferences.encryptPut("volume", 0.5f);
        // 5000000000 is above int's maximum of 2147483647, so this checks that a value only a long
        // can hold comes back whole.
        SecurePreferences.encryptPut("coins", 5000000000L);

        assertEquals("player42", SecurePreferences.decryptGet("name", ""));
        assertEquals(true, SecurePreferences.decryptGet("music", false));
        assertEquals(7, SecurePreferences.decryptGet("level", 0));
        assertEquals(0.5f, SecurePreferences.decryptGet("volume", 0f));
        assertEquals(5000000000L, SecurePreferences.decryptGet("coins", 0L));
        // With the flag true, neither the key name nor the value may appear in the raw file.
        assertFalse(stored(), stored().contains("player42") || stored().contains("name"));
    }

    @Test
    public void plainKeysStayReadableAndMissingKeysGiveTheirDefault() {
        SecurePreferences.initial(context, "secure", "secret", false);
        SecurePreferences.encryptPut("name", "player42");
        // With the flag false, the key is written as is while the value is still hidden.
        assertTrue(stored(), stored().contains("name=") && !stored().contains("player42"));
        assertEquals("none", SecurePreferences.decryptGet("missing", "none"));
        assertEquals(3, SecurePreferences.decryptGet("missing", 3));
    }

    @Test
    public void containsDeleteAndClear() {
        SecurePreferences.initial(context, "secure", "secret", true);
        // containsKey and clear are instance methods, yet they see the values put through the
        // static calls.
        SecurePreferences preferences = new SecurePreferences();
        SecurePreferences.encryptPut("a", "1");
        SecurePreferences.encryptPut("b", "2");
        assertTrue(preferences.containsKey("a"));

        SecurePreferences.deleteValueForKey("a");
        assertFalse(preferences.containsKey("a"));
        assertTrue(preferences.containsKey("b"));

        preferences.clear();
        assertFalse(preferences.containsKey("b"));
    }

    @Test
    public void anotherSecretCannotReadTheValues() {
        SecurePreferences.initial(context, "secure", "secret", false);
        SecurePreferences.encryptPut("name", "player42");
        SecurePreferences.initial(context, "secure", "other secret", false);
        try {
            assertNotEquals("player42", SecurePreferences.decryptGet("name", ""));
        } catch (SecurePreferences.SecurePreferencesException e) {
            // a wrong key usually fails the padding check
        }
    }
}
