/*
 * Merges two hotpointed index arrays, paints the result onto a page and cuts a sprite back out,
 * checking sizes, hotpoints and written bytes.
 */
package hu.solmelia.pix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * Index arrays with hotpoints, laid over each other, clipped and written as a sprite tool does.
 */
public class IndexArrayTest {

    @Test
    public void xorLinesUpHotpointsAndClipKeepsTheHotpoint() throws Exception {
        IndexArrayAt a = new IndexArrayAt(2, 1, 0, 0);
        a.set(new byte[] {1, 2});
        IndexArrayAt b = new IndexArrayAt(1, 2, 1, 1);
        b.set(new byte[] {3, 3});
        // Hotpoints line up: a's (0,0) and b's (1,1) both land at (1,1), so b fills column 0 and a
        // fills columns 1-2 of row 1.
        IndexArrayAt x = IndexArrayAt.xor(a, b);
        assertEquals(3, x.width);
        assertEquals(2, x.height);
        assertEquals(1, x.getX());
        assertEquals(1, x.getY());
        assertArrayEquals(new byte[] {3, 0, 0, 3, 1, 2}, x.getByteArray());

        IndexArray page = new IndexArray(4, 3);
        page.fill((byte) 0);
        x.paintTo(page, 1, 0);
        IndexArrayAt sprite = new IndexArrayAt(page, 2, 2);
        // x covers columns 1-3 and rows 0-1 of the zero page, so the hotpoint (2,2) becomes (2-1,
        // 2-0) = (1,2).
        assertEquals(new Rectangle(1, 0, 3, 2), sprite.alphaClip());
        assertEquals(1, sprite.getX());
        assertEquals(2, sprite.getY());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        sprite.writeBinary(new DataOutputStream(bytes));
        // Width 3 and height 2 as shorts, the six pixel bytes, then hotpoint 1 and 2 as shorts.
        assertArrayEquals(new byte[] {0, 3, 0, 2, 3, 0, 0, 3, 1, 2, 0, 1, 0, 2}, bytes.toByteArray());
    }
}
