/*
 * Checks that Bracer reads one-digit numbers after 0x and 0b, and keeps a pipe-delimited word with
 * its space as one word.
 */
package hu.solmelia.base.brace;

import static org.junit.Assert.*;

import org.junit.Test;

public class BracerTest {

    @Test
    public void prefixedOneDigitNumbersAndDelimitedWords() throws Exception {
        assertEquals(15, Bracer.getInt("0xf"));
        assertEquals(1L, Bracer.getLong("0b1"));
        assertEquals("[[a `3`b c][d]]", Bracer.tinyList(Bracer.getReadList("[a `|b c|][d]")));
    }
}
