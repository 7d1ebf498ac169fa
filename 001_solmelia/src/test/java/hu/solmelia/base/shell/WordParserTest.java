/*
 * Tests WordParser: words written by quoteTo and joined with spaces must split back through Args
 * into the same words. set and nextWord read length-prefixed words and a null word.
 */
package hu.solmelia.base.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Words written with quoteTo read back as the same words, as saved documents rely on.
 */
public class WordParserTest {

    @Test
    public void quotedWordsReadBack() {
        // The words cover spaces, quotes, backslashes, a tab, a newline, the empty string, and
        // backticks both inside and at the start.
        String[] words = {"plain", "two words", "a\"q\" \\b", "back\\slash", "\"", "tab\tonly",
            "line\nbreak", "", "a`b", "`first", "last"};
        WordParser parser = new WordParser();
        StringBuilder b = new StringBuilder();
        for (String w : words) {
            parser.quoteTo(b, w);
            b.append(' ');
        }
        Args read = new Args(b.toString());
        assertEquals(words.length, read.size());
        for (int i = 0; i < words.length; i++)
            assertEquals(words[i], read.get(i));
    }

    @Test
    public void lengthDelimitedAndNullWords() {
        WordParser parser = new WordParser();
        // "`3`a b" takes the next three characters as one word. The trailing `` is expected to
        // read as null, after which lastWord reports the end of the text.
        parser.set("`3`a b c ``");
        assertEquals("a b", parser.nextWord());
        assertEquals("c", parser.nextWord());
        assertNull(parser.nextWord());
        assertEquals(true, parser.lastWord());
    }
}
