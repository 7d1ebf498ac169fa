package hu.solmelia.pix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DirectArrayAtTest {

    /** A shadow leaning right and 1.5 times taller is wider and taller than the image. */
    @Test
    public void toShadowTakesTheShadowsSize() {
        DirectArrayAt a = new DirectArrayAt(2, 2);
        a.fill(0xff102030);
        DirectArray shadow = a.getJustShadow(0.5f, 1.5f, 0.5f);
        // Replaces the image in place with the same pixels getJustShadow returns.
        a.toShadow(0.5f, 1.5f, 0.5f);
        assertEquals(3, a.width);
        // Height 2 * 1.5 = 3.
        assertEquals(3, a.height);
        assertArrayEquals(shadow.getArray(), a.getArray());
    }
}
