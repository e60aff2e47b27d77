/*
 * Checks that `escapeTildes` doubles every tilde ("~a~~b~" becomes "~~a~~~~b~~") and that
 * unescaping restores the text. It also checks that `containsTilde` finds a single tilde, such as
 * one before "[ID:7]", but not doubled ones or text with no tilde.
 */
package com.dalromex.five7.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TildeEscaperTest {

    @Test
    public void escapedTextHasNoSingleTildeAndComesBack() {
        String text = "~a~~b~";
        String escaped = TildeEscaper.escapeTildes(text);

        assertEquals("~~a~~~~b~~", escaped);
        assertEquals(text, TildeEscaper.unescapeTildes(escaped));
        assertFalse(TildeMatcher.containsTilde(escaped));
        assertTrue(TildeMatcher.containsTilde("~[ID:7]" + escaped));
        assertTrue(TildeMatcher.containsTilde("a~b"));
        assertFalse(TildeMatcher.containsTilde("no tilde"));
    }
}
