/*
 * Checks several behaviours in one test. LocaleListCompat parses comma-separated tags into lists
 * whose toString and equals match, and an empty string gives the shared EMPTY instance.
 * LocaleUtils counts en-US and en-GB as equivalent, but not zh-TW with zh-CN or en-XA with en-US.
 * BuildCompat reports Tiramisu under Robolectric.
 */
package app.locale.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocaleListCompatTest {
    @Test
    public void parsesTagListsAndComparesLocalesByScript() {
        assertEquals("[th_TH,en]", LocaleListCompat.fromLanguageTags("th-TH,en").toString());
        assertEquals(LocaleListCompat.fromLanguageTags("th-TH,en"), LocaleListCompat.fromLanguageTags("th-TH,en"));
        // assertSame requires the EMPTY instance itself, not merely an equal empty list.
        assertSame(LocaleListCompat.EMPTY, LocaleListCompat.fromLanguageTags(""));
        assertTrue(LocaleUtils.areLocalesEquivalent(Locale.forLanguageTag("en-US"), Locale.forLanguageTag("en-GB")));
        assertFalse(LocaleUtils.areLocalesEquivalent(Locale.forLanguageTag("zh-TW"), Locale.forLanguageTag("zh-CN")));
        // en-XA is built with the Locale constructor rather than from a tag, and it must still
        // differ from en-US.
        assertFalse(LocaleUtils.areLocalesEquivalent(new Locale("en", "XA"), Locale.forLanguageTag("en-US")));
        assertTrue(BuildCompat.isAtLeastTiramisu());
    }
}
