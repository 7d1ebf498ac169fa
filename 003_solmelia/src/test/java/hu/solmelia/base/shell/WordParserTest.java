/*
 * Each sample is written with quoteTo and a trailing space, then read back with nextWord in the
 * same order.
 */
package hu.solmelia.base.shell;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Words written with quoteTo read back as the same words.
 */
public class WordParserTest {

    @Test
    public void quotedWordsReadBack() {
        // The samples cover quotes, a backslash, a lone quote, a tab, a line break, the empty
        // word, and backticks inside and at the start.
        String[] words = {"plain", "two words", "a\"q\" \\b", "\"", "tab\tonly", "line\nbreak", "", "a`b",
            "`first", "last"};
        WordParser parser = new WordParser();
        StringBuilder b = new StringBuilder();
        for (String w : words) {
            parser.quoteTo(b, w);
            b.append(' ');
        }
        parser.set(b.toString());
        for (String w : words)
            assertEquals(w, parser.nextWord());
    }
}
