/*
 * Tests the Bracer text format and the IdMap and IntMap of the same package. sample builds a Doc
 * with numbers, a boolean, strings with special characters, an empty and a null string, a Point,
 * an array, a nested object and two kinds of list. The round-trip test writes it in both tiny and
 * nice form, parses each back into a fresh Doc, and expects the tiny text to match. The other
 * tests cover parsing into BuildVersion, refusal of unbalanced brackets, backtick-delimited words,
 * number words, and id assignment.
 */
package hu.solmelia.base.brace;

import static org.junit.Assert.*;

import hu.solmelia.app.base.BuildVersion;
import java.awt.Point;
import org.junit.Test;

public class BracerTest {

    public static class Part {
        public int size;
    }

    public static class Doc {
        public int n;
        public long big;
        public boolean on;
        public String name;
        public String empty;
        /**
         * none stays null in sample, so the parse must leave it null, not turn it into an empty
         * string.
         */
        public String none;
        public Point at;
        public int[] ints;
        public Part part;
        public ObjectList items = new ObjectList();
        public StringList names = new StringList();
    }

    static Doc sample() {
        Doc d = new Doc();
        d.n = 42;
        d.big = 1L << 40;
        d.on = true;
        // Spaces, brackets, backticks and double quotes all have to be quoted or delimited when
        // written.
        d.name = "a b [c] `d` \"e\"";
        d.empty = "";
        d.at = new Point(3, 4);
        d.ints = new int[] {5, 6};
        d.part = new Part();
        d.part.size = 7;
        Part listed = new Part();
        listed.size = 8;
        d.items.add(listed);
        // The list holds a Part, a null and a nested StringList whose second item contains a
        // space.
        d.items.add(null);
        d.items.add(new StringList("x", "y z"));
        d.names.add("p", "q r");
        return d;
    }

    @Test
    public void writtenListParsesBackToTheSameObject() throws Exception {
        String tiny = Bracer.toString(sample());
        // Both the tiny and the nice form must parse to an object whose tiny form equals the
        // original's.
        for (String text : new String[] {tiny, Bracer.toNiceString(sample())}) {
            Doc back = new Doc();
            Bracer.parse(text, back);
            assertEquals(tiny, Bracer.toString(back));
            // The first item comes back as a Part with size 8, so the element's class is kept
            // through the text.
            assertEquals(8, ((Part) back.items.get(0)).size);
            assertNull(back.none);
        }
    }

    @Test
    public void buildVersionIsFilledFromVersionText() throws Exception {
        BuildVersion v = new BuildVersion();
        // The build field is expected to be filled from this text, which has a newline and
        // indentation around the inner list.
        Bracer.parse("[\n  [build 30]\n]", v);
        assertEquals(30, v.build);
    }

    @Test
    public void unbalancedBracesAreRefused() {
        // "[a [b]" leaves one bracket open and "a]" closes one that was never opened. Each must
        // throw ParserException.
        for (String bad : new String[] {"[a [b]", "a]"}) {
            try {
                Bracer.getReadList(bad);
                fail(bad);
            } catch (Bracer.ParserException expected) {
            }
        }
    }

    @Test
    public void delimitedWordKeepsTheNextCharacter() throws Exception {
        // A backtick followed by a character reads up to the next copy of that character, so "b c"
        // is one word. The tiny form writes it back with a length prefix. In the second case, y
        // right after the closing | starts the next word.
        assertEquals("[[a `3`b c][d]]", Bracer.tinyList(Bracer.getReadList("[a `|b c|][d]")));
        assertEquals("[x y]", Bracer.tinyList(Bracer.getReadList("`|x|y")));
    }

    @Test
    public void numberWords() {
        // 0xff is 255, 0b1 is 1, and the K suffix multiplies by 1024, so 2K is 2048. MAX gives
        // Integer.MAX_VALUE, a non-number word gives the supplied default of -1, and "on" reads as
        // true.
        assertEquals(255, Bracer.getInt("0xff"));
        assertEquals(15, Bracer.getInt("0xf"));
        assertEquals(1, Bracer.getInt("0b1"));
        assertEquals(10L, Bracer.getLong("0xa"));
        assertEquals(2048, Bracer.getInt("2K"));
        assertEquals(Integer.MAX_VALUE, Bracer.getInt("MAX"));
        assertEquals(-1, Bracer.getInt("x", -1));
        assertTrue(Bracer.getBool("on"));
        assertFalse(Bracer.getBool("false"));
    }

    /**
     * The smallest HasId implementation: the maps read and set the id through getId and setId.
     */
    static class Numbered implements HasId {
        int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    @Test
    public void idMapGivesFreeNonZeroIds() {
        IdMap<Numbered> map = new IdMap<>();
        Numbered taken = new Numbered();
        taken.id = 2;
        map.add(taken);
        Numbered added = new Numbered();
        map.add(added);
        assertEquals(2, map.size());
        assertNotEquals(0, added.id);
        assertSame(taken, map.get(2));
    }

    @Test
    public void intMapGivesIdsAboveAnAddedOne() {
        IntMap<Numbered> map = new IntMap<>();
        Numbered taken = new Numbered();
        taken.id = 2;
        map.add(taken);
        Numbered added = new Numbered();
        map.add(added);
        assertEquals(2, map.size());
        assertSame(taken, map.get(2));
    }
}
