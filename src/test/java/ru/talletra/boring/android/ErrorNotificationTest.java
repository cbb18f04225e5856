/*
 * Checks how ErrorNotification.fromResources turns a message into display text. A message naming a
 * string resource is replaced by that resource's text, even with trailing spaces. Any other text
 * is returned unchanged, and null becomes the unknown-error string.
 */
package ru.talletra.boring.android;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.talletra.boring.boring.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ErrorNotificationTest {
    /**
     * The Robolectric application supplies the resources for both the expected strings and the
     * code under test, so expectations follow whatever text the resources hold.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void knownCodeGivesItsStringResource() {
        String expected = context.getString(R.string.error_bar_length_zero);
        // The name is passed as a plain string, so the lookup resolves resource names at run time
        // rather than taking an id.
        assertEquals(expected, ErrorNotification.fromResources("error_bar_length_zero", context).getErrorText());
        // Names are trimmed before the lookup.
        assertEquals(expected, ErrorNotification.fromResources("error_bar_length_zero ", context).getErrorText());
    }

    @Test
    public void unknownMessageIsShownAsItIs() {
        assertEquals("Bar is broken", ErrorNotification.fromResources("Bar is broken", context).getErrorText());
    }

    @Test
    public void nullMessageGivesUnknownError() {
        assertEquals(context.getString(R.string.error_unknown),
                ErrorNotification.fromResources((String) null, context).getErrorText());
    }
}
