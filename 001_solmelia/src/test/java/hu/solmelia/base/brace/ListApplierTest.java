/*
 * Tests ListApplier, which writes the entries of a parsed list into the public fields of an
 * object. It covers hex numbers, length-prefixed strings, int arrays, nested objects created from
 * a null field, boxed numbers, and lists whose elements name their class. Strict apply refuses a
 * key that has no field, while applyTolerant skips it and still sets the others. classRead builds
 * an instance of the class named at the head of a list.
 */
package hu.solmelia.base.brace;

import static org.junit.Assert.*;

import org.junit.Test;

public class ListApplierTest {

    public static class Target {
        /**
         * port starts at 80 and total at 1L, so the assertions show that the values were
         * overwritten.
         */
        public int port = 80;
        public String mount;
        public int[] sizes;
        public BracerTest.Part part;
        public Integer count;
        public Long total = 1L;
        public java.util.List<Object> parts;
    }

    @Test
    public void listIsAppliedToTheObject() throws Exception {
        Target t = new Target();
        // 0x1F90 is 8080. "`3`a b" takes the next three characters as one word. part starts null,
        // so the nested Part must be created before size 3 is set.
        ListApplier.apply(t, Bracer.getReadList("[port 0x1F90][mount `3`a b][sizes 1 2][part [size 3]]"));
        assertEquals(8080, t.port);
        assertEquals("a b", t.mount);
        assertArrayEquals(new int[] {1, 2}, t.sizes);
        assertEquals(3, t.part.size);
    }

    @Test
    public void boxedAndListFieldsAreFilled() throws Exception {
        Target t = new Target();
        // A nested class is named by its binary name, with $ between the outer and inner class.
        ListApplier.apply(t, Bracer.getReadList("[count 5][total 7][parts [hu.solmelia.base.brace.BracerTest$Part [size 2]]]"));
        assertEquals(Integer.valueOf(5), t.count);
        assertEquals(Long.valueOf(7), t.total);
        assertEquals(2, ((BracerTest.Part) t.parts.get(0)).size);
    }

    @Test
    public void unknownKeyIsRefusedOnlyWhenStrict() throws Exception {
        // The same list is applied both ways. nosuch comes first, so strict apply throws at once,
        // and tolerant apply still reaches port and sets it to 81.
        ReadList ls = Bracer.getReadList("[nosuch 1][port 81]");
        try {
            ListApplier.apply(new Target(), ls);
            fail();
        } catch (Exception expected) {
            assertTrue(expected.getMessage().startsWith("Not found:nosuch"));
        }
        Target t = new Target();
        ListApplier.applyTolerant(t, ls);
        assertEquals(81, t.port);
    }

    @Test
    public void classReadMakesTheNamedClass() throws Exception {
        // With a class name followed by a value, classRead yields the Integer 5. In the second
        // line the outer list wraps a single list that names Part, and classRead on it is expected
        // to give a Part with size 4.
        assertEquals(5, ListApplier.strictApplier.classRead(Bracer.getReadList("java.lang.Integer 5")));
        BracerTest.Part p = (BracerTest.Part) Lists.unlist(Bracer.getReadList("[hu.solmelia.base.brace.BracerTest$Part [size 4]]")).classRead();
        assertEquals(4, p.size);
    }
}
