/*
 * Checks that a bracketed list of name-value pairs fills an object's fields, through both
 * ListReader and TolerantListReader. The fields cover boxed Integer and Long values and a list
 * whose element is an object named by its class. Also checks how Bracer parses a class-named
 * object, prefixed numbers and delimited words.
 */
package hu.solmelia.base.brace;

import static org.junit.Assert.*;

import java.util.List;
import org.junit.Test;

public class ListReaderTest {

    public static class Part {
        public int size;
    }

    public static class Target {
        public Integer count;
        /**
         * The preset 1L must be replaced by 7, so a reader may not skip a field that already holds
         * a value.
         */
        public Long total = 1L;
        public List<Object> parts;
    }

    static final String TEXT = "[count 5][total 7][parts [hu.solmelia.base.brace.ListReaderTest$Part [size 2]]]";

    static void assertRead(Target t) {
        assertEquals(Integer.valueOf(5), t.count);
        assertEquals(Long.valueOf(7), t.total);
        assertEquals(2, ((Part) t.parts.get(0)).size);
    }

    @Test
    public void boxedAndListFieldsAreFilled() throws Exception {
        Target t = new Target();
        ListReader.read(t, Bracer.getReadList(TEXT));
        assertRead(t);
        // A fresh Target keeps the second reader's result from being left over from the first
        // read.
        t = new Target();
        TolerantListReader.read(t, Bracer.getReadList(TEXT));
        assertRead(t);
    }

    @Test
    public void classReadFillsAOneFieldObject() throws Exception {
        Part p = (Part) Bracer.parse("hu.solmelia.base.brace.ListReaderTest$Part [size 4]");
        assertEquals(4, p.size);
    }

    @Test
    public void prefixedOneDigitNumbersAndDelimitedWords() throws Exception {
        assertEquals(15, Bracer.getInt("0xf"));
        assertEquals(1L, Bracer.getLong("0b1"));
        assertEquals("[[a `3`b c][d]]", Bracer.tinyList(Bracer.getReadList("[a `|b c|][d]")));
    }
}
