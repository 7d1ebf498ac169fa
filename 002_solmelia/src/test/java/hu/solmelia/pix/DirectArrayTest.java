package hu.solmelia.pix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class DirectArrayTest {

    /** A shadow leaning right and 1.5 times taller is wider and taller than the image. */
    @Test
    public void toShadowTakesTheShadowsSize() {
        DirectArrayAt a = new DirectArrayAt(2, 2);
        a.fill(0xff102030);
        DirectArray shadow = a.getJustShadow(0.5f, 1.5f, 0.5f);
        // Same arguments as the copy above, so the in-place result must match it pixel for pixel.
        a.toShadow(0.5f, 1.5f, 0.5f);
        assertEquals(3, a.width);
        // Height 2 times 1.5 gives 3.
        assertEquals(3, a.height);
        assertArrayEquals(shadow.getArray(), a.getArray());
    }

    /** A quarter grey over black and white: each neighbour gets its whole share of the error. */
    @Test
    public void ditherSpreadsTheWholeError() {
        int[] colors = {0xff000000, 0xffffffff};
        // A black and white palette answering only size, get and getArgb; any other method returns
        // null.
        Palette bw = (Palette) Proxy.newProxyInstance(Palette.class.getClassLoader(),
            new Class<?>[] {Palette.class}, (p, m, args) -> switch (m.getName()) {
                case "size" -> 2;
                case "get" -> colors[(int) args[0]];
                case "getArgb" -> new Argb(colors[(int) args[0]]);
                default -> null;
            });
        DirectArray a = new DirectArray(2, 2);
        a.fill(0xff404040);
        a.dither(bw);
        // 0x40 is 64 of 255, about a quarter, so with no error lost one pixel in four turns white,
        // the last one.
        assertArrayEquals(new int[] {0xff000000, 0xff000000, 0xff000000, 0xffffffff}, a.getArray());
    }
}
