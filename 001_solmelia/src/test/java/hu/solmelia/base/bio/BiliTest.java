/*
 * Tests Bili, which encodes a brace list to bytes with getBytes and decodes it with getList, using
 * words added to it beforehand as a dictionary. Each test builds a list, either from an object
 * with Bracer.getListOf or by hand, encodes it, decodes it and compares text renderings of the
 * two. The encoder and decoder must share the same dictionary: a decoder with no words is expected
 * to throw IOException on bytes that use one.
 */
package hu.solmelia.base.bio;

import static org.junit.Assert.*;

import hu.solmelia.base.brace.Bracer;
import hu.solmelia.base.brace.ListApplier;
import hu.solmelia.base.brace.ReadList;
import hu.solmelia.base.brace.ReadWriteList;
import hu.solmelia.base.brace.WriteList;
import java.io.IOException;
import org.junit.Test;

public class BiliTest {

    public static class Doc {
        public int count;
        public String text;
        public String[] words;
    }

    @Test
    public void documentBytesReadBackToTheSameDocument() throws Exception {
        Doc d = new Doc();
        d.count = 12;
        // Ten characters repeated 40 times give a 400-character string with non-ASCII letters.
        d.text = "árvíztűrő ".repeat(40);
        // The null element checks that a null inside an array survives the round trip.
        d.words = new String[] {"a", null, "text"};
        Bili bili = new Bili();
        // "words" is not added, so one document mixes dictionary words with words outside the
        // dictionary.
        bili.addWords("count", "text");
        byte[] bytes = bili.getBytes(Bracer.getListOf(d));
        Doc back = new Doc();
        ListApplier.apply(back, bili.getList(bytes));
        // Comparing the two Bracer renderings checks every field, the array and its null in one
        // assertion.
        assertEquals(Bracer.toString(d), Bracer.toString(back));
    }

    @Test
    public void lengthsAndIndexesPastEachTagSizeRoundTrip() throws Exception {
        Bili bili = new Bili();
        // 70000 words give the dictionary indexes above 65535, which do not fit in 16 bits.
        for (int i = 0; i < 70000; i++) {
            bili.addWord("w" + i);
        }
        ReadWriteList l = Bracer.newList();
        // The first six words were added at loop positions 31, 32, 63, 64, 300 and 69999. The last
        // two are not in the dictionary and are 16 and 70000 characters long.
        for (String w : new String[] {"w31", "w32", "w63", "w64", "w300", "w69999", "x".repeat(16), "y".repeat(70000)}) {
            l.add(w);
        }
        WriteList sub = l.newList();
        for (int i = 0; i < 20; i++) {
            sub.add("e" + i);
        }
        l.add(sub);
        // The byte blocks are 300 and 0 bytes long. They sit at indexes 9 and 10, after eight
        // words and the sublist.
        l.add(new byte[300]);
        l.add(new byte[0]);
        ReadList back = bili.getList(bili.getBytes(l));
        assertEquals(l.size(), back.size());
        assertArrayEquals(new byte[300], (byte[]) back.get(9));
        // A byte array renders as a length prefix and "[B@" with an identity hash, which differs
        // between the two lists, so those parts are removed before comparing. The 300-byte block
        // is checked by content just above.
        assertEquals(Bracer.tinyList(l).replaceAll("`\\d+`\\[B@\\w+", ""), Bracer.tinyList(back).replaceAll("`\\d+`\\[B@\\w+", ""));
    }

    @Test(expected = IOException.class)
    public void unknownDictionaryIndexFails() throws Exception {
        // Only the writer knows "known", so the bytes refer to a word that the fresh reader's
        // empty dictionary cannot resolve.
        Bili writer = new Bili();
        writer.addWord("known");
        ReadWriteList l = Bracer.newList();
        l.add("known");
        new Bili().getList(writer.getBytes(l));
    }
}
